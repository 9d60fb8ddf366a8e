/*
 * Cancel button handler: it dismisses the given dialog and does nothing else, so declining leaves
 * the bound-user list untouched.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

public final class UnbindDialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public UnbindDialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
