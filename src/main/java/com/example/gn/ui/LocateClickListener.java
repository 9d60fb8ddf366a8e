package com.example.gn.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.location.AppUtils;
import app.location.LocationTracker;

/**
 * Locates again from the city picker: starts the tracker when location may be used, or asks for
 * the location permissions, whose grant starts it (SelectCityActivity.onRequestPermissionsResult).
 * The fix then fills the picker's confirm button.
 */
public final class LocateClickListener implements View.OnClickListener {
    public static final int REQUEST_LOCATION = 1000;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = (Activity) context;
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_LOCATION);
                return;
            }
        }
        LocationTracker.getInstance().initClient();
        if (AppUtils.isGpsEnabled(activity)) {
            LocationTracker.getInstance().start();
        }
    }
}
