/*
 * One shared handler for posting work to the main thread, bound to the main looper whichever
 * thread first loads it.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The one handler of the main thread.
 */
public final class MainHandler extends Handler {
    private static final MainHandler instance = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return instance;
    }
}
