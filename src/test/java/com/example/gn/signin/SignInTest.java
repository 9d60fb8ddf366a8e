/*
 * Drives the app's sign-in flows through Robolectric: splash routing, one-click login with the
 * device's number, SMS-code login, choosing a user type, a session that expires, and logout or
 * unregister from settings. Each test builds real activities with start(), acts on their views,
 * then reads the next started screen, the shared PrefsStore keys (IsLogin, token, user) and
 * APP.instance.user. signIn, server and waitFor come from ServerTest. These two stores are
 * process-wide, so each test sets the state it needs first, and the @Before method resets
 * IsFirstOpen every time.
 */
package com.example.gn.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.ServerTest;
import com.example.gn.model.User;
import com.example.gn.ui.BindUserActivity;
import com.example.gn.ui.InputPhoneCodeActivity;
import com.example.gn.ui.LoginActivity;
import com.example.gn.ui.LoginByOtherPhoneActivity;
import com.example.gn.ui.SelectUserTypeActivity;
import com.example.gn.ui.SettingActivity;
import com.example.gn.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.prefs.PrefsStore;
import common.JsonUtils;

public class SignInTest extends ServerTest {
    private PrefsStore prefs;

    /**
     * Runs before every test; getInstance returns the shared store, so this flag is what every
     * splash launch below starts from.
     */
    @Before
    public void notFirstLaunch() {
        prefs = PrefsStore.getInstance(APP.instance);
        prefs.putBoolean("IsFirstOpen", false);
    }

