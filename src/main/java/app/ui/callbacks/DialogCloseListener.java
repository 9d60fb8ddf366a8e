/*
 * Cancels the dialog handed to the constructor each time the view it is set on is clicked.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

public final class DialogCloseListener
        implements View.OnClickListener {

    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
