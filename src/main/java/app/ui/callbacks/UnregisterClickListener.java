/*
 * Runs the same steps as the logout listener and differs only in its loading text. It cancels the
 * dialog and shows a loading message, then initialises GYManager and clears the local session on
 * every outcome: user set to null, token emptied and IsLogin set to false, followed by finishAll.
 * A valid pre-login result or a successful ePreLogin then leads to LoginActivity, while a failed
 * init or a failed ePreLogin leads to LoginByOtherPhoneActivity. The shown steps change only local
 * state and the activity stack.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.gn.APP;
import com.example.gn.ui.LoginActivity;
import com.example.gn.ui.LoginByOtherPhoneActivity;
import com.example.gn.ui.SettingActivity;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;

import app.prefs.ActivityStack;
import app.prefs.PrefsStore;
import util.ActivityHelper;

public final class UnregisterClickListener
        implements View.OnClickListener {

    /**
     * Gives the application context to init and shows and hides the loading indicator.
     */
    public final SettingActivity activity;
    public final Dialog dialog;

    public UnregisterClickListener(
            SettingActivity activity,
            Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closing the dialog first keeps it from staying visible under the loading indicator.
        dialog.cancel();
        activity.showLoading("注销用户中...");
        GYManager.getInstance()
                .init(activity
                        .context
                        .getApplicationContext(),
                        new GyCallBack() {
                            @Override
                            public void onSuccess(GYResponse gyResponse) {
                                // Dismissed before the branch, so the indicator is already gone if
                                // ePreLogin has to run.
                                activity.dismissLoading();
                                // When the SDK already has a usable pre-login result, the user
                                // goes straight to LoginActivity.
                                if (GYManager.getInstance().isPreLoginResultValid()) {
                                    APP.instance.user = null;
                                    // Clearing the token and the IsLogin flag in PrefsStore, along
                                    // with the user field, leaves no stored login behind.
                                    PrefsStore.getInstance(APP.instance)
                                            .putString("token", "");
                                    PrefsStore.getInstance(APP.instance)
                                            .putBoolean("IsLogin", false);
                                    // The stack is finished before the next screen is started;
                                    // each branch keeps this order.
                                    ActivityStack.getInstance().finishAll();
                                    ActivityHelper.startActivity(activity, LoginActivity.class);
                                    // Stops here so the fallback pre-login below does not also
                                    // start.
                                    return;
                                }
                                // Falls back to ePreLogin with 5000 as its first argument; the
                                // session is cleared whichever callback fires.
                                GYManager.getInstance()
                                        .ePreLogin(5000,
                                                new GyCallBack() {
                                                    @Override
                                                    public void onSuccess(GYResponse gyResponse) {
                                                        APP.instance.user = null;
                                                        PrefsStore.getInstance(APP.instance)
                                                                .putString("token", "");
                                                        PrefsStore.getInstance(APP.instance)
                                                                .putBoolean("IsLogin", false);
                                                        ActivityStack.getInstance().finishAll();
                                                        ActivityHelper.startActivity(activity, LoginActivity.class);
                                                    }

                                                    // A failed pre-login clears the same state but
                                                    // routes to LoginByOtherPhoneActivity.
                                                    @Override
                                                    public void onFailed(GYResponse gyResponse) {
                                                        APP.instance.user = null;
                                                        PrefsStore.getInstance(APP.instance)
                                                                .putString("token", "");
                                                        PrefsStore.getInstance(APP.instance)
                                                                .putBoolean("IsLogin", false);
                                                        ActivityStack.getInstance().finishAll();
                                                        ActivityHelper.startActivity(activity, LoginByOtherPhoneActivity.class);
                                                    }
                                                });
                            }

                            // A failed init skips pre-login entirely, hides loading, clears the
                            // session and opens LoginByOtherPhoneActivity.
                            @Override
                            public void onFailed(GYResponse gyResponse) {
                                activity.dismissLoading();
                                APP.instance.user = null;
                                PrefsStore.getInstance(APP.instance)
                                        .putString("token", "");
                                PrefsStore.getInstance(APP.instance)
                                        .putBoolean("IsLogin", false);
                                ActivityStack.getInstance().finishAll();
                                ActivityHelper.startActivity(activity, LoginByOtherPhoneActivity.class);
                            }
                        });
    }
}
