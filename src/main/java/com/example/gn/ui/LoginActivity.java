/*
 * Runs a one-tap login screen that logs in with the device's own phone number. initView binds the
 * views and hands them to the SDK's EloginActivityParam, which gates the login button on the
 * privacy checkbox and shows either an agreement dialog or a loading state. The SDK's login
 * callback then passes its token to the app server through AppApi. On success the user is saved to
 * APP and PrefsStore and routed onward; every failure path dismisses the loading state and shows
 * the same toast.
 */
package com.example.gn.ui;

import okhttp3.RequestBody;

import app.remote.AppApi;
import common.JsonUtils;
import app.prefs.PrefsStore;
import app.prefs.ApiFactory;
import util.ActivityHelper;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import app.ui.callbacks.DialogDismissListener;
import app.ui.callbacks.LoginAgreeListener;

import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.UserResponse;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.lanmerix.baselib.base.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机号码一键登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Log tag, used only by the SDK's UI error listener.
     */
    public String TAG = "LoginActivity";
    /**
     * These views are null until initView assigns them with findViewById.
     */
    public TextView numberTextview;
    public TextView sloganTextview;
    public TextView otherPhoneTextview;
    public TextView loginButton;
    public TextView privacyTextview;
    public CheckBox privacyCheckbox;

    /**
     * 设置隐私条款富文本并使得可点击
     */
    public final void setAgreementText(TextView privacyTextView, String slogan) {
        privacyTextView.setLineSpacing(8,1f); //增加些行间距，更美观
        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance()); //点击有效
        // The carrier agreement name and URL come from the SDK's pre-login result, so this relies
        // on pre-login having already produced a result.
        GyPreloginResult preLoginResult = GYManager.getInstance().getPreLoginResult();
        // Clearing first means a repeat call replaces the text instead of appending a second copy
        // of the sentence.
        privacyTextView.setText("");
        privacyTextView.append(slogan);
        privacyTextView.append(makeLinkSpan(preLoginResult.getPrivacyName(), preLoginResult.getPrivacyUrl())); //运营商协议
        privacyTextView.append("和");
        privacyTextView.append(makeLinkSpan("《示例用户协议》", APP.url("userinfo.html"))); //自家
        privacyTextView.append("、");
        privacyTextView.append(makeLinkSpan("《示例隐私政策》", APP.url("privacy.html"))); //自家
        privacyTextView.append("并授权示例获得本机号码");
    }

    /**
     * 生成可点击的链接文本，点击后打开对应网页
     */
    public final SpannableString makeLinkSpan(String text, final String url) {
        SpannableString spannableString = new SpannableString(text);
        //可点击
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //点击
                WebActivity.start(context,url,text);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                try {
                    //修改文字颜色
                    ds.setColor(0xFF3973FF);
                    //去掉下划线
                    ds.setUnderlineText(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //此处设置文本颜色，默认为蓝色字体
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4B8AE5")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public final void initView() {
        numberTextview = findViewById(R.id.number_textview);
        sloganTextview = findViewById(R.id.slogan_textview);
        otherPhoneTextview = findViewById(R.id.other_phone_textview);
        loginButton = findViewById(R.id.login_button);
        privacyTextview = findViewById(R.id.privacy_textview);
        privacyCheckbox = findViewById(R.id.privacy_checkbox);

        //使用其他手机号登录
        otherPhoneTextview.setOnClickListener((view) -> {
            ActivityHelper.startActivity(this, LoginByOtherPhoneActivity.class);
            // Finishing drops this screen from the back stack once the other login screen opens.
            finish();
        }
        );

        EloginActivityParam eloginActivityParam = new EloginActivityParam()
                .setActivity(LoginActivity.this) //需传入的activity
                .setNumberTextview(numberTextview) //显示电话号码的控件
                .setSloganTextview(sloganTextview) //显示slogan的控件传入后即可自动填充
                .setLoginButton(loginButton) //登录按钮的控件，当点击登录时，默认展示一个加载的loading
                .setPrivacyCheckbox(privacyCheckbox) //显示协议条款的checkbox控件，默认展示勾选样式
                .setPrivacyTextview(privacyTextview) //协议条款显示的控件，传入后只展示条款的标题文案
                .setUiErrorListener(new EloginActivityParam.UIErrorListener() { //除登录请求外的其他内部错误回调
                    @Override
                    public void onError(String msg) {
                        Log.e(TAG, "UIErrorListener.onError:" + msg);
                        dismissLoading();
                    }
                })
                .setLoginOnClickListener(new View.OnClickListener() { //重写登录按钮的点击事件
                    @Override
                    public void onClick(View view) {
                        //当用户没有选择手机号码使用协议时
                        if (!privacyCheckbox.isChecked()) {
                            Dialog dialog = new Dialog(LoginActivity.this, R.style.AlertDialog);
                            dialog.setContentView(R.layout.layout_agreement_dialog);
                            TextView  privacyTextView = dialog.findViewById(R.id.privacy_text);
                            // The dialog shows the same linked agreement text, with a different
                            // opening phrase.
                            setAgreementText(privacyTextView, "请仔细阅读");
                            dialog.findViewById(R.id.close_button).setOnClickListener(new DialogDismissListener(dialog));
                            // Dismissal and the agree action live in the listener classes. This
                            // method only wires them to the buttons.
                            dialog.findViewById(R.id.agree_button).setOnClickListener(new LoginAgreeListener(LoginActivity.this, dialog));

                            dialog.show();
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            // The width is 90% of the screen, truncated by the cast: a 1080 px
                            // screen gives 972, and 1079 px gives 971.1, which becomes 971.
                            layoutParams.width = (int)(ApiFactory.getScreenWidth(LoginActivity.this) * 0.90f);
                            window.setAttributes(layoutParams);
                        } else {
                            //当用户勾选手机号码使用协议时 显示登录Loading区域
                            showLoading("登录中...");
                        }
                    }
                });
        // Starts the SDK login with this param and 5000. Exactly one of onSuccess or onFailed
        // settles the loading state.
        GYManager.getInstance().eAccountLogin(eloginActivityParam, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                //账号登录成功
                try {
                    // The SDK message must be JSON holding data.token. A missing key or non-JSON
                    // text throws JSONException, which the catch below turns into the failure
                    // toast.
                    JSONObject jsonObject = new JSONObject(gyResponse.getMsg());
                    jsonObject = jsonObject.getJSONObject("data");
                    String token = jsonObject.getString("token");
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("token",token);
                    // The server receives the SDK token together with the SDK's gyuid for the same
                    // login.
                    hashMap.put("gyuid",gyResponse.getGyuid());
                    RequestBody params = ApiClient.getInstance().toRequestBody(hashMap);
                    AppApi appApi = ApiClient.getInstance().getService();
                    appApi.getuiLogin(params).enqueue(new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            UserResponse userResponse = (UserResponse) response;
                            dismissLoading();
                            APP.instance.user = userResponse.getData();
                            PrefsStore.getInstance(context).putBoolean("IsLogin",true);
                            // The token stored here is the server's own token from UserResponse,
                            // not the SDK token sent in the request.
                            PrefsStore.getInstance(context).putString("token",userResponse.getToken());
                            String userJson = JsonUtils.toJson(userResponse.getData());
                            PrefsStore.getInstance(context).putString("user",userJson);
                            // Type 0 sends the user to SelectUserTypeActivity. Any other value
                            // goes straight to MainActivity.
                            if (userResponse.getData().getType() == 0) { // 未选择用户类型
                                ActivityHelper.startActivity(LoginActivity.this, SelectUserTypeActivity.class);
                            } else {
                                ActivityHelper.startActivity(LoginActivity.this, MainActivity.class);
                            }
                            // Finishing keeps Back from returning to the login screen after a
                            // successful login.
                            finish();
                        }

                        @Override
                        public void onFailure(ErrorResponse error) {
                            dismissLoading();
                            ActivityHelper.showToast(LoginActivity.this, "登录失败，请重试");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    ActivityHelper.showToast(LoginActivity.this, "登录失败，请重试");
                }
            }

            @Override
            public void onFailed(GYResponse gyResponse) {

                // The SDK's own failure (network, carrier) ends the loading like a server one.
                dismissLoading();
                ActivityHelper.showToast(LoginActivity.this, "登录失败，请重试");
            }
        });
        // This runs after the view has been handed to the SDK. It replaces the text the view holds
        // at that point with the full linked agreement sentence.
        setAgreementText(privacyTextview, "登录即认可");
    }

    /**
     * Nothing is loaded here, because all setup happens in initView.
     */
    @Override
    public final void initData() {
    }
}
