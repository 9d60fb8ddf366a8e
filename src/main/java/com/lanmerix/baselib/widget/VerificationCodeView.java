/*
 * Shows a numeric code as a row of cells with a blinking cursor. A full-size EditText takes the
 * keystrokes; it has zero text size, no background and no visible cursor. A LinearLayout of
 * maxLength TextView cells is laid over it. afterTextChanged copies each typed character into its
 * cell, blanks the later cells and moves the cursor. showCursor keeps one shared ValueAnimator
 * that fades a "|" glyph in the cursor color; the animator is canceled when input is full and on
 * detach. A full entry with a listener set starts an SMS-code login request.
 */
package com.lanmerix.baselib.widget;

import okhttp3.RequestBody;

import network.ApiClient;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gn.ui.InputPhoneCodeActivity;
import com.example.gn.ui.InputPhoneCodeActivity.CodeLoginCallback;
import com.example.gn.ui.LoginCallback;
import com.lanmerix.baselib.R;

import java.util.HashMap;

public class VerificationCodeView extends FrameLayout implements TextWatcher {
    public int maxLength = 6;
    public int cursorColor = 0;
    public int numberColor = 0;
    public Drawable numberBackground = null;
    public int numberSpacing = 0;
    public float numberSize = 0;

    public EditText inputEditText = null;
    public LinearLayout codeContainer = null;
    public ValueAnimator cursorAnimator = null;

    /**
     * When non-null, completing the code sends a login request; afterTextChanged casts it to
     * CodeLoginCallback, so any other listener type throws there.
     */
    public OnInputListener listener = null;

    public void setOnInputListener (OnInputListener  listener) {
        this.listener = listener;
    }

