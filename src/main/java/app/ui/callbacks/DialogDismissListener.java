/*
 * Tap handler that cancels its dialog, running any cancel listener set on that dialog before it
 * closes.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener
        implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) { dialog.cancel(); }
}
