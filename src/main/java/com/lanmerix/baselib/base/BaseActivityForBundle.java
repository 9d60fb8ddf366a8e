package com.lanmerix.baselib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A BaseActivity whose initView takes the saved state (a MapView needs it in its onCreate), and
 * which calls startLocation once the screen is set up.
 */
public abstract class BaseActivityForBundle extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLocation();
    }

    @Override
    public abstract void initView(Bundle savedInstanceState);

    /**
     * Runs after initView, initData and initListener; a screen that follows the device's position
     * starts listening here.
     */
    public void startLocation() {
    }
}
