package com.lanmerix.baselib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.prefs.ActivityStack;

/**
 * onCreate sets the layout from getLayoutId, registers the activity in ActivityStack (so signing
 * out can close it) and then runs initView, initData and initListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * This activity, for the places that need a Context or an Activity.
     */
    public final Activity context = this;

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActivityStack.getInstance().add(this);
        initView(savedInstanceState);
        initData();
        initListener();
    }

    public abstract int getLayoutId();

    /**
     * Finds and sets up the views; the layout is already set.
     */
    public void initView() {
    }

    /**
     * Hands the saved state on to initView(); BaseActivityForBundle's screens take it themselves.
     */
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Loads what the screen shows; runs after initView.
     */
    public void initData() {
    }

    public void initListener() {
    }

    /**
     * Shows a modal loading dialog with the message, or changes the message of the one showing.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Starts the activity with the bundle, if any, as its extras.
     */
    public void openActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Starts the activity for a result, which comes back to onActivityResult with requestCode.
     */
    public void launchActivity(Class<?> clz, int requestCode) {
        startActivityForResult(new Intent(this, clz), requestCode);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the destroyed window.
        dismissLoading();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
