/*
 * Reads the tapped PoiItem from the adapter's data and puts its title, snippet and coordinates
 * into a new Intent. It then finishes the adapter's context, which must be an Activity, with that
 * result.
 */
package com.example.gn.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

/**
 * Returns the tapped search result of AddNormalAddressActivity: result 200 with the place's
 * "name", "address", "lat" and "lng".
 */
public final class PoiSelectClickListener implements View.OnClickListener {
    public final CommonAdapter<PoiItem> adapter;
    public final int position;

    public PoiSelectClickListener(CommonAdapter<PoiItem> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PoiItem item = adapter.mDatas.get(position);
        Activity activity = (Activity) adapter.mContext;
        Intent intent = new Intent();
        intent.putExtra("name", item.getTitle());
        intent.putExtra("address", item.getSnippet());
        LatLonPoint point = item.getLatLonPoint();
        // Without a LatLonPoint the "lat" and "lng" extras are left out, so the receiver cannot
        // count on them being present.
        if (point != null) {
            intent.putExtra("lat", point.getLatitude());
            intent.putExtra("lng", point.getLongitude());
        }
        // The result code is 200, not RESULT_OK.
        activity.setResult(200, intent);
        activity.finish();
    }
}
