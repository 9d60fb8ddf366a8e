/*
 * Runs the app from a plain main method. JUnit executes the nested Robolectric test, which starts
 * StubServer on its fixed port, brings SplashActivity through its full startup and lets due
 * main-thread work run. It then prints the non-empty texts of the visible views in the activity
 * window, and in the latest dialog if one is still showing. The server is stopped whatever
 * happens, and the exit code reports whether the run succeeded.
 */
package com.example.gn;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gn.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The app's start (README): the server stand-in on this machine, then the launcher,
 * SplashActivity, in its host, Robolectric; prints what the screen shows.
 */
public final class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        // JUnitCore prints nothing by itself, so each failure's stack trace is printed here before
        // exiting with 0 on success and 1 otherwise.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Nested so that JUnitCore can run it under the Robolectric runner, which supplies the Android
     * framework that SplashActivity needs.
     */
    @RunWith(RobolectricTestRunner.class)
    public static final class Launch {
        @Test
        public void launch() {
            StubServer server = StubServer.start(StubServer.PORT);
            try {
                Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
                // Runs the main-looper tasks already due, so views filled by posted work appear in
                // the printout.
                ShadowLooper.idleMainLooper();
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView(), "");
                // Null when no dialog was ever created; a dismissed one is skipped by the
                // isShowing check.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("== dialog");
                    print(dialog.getWindow().getDecorView(), "");
                }
            } finally {
                // Stopping in finally frees the port even when building the activity throws.
                server.stop();
            }
        }
    }

    /** The texts of the visible views, in layout order. */
    static void print(View view, String indent) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so every printed line carries the caller's
                // indent and the output stays flat.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
