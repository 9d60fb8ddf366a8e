/*
 * On each click, cancels the dialog fixed at construction, which closes it through Dialog.cancel.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

public final class DialogHideListener
        implements View.OnClickListener {

    public final Dialog dialog;

    public DialogHideListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
