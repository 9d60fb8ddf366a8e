/*
 * Shows another user's latest position as a map marker, refreshed from the server every 5000 ms,
 * next to a marker for this device's own location fix. initView checks that GPS is on and that
 * location permissions are granted. Tracking and polling start from initView, onActivityResult or
 * onRequestPermissionsResult, depending on which of those checks passed. refreshHandler drives the
 * polling loop on the main looper: each poll reschedules itself until onDestroy clears pending
 * messages. Tapping the location button reverse-geocodes the other position, then asks
 * MapNavigation to open a route from this device's fix to it.
 */
package com.example.gn.ui;

import app.ui.callbacks.DialogDismissListener;
import app.ui.callbacks.GpsSettingsClickListener;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.Location;
import com.lanmerix.baselib.base.BaseActivityForBundle;

import util.ActivityHelper;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import app.location.AppUtils;
import app.location.LocationTracker;
import location.MapNavigation;
import app.prefs.PrefsStore;
import app.prefs.ApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives this device's fixes through LocationTracker.LocationCallback. It registers in initView
 * and unregisters in onDestroy.
 */
public class ShowMapLocationActivity extends BaseActivityForBundle implements LocationTracker.LocationCallback {

    /**
     * Shows the district name from the most recent own fix.
     */
    public TextView addressText;

    /**
     * Marker for the other user's position. It is created on the first non-empty poll result and
     * moved on later ones. An empty result leaves it where it was.
     */
    public Marker marker;

    /** This device's own marker, added on the first fix and then moved. */
    public Marker ownMarker;

    /**
     * Holds Location objects and is replaced wholesale on each successful poll. Only the entry at
     * defaultIndex is ever read.
     */
    public ArrayList locations;

    /**
     * This device's last fix. Both stay 0 until the first onLocationChanged call, and are passed
     * as the start point when opening a navigation route.
     */
    public double latitude, longitude;

    public GeocodeSearch geocodeSearch;

    /**
     * District from the last own fix, passed to MapNavigation.openRoute along with the start
     * coordinates.
     */
    public String placeName;

    /**
     * Read from the "UserId" intent extra and sent as the "parentid" request parameter on every
     * poll.
     */
    public String userId;

    /**
     * Keeps the "no position" toast to at most once per activity instance, even though empty polls
     * keep repeating.
     */
    public boolean noLocationToastShown = false;
    /**
     * GPS settings intent request code.
     */
    public final static int GPS_SETTINGS_REQUEST = 2;

    /**
     * Manifest permissions request code.
     */
    private final static int MANIFEST_PERMISSIONS_REQUEST = 1000;

    /**
     * Index 0, so the first returned location is the one drawn and navigated to.
     */
    public final static int defaultIndex = 0;

    /**
     * Filled only in initView's GPS-enabled branch, with each location permission that is not yet
     * granted.
     */
    public ArrayList missingPermissions;

