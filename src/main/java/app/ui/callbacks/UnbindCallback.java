/*
 * Handles the unbind reply: success removes the user at the stored position, refreshes the list
 * and sets the application-wide bindChanged flag, while failure logs out on code -2 and otherwise
 * shows a toast. Both paths first dismiss the loading indicator.
 */
package app.ui.callbacks;

import app.location.AppUtils;
import network.ErrorResponse;
import network.ResponseCallback;
import util.ActivityHelper;
import com.example.gn.APP;
import com.example.gn.ui.ListBindUsersActivity;

/**
 * 解绑成功回调
 */
public final class UnbindCallback extends ResponseCallback {
    public final ListBindUsersActivity activity;
    /**
     * Index into activity.users captured when the request was sent; the list must not have shifted
     * before the reply arrives.
     */
    public final int position;

    public UnbindCallback(ListBindUsersActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onSuccess(Object data) {
        activity.dismissLoading();
        ActivityHelper.showToast(activity, "解绑成功");
        activity.users.remove(position);
        activity.userListView.getAdapter().notifyDataSetChanged();
        APP.instance.bindChanged = true;
    }

    @Override
    public final void onFailure(ErrorResponse errorResponse) {
        activity.dismissLoading();
        if (errorResponse.code == -2) {
            AppUtils.logout();
        } else {
            ActivityHelper.showToast(activity, "解绑失败");
        }
    }
}
