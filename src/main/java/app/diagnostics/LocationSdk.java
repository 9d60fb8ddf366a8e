package app.diagnostics;

import android.content.Context;

/**
 * The one location-SDK state of the process: init keeps the application context.
 */
public final class LocationSdk {
    public Context context;

    public static final class Holder {
        public static final LocationSdk INSTANCE = new LocationSdk();
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