    private static void deviceNumber(String number) {
        shadowOf((TelephonyManager) APP.instance.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. idleMainLooper then runs
        // only the tasks already due, without moving the clock, so delayed posts stay pending.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The screen the activity started next, waiting for replies to arrive. */
    private static Intent next(Context context) {
        // The lambda cannot assign a local, hence the one-cell array. The condition both fetches
        // and stores the intent because getNextStartedActivity removes it from the queue. Intents
        // started from the application context are read from the application's shadow.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = context instanceof Activity ? shadowOf((Activity) context).getNextStartedActivity()
                : shadowOf(APP.instance).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String screen(Intent intent) {
        // The short name may keep a package part, e.g. ".ui.MainActivity"; the greedy regex strips
        // through the last dot, leaving "MainActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static Intent launch() {
        // The returned intent is later passed to start(), so the next screen gets the extras the
        // splash put on it, such as First.
        return next(start(SplashActivity.class, null));
    }

    @Test
    public void start_aStoredLoginOpensMain() throws Exception {
        signIn("13800000010", 1);
        SplashActivity splash = start(SplashActivity.class, null);
        // Moving the clock 2 s lets the splash's delayed hand-off run, so the intent can be read
        // directly instead of through next().
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("MainActivity", screen(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void start_type0GoesToSelectType_andWithoutLoginThePreLoginDecides() throws Exception {
        signIn("13800000011", 0);
        // Only the in-memory user is cleared; the stored login remains, and the check on the
        // username below shows the splash restores the user from it.
        APP.instance.user = null;
        SplashActivity splash = start(SplashActivity.class, null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("SelectUserTypeActivity", screen(shadowOf(splash).getNextStartedActivity()));
        assertEquals("13800000011", APP.instance.user.getUsername());

        prefs.putBoolean("IsLogin", false);
        Intent phoneLogin = launch();
        assertEquals("LoginByOtherPhoneActivity", screen(phoneLogin));
        assertTrue(phoneLogin.getBooleanExtra("First", false));
        deviceNumber("13900000011");
        assertEquals("LoginActivity", screen(launch()));
        // a second launch finds the pre-login still valid
        splash = start(SplashActivity.class, null);
        assertEquals("LoginActivity", screen(next(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oneClick_agreementThenTheDevicesNumberSignsIn() {
        deviceNumber("13900000012");
        LoginActivity login = start(LoginActivity.class, launch());
        // The number is masked as its first three digits, four stars and its last four:
        // 13900000012 gives 139****0012.
        assertEquals("139****0012", login.numberTextview.getText().toString());
        // With the privacy box unticked, the first click opens the agreement dialog instead of
        // signing in, and agreeing ticks the box.
        login.loginButton.performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.agree_button).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(login.privacyCheckbox.isChecked());

        login.loginButton.performClick();
        assertEquals("SelectUserTypeActivity", screen(next(login)));
        assertTrue(prefs.getBoolean("IsLogin", false));
        assertFalse(prefs.getString("token").isEmpty());
        assertEquals("13900000012", APP.instance.user.getUsername());
        assertTrue(prefs.getString("user").contains("13900000012"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void oneClick_aBadReplyToasts() {
        // A number like "1234" gets a failed reply, which must show the toast, close the latest
        // dialog again and keep the screen open.
        deviceNumber("1234");
        LoginActivity login = start(LoginActivity.class, launch());
        login.privacyCheckbox.setChecked(true);
        login.loginButton.performClick();
        waitFor(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.getBoolean("IsLogin", false));
        assertFalse(login.isFinishing());

        // Clearing the toast keeps the next waitFor from matching the toast left by the first
        // failure.
        ShadowToast.reset();
        deviceNumber(""); // the SDK itself fails, e.g. the SIM is gone
        login.loginButton.performClick();
        waitFor(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private InputPhoneCodeActivity requestCode(String phone) {
        // Ticks the agreement, types the number and submits, then starts the code screen with the
        // intent the form launched, so it gets the form's extras.
        LoginByOtherPhoneActivity form = start(LoginByOtherPhoneActivity.class, launch());
        form.agreeCheckBox.setChecked(true);
        form.phoneEditText.setText(phone);
        form.submitButton.performClick();
        return start(InputPhoneCodeActivity.class, next(form));
    }

    @Test
    public void sms_theTypedCodeSignsIn() {
        InputPhoneCodeActivity codeScreen = requestCode("13700000013");
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(codeScreen.phoneTipView.getText().toString().endsWith("13700000013"));
        // the 59 s countdown (animation frames may already have moved the clock on a little)
        assertTrue(codeScreen.countdownSeconds > 50 && codeScreen.countdownSeconds <= 59);
        assertEquals(codeScreen.countdownSeconds + "s 后可重新获取验证码", codeScreen.countdownView.getText().toString());

        // server.lastCode is the code the server issued for this number. Filling all cells starts
        // the login without any button.
        codeScreen.codeInputView.inputEditText.setText(server.lastCode("13700000013"));
        assertEquals("SelectUserTypeActivity", screen(next(codeScreen)));
        assertEquals("13700000013", APP.instance.user.getUsername());
        assertTrue(prefs.getBoolean("IsLogin", false));
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void sms_onlyAValidNumberEnablesSubmit_andUntickedAgreementShowsTheHint() {
        LoginByOtherPhoneActivity form = start(LoginByOtherPhoneActivity.class, launch());
        // Empty, ten digits, and eleven digits starting with 12 must all leave submit neither
        // clickable nor selected; 13800000014 enables both.
        for (String invalid : new String[] {"", "1380000001", "12800000014"}) {
            form.phoneEditText.setText(invalid);
            assertFalse(invalid, form.submitButton.isClickable() || form.submitButton.isSelected());
        }
        form.phoneEditText.setText("13800000014");
        assertTrue(form.submitButton.isClickable() && form.submitButton.isSelected());

        form.submitButton.performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertNull(shadowOf(form).getNextStartedActivity());
        // A null last code proves no request reached the server while the agreement was unticked.
        assertNull(server.lastCode("13800000014"));
        hint.findViewById(R.id.agree_tv).performClick();
        assertFalse(hint.isShowing());
        assertTrue(form.agreeCheckBox.isChecked());
    }

    @Test
    public void sms_aWrongCodeToasts_andTheCodeCanBeTypedAgain() {
        InputPhoneCodeActivity codeScreen = requestCode("13700000015");
        String code = server.lastCode("13700000015");
        // Chooses a code sure to differ from the one issued.
        codeScreen.codeInputView.inputEditText.setText(code.equals("000000") ? "111111" : "000000");
        // The flag is already set as soon as the text is complete, and it is cleared once the
        // reply has been handled, which the waitFor below relies on.
        assertTrue(codeScreen.isLoggingIn);
        waitFor(() -> !codeScreen.isLoggingIn);
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(codeScreen.isFinishing());

        codeScreen.codeInputView.inputEditText.setText("12"); // backspaced: the later cells empty
        // The cell at index 2 shows the cursor mark and the cell at index 3 stays empty.
        assertEquals("|", ((TextView) codeScreen.codeInputView.codeContainer.getChildAt(2)).getText().toString());
        assertEquals("", ((TextView) codeScreen.codeInputView.codeContainer.getChildAt(3)).getText().toString());
        // After a failure, the right code typed again still signs in.
        codeScreen.codeInputView.inputEditText.setText(code);
        assertEquals("SelectUserTypeActivity", screen(next(codeScreen)));
    }

    @Test
    public void sms_atZeroTheCodeExpiresAndTheScreenCloses() {
        InputPhoneCodeActivity codeScreen = requestCode("13700000016");
        // After 50 s of the 59 s countdown, the screen is still open and the text shows a single
        // digit.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertFalse(codeScreen.isFinishing());
        assertTrue(codeScreen.countdownView.getText().toString().matches("\\ds 后可重新获取验证码"));
        // Ten more seconds pass the end, so the code expires with a toast and the screen closes.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("验证码过期，请重新发送", ShadowToast.getTextOfLatestToast());
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void selectType_noChoiceSendsNothing_aChoiceIsStoredAndMainOpens() throws Exception {
        signIn("13600000017", 0);
        SelectUserTypeActivity select = start(SelectUserTypeActivity.class, null);
        select.submitView.performClick();
        assertEquals("请选择您的身份", ShadowToast.getTextOfLatestToast());
        // A null dialog means submitting without a choice opened no dialog at all, so no request
        // was shown as running.
        assertNull(ShadowDialog.getLatestDialog());

        // Tapping the row ticks its own box and leaves the other one unticked.
        select.layoutType2.performClick();
        assertTrue(select.checkBoxType2.isChecked() && !select.checkBoxType1.isChecked());
        select.submitView.performClick();
        assertEquals("MainActivity", screen(next(select)));
        assertEquals(2, APP.instance.user.getType());
        // The type is written both to the in-memory user and to the user JSON kept in prefs.
        assertEquals(2, JsonUtils.fromJson(prefs.getString("user"), User.class).getType());
        assertTrue(select.isFinishing());

        // with IsFinish the screen only closes; the server keeps the new type
        select = start(SelectUserTypeActivity.class, new Intent(APP.instance, SelectUserTypeActivity.class).putExtra("IsFinish", true));
        // The screen opens with the stored type already ticked.
        assertTrue(select.checkBoxType2.isChecked());
        select.layoutType1.performClick();
        select.submitView.performClick();
        SelectUserTypeActivity closing = select;
        waitFor(closing::isFinishing);
        assertNull(shadowOf(select).getNextStartedActivity());
        // A fresh one-click login fetches the user from the server again, so type 1 below proves
        // the server kept the change made with IsFinish.
        prefs.putBoolean("IsLogin", false);
        deviceNumber("13600000017");
        LoginActivity login = start(LoginActivity.class, launch());
        login.privacyCheckbox.setChecked(true);
        login.loginButton.performClick();
        assertEquals("MainActivity", screen(next(login)));
        assertEquals(1, APP.instance.user.getType());
    }

    @Test
    public void sessionExpiry_aMinus2ReplySignsOutToTheLoginScreen() throws Exception {
        signIn("13600000018", 1);
        // Replacing the stored token makes the bind request fail, and the reply signs the user
        // out.
        prefs.putString("token", "expired");
        BindUserActivity bind = start(BindUserActivity.class, null);
        bind.phoneEdit.setText("13600000019");
        bind.bindButton.performClick();
        // The login screen is started from the application context, not from the bind screen, so
        // it is read through APP.instance.
        assertEquals("LoginByOtherPhoneActivity", screen(next(APP.instance)));
        assertNull(APP.instance.user);
        assertFalse(prefs.getBoolean("IsLogin", true));
        assertEquals("", prefs.getString("user"));
        assertTrue(bind.isFinishing());
    }

    private Intent confirm(SettingActivity settings, int button) {
        // Clicks the settings entry, confirms in the dialog it opens, and returns the screen that
        // started next.
        settings.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit).performClick();
        return next(settings);
    }

    @Test
    public void logoutAndUnregister_clearTheSession_andOpenTheLoginScreenTheStandInCallsFor() throws Exception {
        signIn("13500000019", 1);
        SettingActivity settings = start(SettingActivity.class, null);
        // No device number has been set in this test yet, so logout lands on the phone-number
        // form; after one is set, unregister lands on LoginActivity.
        assertEquals("LoginByOtherPhoneActivity", screen(confirm(settings, R.id.tv_exit)));
        assertNull(APP.instance.user);
        assertEquals("", prefs.getString("token"));
        assertFalse(prefs.getBoolean("IsLogin", true));
        assertTrue(settings.isFinishing());

        signIn("13500000019", 1);
        deviceNumber("13500000019");
        settings = start(SettingActivity.class, null);
        assertEquals("LoginActivity", screen(confirm(settings, R.id.tv_unregister)));
        assertNull(APP.instance.user);
        assertFalse(prefs.getBoolean("IsLogin", true));
        assertEquals("", prefs.getString("token"));
    }
}
