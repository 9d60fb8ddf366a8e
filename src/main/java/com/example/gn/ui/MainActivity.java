/*
 * Runs the home screen: a three-page ViewPager2 tied to a TabLayout, a city label, and header and
 * shortcut views that open other screens. initView builds the pages and wires the views. initData
 * registers the activity with LocationTracker, whose onLocationChanged pushes the district, city
 * and map position into the first page after a 1500 ms delay. A chosen city goes from
 * SelectCityActivity through onActivityResult into PrefsStore, and onResume reads it back to fill
 * the label or reopens the picker when none is stored. onDestroy removes the location callback
 * again.
 */
package com.example.gn.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.User;
import com.example.gn.service.LockVolumeService;
import com.example.gn.ui.fragment.LifeHelpFragment;
import com.example.gn.ui.fragment.LifeNormalFragment;
import com.example.gn.ui.fragment.LifeServiceFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.tencent.bugly.crashreport.CrashReport;
import com.lanmerix.baselib.base.BaseActivity;
import handler.MainHandler;
import util.ActivityHelper;
import app.location.LocationTracker;
import map.MarkerInfoWindowAdapter;
import map.MarkerInfoWindowClickListener;
import app.prefs.PrefsStore;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements LocationTracker.LocationCallback {
    public TextView cityView;
    public ImageView headerImage;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public ArrayList<Fragment> fragments;
    /**
     * Starts as three empty strings; initView fills each one before TabLayoutMediator reads them
     * by page index, so its length must match the page count.
     */
    public String[] tabTitles = new String[]{"", "", ""};
    /**
     * Holds the last city and province, read from PrefsStore in onResume or taken from
     * SelectCityActivity's result, which onActivityResult also writes back to the same keys.
     */
    public String city;
    public String province;

    @Override
    public final void initView() {
        // Page order matters: onLocationChanged casts index 0 to LifeNormalFragment, and tabTitles
        // follows the same order.
        fragments = new ArrayList<>();
        LifeNormalFragment fragment = new LifeNormalFragment();
        LifeHelpFragment fragment2 = new LifeHelpFragment();
        LifeServiceFragment fragment3 = new LifeServiceFragment();
        fragments.add(fragment);
        fragments.add(fragment2);
        fragments.add(fragment3);
        // After a recreate the pager restores its own pages (tagged "f" + position); hold those.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored != null) {
                fragments.set(i, restored);
            }
        }
        tabTitles[0] = "生活常用";
        tabTitles[1] = "生活帮手";
        tabTitles[2] = "生活服务";
        tabLayout = findViewById(R.id.tabLayout);
        cityView = findViewById(R.id.cityView);
        headerImage = findViewById(R.id.headerImage);
        // Request code 1 is the only one onActivityResult accepts, and only together with result
        // code 200.
        cityView.setOnClickListener(v -> launchActivity(SelectCityActivity.class, 1));
        findViewById(R.id.rightView).setOnClickListener(v -> ActivityHelper.startActivity(MainActivity.this, CourseTypeActivity.class));
        headerImage.setOnClickListener(v -> ActivityHelper.startActivity(MainActivity.this, MineActivity.class));
        findViewById(R.id.ivScan).setOnClickListener(v -> ActivityHelper.startActivity(MainActivity.this, MineActivity.class));
        viewPager = findViewById(R.id.viewPager);
        // A limit of 3 keeps all three pages alive once they are created, so page 0 and its views
        // are not torn down while another tab is shown.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                TabLayout.Tab tabAt = tabLayout.getTabAt(position);
                // The selected tab gets a freshly inflated item_tab_custom_text view carrying its
                // text; onTabUnselected clears it, so only the current tab has the custom view.
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tab_custom_text, null);
                view.setText(tabAt.getText());
                tabAt.setCustomView(view);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Returns the prebuilt instances from fragments rather than new ones, so onLocationChanged
        // can reach page 0 through the list; getItemCount is 3.
        viewPager.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });
        // attach() calls onConfigureTab once for each page, so tabTitles must already be filled,
        // as the assignments above do.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles[position]);
            }
        }).attach();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public final void initData() {
        LocationTracker.getInstance().addCallback(this);
        // The lock-volume service starts only when the stored flag is true; a missing key counts
        // as false.
        if (PrefsStore.getInstance(this).getBoolean("IsLockVolume", false)) {
            startService(new Intent(MainActivity.this, LockVolumeService.class));
        }
        // Crash reports get the username as their user id only when APP.instance.user is set.
        User user = APP.instance.user;
        if (user != null) {
            CrashReport.setUserId(user.getUsername());
        }
    }

    @Override
    public final void onLocationChanged(double latitude, double longitude, String province, String city, final String district) {
        // Runs 1500 ms later; if the fragment's addressView is still null then, the district is
        // dropped.
        MainHandler.getInstance().postDelayed(() -> {
            // This first post applies the district whatever page is showing and even when city is
            // empty; the second post below repeats it.
            LifeNormalFragment fragment = (LifeNormalFragment) fragments.get(0);
            if (!TextUtils.isEmpty(district)) {
                TextView addressView = fragment.addressView;
                if (addressView != null) {
                    addressView.setText(district);
                }
            }
        }, 1500);
        // The city and map update is queued only if page 0 is current when the callback arrives;
        // the check is not repeated when the post runs 1500 ms later.
        if (!TextUtils.isEmpty(city) && viewPager.getCurrentItem() == 0) {
            MainHandler.getInstance().postDelayed(() -> {
                LifeNormalFragment fragment = (LifeNormalFragment) fragments.get(0);
                // The lambda captures this call's city and province parameters, which shadow the
                // activity's own fields of the same names.
                fragment.city = city;
                fragment.province = province;
                if (!TextUtils.isEmpty(district)) {
                    TextView addressView = fragment.addressView;
                    if (addressView != null) {
                        addressView.setText(district);
                    }
                }
                // With no map yet, only the text fields are updated and this call's coordinates
                // are not kept anywhere.
                if (fragment.aMap != null) {
                    LatLng latLng = new LatLng(latitude, longitude);
                    // The camera centres on the fix at zoom 18, facing north (bearing 0), with a
                    // 30 degree tilt.
                    CameraPosition position = new CameraPosition.Builder().target(latLng).zoom(18.0F).bearing(0.0F)
                            .tilt(30.0F).build();
                    fragment.aMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                    // The first qualifying call adds the marker; later ones move it.
                    if (fragment.marker == null) {
                        fragment.marker = fragment.aMap.addMarker(new MarkerOptions().position(latLng).title(district).snippet("DefaultMarker"));
                    } else {
                        fragment.marker.setPosition(latLng);
                        fragment.marker.setTitle(district);
                    }
                    // Fresh listener and adapter instances replace the previous ones on every
                    // qualifying call; the adapter is given the fragment.
                    fragment.aMap.setOnInfoWindowClickListener(new MarkerInfoWindowClickListener());
                    fragment.aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(fragment));
                }
            }, 1500);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 is a custom value, not RESULT_OK (-1), so any other result leaves city
        // and province unchanged.
        if (requestCode == 1 && resultCode == 200) {
            city = data.getStringExtra("city");
            province = data.getStringExtra("province");
            cityView.setText(city);
            // onResume runs after this callback and reloads city and province from these keys, so
            // without this write the picked city would be replaced by the previously stored one.
            PrefsStore.getInstance(this).putString("city", city);
            PrefsStore.getInstance(this).putString("province", province);
        }
    }

    // Moves the task to the background instead of finishing the activity.
    @Override
    public final void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Showing the home screen first and then moving the task back leaves the activity, its
        // pages and its location registration in place.
        startActivity(home);
        moveTaskToBack(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the callback added in initData, so LocationTracker stops calling into this
        // activity.
        LocationTracker.getInstance().removeCallback(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        User user = APP.instance.user;
        if (user != null) {
            // With no header URL, type 1 shows the manager image and any other type the teacher
            // image; otherwise the image is loaded from APP.url("image/") followed by
            // getHeaderurl().
            if (TextUtils.isEmpty(user.getHeaderurl())) {
                if (APP.instance.user.getType() == 1) {
                    headerImage.setImageResource(R.mipmap.manager_head);
                } else {
                    headerImage.setImageResource(R.mipmap.teacher_header);
                }
            } else {
                ActivityHelper.loadImage(MainActivity.this, new StringBuilder(APP.url("image/")).append(APP.instance.user.getHeaderurl()).toString(), headerImage);
            }
        }
        // These reads run on every resume, including right after onActivityResult. With no stored
        // city the picker reopens with request code 1, so on a first run the user keeps being sent
        // to SelectCityActivity until a result with code 200 stores a city.
        city = PrefsStore.getInstance(this).getString("city");
        province = PrefsStore.getInstance(this).getString("province");
        if (!TextUtils.isEmpty(city)) {
            cityView.setText(city);
        } else {
            launchActivity(SelectCityActivity.class, 1);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
