/*
 * Phone-number login screen: the user enters a number, and the submit button is enabled only while
 * AppUtils.isValidPhone accepts the current text. If the agreement checkbox is checked, submit
 * posts the number through ApiClient's sendCode call, then opens InputPhoneCodeActivity with the
 * number under "Phone". If it is not checked, submit shows a dialog of agreement links instead.
 * Both the fl_back view and the system back start LoginActivity before closing, unless the
 * launching intent carries a true "First" extra. All wiring happens in initView.
 */
package com.example.gn.ui;

import app.ui.callbacks.OtherPhoneAgreeListener;
import app.ui.callbacks.AgreementDialogCancelListener;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gn.APP;
import com.example.gn.R;
import com.lanmerix.baselib.base.BaseActivity;

import app.remote.AppApi;
import app.prefs.ApiFactory;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import util.ActivityHelper;

import java.util.HashMap;

public class LoginByOtherPhoneActivity extends BaseActivity{
    /**
     * Shown only while the phone field holds text; tapping it empties the field, which hides it
     * again.
     */
    public ImageView clearButton;
    /**
     * 手机号编辑框
     */
    public EditText phoneEditText;
    /**
     * 用户协议文本
     */
    public TextView agreementText;
    /**
     * 获取验证码按钮
     */
    public TextView submitButton;
    /**
     * 同意协议
     */
    public CheckBox agreeCheckBox;


