package com.example.gn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.CityData;
import com.example.gn.ui.CourseTypeActivity;
import com.example.gn.ui.MainActivity;
import com.example.gn.ui.MineActivity;
import com.example.gn.ui.SelectCityActivity;
import com.example.gn.ui.fragment.LifeNormalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.prefs.PrefsStore;

public class HomeScreenTest extends HomeBase {

    @Test
    public void home_showsTabsCityAndHeader_andAFixFillsTheFirstTab() throws Exception {
        signIn("13900000101", 1);
        PrefsStore.getInstance(APP.instance).putString("city", "广州市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(3, main.tabLayout.getTabCount());
        assertEquals("生活常用", ((TextView) main.tabLayout.getTabAt(0).getCustomView()).getText().toString());
        main.tabLayout.getTabAt(2).select();
        assertNull(main.tabLayout.getTabAt(0).getCustomView());
        assertEquals("生活服务", ((TextView) main.tabLayout.getTabAt(2).getCustomView()).getText().toString());
        main.tabLayout.getTabAt(0).select();
        ShadowLooper.idleMainLooper();

        assertEquals("广州市", main.cityView.getText().toString());
        assertEquals(R.mipmap.manager_head, shadowOf(main.headerImage.getDrawable()).getCreatedFromResId());
        main.headerImage.performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rightView).performClick();
        assertEquals(CourseTypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        gps(true);
        app.location.LocationTracker.getInstance().start(); // as SplashActivity does with GPS on and permission
        fix(23.13, 113.32, "广东省", "广州市", "天河区");
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        LifeNormalFragment first = (LifeNormalFragment) main.fragments.get(0);
        assertEquals("天河区", first.addressView.getText().toString());
        assertEquals("广州市", first.city);
        assertEquals(23.13, first.aMap.getCameraPosition().target.latitude, 0.01);
    }

    @Test
    public void noSavedCity_opensThePicker_whosePickIsStored() throws Exception {
        signIn("13900000102", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.mipmap.teacher_header, shadowOf(main.headerImage.getDrawable()).getCreatedFromResId());
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), open.getComponent().getClassName());

        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
        waitFor(() -> !picker.items.isEmpty());
        ShadowLooper.idleMainLooper();
        int g = picker.items.indexOf("G");
        assertTrue(picker.items.get(g + 1) instanceof CityData);
        assertEquals("G", ((CityData) picker.items.get(g + 1)).getFirstChar());
        picker.searchInput.setText("g");
        assertEquals(g, firstShown(picker));
        picker.searchInput.setText("广州");
        int guangzhou = firstShown(picker);
        assertEquals("广州市", ((CityData) picker.items.get(guangzhou)).getCityName());
        picker.cityList.findViewHolderForAdapterPosition(guangzhou).itemView.findViewById(R.id.tv_city_name).performClick();
        assertEquals(200, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("广东省", result.getStringExtra("province"));

        shadowOf(main).receiveResult(open, 200, result);
        assertEquals("广州市", main.cityView.getText().toString());
        assertEquals("广东省", PrefsStore.getInstance(main).getString("province"));
    }

    private static int firstShown(SelectCityActivity picker) {
        picker.cityList.measure(0, 0);
        picker.cityList.layout(0, 0, 1080, 1920);
        return ((LinearLayoutManager) picker.cityList.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void locating_followsPermissionAndGps_andAFailedFixIsRefused() {
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        picker.cityText.performClick();
        assertEquals(1000, shadowOf(picker).getLastRequestedPermission().requestCode);

        gps(true);
        picker.cityText.performClick();
        fix(39.9, 116.4, "北京市", null, "东城区");
        assertEquals("北京市", picker.confirmButton.getText().toString());
        picker.confirmButton.performClick();
        assertEquals("北京市", shadowOf(picker).getResultIntent().getStringExtra("city"));

        SelectCityActivity again = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        shadowOf(app.location.LocationTracker.getInstance().geocoder).setFromLocation(java.util.List.of());
        again.cityText.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("定位失败", again.confirmButton.getText().toString());
        again.confirmButton.performClick();
        assertEquals("定位失败,请选择相应的城市", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
    }
}
