package callbacks;

import com.example.gn.model.UploadFile;
import com.example.gn.ui.ChangeUserInfoActivity;

import app.location.AppUtils;
import network.ErrorResponse;
import network.ResponseCallback;
import util.ActivityHelper;

/**
 * Reply to the avatar upload (file/add): the stored file's name becomes headerUrl and the user info
 * (changeuserinfo) is sent with it.
 */
public final class AvatarUploadCallback extends ResponseCallback<UploadFile> {
    public final ChangeUserInfoActivity activity;

    public AvatarUploadCallback(ChangeUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UploadFile data) {
        activity.headerUrl = data.getName();
        ChangeUserInfoActivity.submitUserInfo(activity);
    }

    @Override
    public void onFailure(ErrorResponse error) {
        activity.dismissLoading();
        if (error.code == -2) {
            AppUtils.logout();
        } else {
            ActivityHelper.showToast(activity, "头像上传失败，请重试");
        }
    }
}
