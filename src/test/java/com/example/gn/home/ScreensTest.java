/*
 * Exercises the screens reached from home, each under Robolectric. The phone menu is filled for
 * the located city, and the two mini-program lists toast on a tap. The address search is bound to
 * the located city and returns a picked place. LockVolumeService restores the music volume while
 * the lock setting is on. GPS and geocoding come from the HomeBase helpers.
 */
package com.example.gn.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.*;
import com.amap.api.services.poisearch.PoiResult;
import com.example.gn.*;
import com.example.gn.service.LockVolumeService;
import com.example.gn.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.*;

import app.prefs.PrefsStore;

public class ScreensTest extends HomeBase {

    /**
     * Lays the list out at 1080×1920 by hand so position 0 has a view holder, then clicks that
     * row. An empty list has no holder there, so the click throws NullPointerException.
     */
    static void tap(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void phoneMenu_listsTheLocatedCitysNumbers_andATapDials() throws Exception {
        signIn("13900000401", 1);
        PhoneMenuActivity menu = Robolectric.buildActivity(PhoneMenuActivity.class).setup().get();
        startTracker();
        fix(31.23, 121.47, "上海市", "上海市", "黄浦区");
        waitFor(() -> menu.phoneMenus.size() == 6);
        // CALL_PHONE is granted before the tap, so the tap dials at once; the started intent's
        // data is "tel:" followed by the first entry's phone.
        shadowOf(APP.instance).grantPermissions("android.permission.CALL_PHONE");
        tap(menu.recyclerView);
        assertEquals("tel:" + menu.phoneMenus.get(0).getPhone(), shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void miniPrograms_areListed_andATapSaysWeChatIsMissing() {
        for (Class<?> screen : List.of(MiniProgramForPayActivity.class, MiniProgramForLifeServiceActivity.class)) {
            // Clearing the toasts per screen means the assertion fails if this screen shows no
            // toast, rather than reading the previous screen's.
            ShadowToast.reset();
            tap(Robolectric.buildActivity((Class<android.app.Activity>) screen).setup().get().findViewById(R.id.list));
            assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void addressSearch_inTheLocatedCity_failsToTheEmptyLayout_andReturnsAPickedPlace() {
        ServiceSettings.updatePrivacyShow(APP.instance, true, true); // agreed at the first launch
        ServiceSettings.updatePrivacyAgree(APP.instance, true);
        AddNormalAddressActivity search = Robolectric.buildActivity(AddNormalAddressActivity.class).setup().get();
        startTracker();
        fix(23.13, 113.32, "广东省", "广州市", "天河区");
        search.searchEdit.setText("公园");
        // The query takes its city from the located fix, 广州市 here.
        assertEquals("广州市", search.poiQuery.getCity());
        waitFor(() -> search.emptyLayout.getVisibility() == View.VISIBLE); // offline: error 1804

        PoiItem park = new PoiItem("1", new LatLonPoint(23.14, 113.27), "越秀公园", "解放北路");
        // A one-item result is delivered by hand with 1000, the success code of the search
        // callback, so the list gets a row to tap.
        search.onPoiSearched(PoiResult.createPagedResult(search.poiQuery, null, null, null, 1, 1, new ArrayList<>(List.of(park))), 1000);
        tap(search.recyclerView);
        assertEquals(200, shadowOf(search).getResultCode());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("越秀公园", picked.getStringExtra("name"));
        // The picked place comes back with result code 200 and its name and latitude as extras.
        assertEquals(23.14, picked.getDoubleExtra("lat", 0), 1e-6);
    }

    /**
     * Sets the music volume, broadcasts the volume-changed action the service listens for and
     * idles. It returns the volume afterwards, which is the old level if the service put it back.
     */
    static int volumeChangedTo(AudioManager audio, int level) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        APP.instance.sendBroadcast(new Intent(LockVolumeService.VOLUME_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void lockVolume_putsTheVolumeBack_untilTheSettingIsOff() throws Exception {
        signIn("13900000402", 1);
        PrefsStore.getInstance(APP.instance).putBoolean("IsLockVolume", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With IsLockVolume true, MainActivity starts the service while it is set up.
        assertEquals(LockVolumeService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        AudioManager audio = (AudioManager) APP.instance.getSystemService(APP.AUDIO_SERVICE);
        // The volume is set to 5 before the service is built, so 5 is the level it keeps: the
        // change to 9 comes back as 5.
        volumeChangedTo(audio, 5);
        LockVolumeService service = Robolectric.buildService(LockVolumeService.class).create().startCommand(0, 1).get();
        assertEquals(5, volumeChangedTo(audio, 9));
        PrefsStore.getInstance(APP.instance).putBoolean("IsLockVolume", false);
        // With the setting off, the change to 9 stays and the service stops itself.
        assertEquals(9, volumeChangedTo(audio, 9));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
