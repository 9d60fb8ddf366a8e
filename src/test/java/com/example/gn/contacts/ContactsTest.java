/*
 * Robolectric tests for the contacts, emergency, binding, profile, feedback, about and settings
 * screens, run against the local stub server set up by ServerTest. Most tests sign in with their
 * own phone number, start screens through their full lifecycle and drive their views directly.
 * They use waitFor to let server round trips finish before checking toasts, started intents,
 * stored preferences, flags on APP.instance and, through api(), the server's own data. The helpers
 * lay out lists so rows exist, click through confirmation dialogs and treat a showing
 * ProgressDialog as a call still in flight.
 */
package com.example.gn.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.prefs.PrefsStore;
import com.daimajia.swipe.SwipeLayout;
import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.ServerTest;
import com.example.gn.model.User;
import com.example.gn.ui.AboutActivity;
import com.example.gn.ui.AddSmsContentActivity;
import com.example.gn.ui.BindUserActivity;
import com.example.gn.ui.ChangeUserInfoActivity;
import com.example.gn.ui.ContactActivity;
import com.example.gn.ui.FeedBackActivity;
import com.example.gn.ui.ListBindUsersActivity;
import com.example.gn.ui.MainActivity;
import com.example.gn.ui.MineActivity;
import com.example.gn.ui.SettingActivity;
import com.example.gn.ui.fragment.LifeNormalFragment;
import com.iflytek.cloud.SpeechRecognizer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

public class ContactsTest extends ServerTest {

