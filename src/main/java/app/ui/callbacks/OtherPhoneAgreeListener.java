/*
 * Accept handler for a terms dialog on the other-phone login screen: it cancels the dialog, then
 * sets that activity's agreement checkbox to checked, as if the user had ticked it.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.gn.ui.LoginByOtherPhoneActivity;

/**
 * 接受条约回调
 */
public final class OtherPhoneAgreeListener implements View.OnClickListener {
    public final LoginByOtherPhoneActivity activity;
    public final Dialog dialog;

    public OtherPhoneAgreeListener(LoginByOtherPhoneActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        activity.agreeCheckBox.setChecked(true);
    }
}
