/*
 * Robolectric tests of the course screens: the type grid, the numbered course list and the step
 * pager with its speech synthesizer, plus the expired-session and missing-extra paths. signIn logs
 * in through the real ApiClient calls against the stub server, then stores the session in
 * APP.instance and preferences, so screens load as a signed-in user. Screens are built under
 * Robolectric and checked by laying out their lists and inspecting rows, started intents and
 * toasts.
 */
package com.example.gn.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.ServerTest;
import com.example.gn.model.Course;
import com.example.gn.model.UserResponse;
import com.example.gn.ui.CourseActivity;
import com.example.gn.ui.CourseItemActivity;
import com.example.gn.ui.CourseTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.prefs.PrefsStore;
import common.JsonUtils;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;

public class CoursesTest extends ServerTest {

    /** Signs in through the server as the app's LoginCallback does. */
    static void signIn(String phone) {
        // Both callbacks set got, so the wait ends on failure as well as success; a failed send is
        // not checked before the login.
        ApiClient client = ApiClient.getInstance();
        Map<String, Object> p = new HashMap<>();
        p.put("phonenumber", phone);
        AtomicReference<Object> got = new AtomicReference<>();
        client.getService().sendCode(client.toRequestBody(p)).enqueue(new ResponseCallback<String>() {
            public void onSuccess(String s) { got.set("sent"); }
            public void onFailure(ErrorResponse e) { got.set(e); }
        });
        waitFor(() -> got.get() != null);
        // The code is read back from the stub server, which records the last code it issued for
        // each phone.
        p.put("code", server.lastCode(phone));
        // Cleared so the next wait does not pass on the send's result.
        got.set(null);
        client.getService().loginBySmsCode(client.toRequestBody(p)).enqueue(new ResponseCallback<UserResponse>() {
            public void onSuccess(UserResponse r) { got.set(r); }
            public void onFailure(ErrorResponse e) { got.set(e); }
        });
        waitFor(() -> got.get() != null);
        // A failed login leaves an ErrorResponse here, and the cast throws, failing the caller.
        UserResponse r = (UserResponse) got.get();
        // These are the values the app keeps for a session: the user in memory, IsLogin, the token
        // and the user as JSON.
        APP.instance.user = r.getData();
        PrefsStore prefs = PrefsStore.getInstance(APP.instance);
        prefs.putBoolean("IsLogin", true);
        prefs.putString("token", r.getToken());
        prefs.putString("user", JsonUtils.toJson(r.getData()));
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        // An UNSPECIFIED measure followed by a 1080 by 1920 layout binds the visible rows, so
        // holders exist for lookup.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i);
    }

