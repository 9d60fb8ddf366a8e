/*
 * A life-services tab fragment whose three tiles open the pay mini-program, the life-service
 * mini-program and the phone menu activity. When lazily loaded, it posts the stored province and
 * city to the common-contact lookup.
 */
package com.example.gn.ui.fragment;

import network.ApiClient;

import app.life.ui.PhoneMenuListObserver;
import app.prefs.PrefsStore;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.example.gn.R;
import com.example.gn.ui.MiniProgramForLifeServiceActivity;
import com.example.gn.ui.MiniProgramForPayActivity;
import com.example.gn.ui.PhoneMenuActivity;
import com.lanmerix.baselib.base.BaseFragment;

import java.util.HashMap;

/**
 * Life services tab. The service list is requested from onLazyLoad, not initView, and the response
 * goes to PhoneMenuListObserver, which holds this fragment.
 */
public class LifeServiceFragment extends BaseFragment {

    /**
     * Public and null until initView assigns it from layout_select_city.
     */
    public LinearLayout phoneMenuLayout;

    /**
     * Left empty, so becoming visible triggers no work here.
     */
    @Override
    public final void onVisible() {

    }

    @Override
    public final void onLazyLoad() {
        Log.d("TAG", this.getClass().getSimpleName());
        // Whatever PrefsStore returns for "city" and "province", including null or empty, goes
        // into the map unchanged.
        String city = PrefsStore.getInstance(requireContext()).getString("city");
        String province = PrefsStore.getInstance(requireContext()).getString("province");
        HashMap<String, String> params = new HashMap<>();
        params.put("province", province);
        params.put("city", city);
        // ApiClient turns the map into a request body, and enqueue runs the call asynchronously,
        // so the reply is handled later by the observer, not in this method.
        ApiClient.getInstance().getService().findCommonContactByPhone(ApiClient.getInstance().toRequestBody(params)).enqueue(new PhoneMenuListObserver(this));
    }

    @Override
    public final int getLayoutId () {
        return R.layout.layout_life_service_fragment;
    }

    @Override
    public final void initView(Bundle state) {
        // Each tile only launches its activity and passes no extras.
        this.findView(R.id.phone_open_fun_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                launchActivity(MiniProgramForPayActivity.class);
            }
        });
        this.findView(R.id.icbc_open_fun_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                launchActivity(MiniProgramForLifeServiceActivity.class);
            }
        });
        this.findView(R.id.phone_menu_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                launchActivity(PhoneMenuActivity.class);
            }
        });
        // Assigned after the click listeners are set.
        this.phoneMenuLayout = findView(R.id.layout_select_city);
    }

}
