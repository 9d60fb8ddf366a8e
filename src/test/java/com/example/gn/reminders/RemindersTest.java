/*
 * Tests the reminder screens against CalendarStore, registered as the calendar provider, and the
 * local Tip table. The list's switch adds and removes calendar events, and a tip can be added with
 * typed content, time wheels and repeat choices. Empty content or a refused insert is rejected,
 * and spoken content and times are parsed from the recognizer's text. Permission requests come at
 * most every two days, and the settings switch cancels and re-adds every event. Helpers save tips,
 * build times for today plus days, and press the voice button.
 */
package com.example.gn.reminders;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.R;
import com.example.gn.ServerTest;
import com.example.gn.model.Tip;
import com.example.gn.ui.AddTipActivity;
import com.example.gn.ui.SettingActivity;
import com.example.gn.ui.TipActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.prefs.PrefsStore;
import calendar.CalendarReminder;

public class RemindersTest extends ServerTest {
    private CalendarStore calendar;

    @Before
    public void registerCalendar() {
        // A new provider before each test drops the events of earlier ones; creating it under
        // CalendarContract.AUTHORITY makes resolver calls for that authority reach it.
        calendar = Robolectric.buildContentProvider(CalendarStore.class).create(CalendarContract.AUTHORITY).get();
    }

    private static void grant() {
        // Audio plus both calendar permissions, so a screen built afterwards can record and write
        // events without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_CALENDAR, READ_CALENDAR);
    }

    private static List<Tip> tips() {
        return SQLite.select().from(Tip.class).queryList();
    }

    private Map<Long, ContentValues> events() {
        return calendar.table("events");
    }

    /** Today (plus days) at hour:minute. */
    private static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * repeat is a comma list of weekday numbers, "1,3" meaning Monday and Wednesday, or "" for
     * none; the tip is saved at once.
     */
    private static Tip tip(String content, long time, String repeat) {
        Tip tip = new Tip();
        tip.setContent(content);
        tip.setTime(time);
        tip.setRepeat(repeat);
        tip.save();
        return tip;
    }

