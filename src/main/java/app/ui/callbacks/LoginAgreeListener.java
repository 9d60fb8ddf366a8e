/*
 * Handles the accept button of an agreement dialog: it cancels the dialog, then ticks the login
 * activity's privacy checkbox so the user need not tick it by hand.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.gn.ui.LoginActivity;

/**
 * 接收协议Dialog回调
 */
public final class LoginAgreeListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final Dialog dialog;

    public LoginAgreeListener(LoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        activity.privacyCheckbox.setChecked(true);
    }
}
