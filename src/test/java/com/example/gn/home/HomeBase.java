package com.example.gn.home;

import static org.robolectric.Shadows.shadowOf;

import android.location.*;

import com.example.gn.*;
import com.example.gn.model.User;
import com.example.gn.model.UserResponse;

import java.util.*;

import app.location.LocationTracker;
import app.prefs.PrefsStore;
import app.remote.AppApi;
import common.JsonUtils;
import network.ApiClient;
import okhttp3.RequestBody;

public abstract class HomeBase extends ServerTest {

    @org.junit.Before // screens of earlier tests stay registered with the tracker singleton
    public void dropOldCallbacks() throws Exception {
        java.lang.reflect.Field f = LocationTracker.class.getDeclaredField("callbacks");
        f.setAccessible(true);
        ((List<?>) f.get(LocationTracker.getInstance())).clear();
    }

    static AppApi api() {
        return ApiClient.getInstance().getService();
    }

    static RequestBody body(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return ApiClient.getInstance().toRequestBody(map);
    }

    static User signIn(String phone, int type) throws Exception {
        api().sendCode(body("phonenumber", phone)).execute();
        UserResponse r = api().loginBySmsCode(body("phonenumber", phone, "code", server.lastCode(phone))).execute().body().data;
        PrefsStore prefs = PrefsStore.getInstance(APP.instance);
        prefs.putString("token", r.getToken());
        prefs.putBoolean("IsLogin", true);
        api().changeUserName(body("type", type)).execute();
        User user = r.getData();
        user.setType(type);
        prefs.putString("user", JsonUtils.toJson(user));
        return APP.instance.user = user;
    }

    static LocationManager gps(boolean on) {
        shadowOf(APP.instance).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager lm = (LocationManager) APP.instance.getSystemService(APP.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    /** The device is at (lat, lng), which the geocoder resolves to the places given. */
    static void fix(double lat, double lng, String province, String city, String district) {
        LocationTracker.getInstance().initClient();
        Address place = new Address(Locale.SIMPLIFIED_CHINESE);
        place.setAdminArea(province);
        place.setLocality(city);
        place.setSubLocality(district);
        shadowOf(LocationTracker.getInstance().geocoder).setFromLocation(List.of(place));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(gps(true)).simulateLocation(location);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static void startTracker() { // as SplashActivity does with GPS on and the permission granted
        gps(true);
        LocationTracker.getInstance().start();
    }
}
