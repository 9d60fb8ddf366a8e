/*
 * On click, closes the given dialog and opens the system location source settings screen. It
 * starts that screen for a result so ShowMapLocationActivity can react when the user comes back.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.example.gn.ui.ShowMapLocationActivity;

public final class GpsSettingsClickListener
        implements View.OnClickListener {
    public final ShowMapLocationActivity activity;
    public final Dialog dialog;

    public GpsSettingsClickListener(
            ShowMapLocationActivity activity,
            Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelled before the settings screen opens, so it is not left showing
        // behind it.
        dialog.cancel();
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 2 identifies the return from the location settings screen
        activity.startActivityForResult(
                intent,
                ShowMapLocationActivity.GPS_SETTINGS_REQUEST);
    }
}
