/*
 * Lists phone-number entries that are looked up from the device location. initView builds the list
 * and its adapter. initData registers this activity with the LocationTracker singleton. Each
 * onLocationChanged then posts a request to findCommonContactByPhone and passes the reply to a
 * PhoneMenuDataCallback. onDestroy removes the registration so the tracker stops calling back into
 * this screen.
 */
package com.example.gn.ui;

import app.location.LocationTracker;
import network.ApiClient;
import app.ui.callbacks.PhoneMenuDataCallback;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.R;
import com.example.gn.model.PhoneMenu;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneMenuActivity extends BaseActivity implements LocationTracker.LocationCallback {

	public ArrayList<PhoneMenu> phoneMenus;
	public RecyclerView recyclerView;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_phone_menu;
	}

	@Override
	public final void initView() {
		// The adapter is built on this same list object, so the rows show whatever this list
		// holds; assigning a new list to the field later would leave the adapter on the old one.
		phoneMenus = new ArrayList<>();

		findViewById(R.id.tv_back).setOnClickListener(v -> finish());

		recyclerView = findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(new CommonAdapter(phoneMenus, this, R.layout.item_phone_menu) {
			@Override
			public final void convert(BaseViewHolder holder, Object data, int position) {
				PhoneMenu phoneMenu = (PhoneMenu) data;
				((TextView) holder.getView(R.id.item_phone_txt))
					.setText(phoneMenu.getPhone() + "(" + phoneMenu.getName() + ")");
			}

			@Override
			public final void setListener(BaseViewHolder holder, int position) {
				// Here this is the anonymous adapter, not the activity, so PhoneMenuClickListener
				// gets the adapter and the row position.
				holder.itemView.setOnClickListener(new PhoneMenuClickListener(this, position));
			}
		});
	}

	@Override
	public final void initData() {
		// Each location change after this sends a new request, until onDestroy removes the
		// callback.
		LocationTracker.getInstance().addCallback(this);
	}

	@Override
	public final void onLocationChanged(double latitude, double longitude, String province, String city, String district) {
		// The request body carries only the province and city.
		HashMap<String, String> params = new HashMap<>();
		params.put("province", province);
		params.put("city", city);
		ApiClient.getInstance().getService()
			.findCommonContactByPhone(ApiClient.getInstance().toRequestBody(params)).enqueue(new PhoneMenuDataCallback(this));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Without this the singleton tracker would keep a reference to the destroyed activity and
		// keep calling it.
		LocationTracker.getInstance().removeCallback(this);
	}
}
