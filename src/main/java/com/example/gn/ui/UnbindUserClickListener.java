/*
 * Asks the user to confirm removing a bound user when that row's button is tapped. The id is read
 * from the activity's current user list at click time, using the position the row was bound with.
 * The shared confirm layout gets its own title and warning text. The cancel button uses an
 * unbind-specific listener and the close button a generic one. The confirm listener gets the
 * activity, the dialog, the id and the position. The dialog is then shown at 90% of the screen
 * width.
 */
package com.example.gn.ui;

import app.ui.callbacks.UnbindDialogCancelListener;
import app.ui.callbacks.DialogCloseListener;
import app.ui.callbacks.UnbindConfirmListener;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.gn.R;

import app.prefs.ApiFactory;

public final class UnbindUserClickListener
        implements View.OnClickListener {
    public final ListBindUsersActivity.ListAdapter adapter;
    public final int position;

    public UnbindUserClickListener(
            ListBindUsersActivity.ListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ListBindUsersActivity activity = adapter.activity;
        String id = activity.users.get(position).getId();
        Dialog dialog = new Dialog(activity, R.style.DialogCustom);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.title)).setText("确定解绑此用户吗？");
        ((TextView) dialog.findViewById(R.id.content)).setText("解绑后将无法查看该用户定位");
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new UnbindDialogCancelListener(dialog));
        dialog.findViewById(R.id.btn_close).setOnClickListener(new DialogCloseListener(dialog));
        // Both the id and the position go on, the id for the request and the position for the row.
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new UnbindConfirmListener(activity, dialog, id, position));
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Same sizing as the other confirm dialogs: 1080 px gives 972 px after truncation.
        attributes.width = (int) (ApiFactory.getScreenWidth(activity) * 0.9f);
        window.setAttributes(attributes);
    }
}
