/*
 * On click, cancels the dialog and sends the user to the system location-source settings, asking
 * the map activity for a result tagged with its GPS_SETTINGS_REQUEST code.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.example.gn.ui.ShowMapLocationActivity;

/**
 * 提示开启GPS
 */
public final class LocationSettingsListener implements View.OnClickListener {
    public final ShowMapLocationActivity activity;
    public final Dialog dialog;

    public LocationSettingsListener(ShowMapLocationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog= dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Using the activity's own constant keeps this request code in step with what its result
        // handling compares against.
        activity.startActivityForResult(locationIntent, ShowMapLocationActivity.GPS_SETTINGS_REQUEST);
    }
}
