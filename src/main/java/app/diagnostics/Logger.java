package app.diagnostics;

import android.util.Log;

/**
 * Error logging to android.util.Log under the failing class's name.
 */
public final class Logger {

    public static void error(Throwable throwable, String className, String method) {
        Log.e(className, method + " failed", throwable);
    }
}
