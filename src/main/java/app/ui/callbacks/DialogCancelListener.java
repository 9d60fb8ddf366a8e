/*
 * Click listener that cancels the dialog it was built with whenever its view is tapped.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener
        implements View.OnClickListener {

    public final Dialog dialog;

    public DialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
