/*
 * Reads the PhoneMenu at position from the adapter's data, so the adapter's context must be an
 * Activity for the cast to hold. The listener shares the "call_phone" timestamp with the
 * contact-call dialog, so one permission request from either place starts the same two-day wait.
 */
package com.example.gn.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.gn.model.PhoneMenu;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import app.prefs.ApiFactory;
import app.prefs.PrefsStore;
import util.ActivityHelper;

/**
 * Row click of PhoneMenuActivity: dials the row's number once CALL_PHONE is granted; otherwise asks
 * for it, at most once every two days, as the services tab does (CallPhoneClickListener).
 */
public final class PhoneMenuClickListener implements View.OnClickListener {
    public final CommonAdapter adapter;
    public final int position;

    public PhoneMenuClickListener(CommonAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) adapter.mContext;
        PhoneMenu menu = (PhoneMenu) adapter.mDatas.get(position);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The window is 172,800,000 ms. The timestamp is written before the request, so a
            // denial still counts as the latest attempt.
            long lastRequestTime = PrefsStore.getInstance(activity).getLong("call_phone");
            if (System.currentTimeMillis() - lastRequestTime > 2 * 24 * 60 * 60 * 1000L) {
                PrefsStore.getInstance(activity).putLong("call_phone", System.currentTimeMillis());
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1000);
            } else {
                ActivityHelper.showToast(activity, "功能暂未开放，请稍后再试");
            }
        } else {
            // The number is dialed at once, with no confirm dialog in between.
            ApiFactory.callPhone(activity, menu.getPhone());
        }
    }
}
