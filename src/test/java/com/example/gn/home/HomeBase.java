/*
 * Shared setup for the home-screen tests. Before each test it empties the location tracker
 * singleton's callback list, so screens from earlier tests no longer hear fixes. Its static
 * helpers grant the location permissions and switch the shadowed GPS provider on or off, start the
 * tracker, or feed it one fix. That fix is reverse-geocoded to the given province, city and
 * district. fix goes through gps(true), so the simulated location always reaches an enabled
 * provider, and it idles the main looper before returning.
 */
package com.example.gn.home;

import static org.robolectric.Shadows.shadowOf;

import android.location.*;

import com.example.gn.*;

import java.util.*;

import app.location.LocationTracker;

public abstract class HomeBase extends ServerTest {

    @org.junit.Before // screens of earlier tests stay registered with the tracker singleton
    public void dropOldCallbacks() throws Exception {
        // The list is private, so it is reached by reflection; renaming the field in
        // LocationTracker makes every test here fail with NoSuchFieldException.
        java.lang.reflect.Field f = LocationTracker.class.getDeclaredField("callbacks");
        f.setAccessible(true);
        ((List<?>) f.get(LocationTracker.getInstance())).clear();
    }

    /**
     * Both permissions are granted on every call, so gps(false) only disables the provider and
     * leaves the app still allowed to locate.
     */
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
        // The canned address list is read back by every reverse geocoding that follows, until a
        // test replaces it, as the picker test does with an empty list.
        shadowOf(LocationTracker.getInstance().geocoder).setFromLocation(List.of(place));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(gps(true)).simulateLocation(location);
        // Idling runs what the simulated location posted to the main thread, so callers can assert
        // on its effects as soon as fix returns.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static void startTracker() { // as SplashActivity does with GPS on and the permission granted
        gps(true);
        LocationTracker.getInstance().start();
    }
}
