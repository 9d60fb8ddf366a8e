package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.gn.APP;
import com.example.gn.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.thread.ThreadPool;
import handler.MainHandler;
import network.ApiClient;
import network.ResponseCallback;

/**
 * The app's one location source. Fixes come from Android's LocationManager (GPS and network
 * providers, on the main looper); each fix is resolved to province, city and district with
 * Geocoder, handed to every registered callback on the main thread, and, for a signed-in user,
 * sent to the server (addLocation).
 */
public final class LocationTracker {
    private static final String TAG = "LocationTracker";
    /** Providers asked for fixes, when the device has them. */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long MIN_TIME_MS = 2000;

    private static final LocationTracker instance = new LocationTracker();

    /** The last resolved address line (or province + city + district), null before the first fix. */
    public String address;

    /** The one Geocoder that resolves fixes to places; made by initClient. */
    public Geocoder geocoder;

    /** The application that locationManager and geocoder were made from. */
    private Context application;
    private LocationManager locationManager;
    private final List<LocationCallback> callbacks = new CopyOnWriteArrayList<>();
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            resolve(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Location has stopped once none of the providers asked is enabled any more.
            for (String name : requestedProviders) {
                if (locationManager.isProviderEnabled(name)) {
                    return;
                }
            }
            for (LocationCallback callback : callbacks) {
                callback.onLocationStopped();
            }
        }
    };
    private final List<String> requestedProviders = new ArrayList<>();

    private LocationTracker() {
    }

    public static LocationTracker getInstance() {
        return instance;
    }

    public void addCallback(LocationCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Gets the system location service and the Geocoder from the application (once per
     * application instance). Place names are asked in Chinese, as the city list and the server's
     * data are.
     */
    public void initClient() {
        if (application != APP.instance) {
            application = APP.instance;
            locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
            geocoder = new Geocoder(application, Locale.SIMPLIFIED_CHINESE);
        }
    }

    /**
     * Asks every present provider for fixes (again, if already started) and hands on the newest
     * fix the providers already know. Callers check the location permission first.
     */
    public void start() {
        initClient();
        try {
            locationManager.removeUpdates(listener);
            requestedProviders.clear();
            Location last = null;
            for (String provider : PROVIDERS) {
                if (locationManager.getProvider(provider) == null) {
                    continue;
                }
                requestedProviders.add(provider);
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, listener, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                resolve(last);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "location permission missing", e);
        }
    }

    /** Resolves the fix's places off the main thread, then delivers it on the main thread. */
    private void resolve(Location location) {
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(lat, lng, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    onMain(() -> deliver(lat, lng, addresses == null || addresses.isEmpty() ? null : addresses.get(0)));
                }

                @Override
                public void onError(String errorMessage) {
                    Log.w(TAG, "geocode failed: " + errorMessage);
                    onMain(() -> deliver(lat, lng, null));
                }
            });
        } else {
            ThreadPool.getInstance().runOnWorker(() -> {
                Address found = null;
                try {
                    List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        found = addresses.get(0);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    Log.w(TAG, "geocode failed", e);
                }
                final Address result = found;
                onMain(() -> deliver(lat, lng, result));
            });
        }
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainHandler.getInstance().post(runnable);
        }
    }

    /**
     * Stores the address, hands the fix to every callback and sends it for a signed-in user. An
     * unresolved fix is handed on with null places.
     */
    private void deliver(double lat, double lng, Address place) {
        String province = null, city = null, district = null;
        if (place != null) {
            province = place.getAdminArea();
            city = place.getLocality() != null ? place.getLocality() : place.getAdminArea();
            district = place.getSubLocality();
            String line = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
            if (TextUtils.isEmpty(line)) {
                StringBuilder builder = new StringBuilder();
                for (String part : new String[]{province, city == null || city.equals(province) ? null : city, district}) {
                    if (part != null) {
                        builder.append(part);
                    }
                }
                line = builder.toString();
            }
            address = line;
        }
        for (LocationCallback callback : callbacks) {
            callback.onLocationChanged(lat, lng, province, city, district);
        }
        User user = APP.instance.user;
        if (user != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("lat", String.valueOf(lat));
            params.put("lng", String.valueOf(lng));
            params.put("userid", user.getId());
            ApiClient.getInstance().getService().addLocation(ApiClient.getInstance().toRequestBody(params))
                    .enqueue(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                        }
                    });
        }
    }

    /** Receives the tracker's fixes on the main thread while registered. */
    public interface LocationCallback {
        /** A fix with its province, city (the province for a municipality) and district; places are null when unresolved. */
        void onLocationChanged(double lat, double lng, String province, String city, String district);

        /** Every provider asked for fixes was switched off. */
        default void onLocationStopped() {
        }
    }
}
