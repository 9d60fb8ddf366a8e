package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session (token, user JSON, flags, permission-request times).
 */
public final class PrefsStore {
    private static PrefsStore instance;
    private final Context app;
    private final SharedPreferences preferences;

    private PrefsStore(Context app) {
        this.app = app;
        preferences = app.getSharedPreferences("gn", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new PrefsStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