    /**
     * getShownDialogs also keeps dismissed dialogs, so only a ProgressDialog that is still showing
     * counts as busy; with none, or all closed, the result is true.
     */
    static boolean idle() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView binds no rows until measured and laid out; an exact 1080 by 1080 pass
        // binds the rows that fit, and a position outside them gives a null holder and a
        // NullPointerException here.
        int size = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1080, 1080);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes whichever dialog was created last, so the first click must open a dialog or the
     * confirm id is looked up in an older one.
     */
    private static void confirm(View button, int confirmId) {
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(confirmId).performClick();
    }

    /**
     * setup drives create, start and resume and makes the window visible, so views are attached
     * before the test touches them.
     */
    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no such
     * view is under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Null when no toast has been shown yet.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void contacts_addAndSwipeDelete() throws Exception {
        signIn("13900000001", 1);
        ContactActivity a = start(ContactActivity.class);
        // The first load ends when its progress dialog closes; an empty list leaves the empty view
        // showing.
        waitFor(ContactsTest::idle);
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());

        // With both fields empty, the add is refused with a toast instead of a server call.
        a.findViewById(R.id.btn_add_contact).performClick();
        assertEquals("请输入联系人姓名和电话", toast());
        a.nameEdit.setText("妈妈");
        a.phoneEdit.setText("13900000002");
        a.findViewById(R.id.btn_add_contact).performClick();
        // Waiting for the count alone could pass while the progress dialog is still up, so both
        // conditions must hold.
        waitFor(() -> a.contacts.size() == 1 && idle());
        assertTrue(APP.instance.changed);
        assertEquals(View.GONE, a.emptyView.getVisibility());
        a.nameEdit.setText("爸爸");
        a.phoneEdit.setText("13900000003");
        a.findViewById(R.id.btn_add_contact).performClick();
        waitFor(() -> a.contacts.size() == 2 && idle());
        // Both rows are bound here, before any deletion shifts positions.
        View item = row(a.recyclerView, 0);
        View below = row(a.recyclerView, 1);
        assertEquals("妈妈", text(item, R.id.content));

        // The flag is cleared so the later assertion proves the deletions set it again; opening
        // the swipe layout reveals the delete button.
        APP.instance.changed = false;
        ((SwipeLayout) item.findViewById(R.id.swipe)).open();
        assertEquals(View.VISIBLE, item.findViewById(R.id.delete).getVisibility());
        item.findViewById(R.id.delete).performClick();
        waitFor(() -> a.contacts.size() == 1 && idle());
        assertEquals("爸爸", a.contacts.get(0).getUsername());
        // After the first deletion this holder stands at position 0, and clicking its button must
        // remove the remaining contact, leaving the list empty.
        below.findViewById(R.id.delete).performClick(); // its row not bound again yet
        waitFor(() -> a.contacts.isEmpty() && idle());
        assertEquals("删除成功", toast());
        assertTrue(APP.instance.changed);
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        // The server's own contact list for this user is empty too, so the deletions reached it.
        assertTrue(api().findContact(body()).execute().body().data.isEmpty());
    }

    @Test
    public void contactRow_callAndMessageText() throws Exception {
        User user = signIn("13900000011", 1);
        // Added straight through the API so the screen's first load already has one contact.
        api().addContact(body("username", "爸爸", "phone", "13900000012")).execute();
        ContactActivity a = start(ContactActivity.class);
        waitFor(() -> a.contacts.size() == 1 && idle());
        View item = row(a.recyclerView, 0);

        // Without CALL_PHONE, the confirmed call only asks for the permission; once it is granted,
        // the same confirm starts an ACTION_CALL intent with the tel: URI of the contact's number.
        confirm(item.findViewById(R.id.call), R.id.btn_confirm);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        confirm(item.findViewById(R.id.call), R.id.btn_confirm);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000012", call.getDataString());

        // The message button opens AddSmsContentActivity for a result; its request intent is
        // reused for each case below.
        item.findViewById(R.id.sendmessage).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // The empty text checks the default message, and the other checks that typed text is kept
        // as is.
        String[] texts = {"", "我在学校门口"};
        for (String text : texts) {
            // A fresh screen per case, built from the same request intent the contact screen sent.
            AddSmsContentActivity sms = Robolectric.buildActivity(AddSmsContentActivity.class, request).setup().get();
            sms.contentEdit.setText(text);
            // The counter shows the length: 0 for the empty text and 6 for the six-character one.
            assertEquals("" + text.length(), sms.countView.getText().toString());
            sms.sendButton.performClick();
            // Separately built activities do not pass results to each other, so the result code
            // and intent are handed back by hand.
            shadowOf(a).receiveResult(request, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
            // The message is stored under the contact's phone number; an empty text stores the
            // default message that names the signed-in user.
            assertEquals(text.isEmpty() ? "来自星禾用户 " + user.getUsername() + " 的短信提醒：我遇到了危险，进入app查看我的实时位置" : text,
                    PrefsStore.getInstance(a).getString("13900000012"));
        }
    }

    @Test
    public void homeTab_emergencySmsAndCall() throws Exception {
        signIn("13900000021", 1);
        api().addContact(body("username", "老师", "phone", "13900000022")).execute();
        MainActivity main = start(MainActivity.class);
        // Fragment 0 of the main screen is the home tab.
        LifeNormalFragment home = (LifeNormalFragment) main.fragments.get(0);
        // contactLayout stays null until the fragment's view exists, and its rows come from the
        // contacts load, so both are awaited.
        waitFor(() -> home.contactLayout != null && home.contactLayout.getChildCount() == 1);
        View item = home.contactLayout.getChildAt(0);

        // The first confirmed SMS only requests SEND_SMS; with it still not granted, the second
        // ends with the not-open toast.
        confirm(item.findViewById(R.id.item_contact_sms), R.id.btnConfirm);
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        confirm(item.findViewById(R.id.item_contact_sms), R.id.btnConfirm);
        assertEquals("功能暂未开放，请稍后再试", toast());
        // Granting both permissions lets the text stored under the contact's number be sent, and
        // lets the call be placed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        PrefsStore.getInstance(main).putString("13900000022", "快来接我");
        confirm(item.findViewById(R.id.item_contact_sms), R.id.btnConfirm);
        // The shadow SmsManager records the last message sent, with its destination and text.
        TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000022", sent.getDestinationAddress());
        assertEquals("快来接我", sent.getText());

        confirm(item.findViewById(R.id.item_contact_call), R.id.btnConfirm);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000022", call.getDataString());
    }

    @Test
    public void bindUser_validNumberAndRoles() throws Exception {
        // The child account registers first; signing in the parent last makes it the current user
        // doing the binding.
        signIn("13900000032", 2);
        User parent = signIn("13900000031", 1);
        BindUserActivity b = start(BindUserActivity.class);
        // Seven digits keep the bind button disabled; eleven enable it.
        b.phoneEdit.setText("1390000");
        assertFalse(b.bindButton.isClickable());
        // A well-formed number with no account fails: the failure toast shows and the screen stays
        // open.
        b.phoneEdit.setText("13900000099");
        assertTrue(b.bindButton.isClickable());
        b.bindButton.performClick();
        waitFor(() -> "绑定失败".equals(toast()));
        assertFalse(b.isFinishing());

        // The child's real number succeeds, closes the screen and sets bindChanged; the server
        // then lists the child under the parent's id.
        b.phoneEdit.setText("13900000032");
        b.bindButton.performClick();
        waitFor(b::isFinishing);
        assertEquals("绑定成功", toast());
        assertTrue(APP.instance.bindChanged);
        assertEquals("13900000032", api().findBindChild(body("parentid", parent.getId())).execute().body().data.get(0).getUsername());
    }

    @Test
    public void boundUsers_locationAndUnbind() throws Exception {
        // Parent first and child second, so the child is the current user when the Mine screen
        // opens.
        User parent = signIn("13900000041", 1);
        signIn("13900000042", 2);
        MineActivity mine = start(MineActivity.class);
        // With no binding, the row opens BindUserActivity; the wait covers the server lookup that
        // picks the target.
        mine.findViewById(R.id.with_layout_6).performClick();
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(BindUserActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // Once bound through the API, the same row opens the list of bound users instead.
        api().bindByUserPhone(body("parentphone", "13900000041", "childphone", "13900000042")).execute();
        mine.findViewById(R.id.with_layout_6).performClick();
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent list = shadowOf(mine).getNextStartedActivity();
        assertEquals(ListBindUsersActivity.class.getName(), list.getComponent().getClassName());
        // Built from the intent the Mine screen sent, so any extras it carries reach the list.
        ListBindUsersActivity l = Robolectric.buildActivity(ListBindUsersActivity.class, list).setup().get();
        View item = row(l.userListView, 0);
        assertEquals("13900000041", text(item, R.id.phone));

        LocationManager lm = (LocationManager) l.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the edit button shows a dialog with tv_sure instead of a map; with GPS on,
        // it opens ShowMapLocationActivity with the parent's id as UserId.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        item.findViewById(R.id.edit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).isShown());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        item.findViewById(R.id.edit).performClick();
        Intent map = shadowOf(l).getNextStartedActivity();
        assertTrue(map.getComponent().getClassName().endsWith("ShowMapLocationActivity"));
        assertEquals(parent.getId(), map.getStringExtra("UserId"));

        // Confirming unbind empties the list, toasts success and sets bindChanged; the server then
        // has no parents for the child.
        confirm(item.findViewById(R.id.slide_unbind), R.id.btn_confirm);
        waitFor(() -> l.users.isEmpty() && idle());
        assertEquals("解绑成功", toast());
        assertTrue(APP.instance.bindChanged);
        assertTrue(api().findBindParents(body("childid", APP.instance.user.getId())).execute().body().data.isEmpty());
    }


    /**
     * toUri(0) writes the component and extras into one string, so callers can check both with
     * contains; a boolean extra appears as B.name=value.
     */
    private static String opened(Activity from, int rowId) {
        from.findViewById(rowId).performClick();
        return shadowOf(from).getNextStartedActivity().toUri(0);
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now, at point (10,10) inside the view, with no meta
        // keys.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void profile_userByType_andRows() throws Exception {
        User user = signIn("13900000051", 1);
        // With a blank nickname, the screen falls back to the label asserted below, and type 1
        // gives the first avatar drawable.
        user.setNickname("");
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        assertEquals("13900000051", ((TextView) mine.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("用户1234", mine.nickname.getText().toString());
        assertEquals(R.drawable.ic_uapp_chinese_select2, shadowOf(mine.avatar.getDrawable()).getCreatedFromResId());
        // The same user object is changed and the screen paused and resumed, which shows it
        // rereads the user on resume: the new nickname and type 2's avatar appear.
        user.setType(2);
        user.setNickname("小明");
        controller.pause().resume();
        assertEquals("小明", mine.nickname.getText().toString());
        assertEquals(R.drawable.ic_uapp_minority_select2, shadowOf(mine.avatar.getDrawable()).getCreatedFromResId());

        // Rows 1 to 5 each start one screen; row 2 passes IsFinish=true and row 4 opens
        // WebActivity on privacy.html.
        assertTrue(opened(mine, R.id.with_layout_1).contains("AboutActivity"));
        String type = opened(mine, R.id.with_layout_2);
        assertTrue(type.contains("SelectUserTypeActivity") && type.contains("B.IsFinish=true"));
        assertTrue(opened(mine, R.id.with_layout_3).contains("SettingActivity"));
        String privacy = opened(mine, R.id.with_layout_4);
        assertTrue(privacy.contains("WebActivity") && privacy.contains("privacy.html"));
        assertTrue(opened(mine, R.id.with_layout_5).contains("FeedBackActivity"));

        APP.instance.user = null; // signed out while the screen is kept
        // With no signed-in user, the resumed screen still works, and row 6 starts nothing that
        // shows a progress dialog.
        controller.pause().resume();
        mine.findViewById(R.id.with_layout_6).performClick();
        assertTrue(idle());
    }

    @Test
    public void editProfile_nicknameAndAvatar_savedOnlyOnSuccess() throws Exception {
        signIn("13900000061", 2);
        // Environment.isExternalStorageManager reads the first external storage volume
        ShadowEnvironment.addExternalDir("sdcard");
        APP.instance.user.setNickname(""); // none stored: save starts off
        assertFalse(start(ChangeUserInfoActivity.class).saveButton.isClickable());
        APP.instance.user.setNickname("用户0061");
        ChangeUserInfoActivity c = start(ChangeUserInfoActivity.class);
        assertEquals("用户0061", c.nicknameEdit.getText().toString());
        // Clearing the nickname disables save and hides the clear button; typing a new one enables
        // save again.
        c.clearButton.performClick();
        assertFalse(c.saveButton.isClickable());
        assertEquals(View.GONE, c.clearButton.getVisibility());
        c.nicknameEdit.setText("小红");
        assertTrue(c.saveButton.isClickable());

        // The avatar dialog's gallery choice starts ACTION_PICK for a result; the loop skips any
        // other intents started for a result before it.
        c.avatarView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadByGallery).performClick();
        Intent pick;
        do {
            pick = shadowOf(c).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        // A 3000 by 2000 PNG written to the cache directory is returned to the screen as the
        // picked photo's file URI.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick is done when the screen holds a copy under a /GN/image/ path, which must be a
        // real file.
        waitFor(() -> c.selectedImagePath != null && c.selectedImagePath.contains("/GN/image/"));
        assertTrue(new File(c.selectedImagePath).isFile());

        // A successful save closes the screen, toasts, and updates both APP.instance.user and the
        // user JSON stored under "user" with the new nickname and a .jpg avatar URL.
        c.saveButton.performClick();
        waitFor(c::isFinishing);
        assertEquals("更新成功", toast());
        User user = APP.instance.user;
        assertEquals("小红", user.getNickname());
        assertTrue(user.getHeaderurl().endsWith(".jpg"));
        assertTrue(PrefsStore.getInstance(c).getString("user").contains(user.getHeaderurl()));

        // A nickname-only save keeps the earlier avatar URL in memory and in the stored JSON.
        String avatar = user.getHeaderurl();
        ChangeUserInfoActivity nicknameOnly = start(ChangeUserInfoActivity.class);
        nicknameOnly.nicknameEdit.setText("小蓝");
        nicknameOnly.saveButton.performClick();
        waitFor(nicknameOnly::isFinishing);
        assertEquals(avatar, APP.instance.user.getHeaderurl());
        assertTrue(PrefsStore.getInstance(c).getString("user").contains(avatar));

        ChangeUserInfoActivity again = start(ChangeUserInfoActivity.class);
        again.nicknameEdit.setText("小绿");
        // With the server stopped the save fails: the screen stays open, and neither the user nor
        // the stored JSON takes the new nickname. The server is restarted in finally so it is
        // running again afterwards.
        server.stop();
        try {
            again.saveButton.performClick();
            waitFor(() -> "用户信息更新失败，请重试".equals(toast()));
        } finally {
            server = StubServer.start(StubServer.PORT);
        }
        assertFalse(again.isFinishing());
        assertEquals("小蓝", APP.instance.user.getNickname());
        assertFalse(PrefsStore.getInstance(c).getString("user").contains("小绿"));
    }

    /** A documents provider whose rows carry no file path (_data). */
    public static class NoPathProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever columns are asked for, one row with only _display_name comes back, so a lookup
         * of the _data column finds no index.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {"photo.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes change nothing: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void editProfile_imagesPickedFromDownloads() throws Exception {
        signIn("13900000062", 2);
        ShadowEnvironment.addExternalDir("sdcard");
        String downloads = "com.android.providers.downloads.documents";
        // Registers the provider under the downloads documents authority for this test.
        Robolectric.buildContentProvider(NoPathProvider.class).create(downloads);
        // A provider entry for DocumentsContract.PROVIDER_INTERFACE makes the framework treat URIs
        // of this authority as document URIs.
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = downloads;
        shadowOf(APP.instance.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        ChangeUserInfoActivity c = start(ChangeUserInfoActivity.class);

        // Called directly with request code 1 as the pick's result; a plain document id yields no
        // path, so nothing is copied.
        c.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "msf:5")));
        assertFalse(String.valueOf(c.selectedImagePath).contains("/GN/image/")); // no path, nothing to upload

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A raw: id carries the file's absolute path, so the image is copied under /GN/image/.
        c.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "raw:" + photo.getPath())));
        waitFor(() -> c.selectedImagePath != null && c.selectedImagePath.contains("/GN/image/"));
    }

    @Test
    public void about_showsTheVersion() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("版本 1.0", about.versionView.getText().toString());
    }

    @Test
    public void feedback_voiceTextSubmitted() throws Exception {
        signIn("13900000071", 1);
        FeedBackActivity f = start(FeedBackActivity.class);
        // Submit starts disabled while the content is empty.
        assertFalse(f.submitView.isClickable());
        // Before recording permission is granted, pressing the button toasts the refusal and
        // leaves a permission request behind, which is then granted as asked.
        touch(f.voiceButton, MotionEvent.ACTION_DOWN);
        assertEquals("录音权限获取失败，不能录音", toast());

        shadowOf(f.getApplication()).grantPermissions(shadowOf(f).getLastRequestedPermission().requestedPermissions);
        SpeechRecognizer.setHeardText("定位 不准"); // heard in two pieces
        // While the button is held, the hint says to release when done. On release, the heard
        // pieces are joined without the space, the hint resets and the counter shows 4 characters.
        touch(f.voiceButton, MotionEvent.ACTION_DOWN);
        assertEquals("说完后放开", f.voiceHintView.getText().toString());
        touch(f.voiceButton, MotionEvent.ACTION_UP);
        waitFor(() -> "定位不准".equals(f.contentInput.getText().toString()));
        assertEquals("长按说话", f.voiceHintView.getText().toString());
        assertEquals("4", f.wordCountView.getText().toString());
        // Non-empty content enables submit, which closes the screen with a success toast.
        f.submitView.performClick();
        waitFor(f::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void settings_dialogs() throws Exception {
        signIn("13900000091", 1);
        SettingActivity s = start(SettingActivity.class);
        // The title picks the button: the one with 退出 is sign-out, the other is unregister;
        // cancelling must close each dialog.
        for (String title : new String[]{"确定退出登录吗？", "确定注销用户吗？"}) {
            s.findViewById(title.contains("退出") ? R.id.tv_exit : R.id.tv_unregister).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(title, ((TextView) d.findViewById(R.id.dialog_key)).getText().toString());
            d.findViewById(R.id.dialog_cancel).performClick();
            assertFalse(d.isShowing());
        }
        // Cancelling both dialogs left the user signed in.
        assertTrue(APP.instance.user != null);
    }
}
