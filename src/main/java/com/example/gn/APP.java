package com.example.gn;

import android.app.Application;

import com.example.gn.model.User;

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
    }

    /**
     * An address on the app's server (the server setting plus the path).
     */
    public static String url(String path) {
        return instance.getString(R.string.server_url) + path;
    }
}
