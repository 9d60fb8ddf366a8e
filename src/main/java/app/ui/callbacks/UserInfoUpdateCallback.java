/*
 * Completes a profile update. On success it copies the new avatar URL, if any, and the nickname
 * field into the in-memory user, saves that user as JSON under the "user" preference key and
 * closes the screen. On failure it logs out for code -2, or otherwise shows a toast and reports
 * the error to Bugly.
 */
package app.ui.callbacks;

import app.location.AppUtils;
import common.JsonUtils;
import app.prefs.PrefsStore;
import network.ErrorResponse;
import network.ResponseCallback;
import util.ActivityHelper;
import com.example.gn.APP;
import com.example.gn.ui.ChangeUserInfoActivity;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 用户信息修改回调
 */
public final class UserInfoUpdateCallback extends ResponseCallback {

    public final ChangeUserInfoActivity activity;

    public UserInfoUpdateCallback(ChangeUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        activity.dismissLoading();
        ActivityHelper.showToast(activity, "更新成功");

        // When headerUrl is null, the user's existing avatar URL is left as it is.
        if (activity.headerUrl != null) {
            APP.instance.user.setHeaderurl(activity.headerUrl);
        }
        APP.instance.user.setNickname(activity.nicknameEdit.getText().toString());

        // Serialising only after both setters makes the saved JSON carry the new nickname and
        // avatar.
        String userJson = JsonUtils.toJson(APP.instance.user);

        //更新用户信息
        PrefsStore.getInstance(activity.context).putString("user", userJson);

        activity.finish();
    }

    @Override
    public final void onFailure(ErrorResponse errorResponse) {
        activity.dismissLoading();
        if (errorResponse.code == -2) {
            AppUtils.logout();
        } else {
            ActivityHelper.showToast(activity, "用户信息更新失败，请重试");
            CrashReport.postCatchedException(errorResponse);
        }
    }
}
