package com.example.gn.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.service.LockVolumeService;
import com.example.gn.ui.AddNormalAddressActivity;
import com.example.gn.ui.MainActivity;
import com.example.gn.ui.MiniProgramForLifeServiceActivity;
import com.example.gn.ui.MiniProgramForPayActivity;
import com.example.gn.ui.PhoneMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.location.LocationTracker;
import app.prefs.PrefsStore;

public class ScreensTest extends HomeBase {

    static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void phoneMenu_listsTheLocatedCitysNumbers_andATapDials() throws Exception {
        signIn("13900000401", 1);
        PhoneMenuActivity menu = Robolectric.buildActivity(PhoneMenuActivity.class).setup().get();
        gps(true);
        LocationTracker.getInstance().start(); // as SplashActivity does
        fix(31.23, 121.47, "上海市", "上海市", "黄浦区");
        waitFor(() -> menu.phoneMenus.size() == 6);
        shadowOf(APP.instance).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(menu.recyclerView, 0);
        assertEquals("tel:" + menu.phoneMenus.get(0).getPhone(), shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void miniPrograms_areListed_andATapSaysWeChatIsMissing() {
        for (Class<? extends Activity> screen : List.of(MiniProgramForPayActivity.class, MiniProgramForLifeServiceActivity.class)) {
            RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.list);
            ShadowToast.reset();
            tap(list, 0);
            assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        }
        MiniProgramForPayActivity pay = Robolectric.buildActivity(MiniProgramForPayActivity.class).setup().get();
        assertEquals("中国移动", pay.programs.get(0).name);
    }

    @Test
    public void addressSearch_inTheLocatedCity_failsToTheEmptyLayout_andReturnsAPickedPlace() throws Exception {
        ServiceSettings.updatePrivacyShow(APP.instance, true, true); // agreed at the first launch
        ServiceSettings.updatePrivacyAgree(APP.instance, true);
        gps(true);
        AddNormalAddressActivity search = Robolectric.buildActivity(AddNormalAddressActivity.class).setup().get();
        LocationTracker.getInstance().start();
        fix(23.13, 113.32, "广东省", "广州市", "天河区");
        assertEquals("广州市", search.cityView.getText().toString());
        search.searchEdit.setText("公园");
        assertEquals("广州市", search.poiQuery.getCity());
        waitFor(() -> search.emptyLayout.getVisibility() == View.VISIBLE); // offline: error 1804
        assertEquals(View.GONE, search.recyclerView.getVisibility());

        PoiItem park = new PoiItem("1", new LatLonPoint(23.14, 113.27), "越秀公园", "解放北路");
        search.onPoiSearched(PoiResult.createPagedResult(search.poiQuery, null, null, null, 1, 1, new ArrayList<>(List.of(park))), 1000);
        tap(search.recyclerView, 0);
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(200, shadowOf(search).getResultCode());
        assertEquals("越秀公园", picked.getStringExtra("name"));
        assertEquals(23.14, picked.getDoubleExtra("lat", 0), 1e-6);
    }

    @Test
    public void lockVolume_putsTheVolumeBack_untilTheSettingIsOff() throws Exception {
        signIn("13900000402", 1);
        PrefsStore.getInstance(APP.instance).putBoolean("IsLockVolume", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LockVolumeService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        AudioManager audio = (AudioManager) APP.instance.getSystemService(APP.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        LockVolumeService service = Robolectric.buildService(LockVolumeService.class).create().startCommand(0, 1).get();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        APP.instance.sendBroadcast(new Intent(LockVolumeService.VOLUME_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        PrefsStore.getInstance(APP.instance).putBoolean("IsLockVolume", false);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        APP.instance.sendBroadcast(new Intent(LockVolumeService.VOLUME_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(true, shadowOf(service).isStoppedBySelf());
    }
}