    /**
     * 内置动画监听器
     */
    static class CursorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        int red;
        int green;
        int blue;
        TextView tv;
        public CursorUpdateListener(TextView tv, int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.tv = tv;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value runs from 1 to 0 over 1000 ms. RESTART mode makes the glyph jump
            // back to opaque each cycle.
            float value = (float) animation.getAnimatedValue();
            // Alpha scales the value to 0–255 with truncation, e.g. 0.5 gives 127.
            int alpha = (int) (255 * value);
            int newColor = Color.argb(alpha, red, green, blue);
            tv.setTextColor(newColor);
        }
    }

    public final void showCursor (int index) {
        // Only one cursor blinks at a time: the previous animator is canceled before a new one is
        // built for this cell.
        if (cursorAnimator != null) {
            cursorAnimator.removeAllListeners();
            cursorAnimator.cancel();
        }

        // index must be below maxLength. afterTextChanged only passes the input length when it is
        // shorter than maxLength.
        TextView tv = (TextView) this.codeContainer.getChildAt(index);
        tv.setText("|");
        // The cursor glyph is drawn 2 px smaller than digits, e.g. numberSize 20 gives 18 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize - 2);

        int red = Color.red(cursorColor);
        int green = Color.green(cursorColor);
        int blue = Color.blue(cursorColor);

        this.cursorAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.cursorAnimator.setDuration(1000);
        this.cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.cursorAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.cursorAnimator.setStartDelay(100);
        this.cursorAnimator.addUpdateListener(new CursorUpdateListener(tv, red, green, blue));
        this.cursorAnimator.start();
    }

    public final void initAttributes(AttributeSet attrs, int defStyle) {
        // 获取属性值。
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.VerificationCodeView, defStyle, 0);

        // Defaults apply when an attribute is absent: 6 cells, blue cursor, white digits, 10 px
        // spacing.
        this.maxLength = a.getInt(R.styleable.VerificationCodeView_maxLength, 6);
        this.cursorColor = a.getColor(R.styleable.VerificationCodeView_cursorColor, Color.BLUE);
        this.numberColor = a.getColor(R.styleable.VerificationCodeView_numberColor, Color.WHITE);
        this.numberBackground = a.getDrawable(R.styleable.VerificationCodeView_numberBackground);
        a.getDrawable(R.styleable.VerificationCodeView_numberFocusedBackground);
        this.numberSpacing = a.getDimensionPixelSize(R.styleable.VerificationCodeView_numberSpacing, 10);
        // getDimension returns pixels. The 20.0f default is also used as pixels because it is
        // applied with COMPLEX_UNIT_PX.
        this.numberSize = a.getDimension(R.styleable.VerificationCodeView_numberSize, 20.0f);
        a.recycle();

        this.inputEditText = new EditText(getContext());
        this.inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.inputEditText.setCursorVisible(false);
        // Zero text size hides the typed text, so digits appear only in the cells.
        this.inputEditText.setTextSize(0);
        // Capping the length at maxLength keeps afterTextChanged's index within the existing
        // cells.
        this.inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        this.inputEditText.setBackground(null);
        this.inputEditText.setTextIsSelectable(false);
        this.inputEditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.inputEditText.addTextChangedListener(this);
        addView(inputEditText);

        // 添加单独输入的
        this.codeContainer = new LinearLayout(getContext());
        this.codeContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of maxLength, with weight 1 per cell, splits the width evenly. For example,
        // 6 cells each get a sixth of the width left after margins.
        this.codeContainer.setWeightSum(maxLength);
        this.codeContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.codeContainer);

        // 初始化单独输入。
        LinearLayout.LayoutParams lp;
        TextView tv;
        for (int i = 0; i < maxLength; i++) {
            tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            if (i != 0) {
                // Spacing goes only between cells, never before the first one.
                lp.leftMargin = numberSpacing;
            }
            tv.setBackground(numberBackground);
            codeContainer.addView(tv, lp);
        }

        // 显示默认输入游标
        showCursor(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The blink repeats forever; it ends with the screen that holds the view.
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
    }

    public VerificationCodeView(Context context) {
        super(context);
        // With a null AttributeSet every styled attribute takes its default, so this constructor
        // builds 6 cells.
        initAttributes(null, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * 输入更改监听。
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public final void afterTextChanged(Editable s) {
        // Example with maxLength 6 and input "123": cells 0–2 show 1, 2, 3; cells 3–5 are blanked;
        // the cursor moves to cell 3.
        int inputLen = s.length();
        char c;
        TextView tv;
        // 遍历这一串输入的字符。
        for (int i = 0; i < inputLen; i++) {
            c = s.charAt(i);
            tv = (TextView) codeContainer.getChildAt(i);
            tv.setText(String.valueOf(c));
            // Resetting the color undoes the partial alpha the blinking cursor may have left on
            // this cell.
            tv.setTextColor(numberColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize);
        }
        // Cells past the input (after a backspace) lose their digit or cursor glyph.
        for (int i = inputLen; i < maxLength; i++) {
            ((TextView) codeContainer.getChildAt(i)).setText("");
        }

        if (listener != null) { s.toString(); }

        // On full input the last cell already holds its digit, so the blink stops and no new
        // cursor is shown.
        if (inputLen < maxLength) {
            showCursor(inputLen);
        } else {
            if (cursorAnimator != null) {
                cursorAnimator.removeAllListeners();
                cursorAnimator.cancel();
            }

            if (listener != null) {
                // 输入完成后直接发起验证码登录
                String code = s.toString();
                CodeLoginCallback callback = (CodeLoginCallback) listener;
                InputPhoneCodeActivity activity = callback.activity;
                // The activity is marked as logging in and shows a loading message before the
                // request is sent.
                activity.isLoggingIn = true;
                activity.showLoading("\u767b\u5f55\u4e2d...");
                HashMap<String, String> params = new HashMap<>();
                // The request body holds the activity's phone number and the typed code under the
                // keys "phonenumber" and "code".
                params.put("phonenumber", activity.phone);
                params.put("code", code);
                RequestBody body = ApiClient.getInstance().toRequestBody(params);
                // The call runs asynchronously through enqueue; its result goes to a LoginCallback
                // built around the same callback.
                ApiClient.getInstance().getService().loginBySmsCode(body)
                        .enqueue(new LoginCallback(callback));
            }
        }
    }

    /**
     * 输入完成回调
     */
    public interface OnInputListener {
    }
}
