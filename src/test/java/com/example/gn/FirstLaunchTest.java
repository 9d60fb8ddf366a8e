/*
 * Drives the splash screen's first-launch privacy consent under Robolectric: a fresh launch shows
 * the dialog and its two links open web pages, agreeing stores the choice and moves on to sign-in,
 * and declining finishes the activity. Preferences persist across launches within one test, so a
 * second launch can show that the dialog stays away.
 */
package com.example.gn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.example.gn.ui.SplashActivity;
import com.example.gn.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.PrefsStore;
import dialog.PrivacyDialog;

public class FirstLaunchTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume, and idling the main looper runs
     * whatever the splash posted, so the dialog is up before any assertion.
     */
    private SplashActivity launch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void firstLaunch_showsThePrivacyDialog_whoseLinksOpenThePages() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        dialog.findViewById(R.id.tv_user_Agreement).performClick();
        // getNextStartedActivity removes the intent it returns, so after the next click the second
        // call sees only the privacy page's intent.
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.toUri(0).contains("userinfo.html"));
        dialog.findViewById(R.id.tv_user_yinsi).performClick();
        assertTrue(shadowOf(splash).getNextStartedActivity().toUri(0).contains("privacy.html"));
    }

    @Test
    public void agreeing_storesTheChoice_andGoesOn_andTheNextLaunchShowsNoDialog() {
        SplashActivity splash = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        dialog.agreeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(PrefsStore.getInstance(splash).getBoolean("IsFirstOpen", true));
        // startApp went on to sign-in: no stored login, no device number → the SMS login screen
        assertTrue(shadowOf(splash).getNextStartedActivity().getComponent().getClassName().endsWith("LoginByOtherPhoneActivity"));

        // reset clears the remembered latest dialog, so a null afterwards can only mean the second
        // launch showed none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declining_closesTheApp() {
        SplashActivity splash = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        dialog.cancelButton.performClick();
        assertTrue(splash.isFinishing());
        // Reading with a default of true shows that no false was stored, so the next launch would
        // ask again.
        assertTrue(PrefsStore.getInstance(splash).getBoolean("IsFirstOpen", true));
    }
}
