/*
 * Confirms an unbind: it cancels the dialog, shows a loading indicator, posts the parent id and
 * the current user's id as the child id to the unbind API, and hands the reply to an
 * UnbindCallback carrying the row position.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

import network.ApiClient;
import com.example.gn.APP;
import com.example.gn.ui.ListBindUsersActivity;

import java.util.HashMap;

/**
 * 确认解绑用户回调
 */
public final class UnbindConfirmListener implements View.OnClickListener {

    public final ListBindUsersActivity activity;
    public final Dialog dialog;
    public final String parentId;
    public final int position;

    public UnbindConfirmListener(ListBindUsersActivity activity, Dialog dialog, String parentId, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.parentId = parentId;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        activity.showLoading("解绑中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("parentid", parentId);
        // The logged-in user is always sent as the child side, so APP.instance.user must be set
        // before this click.
        params.put("childid", APP.instance.user.getId());
        ApiClient.getInstance().getService()
                .unbind(ApiClient.getInstance().toRequestBody(params))
                .enqueue(new UnbindCallback(activity, position));
    }
}
