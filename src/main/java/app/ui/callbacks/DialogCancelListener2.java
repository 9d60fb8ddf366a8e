package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

/**
 * 取消Dialog回调
 */
public final class DialogCancelListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only cancels the dialog; the click does nothing else.
        dialog.cancel();
    }
}
