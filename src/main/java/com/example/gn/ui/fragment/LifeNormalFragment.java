package com.example.gn.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.MapView;
import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.Contact;
import com.example.gn.model.User;
import com.example.gn.ui.AddNormalAddressActivity;
import com.example.gn.ui.ContactActivity;
import com.example.gn.ui.TipActivity;
import com.lanmerix.baselib.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.life.ui.UserListObserver;
import app.remote.AppApi;
import network.ApiClient;
import network.ResponseCallback;

/**
 * First tab of MainActivity: the current address on a map (MainActivity's location callback fills
 * addressView and moves aMap), the bound users (drawn by UserListObserver), the emergency contacts
 * (drawn by ContactListCallback) and the entries to contacts, reminders and address search.
 */
public class LifeNormalFragment extends BaseFragment {

    public TextView addressView;
    public String city;
    public String province;
    public MapView mapView;
    public AMap aMap;
    /** The device's marker on aMap, added on the first fix and then moved. */
    public Marker marker;
    public ArrayList<User> boundUsers = new ArrayList<>();
    public View emptyHintLayout;
    public LinearLayout bindUserLayout;
    public LinearLayout contactLayout;
    public View contactEmptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_life_normal;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        addressView = findView(R.id.tv_address);
        mapView = findView(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        bindUserLayout = findView(R.id.bind_user_layout);
        emptyHintLayout = findView(R.id.empty_hint_layout);
        contactLayout = findView(R.id.contact_layout);
        contactEmptyView = findView(R.id.contact_empty_hint);
        findView(R.id.contact_entry).setOnClickListener(v -> launchActivity(ContactActivity.class));
        findView(R.id.tip_entry).setOnClickListener(v -> launchActivity(TipActivity.class));
        findView(R.id.address_entry).setOnClickListener(v -> launchActivity(AddNormalAddressActivity.class));
    }

    @Override
    public void onLazyLoad() {
        loadBoundUsers();
        loadContacts();
    }

    /**
     * Back on screen: reloads what another screen reported changed (APP.bindChanged after a bind or
     * unbind, APP.changed after a contact was deleted).
     */
    @Override
    public void onVisible() {
        if (!isDataLoaded) {
            return;
        }
        if (APP.instance.bindChanged) {
            APP.instance.bindChanged = false;
            loadBoundUsers();
        }
        if (APP.instance.changed) {
            APP.instance.changed = false;
            loadContacts();
        }
    }

    /**
     * A user of type 1 sees the children bound to them, anyone else the parents.
     */
    public void loadBoundUsers() {
        User user = APP.instance.user;
        if (user == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        AppApi api = ApiClient.getInstance().getService();
        if (user.getType() == 1) {
            params.put("parentid", user.getId());
            api.findBindChild(ApiClient.getInstance().toRequestBody(params)).enqueue(new UserListObserver(this));
        } else {
            params.put("childid", user.getId());
            api.findBindParents(ApiClient.getInstance().toRequestBody(params)).enqueue(new UserListObserver(this));
        }
    }

    public void loadContacts() {
        AppApi api = ApiClient.getInstance().getService();
        api.findContact(ApiClient.getInstance().toRequestBody(new HashMap<String, String>()))
                .enqueue(new ContactListCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
            aMap = null;
            marker = null;
        }
        super.onDestroyView();
    }

    /**
     * Draws the emergency contacts, each row with a call and an SMS button (EmergencyCallDialog,
     * EmergencySmsDialog); an empty list shows the hint. Failures keep the rows (an expired session
     * signs out, as ResponseCallback does).
     */
    public static final class ContactListCallback extends ResponseCallback<List<Contact>> {
        public final LifeNormalFragment fragment;

        public ContactListCallback(LifeNormalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(List<Contact> contacts) {
            if (fragment.contactLayout == null || fragment.getContext() == null) {
                return;
            }
            fragment.contactLayout.removeAllViews();
            boolean empty = contacts == null || contacts.isEmpty();
            fragment.contactEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (empty) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
            for (Contact contact : contacts) {
                View row = inflater.inflate(R.layout.item_emergency_contact, fragment.contactLayout, false);
                ((TextView) row.findViewById(R.id.item_contact_name)).setText(contact.getUsername());
                ((TextView) row.findViewById(R.id.item_contact_phone)).setText(contact.getPhone());
                row.findViewById(R.id.item_contact_call).setOnClickListener(new EmergencyCallDialog(this, contact));
                row.findViewById(R.id.item_contact_sms).setOnClickListener(new EmergencySmsDialog(this, contact));
                fragment.contactLayout.addView(row);
            }
        }
    }
}
