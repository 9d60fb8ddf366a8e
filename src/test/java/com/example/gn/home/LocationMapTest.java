package com.example.gn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.Location;
import com.example.gn.model.User;
import com.example.gn.ui.ShowMapLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.location.LocationTracker;
import app.prefs.PrefsStore;
import location.MapNavigation;

public class LocationMapTest extends HomeBase {

    static List<Location> locationsOf(User parent, User child) throws Exception {
        return api().getLocation(body("parentid", parent.getId(), "childid", child.getId())).execute().body().data;
    }

    static void useToken(String token) {
        PrefsStore.getInstance(APP.instance).putString("token", token);
    }

    @Test
    public void eachFix_reachesTheCallbacksWithItsPlaces_andIsSentForASignedInUser() throws Exception {
        User other = signIn("13900000201", 2);
        User me = signIn("13900000202", 1);
        api().bindByUserPhone(body("parentphone", me.getUsername(), "childphone", other.getUsername())).execute();
        List<String> heard = new ArrayList<>();
        LocationTracker.getInstance().addCallback(new LocationTracker.LocationCallback() {
            @Override
            public void onLocationChanged(double lat, double lng, String province, String city, String district) {
                heard.add(lat + " " + province + city + district);
            }

            @Override
            public void onLocationStopped() {
                heard.add("stopped");
            }
        });
        gps(true);
        LocationTracker.getInstance().start();
        fix(22.54, 113.93, "广东省", "深圳市", "南山区");
        assertEquals(List.of("22.54 广东省深圳市南山区"), heard);
        waitFor(() -> { try { return locationsOf(me, other).size() == 1; } catch (Exception e) { return false; } });
        assertEquals(113.93, locationsOf(me, other).get(0).getLng(), 1e-6);

        APP.instance.user = null; // signed out: the fix is handed on but not sent
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the tracker asks for a fix every 2 s
        fix(22.55, 113.94, "广东省", "深圳市", "南山区");
        assertEquals(2, heard.size());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, locationsOf(me, other).size());

        shadowOf(gps(false)).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        assertEquals("stopped", heard.get(2));
    }

    @Test
    public void boundUsersMap_pollsTheirPosition_showsOwnFix_andNavigatesWithTheAmapApp() throws Exception {
        User elder = signIn("13900000203", 1);
        String elderToken = PrefsStore.getInstance(APP.instance).getString("token");
        User me = signIn("13900000204", 2);
        String myToken = PrefsStore.getInstance(APP.instance).getString("token");
        api().bindByUserPhone(body("parentphone", elder.getUsername(), "childphone", me.getUsername())).execute();
        gps(true);
        Intent open = new Intent(APP.instance, ShowMapLocationActivity.class).putExtra("UserId", elder.getId());
        ShowMapLocationActivity map = Robolectric.buildActivity(ShowMapLocationActivity.class, open).setup().get();
        waitFor(() -> map.noLocationToastShown);
        assertEquals("暂时没有老人位置信息，请通知老人开启定位功能", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.tv_location).performClick();
        assertEquals("暂无对方定位数据", ShadowToast.getTextOfLatestToast());

        useToken(elderToken);
        api().addLocation(body("lat", "31.23", "lng", "121.47", "userid", elder.getId())).execute();
        useToken(myToken);
        int toasts = ShadowToast.shownToastCount();
        waitFor(() -> map.marker != null); // the next poll, 5 s later
        assertEquals(31.23, map.marker.getPosition().latitude, 1e-6);
        api().addLocation(body("lat", "31.25", "lng", "121.47")).execute(); // no effect on the elder
        useToken(elderToken);
        api().addLocation(body("lat", "31.24", "lng", "121.48")).execute();
        useToken(myToken);
        waitFor(() -> Math.abs(map.marker.getPosition().latitude - 31.24) < 1e-6);
        assertEquals(toasts, ShadowToast.shownToastCount());

        fix(39.9, 116.4, "北京市", "北京市", "朝阳区");
        assertEquals("朝阳区", map.addressText.getText().toString());
        assertEquals(39.9, map.latitude, 1e-6);

        // the route goes to the AMap app, or nowhere when it is missing
        assertFalse(MapNavigation.saveLocation(map, 39.9, 116.4, 31.24, 121.48, "朝阳区", "上海"));
        PackageInfo amap = new PackageInfo();
        amap.packageName = MapNavigation.AMAP_PACKAGE;
        shadowOf(map.getPackageManager()).installPackage(amap);
        assertTrue(MapNavigation.saveLocation(map, 39.9, 116.4, 31.24, 121.48, "朝阳区", "上海"));
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(MapNavigation.AMAP_PACKAGE, route.getPackage());
        assertTrue(route.getDataString().startsWith("androidamap://route?") && route.getDataString().contains("dlat=31.24"));
    }
}
