package com.example.gn.ui;

import android.widget.TextView;

import com.example.gn.R;
import com.example.gn.model.CityData;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;

import app.adapter.ItemViewDelegate;

/**
 * A city row of the city picker: the city's name (tv_city_name, which SelectCityActivity's adapter
 * makes clickable).
 */
public final class CityItemDelegate implements ItemViewDelegate<Object> {
    @Override
    public boolean isForViewType(Object item) {
        return item instanceof CityData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_city;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        TextView name = holder.getView(R.id.tv_city_name);
        name.setText(((CityData) item).getCityName());
    }
}
