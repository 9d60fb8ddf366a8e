/*
 * Binds one dialog to a view so that clicking the view cancels that dialog.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

public final class DialogExitListener
        implements View.OnClickListener {

    public final Dialog dialog;

    public DialogExitListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
