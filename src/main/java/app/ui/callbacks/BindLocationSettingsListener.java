/*
 * Cancels a dialog, then opens the system location-source settings screen from the given activity
 * and asks for a result back under request code 1.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.example.gn.ui.ListBindUsersActivity;

/**
 * GPS设置触发回调
 */
public final class BindLocationSettingsListener implements View.OnClickListener {

    public final ListBindUsersActivity activity;
    public final Dialog dialog;

    public BindLocationSettingsListener(ListBindUsersActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back through the activity's onActivityResult with request code 1.
        activity.startActivityForResult(locationIntent, 1);
    }
}