    /**
     * Refresh handler.
     */
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        // Messages with what 1 run a poll. Any other what value is ignored.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                fetchLocations();
            }
        }
    };

    /**
     * Posts parentid (the intent's user id) and childid (the logged-in user's id) as a request
     * body. The callback copies the reply into locations, updates the marker and schedules the
     * next poll.
     */
    private void fetchLocations() {
        HashMap<String, String> params = new HashMap<>();
        params.put("parentid", userId);
        params.put("childid", APP.instance.user.getId());
        ApiClient.getInstance().getService().getLocation(ApiClient.getInstance().toRequestBody(params))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // A reply that arrives after onDestroy neither draws nor polls again.
                        if (isDestroyed()) {
                            return;
                        }
                        // The success result is expected to be a List of Location, since entries
                        // are cast to Location below.
                        List data = (List) result;
                        locations.clear();
                        locations.addAll(data);
                        if (!locations.isEmpty()){
                            LatLng latLng = new LatLng(((Location) locations.get(defaultIndex)).getLat(), ((Location) locations.get(defaultIndex)).getLng());
                            if (marker == null){
                                marker = aMap.addMarker(new MarkerOptions().position(latLng).title("老人位置").snippet("老人位置"));
                            }else {
                                marker.setPosition(latLng);
                            }
                        }
                        // Rescheduled even when the reply is empty, so polling carries on every
                        // 5000 ms while the screen lives.
                        refreshHandler.sendEmptyMessageDelayed(1, 5000);
                        // data holds the same entries as locations at this point, so this checks
                        // the reply just received.
                        if(data.isEmpty() && !noLocationToastShown){
                            noLocationToastShown = true;
                            ActivityHelper.showToast(ShowMapLocationActivity.this,"暂时没有老人位置信息，请通知老人开启定位功能");
                        }
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        // Code -2 logs out and ends the polling loop. Any other error retries
                        // after 5000 ms, unless the screen is gone.
                        if (isDestroyed()) {
                            return;
                        }
                        if(error.code == -2){
                            AppUtils.logout();
                        }else {
                            refreshHandler.sendEmptyMessageDelayed(1, 5000);
                        }
                    }
                });
    }

    /**
     * Map controller taken from mapView in initView. It stays the same for the activity's life.
     */
    public AMap aMap;

    public MapView mapView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created first because the click handler, the geocode listener and each poll all read
        // this list.
        locations = new ArrayList();
        userId = getIntent().getStringExtra("UserId");
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        addressText = findViewById(R.id.tv_address);
        mapView = findViewById(R.id.mapView);
        // The map view needs its host's lifecycle calls forwarded. This pairs with the onResume,
        // onPause, onSaveInstanceState and onDestroy forwards below, and must run before getMap.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //初始化定位
        LocationTracker.getInstance().addCallback(this);
        // With GPS off, nothing starts here. Tracking and polling begin later from
        // onActivityResult once GPS is on.
        if (!AppUtils.isGpsEnabled(this)) {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_location_tips);
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new DialogDismissListener(dialog));
            dialog.findViewById(R.id.tv_confirm).setOnClickListener(new GpsSettingsClickListener(this, dialog));
            dialog.show();
            // The width is set after show(). With a 1080 px wide screen it becomes (int) (1080 *
            // 0.8f) = 864 px.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (ApiFactory.getScreenWidth(this) * 0.8f);
            window.setAttributes(layoutParams);
        }else {
            missingPermissions = new ArrayList<>();
            // Check access fine location permission.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // Check coarse location permission.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // When permissions are missing, startup continues in onRequestPermissionsResult.
            if (!missingPermissions.isEmpty()) {
                // Record when the location permission was requested.
                PrefsStore.getInstance(context).putLong("get_location", System.currentTimeMillis());
                // Request the missing permissions.
                ActivityCompat.requestPermissions(this, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]),MANIFEST_PERMISSIONS_REQUEST);
            } else {
                // The client is initialised before start, and the first poll uses a zero delay, so
                // it runs on the next turn of the main looper.
                LocationTracker.getInstance().initClient();
                LocationTracker.getInstance().start();
                refreshHandler.sendEmptyMessageDelayed(1, 0);
            }
        }

        findViewById(R.id.tv_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list may be empty before the first successful poll or after an empty reply.
                if(locations.isEmpty()){
                    ActivityHelper.showToast(ShowMapLocationActivity.this, "暂无对方定位数据");
                    return;
                }
                LatLonPoint latLonPoint = new LatLonPoint(((Location)locations.get(defaultIndex)).getLat(), ((Location)locations.get(defaultIndex)).getLng());
                //第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                // Asynchronous: the result arrives in onRegeocodeSearched, set up below.
                geocodeSearch.getFromLocationAsyn(query);
            }
        });

        try {
            // Built after the click listener is registered, but a click cannot be handled until
            // initView has returned.
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // A poll may have emptied the list while the address was looked up.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS && !locations.isEmpty()){
                        // Opens a route from this device's fix to the other position. A false
                        // return is treated as the map app not being installed.
                        if (!MapNavigation.openRoute(context, latitude, longitude, ((Location)locations.get(defaultIndex)).getLat(), ((Location)locations.get(defaultIndex)).getLng(), placeName, regeocodeResult.getRegeocodeAddress().getFormatAddress())){
                            ActivityHelper.showToast(ShowMapLocationActivity.this, "请先安装高德地图");
                        }
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }
            });
        }catch (Exception ex){}
    }

    @Override
    public void onLocationChanged(double latitude, double longitude, String province, String city, String district) {
        LatLng latLng = new LatLng(latitude, longitude);
        this.latitude = latitude;
        this.longitude = longitude;
        this.placeName = district;
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(18).bearing(0).tilt(30).build();
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        if (ownMarker == null) {
            ownMarker = aMap.addMarker(new MarkerOptions().position(latLng).title(district).snippet("DefaultMarker"));
        } else {
            ownMarker.setPosition(latLng);
            ownMarker.setTitle(district);
        }
        // The listener does nothing, so tapping an info window has no effect.
        aMap.setOnInfoWindowClickListener(new InfoWindowClickListener());
        // getInfoWindow returns null, so the map keeps its default window frame and fills it with
        // the view from getInfoContents.
        AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
            View infoContent = null;

            @Override
            public View getInfoContents(Marker marker) {
                // Inflated once per adapter, then re-rendered with the tapped marker's title on
                // each call.
                if (infoContent == null) {
                    infoContent = LayoutInflater.from(context).inflate(R.layout.custom_info_contents, null);
                }
                render(marker, infoContent);
                return infoContent;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            private void render(Marker marker, View view) {
                String title = marker.getTitle();
                TextView titleUi = view.findViewById(R.id.title);
                titleUi.setText(title);
            }
        };
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        addressText.setText(district);
    }

    @Override
    public void onLocationStopped() {

    }

    /**
     * Only the GPS settings request code is handled, and only when GPS is now on. Otherwise
     * nothing starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GPS settings request code.
        if (requestCode == GPS_SETTINGS_REQUEST) {
            if (AppUtils.isGpsEnabled(this)) {
                // Without location access, tracking and polling wait for onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MANIFEST_PERMISSIONS_REQUEST);
                    return;
                }
                // This path calls fetchLocations directly, and each poll then reschedules itself
                // through refreshHandler.
                LocationTracker.getInstance().start();
                fetchLocations();
            }
        }
    }

    /**
     * Startup goes ahead only if every entry in grantResults is granted. A single denial leaves
     * tracking and polling off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            LocationTracker.getInstance().initClient();
            // Tracking needs GPS on, but polling below starts either way.
            if (AppUtils.isGpsEnabled(this)) {
                LocationTracker.getInstance().start();
            }
            // Starts the polling loop with a zero delay.
            refreshHandler.sendEmptyMessageDelayed(1, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Removing all handler messages stops the polling loop. A request already in flight is
        // ignored by the isDestroyed checks in fetchLocations.
        super.onDestroy();
        mapView.onDestroy();
        LocationTracker.getInstance().removeCallback(this);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Static and stateless, so it holds no reference to the activity. Its click handler is empty.
     */
    private static class InfoWindowClickListener implements AMap.OnInfoWindowClickListener {
        @Override
        public void onInfoWindowClick(Marker marker) {
        }
    }
}