    /**
     * Builds a link covering the whole title. Tapping it opens WebActivity with the given url and
     * title. For taps to register, the TextView it is appended to must use LinkMovementMethod,
     * which both callers set before appending.
     */
    public final SpannableString makeLinkSpan(String title, final String url) {
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(context, url, title);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Turns off the default link underline so the span reads as coloured text only.
                try {
                    paint.setColor(0xFF3973FF);
                    paint.setUnderlineText(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4B8AE5")), 0,
                title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public final void initView() {


        // 同意！
        agreeCheckBox = findViewById(R.id.login_agreement_checkbox);
        // 清空编辑框
        clearButton = findViewById(R.id.iv_clear);
        // 手机号码编辑框
        phoneEditText = findViewById(R.id.login_phone_edit);
        // 提交按钮
        submitButton = findViewById(R.id.login_submit_button);
        // 协议
        agreementText = findViewById(R.id.login_agreement_text);
        // 点击《协议》
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // Text is appended piece by piece, so each link span stays limited to its own title and
        // the prefix and separator stay plain.
        agreementText.append("注册登录及表示同意");
        // 用户协议
        agreementText.append(makeLinkSpan("《示例用户协议》", APP.url("userinfo.html")));

        // 中间的。
        agreementText.append("、");
        // 用户隐私协议
        agreementText.append(makeLinkSpan("《示例隐私政策》", APP.url("privacy.html")));


        /**
         * 设置清空按钮
         */
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEditText.setText("");
            }
        });


        // When the "First" extra is true, the screen just closes. Otherwise it opens LoginActivity
        // first, then closes. A missing extra counts as false.
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().hasExtra("First") && getIntent().getBooleanExtra("First", false)) {

                } else {
                    ActivityHelper.startActivity(LoginByOtherPhoneActivity.this, LoginActivity.class);
                }
                finish();

            }
        });

        /**
         * 设置提交按钮不可用
         */
        submitButton.setSelected(false);
        // The three callbacks run on every edit, so the button state and clear icon always match
        // the current text.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validity drives both the selected look and clickability. Text that fails the
                // check leaves the button inert, not just greyed.
                boolean selected = app.location.AppUtils.isValidPhone(s.toString());
                submitButton.setSelected(selected);
                submitButton.setClickable(selected);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length matters here. For example, the clear button's setText("") gives
                // length 0, so the icon is set to GONE.
                int visibility = s.toString().length() > 0 ? View.VISIBLE : View.GONE;
                clearButton.setVisibility(visibility);
            }
        });
        /**
         * 提交：未同意协议时弹出协议对话框，否则发送验证码
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read at tap time. An unchecked box never reaches the network
                // call; it falls through to the agreement dialog.
                if (agreeCheckBox.isChecked()) {
                    //发送验证码


                    showLoading("获取验证码...");

                    // The number is sent as typed under the "phonenumber" key, wrapped by
                    // toRequestBody.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phonenumber", phoneEditText.getText().toString());

                    // The body is built from the params map, and the reply arrives through
                    // ResponseCallback's onSuccess or onFailure.
                    AppApi appApi = ApiClient.getInstance().getService();
                    appApi.sendCode(ApiClient.getInstance().toRequestBody(params)).enqueue(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // Both outcomes dismiss the loading indicator shown before enqueue, so
                            // it never stays up after a reply.
                            dismissLoading();

                            ActivityHelper.showToast(LoginByOtherPhoneActivity.this, "验证码发送成功");

                            Bundle bundle = new Bundle();
                            // The number is read from the field again when the response arrives,
                            // not taken from the params map that was sent.
                            bundle.putString("Phone", phoneEditText.getText().toString());
                            openActivity(InputPhoneCodeActivity.class, bundle);


                        }

                        @Override
                        public void onFailure(ErrorResponse error) {

                            // On failure the user stays on this screen with the number intact and
                            // can tap submit again.
                            dismissLoading();
                            ActivityHelper.showToast(LoginByOtherPhoneActivity.this, "获取验证发失败，请重试");

                        }
                    });
                } else {
                    // A new dialog is built on each tap without agreement, so its text is appended
                    // fresh each time instead of piling up. Its links use the admin/ paths, not
                    // the ones shown under the checkbox.
                    Dialog dialog = new Dialog(LoginByOtherPhoneActivity.this, R.style.HintDialog);
                    dialog.setContentView(R.layout.hint_agreement_layout);
                    TextView tvContent = dialog.findViewById(R.id.tv_content);
                    // 设置填充的内容
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvContent.append("请仔细阅读");
                    // 用户协议
                    tvContent.append(makeLinkSpan("《示例用户协议》", APP.url("admin/userinfo.html")));
                    // 中间的。
                    tvContent.append("、");
                    // 用户隐私协议
                    tvContent.append(makeLinkSpan("《示例隐私政策》", APP.url("admin/privacy.html")));

                    // Closing and agreeing are handled by listeners that receive the dialog, so
                    // they can dismiss it.
                    dialog.findViewById(R.id.iv_close).setOnClickListener(new AgreementDialogCancelListener(dialog));
                    // 同意啦
                    dialog.findViewById(R.id.agree_tv).setOnClickListener(new OtherPhoneAgreeListener(LoginByOtherPhoneActivity.this, dialog));
                    // The width is changed after show(). It is 90 percent of the width
                    // ApiFactory.getScreenWidth reports; for example, 1080 gives (int) 972.0 =
                    // 972.
                    dialog.show();
                    Window dialogWindow = dialog.getWindow();// 获取窗口对象
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    lp.width = (int) (ApiFactory.getScreenWidth(LoginByOtherPhoneActivity.this) * 0.9F);
                    dialogWindow.setAttributes(lp);

                }
            }
        });
        // setOnClickListener made the button clickable; like its look, it stays off until the
        // number is valid.
        submitButton.setClickable(false);


    }

    @Override
    public final void initData() {


    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    /**
     * Uses the same "First" rule as the fl_back view: LoginActivity is started first unless the
     * extra is true, then default back handling runs through super.
     */
    @Override
    public final void onBackPressed() {
        if (getIntent().hasExtra("First") && getIntent().getBooleanExtra("First", false)) {

        } else {
            ActivityHelper.startActivity(this, LoginActivity.class);
        }
        super.onBackPressed();


    }
}
