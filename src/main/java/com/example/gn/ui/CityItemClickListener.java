package com.example.gn.ui;

import android.content.Intent;
import android.view.View;

import com.example.gn.model.CityData;
import com.lanmerix.baselib.base.adapter.MBaseAdapter;

/**
 * Returns the tapped city of the city picker the way its confirm button does: result 200 with the
 * "city" and "province" extras.
 */
public final class CityItemClickListener implements View.OnClickListener {
    public final MBaseAdapter<Object> adapter;
    public final int position;

    public CityItemClickListener(MBaseAdapter<Object> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CityData city = (CityData) adapter.mDatas.get(position);
        SelectCityActivity activity = (SelectCityActivity) adapter.mContext;
        Intent intent = activity.getIntent();
        intent.putExtra("city", city.getCityName());
        intent.putExtra("province", city.getProvince());
        activity.setResult(200, intent);
        activity.finish();
    }
}
