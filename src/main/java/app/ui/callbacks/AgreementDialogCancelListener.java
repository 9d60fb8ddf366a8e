/*
 * Closes the given agreement dialog when the bound view is clicked and does nothing else.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

/**
 * 取消Dialog回调
 */
public final class AgreementDialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public AgreementDialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
