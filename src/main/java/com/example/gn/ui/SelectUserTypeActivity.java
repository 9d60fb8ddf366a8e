/*
 * Lets the user pick one of two account types and saves that choice on the server and on the
 * device. Tapping either layout sets userType to 1 or 2 and shows that option selected with its
 * checkbox checked. On open, the option matching the current user's type is preselected. Submit
 * posts userid and type. On success it updates the in-memory user, stores it as JSON with the
 * login flag set, and then either opens MainActivity or just closes, depending on an intent extra.
 */
package com.example.gn.ui;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.gn.APP;
import com.example.gn.R;
import com.lanmerix.baselib.base.BaseActivity;

import common.JsonUtils;
import app.prefs.PrefsStore;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import util.ActivityHelper;

import java.util.HashMap;

public class SelectUserTypeActivity extends BaseActivity {


    public ConstraintLayout layoutType2, layoutType1;
    public TextView submitView;
    public CheckBox checkBoxType2, checkBoxType1;
    /**
     * 0 means no choice yet, and submit refuses to send while it stays 0; the layout taps and the
     * preselect at the end of initView set it to 1 or 2.
     */
    public int userType = 0;
    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_user_type;
    }

    @Override
    public final void initView() {
        layoutType2 = findViewById(R.id.layout_user_type_2);
        layoutType1 = findViewById(R.id.layout_user_type_1);
        submitView = findViewById(R.id.submit_tv);
        checkBoxType2 = findViewById(R.id.user_type_2);
        checkBoxType1 = findViewById(R.id.user_type_1);

        submitView.setOnClickListener(v -> {
            if (userType == 0) {
                ActivityHelper.showToast(this, "请选择您的身份");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // Both values go into the request body as strings, so the numeric id and type are
            // concatenated with an empty string.
            params.put("userid", APP.instance.user.getId() + "");
            params.put("type", userType + "");

            showLoading("更新中...");
            ApiClient.getInstance().getService()
                    .changeUserName(ApiClient.getInstance().toRequestBody(params))
                    .enqueue(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            dismissLoading();
                            ActivityHelper.showToast(SelectUserTypeActivity.this, "更新成功");
                            // The local user only takes the new type after the server confirms it,
                            // and it is then re-serialized so the stored "user" JSON matches
                            // memory.
                            APP.instance.user.setType(userType);
                            String userJson = JsonUtils.toJson(APP.instance.user);
                            PrefsStore.getInstance(context).putString("user", userJson);
                            PrefsStore.getInstance(context).putBoolean("IsLogin", true);


                            // Only the presence of the IsFinish extra is checked, not its value;
                            // with it the screen just closes back to the caller, and without it
                            // MainActivity is started first.
                            if (!getIntent().hasExtra("IsFinish")) {
                                ActivityHelper.startActivity(SelectUserTypeActivity.this, MainActivity.class);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(ErrorResponse errorResponse) {
                            // On failure the current selection is kept, so the user can submit
                            // again without choosing.
                            dismissLoading();
                            ActivityHelper.showToast(SelectUserTypeActivity.this, "更新失败，请重试");
                        }
                    });


        });

        // The checkboxes do not toggle on their own, so their checked state is set only by the
        // layout listeners below, which keep exactly one of the pair checked.
        checkBoxType2.setClickable(false);
        checkBoxType1.setClickable(false);

        layoutType2.setOnClickListener(v -> {
            userType = 2;
            layoutType2.setSelected(true);
            layoutType1.setSelected(false);
            checkBoxType2.setChecked(true);
            checkBoxType1.setChecked(false);
        });

        layoutType1.setOnClickListener(v -> {
            userType = 1;
            layoutType2.setSelected(false);
            layoutType1.setSelected(true);
            checkBoxType2.setChecked(false);
            checkBoxType1.setChecked(true);
        });


        // A stored type other than 1 or 2 leaves nothing selected and userType at 0, so the user
        // must tap an option before submitting.
        if (APP.instance.user.getType() == 2) {
            userType = 2;
            layoutType2.setSelected(true);
            layoutType1.setSelected(false);
            checkBoxType2.setChecked(true);
            checkBoxType1.setChecked(false);
        } else if (APP.instance.user.getType() == 1) {
            userType = 1;
            layoutType2.setSelected(false);
            layoutType1.setSelected(true);
            checkBoxType2.setChecked(false);
            checkBoxType1.setChecked(true);
        }
    }

    @Override
    public final void initData() {

    }
}