    private static String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void courseTypes_showTheGrid_andATapOpensTheTypesCourses() {
        signIn("13900000001");
        CourseTypeActivity types = Robolectric.buildActivity(CourseTypeActivity.class).setup().get();
        // Three types arrive from the server and show in two columns; position 1 is 微信使用, and
        // tapping it opens CourseActivity with ID 2 and that title.
        waitFor(() -> types.recyclerView.getAdapter().getItemCount() == 3);
        assertEquals(2, ((GridLayoutManager) types.recyclerView.getLayoutManager()).getSpanCount());
        RecyclerView.ViewHolder cell = row(types.recyclerView, 1);
        assertEquals("微信使用", text(cell, R.id.course_category_holder_title));
        cell.itemView.performClick();
        Intent open = shadowOf(types).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("ID", -1));
        assertEquals("微信使用", open.getStringExtra("TITLE"));
    }

    @Test
    public void courses_areNumbered_andATapOpensTheSteps() {
        signIn("13900000002");
        // ID picks course type 1, and TITLE becomes the screen's heading.
        Intent intent = new Intent(APP.instance, CourseActivity.class).putExtra("ID", 1).putExtra("TITLE", "智能手机入门");
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        assertEquals("智能手机入门", ((TextView) courses.findViewById(R.id.title)).getText().toString());
        waitFor(() -> courses.recyclerView.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder second = row(courses.recyclerView, 1);
        // Position 1 is numbered 02, the position plus one shown as two digits.
        assertEquals("02", text(second, R.id.number));
        assertEquals("发送短信", text(second, R.id.content));
        // A tap passes its position as POS and the whole list as DATAS, whose item 1 has id 102.
        second.itemView.performClick();
        Intent open = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("POS", -1));
        assertEquals(102, ((Course) open.getParcelableArrayListExtra("DATAS").get(1)).getId());
    }

    @Test
    public void steps_countNameAndReadEachPage_stopAtTheEnds_andReleaseTheSynthesizer() {
        signIn("13900000003");
        Intent list = new Intent(APP.instance, CourseActivity.class).putExtra("ID", 1);
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, list).setup().get();
        waitFor(() -> courses.recyclerView.getAdapter().getItemCount() == 2);
        row(courses.recyclerView, 0).itemView.performClick();
        ActivityController<CourseItemActivity> controller =
                Robolectric.buildActivity(CourseItemActivity.class, shadowOf(courses).getNextStartedActivity()).setup();
        CourseItemActivity steps = controller.get();
        // Four pages for a three-step course: the counter reads n/3 on the steps and stays 3/3 on
        // the fourth page, which holds the again button.
        waitFor(() -> steps.pageItems.size() == 4);
        assertEquals("接打电话", steps.titleView.getText().toString());
        assertEquals("1/3", steps.counterView.getText().toString());
        assertEquals("步骤一", steps.stepView.getText().toString());
        assertTrue(steps.contentView.getText().toString().startsWith("在桌面上找到绿色的电话图标"));

        // Previous on the first page stays at page 0.
        steps.prevButton.performClick();
        assertEquals(0, steps.viewPager.getCurrentItem());
        // Turning a page starts reading the new step; the speak button stops and restarts it, and
        // idling the looper lets the reading finish.
        steps.nextButton.performClick();
        assertEquals("2/3", steps.counterView.getText().toString());
        assertEquals("步骤二", steps.stepView.getText().toString());
        assertTrue(steps.synthesizer.isSpeaking());
        steps.findViewById(R.id.course_item_activity_speak).performClick();
        assertFalse(steps.synthesizer.isSpeaking());
        steps.findViewById(R.id.course_item_activity_speak).performClick();
        assertTrue(steps.synthesizer.isSpeaking());
        ShadowLooper.idleMainLooper();
        assertFalse(steps.synthesizer.isSpeaking());

        // From page 1, two presses reach the last page, page 3, and the third press leaves it
        // there.
        steps.nextButton.performClick();
        steps.nextButton.performClick();
        steps.nextButton.performClick();
        assertEquals(3, steps.viewPager.getCurrentItem());
        assertEquals("3/3", steps.counterView.getText().toString());
        // the last step is read to its end (a page turned during a reading only stops it)
        ShadowLooper.idleMainLooper();
        // Laying out the pager creates the last page's views, so the again button can be found;
        // clicking it returns to page 0 and reads step one.
        steps.viewPager.measure(0, 0);
        steps.viewPager.layout(0, 0, 1080, 1920);
        steps.findViewById(R.id.course_item_holder_again).performClick();
        assertEquals(0, steps.viewPager.getCurrentItem());
        assertEquals("步骤一", steps.stepView.getText().toString());
        assertTrue(steps.synthesizer.isSpeaking());

        // Tearing the activity down releases the synthesizer, so reading stops.
        controller.pause().stop().destroy();
        assertFalse(steps.synthesizer.isSpeaking());
    }

    @Test
    public void anExpiredSessionSignsOut_andAMissingCourseTypeToastsAndCloses() {
        // An empty token makes the type request fail as an expired session: the screen closes and
        // the login screen is started from the application context.
        PrefsStore.getInstance(APP.instance).putString("token", "");
        CourseTypeActivity types = Robolectric.buildActivity(CourseTypeActivity.class).setup().get();
        waitFor(types::isFinishing);
        assertTrue(shadowOf(APP.instance).getNextStartedActivity().getComponent().getClassName().endsWith("LoginByOtherPhoneActivity"));

        // Without an ID extra, the course list toasts a data error and closes during setup, so no
        // wait is needed.
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertTrue(courses.isFinishing());
    }
}
