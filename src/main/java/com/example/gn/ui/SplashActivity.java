/*
 * Decides where the app goes after the splash screen and starts location tracking when it can. On
 * first open, initView shows a privacy dialog with a SplashPresenter; otherwise it calls
 * startApp(false) directly. A permission result also calls startApp, and so may the presenter.
 * startApp restores a saved logged-in user and, after a delay, opens a screen chosen by user type.
 * With no saved login, it runs the phone-number SDK's init and pre-login steps to choose between
 * the one-tap login screen and the other-phone login screen.
 */
package com.example.gn.ui;

import app.ui.callbacks.SplashPresenter;
import dialog.PrivacyDialog;
import handler.MainHandler;
import app.location.AppUtils;
import app.location.LocationTracker;
import util.ActivityHelper;
import common.JsonUtils;
import app.prefs.PrefsStore;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.User;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.lanmerix.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    public String tag = "SplashActivity";

    @Override
    public final int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public final void initListener() {

    }

    /**
     * Routes the user out of the splash screen. When permissionGranted is true the location
     * client is initialized even if tracking is not started below. Location permissions are only
     * checked here, never requested.
     */
    public final void startApp(boolean permissionGranted) {
        if (permissionGranted) {
            LocationTracker.getInstance().initClient();
        }
        // Tracking starts only when GPS is on and both fine and coarse location are already
        // granted; otherwise this block does nothing.
        if (AppUtils.isGpsEnabled(this)) {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // An empty list means neither permission was missing, so the client is initialized and
            // started here, even if it was already initialized above.
            if (permissionList.size() == 0) {
                LocationTracker.getInstance().initClient();
                LocationTracker.getInstance().start();
            }
        }
        // The login flag and the "user" JSON are separate preferences; the user object is rebuilt
        // only when the JSON string is non-empty.
        boolean isLogin = PrefsStore.getInstance(context).getBoolean("IsLogin", false);
        if (isLogin) {
            String userinfo = PrefsStore.getInstance(SplashActivity.this).getString("user");
            if (!TextUtils.isEmpty(userinfo)) {
                APP.instance.user = JsonUtils.fromJson(userinfo, User.class);
            }
            // The two-second delay keeps the splash visible. The user's type is read only when the
            // runnable runs: type 0 goes to SelectUserTypeActivity and any other type goes to
            // MainActivity.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (APP.instance.user.getType() == 0) {
                        ActivityHelper.startActivity(SplashActivity.this, SelectUserTypeActivity.class);
                    } else {
                        ActivityHelper.startActivity(SplashActivity.this, MainActivity.class);
                    }
                    SplashActivity.this.finish();
                }
            }, 2000);
        } else {
            // With no saved login, the SDK is initialized with the application context. Each of
            // its callbacks opens a login screen and finishes the splash.
            GYManager.getInstance().init(context.getApplicationContext(), new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    Log.d(tag, "onSuccess: ");
                    // 查询号码认证预取号缓存
                    if (GYManager.getInstance().isPreLoginResultValid()) {
                        // 预取号未过期
                        ActivityHelper.startActivity(SplashActivity.this, LoginActivity.class);
                        SplashActivity.this.finish();
                    } else {
                        // 预取号已过期，重新调用预取号接口
                        int timeout = 6000;
                        // A fresh pre-login is attempted with a 6000 timeout before falling back
                        // to entering a number manually.
                        GYManager.getInstance().ePreLogin(timeout, new GyCallBack() {
                            @Override
                            public void onSuccess(GYResponse gyResponse) {
                                ActivityHelper.startActivity(SplashActivity.this, LoginActivity.class);
                                SplashActivity.this.finish();
                            }

                            @Override
                            public void onFailed(GYResponse gyResponse) {
                                Log.d(tag, " ePreLogin onFailed: " + gyResponse.getMsg());
                                Bundle bundle = new Bundle();
                                // "First" set to true marks this as the entry from the splash,
                                // both here and in the init-failure path below.
                                bundle.putBoolean("First", true);
                                SplashActivity.this.openActivity(LoginByOtherPhoneActivity.class, bundle);
                                SplashActivity.this.finish();
                            }
                        });
                    }
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    Log.d(tag, "onFailed: " + gyResponse.getMsg());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("First", true);
                    SplashActivity.this.openActivity(LoginByOtherPhoneActivity.class, bundle);
                    SplashActivity.this.finish();
                }
            });
        }
    }

    @Override
    public final void initView() {
        // "IsFirstOpen" defaults to true, so the privacy dialog appears until that preference is
        // stored as false.
        boolean isFirstOpen = PrefsStore.getInstance(this).getBoolean("IsFirstOpen", true);
        if (isFirstOpen) {
            new PrivacyDialog(this, new SplashPresenter(this)).show();
        } else {
            startApp(false);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result must equal PERMISSION_GRANTED. An empty grantResults array leaves isGranted
        // true and calls startApp(true).
        boolean isGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        if (isGranted) {
            startApp(true);
        } else {
            startApp(false);
        }
    }
}
