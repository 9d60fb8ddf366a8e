/*
 * Handles the server reply to a login by phone code. Both outcomes first refresh the activity's
 * countdown text. On failure it closes the loading view, clears isLoggingIn and shows a toast. On
 * success it keeps the user in APP.instance and saves the login flag, the token and the user as
 * JSON in PrefsStore. It then opens the next screen according to the user's type and finishes the
 * code activity.
 */
package com.example.gn.ui;

import com.example.gn.APP;
import com.example.gn.model.UserResponse;

import util.ActivityHelper;
import network.ErrorResponse;
import network.ResponseCallback;
import common.JsonUtils;
import app.prefs.PrefsStore;

public final class LoginCallback
        extends ResponseCallback {
    public final InputPhoneCodeActivity.CodeLoginCallback codeListener;

    public LoginCallback(
            InputPhoneCodeActivity.CodeLoginCallback codeListener) {
        this.codeListener = codeListener;
    }

    @Override
    public final void onFailure(ErrorResponse errorResponse) {
        codeListener.activity.updateCountdownText();
        InputPhoneCodeActivity activity = codeListener.activity;
        // The loading that the code view showed closes, so the code can be typed again.
        activity.dismissLoading();
        // Cleared only here; the success path finishes the activity instead.
        activity.isLoggingIn = false;
        ActivityHelper.showToast(activity, "登录失败，请重试");
    }

    @Override
    public final void onSuccess(Object object) {
        // The cast relies on the call having been made for a UserResponse; any other type throws
        // ClassCastException.
        UserResponse userResponse = (UserResponse) object;
        InputPhoneCodeActivity activity = codeListener.activity;
        activity.updateCountdownText();
        APP.instance.user = userResponse.getData();
        PrefsStore.getInstance(activity.context).putBoolean("IsLogin", true);
        PrefsStore.getInstance(activity.context).putString("token", userResponse.getToken());
        PrefsStore.getInstance(activity.context).putString("user", JsonUtils.toJson(userResponse.getData()));
        // A type of 0 goes to type selection first; any other value goes straight to the main
        // screen.
        if (userResponse.getData().getType() == 0) {
            ActivityHelper.startActivity(activity, SelectUserTypeActivity.class);
        } else {
            ActivityHelper.startActivity(activity, MainActivity.class);
        }
        // Finishing removes the code screen, so Back does not return to it.
        activity.finish();
    }
}