    /** The words heard while the voice button is held. */
    private static void speak(AddTipActivity screen, String words) {
        // The heard text is set before the press. A down then an up touch simulate holding and
        // releasing the button, and idling delivers the results to the screen.
        SpeechRecognizer.setHeardText(words);
        screen.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        screen.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    private static AddTipActivity addScreen() {
        grant();
        return Robolectric.buildActivity(AddTipActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void list_showsEveryTip_andItsSwitchAddsOrRemovesTheEvent() {
        ActivityController<TipActivity> controller = Robolectric.buildActivity(TipActivity.class).setup();
        TipActivity list = controller.get();
        // With no tips the empty view shows, and clicking it opens AddTipActivity.
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        list.emptyView.performClick();
        assertEquals(AddTipActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        tip("吃药", at(0, 13, 5), "1,3");
        tip("散步", at(0, 8, 30), "");
        // The tips are saved after the screen started; pausing and resuming reloads the list so
        // they appear.
        controller.pause().resume();
        assertEquals(View.GONE, list.emptyView.getVisibility());
        RecyclerView rv = list.recyclerView;
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View first = rv.getChildAt(0);
        assertEquals("吃药", text(first, R.id.tv_tip_content));
        // 13:05 shows as a 12-hour time with its afternoon marker and the two weekdays from "1,3";
        // the tip with "" repeats never.
        assertEquals("下午 01:05 闹钟，星期一，星期三，", text(first, R.id.tv_am_pm) + " "
                + text(first, R.id.tv_tip_time) + " " + text(first, R.id.tv_repeat_type));
        View second = rv.getChildAt(1);
        assertEquals("上午 08:30 闹钟，永不", text(second, R.id.tv_am_pm) + " "
                + text(second, R.id.tv_tip_time) + " " + text(second, R.id.tv_repeat_type));

        // Switching on sets status 1 and stores the event id as calendarId. The event starts at
        // the tip's time, "1,3" becomes a weekly rule for MO and WE, and a reminder fires 5
        // minutes before.
        first.findViewById(R.id.iv_switch).performClick();
        Tip on = tips().get(0);
        assertEquals(1, on.getStatus());
        ContentValues event = events().get(on.getCalendarId());
        assertEquals(at(0, 13, 5), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE", event.getAsString(CalendarContract.Events.RRULE));
        ContentValues reminder = calendar.table("reminders").values().iterator().next();
        assertEquals(5, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));

        // The other switch view turns it off again: status 0 and the event deleted.
        first.findViewById(R.id.ll_switch).performClick();
        assertEquals(0, tips().get(0).getStatus());
        assertTrue(events().isEmpty());
    }

    @Test
    public void adding_typedContent_wheelTime_andRepeat_savesTheTipWithItsEvent() {
        AddTipActivity add = addScreen();
        add.contentInput.setText("开会");
        add.timeText.performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheels.findViewById(R.id.wv_hh)).setValue(7);
        ((NumberPicker) wheels.findViewById(R.id.wv_mm)).setValue(45);
        wheels.findViewById(R.id.tv_time_confirm).performClick();
        // Wheel values 7 and 45 give "07:45", and confirming closes the dialog.
        assertEquals("07:45", add.timeText.getText().toString());
        assertFalse(wheels.isShowing());

        add.findViewById(R.id.date_view).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.included_work_day).performClick();
        sheet.findViewById(R.id.included_year).performClick();
        sheet.findViewById(R.id.tv_repeat_confirm).performClick();
        assertEquals("工作日、每年", add.repeatDaysView.getText().toString());
        // Choosing working days and yearly joins both labels for display and stores the codes
        // "1,2,3,4,5,Y" as the view's tag.
        assertEquals("1,2,3,4,5,Y", add.repeatDaysView.getTag());

        add.findViewById(R.id.tv_confirm).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Tip saved = tips().get(0);
        assertEquals("开会 1 1,2,3,4,5,Y", saved.getContent() + " " + saved.getStatus() + " " + saved.getRepeat());
        assertEquals(add.timeMillis, saved.getTime());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(saved.getTime());
        // 7 × 60 + 45 = 465 minutes after midnight, whatever day the saved time falls on.
        assertEquals(7 * 60 + 45, time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
        ContentValues event = events().get(saved.getCalendarId());
        assertEquals(saved.getTime(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // The rule comes out weekly Monday to Friday; the Y code doesn't appear in it.
        assertEquals("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR", event.getAsString(CalendarContract.Events.RRULE));
        // The screen finishes after a delay, so 500 ms are idled before checking.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(add.isFinishing());
    }

    @Test
    public void confirm_withoutContent_orRefusedByTheCalendar_toastsAndSavesNothing() {
        AddTipActivity add = addScreen();
        add.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());

        // With refuse set, the insert returns null, so the add fails with a toast. No tip is saved
        // and the screen stays open.
        calendar.refuse = true;
        add.contentInput.setText("开会");
        add.findViewById(R.id.tv_confirm).performClick();
        assertEquals("提醒添加失败，请重新添加", ShadowToast.getTextOfLatestToast());
        assertTrue(tips().isEmpty());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(add.isFinishing());
    }

    @Test
    public void speaking_whileTheVoiceButtonIsHeld_givesTheContentAndTheTime() {
        AddTipActivity add = addScreen();
        speak(add, "明天下午三点半 吃药"); // heard in two pieces
        // The two heard pieces are joined without the space, and the time is tomorrow at 15:30.
        assertEquals("明天下午三点半吃药", add.contentInput.getText().toString());
        assertEquals(at(1, 15, 30), add.timeMillis);
        assertEquals("15:30", add.timeText.getText().toString());
    }

    @Test
    public void spokenTimes_relativeDays_dayParts_chineseNumerals_andSegmentsWithoutATimeLeftOut() {
        AddTipActivity add = addScreen();
        // Expected results: today + 2 at 10:00, then + 3 at 20:25, then + 2 at 19:15 for the
        // quarter-hour phrase.
        speak(add, "后天上午十点交电费");
        assertEquals(at(2, 10, 0), add.timeMillis);
        speak(add, "大后天晚上八点二十五分");
        assertEquals(at(3, 20, 25), add.timeMillis);
        speak(add, "后天晚上七点一刻去接孙子");
        assertEquals(at(2, 19, 15), add.timeMillis);
        speak(add, "两点十五分");
        long twoFifteen = at(0, 2, 15);
        // A time with no day is today if still ahead, otherwise tomorrow: run at 09:00, 02:15 has
        // passed, so tomorrow 02:15 is expected.
        assertEquals(twoFifteen < System.currentTimeMillis() ? at(1, 2, 15) : twoFifteen, add.timeMillis);
        speak(add, "十三月一号开会明天中午十二点提醒");
        // The segment with the impossible month is ignored, and the later segment sets tomorrow at
        // 12:00.
        assertEquals(at(1, 12, 0), add.timeMillis);
        speak(add, "记得买牛奶");
        assertEquals("记得买牛奶", add.contentInput.getText().toString());
        // Text with no time only fills the content; the time stays at the previous tomorrow 12:00.
        assertEquals(at(1, 12, 0), add.timeMillis);
    }

    @Test
    public void permissions_areAskedAtMostEveryTwoDays() {
        AddTipActivity first = Robolectric.buildActivity(AddTipActivity.class).setup().get();
        // Nothing is granted, so the first screen asks for all three permissions and creates no
        // recognizer.
        assertEquals(3, shadowOf(first).getLastRequestedPermission().requestedPermissions.length);
        assertNull(first.recognizer);

        AddTipActivity again = Robolectric.buildActivity(AddTipActivity.class).setup().get();
        // Built again within two days, the screen doesn't ask and only toasts.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("功能暂未开放，请稍后再试", ShadowToast.getTextOfLatestToast());

        // 172800001 ms is 2 × 24 × 3600 × 1000 + 1, so the stored stamp is just over two days old
        // and the next press asks again.
        PrefsStore.getInstance(again).putLong("write_cal", System.currentTimeMillis() - 172800001L);
        again.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("录音权限获取失败，不能录音", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, shadowOf(again).getLastRequestedPermission().requestCode);
        again.onRequestPermissionsResult(1000, new String[]{RECORD_AUDIO, WRITE_CALENDAR, READ_CALENDAR}, new int[]{0, 0, 0});
        // All three granted in the result, so the recognizer is created.
        assertNotNull(again.recognizer);

        // audio granted earlier, only the calendar asked now: the first press still listens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        // Resetting the stamp to 0 lets the next screen ask; it asks only for the two calendar
        // permissions, since audio is already granted.
        PrefsStore.getInstance(again).putLong("write_cal", 0);
        AddTipActivity third = Robolectric.buildActivity(AddTipActivity.class).setup().get();
        assertEquals(2, shadowOf(third).getLastRequestedPermission().requestedPermissions.length);
        grant();
        third.onRequestPermissionsResult(1000, new String[]{WRITE_CALENDAR, READ_CALENDAR}, new int[]{0, 0});
        speak(third, "明天下午三点半吃药");
        assertEquals(at(1, 15, 30), third.timeMillis);
    }

    @Test
    public void settingsSwitch_cancelsEveryEvent_andReAddsThemWithNewIds() {
        long[] old = new long[2];
        for (int i = 0; i < 2; i++) {
            // Two tips tomorrow at 9:00 and 10:00, the second repeating "6,7". Each gets an event
            // through CalendarReminder with its times in seconds, and the first event's id is
            // stored as calendarId.
            Tip tip = tip("吃药" + i, at(1, 9 + i, 0), i == 0 ? "" : "6,7");
            long s = tip.getTime() / 1000;
            old[i] = CalendarReminder.addReminder(RuntimeEnvironment.getApplication(), tip.getContent(), 4, s - 300, s, "", tip.getRepeat()).events.get(0).id;
            tip.setCalendarId(old[i]);
            tip.setStatus(1);
            tip.save();
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(settings.tipEnabled);
        // Switching off deletes every event and sets every status to 0, and a freshly built
        // settings screen reads the switch as off.
        settings.tipSwitch.performClick();
        assertTrue(events().isEmpty());
        assertEquals(0, tips().get(0).getStatus() + tips().get(1).getStatus());
        assertFalse(Robolectric.buildActivity(SettingActivity.class).setup().get().tipEnabled);

        // Switching on again saves IsOpenTip and re-adds both events. The store's counter keeps
        // rising, so each new id differs from the old one, and each event starts at its tip's
        // time.
        settings.tipSwitch.performClick();
        assertTrue(PrefsStore.getInstance(settings).getBoolean("IsOpenTip", false));
        assertEquals(2, events().size());
        for (int i = 0; i < 2; i++) {
            Tip tip = tips().get(i);
            assertEquals(1, tip.getStatus());
            assertNotEquals(old[i], tip.getCalendarId());
            assertEquals(tip.getTime(), (long) events().get(tip.getCalendarId()).getAsLong(CalendarContract.Events.DTSTART));
        }
    }
}
