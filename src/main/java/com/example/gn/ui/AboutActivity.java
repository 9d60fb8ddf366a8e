/*
 * Inflates activity_about, makes the back button finish the screen, and shows this app's
 * versionName after a fixed label in tv_version.
 */
package com.example.gn.ui;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.example.gn.R;
import com.lanmerix.baselib.base.BaseActivity;

/**
 * About screen: the app's name and its version as PackageManager reports it.
 */
public class AboutActivity extends BaseActivity {
    public TextView versionView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        versionView = findViewById(R.id.tv_version);
        String version;
        try {
            // Flags 0 asks only for the basic PackageInfo, looked up by this app's own package
            // name.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the label is shown with an empty version instead of the
            // exception escaping.
            version = "";
        }
        versionView.setText("版本 " + version);
    }
}
