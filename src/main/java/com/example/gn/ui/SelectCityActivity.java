/*
 * Shows a city picker: a list grouped under letter headers, a search box that scrolls the list,
 * and a confirm button labelled with the city reported through the LocationTracker callback.
 * initData reads the raw city JSON on a worker thread, gives each city a toneless pinyin form and
 * its province, sorts and groups the cities, fills the shared items list and posts a refresh to
 * the main thread. The adapter draws String items through SectionHeaderDelegate and city items
 * through CityItemDelegate. Confirming returns the located city and province to the caller with
 * result code 200.
 */
package com.example.gn.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewDelegate;
import common.JsonUtils;
import app.location.AppUtils;
import app.location.LocationTracker;
import handler.MainHandler;
import app.thread.ThreadPool;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import util.ActivityHelper;

import com.example.gn.R;
import com.example.gn.model.CityData;
import com.example.gn.model.ProvinceData;
import com.example.gn.model.SelectCityData;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.MBaseAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectCityActivity extends BaseActivity implements LocationTracker.LocationCallback {
    public TextView cityText;
    public EditText searchInput;
    public TextView confirmButton;
    public RecyclerView cityList;
    /**
     * Set only by onLocationChanged, so it stays null until a location arrives, and it is sent
     * back with the confirmed city.
     */
    public String province;
    //全部城市信息集合
    public CopyOnWriteArrayList<Object> items;
    public MBaseAdapter<Object> adapter;

    @Override
    public final void initView() {
        //返回
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        items = new CopyOnWriteArrayList<>();
        cityText = findViewById(R.id.tv_location);
        searchInput = findViewById(R.id.edit_search_input);
        confirmButton = findViewById(R.id.btn_location_confirm);
        cityText.setOnClickListener(new LocateClickListener());
        //搜索
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = searchInput.getText().toString();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof String && items.get(i).toString().length() == 1) {
                        if (items.get(i).toString().contains(text.toUpperCase())) {
                            cityList.scrollToPosition(i);
                            break;
                        }
                    } else if (items.get(i) instanceof CityData) {
                        if (((CityData) items.get(i)).getCityName().contains(text)) {
                            cityList.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
            // Returning true consumes every editor action, not only search.
            return true;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the search scan on every edit, so the list follows the text as it is
                // typed.
                String text = s.toString();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof String && items.get(i).toString().length() == 1) {
                        if (items.get(i).toString().contains(text.toUpperCase())) {
                            cityList.scrollToPosition(i);
                            break;
                        }
                    } else if (items.get(i) instanceof CityData) {
                        if (((CityData) items.get(i)).getCityName().contains(text)) {
                            cityList.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        });
        //确认
        confirmButton.setOnClickListener(v -> {
            String locationCity = confirmButton.getText().toString();
            // This literal must match the text onLocationChanged sets on failure, or a failed
            // location would be returned as a city.
            if (!"定位失败".equals(locationCity)) {
                Intent intent = getIntent();
                intent.putExtra("city", confirmButton.getText().toString());
                intent.putExtra("province", province);
                // Puts the result on the launching intent; province may still be null here if no
                // location has arrived.
                setResult(200, intent);
                finish();
            } else {
                ActivityHelper.showToast(this, "定位失败,请选择相应的城市");
            }
        });

        //初始化城市列表
        cityList = findViewById(R.id.lv_city_list);
        cityList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // setListener attaches a CityItemClickListener for the row's position only when the row's
        // view contains tv_city_name.
        adapter = new MBaseAdapter<Object>(items, this) {
            @Override
            public final void setListener(BaseViewHolder holder, int position) {
                View cityNameView = holder.getView(R.id.tv_city_name);
                if (cityNameView != null) {
                    cityNameView.setOnClickListener(new CityItemClickListener(this, position));
                }
            }
        };
        //分组栏
        adapter.addItemDelegate(new SectionHeaderDelegate());
        adapter.addItemDelegate(new CityItemDelegate());
        cityList.setAdapter(adapter);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public final void initData() {
        // Registered before loading so a fix can update the button at any time; onDestroy removes
        // it.
        LocationTracker.getInstance().addCallback(this);
        ThreadPool.getInstance().runOnWorker(() -> {
            String data = "";
            try {
                InputStream is = context.getResources().openRawResource(R.raw.city);
                // Sizes the buffer from available() and fills it with a single read call.
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                data = new String(bytes, "utf-8");
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SelectCityData selectCityData = JsonUtils.fromJson(data, SelectCityData.class);
            ArrayList<CityData> cities = new ArrayList<>();
            for (ProvinceData provinceData : selectCityData.getProvinces()) {
                for (CityData cityData : provinceData.getCitys()) {
                    try {
                        // Converts the name to pinyin without tones or separators; if conversion
                        // throws PinyinException, that city is left out of the list.
                        cityData.setPinyin(PinyinHelper.convertToPinyinString(cityData.getCityName(), "", com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE));
                        cityData.setProvince(provinceData.getProvinceName());
                        cities.add(cityData);
                    } catch (PinyinException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Sorting first means that each group, filled in this order below, keeps
            // PinyinComparator order.
            Collections.sort(cities, new PinyinComparator());
            HashMap<String, List<CityData>> map = new HashMap<>();
            for (CityData citydata : cities) {
                // Cities are grouped by the key getFirstChar returns, and that key later becomes
                // the header text.
                String firstChar = citydata.getFirstChar();
                if (map.containsKey(firstChar)) {
                    map.get(firstChar).add(citydata);
                } else {
                    ArrayList group = new ArrayList();
                    group.add(citydata);
                    map.put(firstChar, group);
                }
            }
            // Adds each key just before its cities, so every header comes right before its group;
            // groups follow the map's iteration order.
            for (String key : map.keySet()) {
                items.add(key);
                items.addAll(map.get(key));
            }
            // The grouped data now lives in items, so these temporary collections are no longer
            // needed.
            cities.clear();
            map.clear();
            // The list was filled off the main thread, so the adapter is told of the change on the
            // main thread.
            MainHandler.getInstance().post(() -> adapter.notifyDataSetChanged());
        });
    }

    @Override
    public final void onLocationChanged(double latitude, double longitude, String province, String city, String district) {
        this.province = province;
        // A null or empty city shows the failure text, which the confirm handler refuses to
        // return.
        if (TextUtils.isEmpty(city)) {
            confirmButton.setText("定位失败");
        } else {
            confirmButton.setText(city);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters this activity so the tracker no longer calls back into a destroyed screen.
        LocationTracker.getInstance().removeCallback(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean anyDenied = false;
        // anyDenied becomes true as soon as any result is not granted; location starts only when
        // every result was granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                anyDenied = true;
            }
        }
        if (!anyDenied) {
            // The client is initialised whenever every permission is granted, but tracking starts
            // only when GPS is enabled.
            LocationTracker.getInstance().initClient();
            if (AppUtils.isGpsEnabled(this)) {
                LocationTracker.getInstance().start();
            }
        }
    }

    /**
     * Renders String items as group headers; any item that is not a String is left to the other
     * delegate.
     */
    public static final class SectionHeaderDelegate implements ItemViewDelegate {
        @Override
        public final boolean isForViewType(Object item) {
            if (item instanceof String) {
                return true;
            }
            return false;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.layout_section_header;
        }

        @Override
        public final void bindViewHolder(BaseViewHolder holder, Object data, int position) {
            TextView sectionHeader = holder.getView(R.id.tvSectionHeader);
            // The item's toString() is the group key, for example "B".
            sectionHeader.setText(data.toString());
        }
    }
}
