package com.example.gn;

import android.app.Application;

import app.prefs.PrefsStore;

import com.amap.api.services.core.ServiceSettings;
import com.example.gn.model.User;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The application: holds the signed-in user and the flags that screens use to refresh.
 */
public class APP extends Application {
    public static APP instance;

    public User user;
    public boolean bindChanged;
    public boolean changed;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlowManager.init(this);
        // AMap's search needs the privacy consent, which the user gave on the first launch
        if (!PrefsStore.getInstance(this).getBoolean("IsFirstOpen", true)) {
            ServiceSettings.updatePrivacyShow(this, true, true);
            ServiceSettings.updatePrivacyAgree(this, true);
        }
    }

    /**
     * An address on the app's server (the server setting plus the path).
     */
    public static String url(String path) {
        return instance.getString(R.string.server_url) + path;
    }
}
