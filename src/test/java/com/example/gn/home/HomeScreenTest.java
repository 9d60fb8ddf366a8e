/*
 * Drives MainActivity and SelectCityActivity under Robolectric against the test server. The tests
 * cover the home screen's tab labels and header entries, and a GPS fix filling the first tab's
 * address and map. They also cover the picker opened when no city is saved and the result it hands
 * back, and locating from the picker, including a fix whose geocoding finds nothing. Each test
 * signs in or builds its screens afresh and uses HomeBase to set permissions, GPS and the geocoded
 * place.
 */
package com.example.gn.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.gn.*;
import com.example.gn.model.CityData;
import com.example.gn.ui.*;
import com.example.gn.ui.fragment.LifeNormalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import app.location.LocationTracker;
import app.prefs.PrefsStore;

public class HomeScreenTest extends HomeBase {

    /**
     * Returns the text of tab i's custom view, or null when the tab has none. The first test
     * relies on tab 0 having no custom view while tab 2 is selected.
     */
    static String tab(MainActivity main, int i) {
        TextView custom = (TextView) main.tabLayout.getTabAt(i).getCustomView();
        return custom == null ? null : custom.getText().toString();
    }

    @Test
    public void home_showsTabsCityAndHeader_andAFixFillsTheFirstTab() throws Exception {
        signIn("13900000101", 1);
        // A saved city keeps the home screen on its own content; the second test shows the picker
        // opening when none is saved.
        PrefsStore.getInstance(APP.instance).putString("city", "广州市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("生活常用", tab(main, 0));
        main.tabLayout.getTabAt(2).select();
        assertNull(tab(main, 0));
        assertEquals("生活服务", tab(main, 2));
        main.tabLayout.getTabAt(0).select();
        assertEquals("广州市", main.cityView.getText().toString());
        assertEquals(R.mipmap.manager_head, shadowOf(main.headerImage.getDrawable()).getCreatedFromResId());
        main.headerImage.performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rightView).performClick();
        assertEquals(CourseTypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        startTracker();
        fix(23.13, 113.32, "广东省", "广州市", "天河区");
        // Advances the main looper's clock by 1.6 s, so work the screen delays after a fix has run
        // before the address and camera are checked.
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        LifeNormalFragment first = (LifeNormalFragment) main.fragments.get(0);
        assertEquals("天河区", first.addressView.getText().toString());
        assertEquals(23.13, first.aMap.getCameraPosition().target.latitude, 0.01);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the tracker's 2 s interval
        // The same point is fixed a second time after the interval, and the assertion still
        // expects exactly one marker on the map.
        fix(23.13, 113.32, "广东省", "广州市", "天河区");
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, first.aMap.getMapScreenMarkers().size());
    }

    /**
     * Typing changes what the list shows, so the list is measured and laid out by hand before the
     * layout manager is asked for its first visible position.
     */
    static int firstShown(SelectCityActivity picker, String typed) {
        picker.searchInput.setText(typed);
        picker.cityList.measure(0, 0);
        picker.cityList.layout(0, 0, 1080, 1920);
        return ((LinearLayoutManager) picker.cityList.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void noSavedCity_opensThePicker_whosPickMainStores() throws Exception {
        signIn("13900000102", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
        java.util.concurrent.atomic.AtomicBoolean built = new java.util.concurrent.atomic.AtomicBoolean();
        app.thread.ThreadPool.getInstance().runOnWorker(() -> built.set(true)); // one worker: runs after the list is built
        waitFor(built::get);
        // items mixes section letters with CityData rows: the entry right after the "G" header is
        // a city whose first character is G, and typing "g" brings that header to the top.
        int g = picker.items.indexOf("G");
        assertEquals("G", ((CityData) picker.items.get(g + 1)).getFirstChar());
        assertEquals(g, firstShown(picker, "g"));
        int guangzhou = firstShown(picker, "广州");
        picker.cityList.findViewHolderForAdapterPosition(guangzhou).itemView.findViewById(R.id.tv_city_name).performClick();
        // 200 is the code the picker returns on a pick. The result is passed to main by hand,
        // because the two activities are built separately and nothing delivers it between them.
        assertEquals(200, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(open, 200, shadowOf(picker).getResultIntent());
        assertEquals("广州市", main.cityView.getText().toString());
        // Besides the city shown in the header, the pick also stores the city's province in
        // PrefsStore.
        assertEquals("广东省", PrefsStore.getInstance(main).getString("province"));
    }

    @Test
    public void locating_followsPermissionAndGps_andAFailedFixIsRefused() {
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        picker.cityText.performClick(); // asks for the permission, whose grant starts the tracker
        assertEquals(1000, shadowOf(picker).getLastRequestedPermission().requestCode);
        // With GPS on and the permissions granted, the second click locates instead of asking.
        gps(true);
        picker.cityText.performClick();
        fix(39.9, 116.4, "北京市", null, "东城区"); // a municipality's city is its province
        // Confirming returns the province as the city, because the geocoded place has a null city.
        picker.confirmButton.performClick();
        assertEquals("北京市", shadowOf(picker).getResultIntent().getStringExtra("city"));

        SelectCityActivity again = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // An empty geocoder result makes this attempt fail. The confirm button shows the failure
        // text, and confirming only toasts and leaves the picker open.
        shadowOf(LocationTracker.getInstance().geocoder).setFromLocation(java.util.List.of());
        again.cityText.performClick();
        assertEquals("定位失败", again.confirmButton.getText().toString());
        again.confirmButton.performClick();
        assertEquals("定位失败,请选择相应的城市", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
