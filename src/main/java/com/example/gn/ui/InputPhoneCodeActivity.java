/*
 * Shows where the SMS code was sent and counts down from 59 seconds while the code view takes
 * input. initView reads the "Phone" extra, fills the tip, attaches CodeLoginCallback and posts the
 * first tick. countdownHandler then reposts itself each second and redraws the timer through
 * updateCountdownText. When the count reaches zero it toasts the expiry and closes the screen.
 * onDestroy drops any pending tick so the chain stops with the screen.
 */
package com.example.gn.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.gn.R;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.widget.VerificationCodeView;

public class InputPhoneCodeActivity extends BaseActivity {
    public TextView phoneTipView;
    public TextView countdownView;
    public VerificationCodeView codeInputView;
    /**
     * Decremented before each check, so 59 shows first, 58 after one second, and the expiry fires
     * on the 59th tick.
     */
    public int countdownSeconds = 59; // 倒计时59秒
    /**
     * Limits the expiry toast and finish to one run even if another tick reaches zero.
     */
    public boolean codeExpired = false;
    public String phone;
    /**
     * Raised by the code view when it sends a full code; LoginCallback lowers it again on failure.
     */
    public boolean isLoggingIn = false;

    /**
     * The code view's listener: carries this screen, whose number the full code is sent with
     * (loginBySmsCode), and to which LoginCallback reports the reply.
     */
    public static final class CodeLoginCallback implements VerificationCodeView.OnInputListener {
        public final InputPhoneCodeActivity activity;

        public CodeLoginCallback(InputPhoneCodeActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_phone_code;
    }

    /**
     * Bound to the main looper so each tick runs on the UI thread and may touch the views
     * directly.
     */
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored; only 1 drives the countdown.
            if (msg.what == 1) {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    if(!codeExpired){
                        codeExpired = true;
                        util.ActivityHelper.showToast(InputPhoneCodeActivity.this, "验证码过期，请重新发送");
                        InputPhoneCodeActivity.this.finish();
                    }
                    // No new tick is posted on this branch, so the chain ends here; clearing also
                    // drops anything still queued.
                    countdownHandler.removeCallbacksAndMessages(null); // 移除所有消息
                } else {
                    updateCountdownText();
                    countdownHandler.sendEmptyMessageDelayed(1, 1000); // 每秒更新一次
                }
            }
        }
    };

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        phoneTipView = findViewById(R.id.phone_tip);
        countdownView = findViewById(R.id.tv_timer);
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        // 初始化验证码输入框和倒计时
        codeInputView = findViewById(R.id.codeInputView);
        phone = getIntent().getStringExtra("Phone");
        phoneTipView.setText(new StringBuilder("验证码已通过短信发送至 ").append(phone).toString());
        codeInputView.setOnInputListener(new CodeLoginCallback(this));
        // 初始化倒计时显示
        updateCountdownText();
        // 开始倒计时
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    public void updateCountdownText() {
        // Cleared first because the appends below add to the existing text, which would otherwise
        // pile up every second.
        countdownView.setText("");
        String seconds = countdownSeconds + "s";
        SpannableString secondsSpan = new SpannableString(seconds);
        // Colours only the number, e.g. the three characters of "58s", and leaves the trailing
        // sentence in the default colour.
        secondsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#4B8AE5")), 0, seconds.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countdownView.append(secondsSpan);
        countdownView.append(" 后可重新获取验证码");
    }

    @Override
    public void onBackPressed() {
        // 用户返回上一个页面时，执行的操作
        util.ActivityHelper.startActivity(InputPhoneCodeActivity.this, LoginByOtherPhoneActivity.class);
        // The login screen is started first, and the default back handling then finishes this one.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // 在销毁Activity时，移除所有待处理的消息
        super.onDestroy();
        // Without this, a queued tick could still decrement, update views or call finish after the
        // screen is gone.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
