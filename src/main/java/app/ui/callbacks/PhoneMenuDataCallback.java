/*
 * Fills the phone-menu list from a response: success swaps the activity's list contents and
 * refreshes the recycler view, while failure logs out on code -2 and otherwise shows a toast.
 */
package app.ui.callbacks;

import app.location.AppUtils;
import network.ErrorResponse;
import network.ResponseCallback;
import util.ActivityHelper;
import com.example.gn.ui.PhoneMenuActivity;

import java.util.List;

/**
 * 获取电话菜单数据回调
 */
public final class PhoneMenuDataCallback extends ResponseCallback {
    public final PhoneMenuActivity activity;

    public PhoneMenuDataCallback(PhoneMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        List phoneMenus = (List) data;
        // Clear then addAll replaces rather than appends, so reloading never duplicates entries
        // and the same list object is kept.
        activity.phoneMenus.clear();
        activity.phoneMenus.addAll(phoneMenus);
        activity.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void onFailure(ErrorResponse errorResponse) {
        if (errorResponse.code == -2) {
            AppUtils.logout();
        } else {
            ActivityHelper.showToast(activity, "获取数据失败");
        }
    }
}
