/*
 * Cancels the held dialog on click and does nothing else; the dialog reference is fixed when the
 * listener is built.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

public final class BindDialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public BindDialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
