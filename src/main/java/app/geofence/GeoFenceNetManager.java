/*
 * Holds one of several values picked by the constructor. The Context constructor starts the
 * location SDK and keeps an HTTP client. The String constructor keeps text that toString returns,
 * and the int constructor keeps either a six-slot int array or a sparse map of item view
 * delegates. post signs a form parameter map, sends it synchronously and returns the response body
 * as text or null. buildSearchParams builds a search map from optional strings, and
 * findDelegateIndex, which works only on an instance built with 3, looks up a view type among the
 * stored delegates.
 */
package app.geofence;

import app.diagnostics.Base64Codec;
import app.diagnostics.DeviceInfo;
import app.diagnostics.HttpRequest;
import app.diagnostics.HttpUtil;
import app.diagnostics.LocationSdk;
import app.diagnostics.Logger;
import app.diagnostics.NetworkUtil;
import app.diagnostics.SignUtil;

import app.net.HttpResponse;

import app.adapter.ItemViewDelegate;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import java.util.HashMap;
import java.util.Map;

public final class GeoFenceNetManager {
    /**
     * Holds the HTTP client for type 2, a String for type 4, a SparseArrayCompat for type 3 and an
     * int array of -1 values for any other int; methods cast it based on the constructor used.
     */
    public Object value;
    /**
     * Set once by each constructor; toString checks only for 4.
     */
    public final int type;

    public GeoFenceNetManager(Context context) {
        this.type = 2;
        this.value = null;
        // An SDK init failure is swallowed, so the client below is still created.
        try {
            LocationSdk.Holder.INSTANCE.init(context);
        } catch (Throwable ignored) {
            // initialization failure is ignored
        }
        this.value = HttpUtil.createClient();
    }

    /**
     * Mutates the caller's params by adding ts and scode, so the map is changed after the call and
     * must support put.
     */
    public final String post(Context context, String url, Map params) {
        String result;
        try {
            HashMap<String, String> headers = new HashMap<>(16);
            HttpRequest request = new HttpRequest();
            headers.clear();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Connection", "Keep-Alive");
            headers.put("User-Agent", "AMAP_Location_SDK_Android 6.3.0");
            String timestamp = SignUtil.getTimestamp();
            // scode starts as an encoding of params taken before ts and scode are added, then is
            // replaced by the signature over the timestamp and that encoding.
            String scode = Base64Codec.encode(params);
            scode = SignUtil.sign(context, timestamp, scode);
            params.put("ts", timestamp);
            params.put("scode", scode);
            request.params = params;
            request.headers = headers;
            request.url = url;
            request.proxy = NetworkUtil.getProxy(context);
            request.timeout = 30000;

            try {
                HttpResponse response = HttpUtil.execute(request);
                // The body is decoded as UTF-8; an execute failure is logged here, while a failure
                // while building the request is dropped silently by the outer catch.
                result = new String(response.body, "utf-8");
                return result;
            } catch (Throwable e) {
                Logger.error(e, "GeoFenceNetManager", "post");
            }
        } catch (Throwable ignored) {
            // any failure yields a null result
        }

        // Reached only when setup or execution threw.
        result = null;
        return result;
    }

    public GeoFenceNetManager(String text){
        this.type = 4;
        this.value = text;
    }

    /**
     * 3 gives an empty delegate map for findDelegateIndex; any other int gives six -1 entries.
     */
    public GeoFenceNetManager(int i){
        this.type = i;
        if(i != 3)
            this.value = new int[]{-1, -1, -1, -1, -1, -1};
        else
            this.value = new SparseArrayCompat<>();
    }

    /**
     * key is always added; every other field is added only when non-empty, so both null and "" are
     * skipped.
     */
    public static Map buildSearchParams(Context context, String keywords, String types, String city, String offset, String latitude, String longitude, String radius) {
        HashMap searchParams = new HashMap<>(16);
        searchParams.put("key", DeviceInfo.getKey(context));
        if(!TextUtils.isEmpty(keywords)) {
            searchParams.put("keywords", keywords);
        }

        if(!TextUtils.isEmpty(types)) {
            searchParams.put("types", types);
        }

        if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            // Longitude comes first, so latitude "39.9" and longitude "116.4" give "116.4,39.9";
            // if either one is empty, no location is sent.
            searchParams.put("location", longitude + "," + latitude);
        }

        if(!TextUtils.isEmpty(city)) {
            searchParams.put("city", city);
        }

        if(!TextUtils.isEmpty(offset)) {
            searchParams.put("offset", offset);
        }

        if(!TextUtils.isEmpty(radius)) {
            searchParams.put("radius", radius);
        }

        return searchParams;
    }

    /**
     * Walks the delegates from the last index down, so when several match, the one with the
     * largest key wins; it returns that key, not the index. position appears only in the exception
     * message, and value must be a SparseArrayCompat (constructor with 3) or the cast fails.
     */
    public final int findDelegateIndex(Object item, int position) {
        for(int index = ((SparseArrayCompat)this.value).size() - 1; index >= 0; --index) {
            ItemViewDelegate delegate = (ItemViewDelegate)((SparseArrayCompat)this.value).valueAt(index);
            if(delegate.isForViewType(item)) {
                return ((SparseArrayCompat)this.value).keyAt(index);
            }
        }

        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public final String toString() {
        // Only type 4 returns the stored text; any other type uses Object's default description.
        switch(this.type){
            default:
                String description = super.toString();
                return description;
            case 4:
                return (String)this.value;
        }

    }
}
