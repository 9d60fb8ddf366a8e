/*
 * Lets the signed-in user bind to another account by phone number: the number typed in phoneEdit
 * is checked on every edit, and only a valid one turns the bind button on. Pressing it sends both
 * phone numbers to bindByUserPhone; success shows a toast, raises the app-wide bindChanged flag
 * and closes the screen, while failure either logs the user out or shows a toast.
 */
package com.example.gn.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gn.APP;
import com.example.gn.R;
import com.lanmerix.baselib.base.BaseActivity;

import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import app.remote.AppApi;
import app.location.AppUtils;

import java.util.HashMap;

public class BindUserActivity extends BaseActivity {

    public EditText phoneEdit;
    public ImageView clearButton;
    public TextView bindButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_user;
    }

    @Override
    public void initView() {
        bindButton = findViewById(R.id.bind);
        clearButton = findViewById(R.id.clear);
        phoneEdit = findViewById(R.id.phone);

        //返回按钮
        findViewById(R.id.back).setOnClickListener(view -> finish());

        // The screen opens with an empty field, so the clear button is hidden and the bind button
        // starts unselected and unclickable.
        clearButton.setVisibility(View.GONE);
        bindButton.setSelected(false);
        bindButton.setClickable(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selected drives the button's look and clickable drives its response, so both
                // follow the same phone check; emptying the field hides the clear button again.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                bindButton.setSelected(AppUtils.isValidPhone(s.toString()));
                bindButton.setClickable(AppUtils.isValidPhone(s.toString()));
            }
        });

        bindButton.setOnClickListener(view -> {
            HashMap<String, String> params = new HashMap<>();
            // A user of type 1 sends their own username as parentphone and the typed number as
            // childphone; every other type swaps the two fields.
            if (APP.instance.user.getType() == 1) {//家长
                params.put("parentphone", APP.instance.user.getUsername());
                params.put("childphone", phoneEdit.getText().toString());
            } else {//孩子
                params.put("childphone", APP.instance.user.getUsername());
                params.put("parentphone", phoneEdit.getText().toString());
            }
            AppApi appApi = ApiClient.getInstance().getService();
            appApi.bindByUserPhone(ApiClient.getInstance().toRequestBody(params)).enqueue(new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    util.ActivityHelper.showToast(BindUserActivity.this, "绑定成功");
                    // The flag is set before finish() so it is already true when the screen
                    // closes.
                    APP.instance.bindChanged = true;
                    finish();
                }

                @Override
                public void onFailure(ErrorResponse error) {
                    // Error code -2 logs the user out instead of showing the failure toast.
                    if (error.code == -2) {
                        AppUtils.logout();
                    } else {
                        util.ActivityHelper.showToast(BindUserActivity.this, "绑定失败");
                    }
                }
            });
        });
        // setOnClickListener made the button clickable; like its look, it stays off until the
        // number is valid.
        bindButton.setClickable(bindButton.isSelected());
    }

    @Override
    public void initData() {

    }
}
