package com.example.gn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.PhoneMenu;
import com.example.gn.model.User;
import com.example.gn.ui.MainActivity;
import com.example.gn.ui.fragment.LifeNormalFragment;
import com.example.gn.ui.fragment.LifeServiceFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.life.ui.PhoneMenuListObserver;
import app.prefs.PrefsStore;

public class TabsTest extends HomeBase {

    static ActivityController<MainActivity> home() {
        PrefsStore.getInstance(APP.instance).putString("city", "北京市");
        PrefsStore.getInstance(APP.instance).putString("province", "北京市");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void opens(MainActivity main, View tab, int entry, String screen) {
        tab.findViewById(entry).performClick();
        assertEquals("com.example.gn.ui." + screen, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstTab_drawsBoundUsersAndContacts_theMapIconNeedsGps_andItsEntriesOpen() throws Exception {
        User child = signIn("13900000301", 1);
        User me = signIn("13900000302", 1);
        api().bindByUserPhone(body("parentphone", me.getUsername(), "childphone", child.getUsername())).execute();
        api().addContact(body("username", "妈妈", "phone", "13800138000")).execute();
        MainActivity main = home().get();
        LifeNormalFragment tab = (LifeNormalFragment) main.fragments.get(0);
        waitFor(() -> tab.bindUserLayout.getChildCount() == 2 && tab.contactLayout.getChildCount() == 1);
        View row = tab.bindUserLayout.getChildAt(1);
        assertEquals(View.GONE, tab.emptyHintLayout.getVisibility());
        assertEquals(child.getUsername(), text(row, R.id.item_account_txt));
        assertEquals(R.mipmap.father_defalt_new, image(row, R.id.item_header_iv));
        assertEquals("妈妈", text(tab.contactLayout.getChildAt(0), R.id.item_contact_name));

        gps(false);
        row.findViewById(R.id.item_map_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(2131231317) != null);
        gps(true);
        row.findViewById(R.id.item_map_iv).performClick();
        assertEquals(child.getId(), shadowOf(main).getNextStartedActivity().getStringExtra("UserId"));
        opens(main, tab.getView(), R.id.contact_entry, "ContactActivity");
        opens(main, tab.getView(), R.id.tip_entry, "TipActivity");
        opens(main, tab.getView(), R.id.address_entry, "AddNormalAddressActivity");
    }

    @Test
    public void aChild_seesTheHintUntilBound_thenTheParentWithoutMapIcon() throws Exception {
        User parent = signIn("13900000303", 2);
        User me = signIn("13900000304", 2);
        ActivityController<MainActivity> controller = home();
        LifeNormalFragment tab = (LifeNormalFragment) controller.get().fragments.get(0);
        waitFor(() -> tab.contactEmptyView.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, tab.bindUserLayout.getChildCount());
        assertEquals(View.VISIBLE, tab.emptyHintLayout.getVisibility());

        api().bindByUserPhone(body("parentphone", parent.getUsername(), "childphone", me.getUsername())).execute();
        APP.instance.bindChanged = true; // as the bind screen reports it
        controller.pause().stop().restart().resume();
        waitFor(() -> tab.bindUserLayout.getChildCount() == 2);
        View row = tab.bindUserLayout.getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.item_map_iv).getVisibility());
        assertEquals(R.mipmap.mother_defalt_new, image(row, R.id.item_header_iv));
    }

    @Test
    public void servicesTab_listsTheCitysNumbers_dialsOrAsksOnceInTwoDays_andItsEntriesOpen() throws Exception {
        signIn("13900000305", 1);
        MainActivity main = home().get();
        main.viewPager.setCurrentItem(2);
        LifeServiceFragment tab = (LifeServiceFragment) main.fragments.get(2);
        waitFor(() -> tab.cityLayout.getChildCount() == 7);
        View row = tab.cityLayout.getChildAt(0);
        row.performClick();
        assertEquals(1000, shadowOf(main).getLastRequestedPermission().requestCode);
        row.performClick();
        assertEquals("功能暂未开放，请稍后再试", ShadowToast.getTextOfLatestToast());
        shadowOf(APP.instance).grantPermissions(Manifest.permission.CALL_PHONE);
        row.performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(text(row, R.id.item_phone_txt).startsWith(call.getData().getSchemeSpecificPart() + "("));
        opens(main, tab.getView(), R.id.phone_open_fun_fl, "MiniProgramForPayActivity");
        opens(main, tab.getView(), R.id.icbc_open_fun_fl, "MiniProgramForLifeServiceActivity");
        opens(main, tab.getView(), R.id.phone_menu_fl, "PhoneMenuActivity");

        PhoneMenu menu = new Gson().fromJson("{\"name\":\"n\",\"phone\":\"1\"}", PhoneMenu.class);
        new PhoneMenuListObserver(tab).onSuccess(Collections.nCopies(10, menu));
        assertEquals(8, tab.cityLayout.getChildCount());
    }
}
