/*
 * Lets the user search for a place by keyword within a chosen city and shows the matches in a
 * list. Every change to the search box starts an asynchronous AMap POI search, and onPoiSearched
 * copies the results into the shared poiItems list that backs the RecyclerView adapter. The search
 * city comes from location updates when startLocation has registered this activity with
 * LocationTracker, or from the result of SelectCityActivity. At start-up any missing location
 * permissions are requested, and once all are granted the tracker is initialised and started if
 * GPS is on.
 */
package com.example.gn.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.R;

import app.location.AppUtils;
import app.location.LocationTracker;
import app.prefs.PrefsStore;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.util.ArrayList;

public class AddNormalAddressActivity extends com.lanmerix.baselib.base.BaseActivityForBundle implements LocationTracker.LocationCallback,PoiSearch.OnPoiSearchListener {
    public TextView cityView;
    public ImageView clearButton;
    public EditText searchEdit;
    public LinearLayout emptyLayout;
    public RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter in initView; results replace its contents in place so the
     * adapter keeps the same reference.
     */
    public ArrayList<PoiItem> poiItems;
    public PoiSearch.Query poiQuery;//Poi查询条件类

    public com.amap.api.services.poisearch.PoiSearch poiSearch;
    /**
     * Search area for new queries, written by onLocationChanged or by the city picker result.
     */
    public String city;

    /**
     * Shows exactly one of the result list and the empty-result layout.
     */
    public final void showSearchResults(boolean showResults) {
        recyclerView.setVisibility(showResults ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(showResults ? View.GONE : View.VISIBLE);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        // Created before the adapter at setAdapter, since the adapter is given this same list.
        poiItems = new ArrayList<>();
        findViewById(R.id.back).setOnClickListener(v -> finish());
        cityView = findViewById(R.id.city);
        clearButton = findViewById(R.id.clear_button);
        searchEdit = findViewById(R.id.search);
        emptyLayout = findViewById(R.id.empty_result_layout);

        // Request code 1 is the one onActivityResult matches to read the picked city.
        cityView.setOnClickListener(v -> startActivityForResult(new Intent(this, SelectCityActivity.class),1));
        clearButton.setOnClickListener(v -> searchEdit.setText(""));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box has text.
                clearButton.setVisibility(s.toString().length() == 0 ? View.GONE : View.VISIBLE);
                //开始查询
                try {
                    //第一个参数表示查询关键字，第二个参数表示POI查询类型，第三个参数表示POI搜索区域（空字符串代表全国）
                    poiQuery = new PoiSearch.Query(s.toString(), "", city);
                    //设置每页最多返回多少条poiitem
                    poiQuery.setPageSize(100);
                    //构造 PoiSearch 对象
                    poiSearch = new PoiSearch(context, poiQuery);
                    //设置query回调监听
                    poiSearch.setOnPoiSearchListener(AddNormalAddressActivity.this);
                    //开始查询
                    poiSearch.searchPOIAsyn();
                } catch (AMapException e) {
                    // A failed query setup is only printed; the list keeps showing its previous
                    // results.
                    e.printStackTrace();
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<PoiItem>(poiItems, this, R.layout.item_search_result) {
            @Override
            public void convert(BaseViewHolder holder, PoiItem item, int position) {
                TextView title = holder.getView(R.id.title);
                TextView address = holder.getView(R.id.address);
                TextView distance = holder.getView(R.id.distance);
                title.setText(item.getTitle());
                address.setText(item.getSnippet());
                // Distance gets a metres suffix, e.g. 350 becomes "350米".
                distance.setText(item.getDistance() + "米");
            }

            @Override
            public void setListener(BaseViewHolder baseViewHolder, int position) {
                // Each row gets a PoiSelectClickListener built from the adapter and the row
                // position.
                baseViewHolder.itemView.setOnClickListener(new PoiSelectClickListener(this, position));
            }
        });
        // Collects only those of the two location permissions not yet granted, so both, one or
        // none may be requested.
        missingPermissions = new ArrayList<>();
        // 逐个判断你需要的权限是否已经通过
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // 申请权限
        if (!missingPermissions.isEmpty()) {
            // 读取并记录本次申请定位权限的时间
            PrefsStore.getInstance(context).getLong("get_location");
            // Stores the time of this permission request under "get_location".
            PrefsStore.getInstance(context).putLong("get_location",System.currentTimeMillis());
            //多个权限，通过数组，一次性申请
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[missingPermissions.size()]),
                    REQUEST_PERMISSION_CODE);

        }
    }

    public ArrayList<String> missingPermissions;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    private static final int REQUEST_PERMISSION_CODE = 1000;

    @Override
    public final void startLocation() {
        // Registers for location updates; the matching removal is in onDestroy.
        LocationTracker.getInstance().addCallback(this);
    }

    @Override
    public final void onLocationChanged(double latitude,
                                  double longitude, String province,
                                  String city,
                                  String district) {
        // Later searches use this city; a search already in flight is not rerun.
        this.city = city;
        cityView.setText(city);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker's request code 1 with result code 200 updates the city.
        if(1==requestCode){
            if(resultCode==200){
                city=data.getStringExtra("city");
                cityView.setText(city);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters so the tracker stops calling back into this activity once it is destroyed.
        LocationTracker.getInstance().removeCallback(this);
    }


    @Override
    public final void onPoiSearched(PoiResult poiResult, int resultCode) {
        // A null result or a non-success code shows the empty layout and leaves poiItems unchanged
        // but hidden.
        if (poiResult == null) {
            showSearchResults(false);
            return;
        }
        if (resultCode != AMapException.CODE_AMAP_SUCCESS) {
            showSearchResults(false);
            return;
        }
        showSearchResults(true);
        // Clear then addAll keeps the adapter's list reference while replacing its contents.
        poiItems.clear();
        poiItems.addAll(poiResult.getPois());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If grantResults is empty the loop never runs and the flag stays true; with fine granted
        // and coarse denied it becomes false.
        boolean isAllGranted = true;
        //判断是否所有的权限都已经授予了
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            //如果所有的权限都授予了，则初始化定位
            LocationTracker.getInstance().initClient();
            if (AppUtils.isGpsEnabled(this)) {
                LocationTracker.getInstance().start();
            }
        }
    }
}
