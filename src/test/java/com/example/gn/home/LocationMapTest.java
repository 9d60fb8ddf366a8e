/*
 * Tests how the location tracker hands each fix to registered callbacks and to the server. Also
 * tests ShowMapLocationActivity, which polls the server for a bound user's position, asks for GPS
 * and permissions, shows the device's own fix and opens a route in the Amap app through
 * MapNavigation. Users are signed in and bound through the test server API. The user signed in
 * last acts as "me" in each test.
 */
package com.example.gn.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;

import com.example.gn.*;
import com.example.gn.model.User;
import com.example.gn.ui.ShowMapLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import app.location.LocationTracker;
import app.prefs.PrefsStore;
import location.MapNavigation;

public class LocationMapTest extends HomeBase {

    /**
     * Asks the server how many positions are stored for this parent and child pair. Any failure
     * gives -1, so a condition comparing the count with 1 stays false instead of throwing.
     */
    static int sent(User parent, User child) {
        try {
            return api().getLocation(body("parentid", parent.getId(), "childid", child.getId())).execute().body().data.size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void eachFix_reachesTheCallbacksWithItsPlaces_andIsSentForASignedInUser() throws Exception {
        User other = signIn("13900000201", 2);
        User me = signIn("13900000202", 1);
        // me is bound as the parent of other, so positions me sends are listed under the pair (me,
        // other).
        api().bindByUserPhone(body("parentphone", me.getUsername(), "childphone", other.getUsername())).execute();
        List<String> heard = new ArrayList<>();
        // The callback records the latitude joined to the three places, which for the fix below
        // gives the single entry "22.54广东省深圳市南山区".
        LocationTracker.getInstance().addCallback((lat, lng, province, city, district) -> heard.add(lat + province + city + district));
        startTracker();
        fix(22.54, 113.93, "广东省", "深圳市", "南山区");
        assertEquals(List.of("22.54广东省深圳市南山区"), heard);
        waitFor(() -> sent(me, other) == 1);

        APP.instance.user = null; // signed out: handed on, not sent
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the tracker's 2 s interval
        fix(22.55, 113.94, "广东省", "深圳市", "南山区");
        // The second fix still reaches the callback, making two entries, while the server count
        // stays at one.
        assertEquals(2, heard.size());
        assertEquals(1, sent(me, other));
    }

    @Test
    public void theMap_asksForLocationOnceGpsIsOn_andStopsPollingWhenClosed() throws Exception {
        User elder = signIn("13900000205", 1);
        User me = signIn("13900000206", 2);
        api().bindByUserPhone(body("parentphone", elder.getUsername(), "childphone", me.getUsername())).execute();
        // GPS off and permissions denied, so the screen cannot locate when it opens.
        LocationManager lm = gps(false);
        String[] location = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        shadowOf(APP.instance).denyPermissions(location);
        Intent open = new Intent(APP.instance, ShowMapLocationActivity.class).putExtra("UserId", elder.getId());
        ActivityController<ShowMapLocationActivity> controller = Robolectric.buildActivity(ShowMapLocationActivity.class, open).setup();
        ShowMapLocationActivity map = controller.get();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true); // turned on in settings
        // Request code 2 with result 0 is delivered by hand, standing in for the return from
        // settings. With GPS now on, the screen asks for the permissions with request code 1000.
        map.onActivityResult(2, 0, null);
        assertEquals(1000, shadowOf(map).getLastRequestedPermission().requestCode);

        shadowOf(APP.instance).grantPermissions(location);
        // Grant results of 0 equal PackageManager.PERMISSION_GRANTED, so the screen goes on to its
        // first poll.
        map.onRequestPermissionsResult(1000, location, new int[] {0, 0});
        ShadowLooper.idleMainLooper(); // the first poll goes out
        controller.pause().stop().destroy();
        for (int i = 0; i < 50; i++) { // its reply arrives after the screen is gone
            // Real time passes here so the server reply, which arrives off the main thread, can
            // post its work; each idle then runs that work on the destroyed screen.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // No refresh message 1 may be queued once the screen is gone, even after the late reply.
        assertFalse(map.refreshHandler.hasMessages(1));
    }

    /**
     * Posts a position as another user by swapping the stored token, then restores the caller's
     * token so later calls act as the caller again. The longitude is always 121.47.
     */
    static void addLocation(String token, String lat) throws Exception {
        PrefsStore prefs = PrefsStore.getInstance(APP.instance);
        String mine = prefs.getString("token");
        prefs.putString("token", token);
        api().addLocation(body("lat", lat, "lng", "121.47")).execute();
        prefs.putString("token", mine);
    }

    @Test
    public void boundUsersMap_pollsTheirPosition_showsOwnFix_andRoutesInTheAmapApp() throws Exception {
        User elder = signIn("13900000203", 1);
        String elderToken = PrefsStore.getInstance(APP.instance).getString("token");
        User me = signIn("13900000204", 2);
        api().bindByUserPhone(body("parentphone", elder.getUsername(), "childphone", me.getUsername())).execute();
        gps(true);
        Intent open = new Intent(APP.instance, ShowMapLocationActivity.class).putExtra("UserId", elder.getId());
        ShowMapLocationActivity map = Robolectric.buildActivity(ShowMapLocationActivity.class, open).setup().get();
        // Before any position exists, the screen toasts a hint; tapping the location view then
        // toasts that there is no data for the other user.
        waitFor(() -> map.noLocationToastShown);
        assertEquals("暂时没有老人位置信息，请通知老人开启定位功能", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.tv_location).performClick();
        assertEquals("暂无对方定位数据", ShadowToast.getTextOfLatestToast());

        addLocation(elderToken, "31.23");
        waitFor(() -> map.marker != null); // the next poll, 5 s later
        addLocation(elderToken, "31.24");
        // The second position moves the existing marker to 31.24. A toast count of 2 means polls
        // that find data show no further toast.
        waitFor(() -> map.marker.getPosition().latitude == 31.24);
        assertEquals(2, ShadowToast.shownToastCount());

        fix(39.9, 116.4, "北京市", "北京市", "朝阳区");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the tracker's 2 s interval
        fix(39.9, 116.4, "北京市", "北京市", "朝阳区");
        // The device's own fix is in Beijing and the bound user is at 31.24 N, so only the
        // device's marker falls on screen.
        assertEquals(1, map.aMap.getMapScreenMarkers().size()); // one of ours (theirs is off screen)
        assertEquals("朝阳区", map.addressText.getText().toString());
        // offline the reverse geocoding fails before the route; the route itself:
        assertFalse(MapNavigation.openRoute(map, 39.9, 116.4, 31.24, 121.47, "朝阳区", "上海"));
        // Without the Amap app, openRoute returns false. Once a package named
        // MapNavigation.AMAP_PACKAGE is installed it returns true and starts an androidamap route
        // intent whose destination latitude is 31.24.
        PackageInfo amap = new PackageInfo();
        amap.packageName = MapNavigation.AMAP_PACKAGE;
        shadowOf(map.getPackageManager()).installPackage(amap);
        assertTrue(MapNavigation.openRoute(map, 39.9, 116.4, 31.24, 121.47, "朝阳区", "上海"));
        assertTrue(shadowOf(map).getNextStartedActivity().getDataString().matches("androidamap://route\\?.*dlat=31.24.*"));
    }
}
