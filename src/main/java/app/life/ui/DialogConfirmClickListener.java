package app.life.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.example.gn.ui.fragment.LifeNormalFragment;

/**
 * Confirm button of the GPS tip dialog on the first tab: closes the dialog and opens the system's
 * location settings.
 */
public final class DialogConfirmClickListener implements View.OnClickListener {
    public final LifeNormalFragment fragment;
    public final Dialog dialog;

    public DialogConfirmClickListener(LifeNormalFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
