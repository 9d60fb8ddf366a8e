/*
 * Tests MainActivity's first and third tabs. The first lists bound users and contacts and opens
 * the map only with GPS on. The third lists the city's service numbers and dials once the call
 * permission is granted. Both tabs have entries that start other screens, checked through opens().
 * home() saves Beijing as city and province before building, so no picker opens and the city-based
 * lists have a city to load.
 */
package com.example.gn.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.example.gn.*;
import com.example.gn.model.*;
import com.example.gn.ui.MainActivity;
import com.example.gn.ui.fragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import app.life.ui.PhoneMenuListObserver;
import app.prefs.PrefsStore;

public class TabsTest extends HomeBase {

    static MainActivity home() {
        PrefsStore.getInstance(APP.instance).putString("city", "北京市");
        PrefsStore.getInstance(APP.instance).putString("province", "北京市");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the resource id the row's header image was created from.
     */
    static int image(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.item_header_iv)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the entry with the given id inside the tab and checks that the next started activity
     * is that class in com.example.gn.ui.
     */
    static void opens(MainActivity main, View tab, int entry, String screen) {
        tab.findViewById(entry).performClick();
        assertEquals("com.example.gn.ui." + screen, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstTab_drawsBoundUsersAndContacts_theMapIconNeedsGps_andItsEntriesOpen() throws Exception {
        User parent = signIn("13900000301", 1);
        User me = signIn("13900000302", 2); // type 2 sees the parents bound to them
        api().bindByUserPhone(body("parentphone", parent.getUsername(), "childphone", me.getUsername())).execute();
        api().addContact(body("username", "妈妈", "phone", "13800138000")).execute();
        MainActivity main = home();
        LifeNormalFragment tab = (LifeNormalFragment) main.fragments.get(0);
        // The bound user's row is child 1 of bindUserLayout, so two children means one bound user;
        // the services test shows a lone child when there is none.
        waitFor(() -> tab.bindUserLayout.getChildCount() == 2 && tab.contactLayout.getChildCount() == 1);
        View row = tab.bindUserLayout.getChildAt(1);
        assertEquals(View.GONE, tab.emptyHintLayout.getVisibility());
        assertEquals(parent.getUsername(), ((TextView) row.findViewById(R.id.item_account_txt)).getText());
        assertEquals(R.mipmap.father_defalt_new, image(row));
        assertEquals("妈妈", ((TextView) tab.contactLayout.findViewById(R.id.item_contact_name)).getText());

        // With GPS off, tapping the map icon shows a dialog instead of opening the map. With GPS
        // on, it opens the map with the parent's id as the UserId extra.
        gps(false);
        row.findViewById(R.id.item_map_iv).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(2131231317));
        gps(true);
        row.findViewById(R.id.item_map_iv).performClick();
        assertEquals(parent.getId(), shadowOf(main).getNextStartedActivity().getStringExtra("UserId"));
        opens(main, tab.getView(), R.id.contact_entry, "ContactActivity");
        opens(main, tab.getView(), R.id.tip_entry, "TipActivity");
        opens(main, tab.getView(), R.id.address_entry, "AddNormalAddressActivity");

        // recreated (turned, say): the held first page is the one the pager shows
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // Idling runs the pending fragment work of the recreated activity before the first page is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(again.fragments.get(0).isAdded());
    }

    @Test
    public void servicesTab_listsTheCitysNumbers_dialsOrAsksOnceInTwoDays_andItsEntriesOpen() throws Exception {
        signIn("13900000305", 1);
        MainActivity main = home();
        // Selecting page 2 makes it visible, which starts its load; seven rows come back for
        // Beijing.
        main.viewPager.setCurrentItem(2);
        LifeServiceFragment tab = (LifeServiceFragment) main.fragments.get(2);
        waitFor(() -> tab.phoneMenuLayout.getChildCount() == 7);
        new LifeServiceFragment().setUserVisibleHint(true); // a hint before the page is attached loads nothing
        LifeNormalFragment first = (LifeNormalFragment) main.fragments.get(0); // type 1 sees children: none
        assertEquals(1, first.bindUserLayout.getChildCount());
        assertEquals(View.VISIBLE, first.emptyHintLayout.getVisibility());
        View row = tab.phoneMenuLayout.getChildAt(0);
        // The first tap without CALL_PHONE asks for it with code 1000. A second tap soon after
        // only toasts instead of asking again. Once the permission is granted, the tap starts an
        // ACTION_CALL intent.
        row.performClick();
        assertEquals(1000, shadowOf(main).getLastRequestedPermission().requestCode);
        row.performClick();
        assertEquals("功能暂未开放，请稍后再试", ShadowToast.getTextOfLatestToast());
        shadowOf(APP.instance).grantPermissions("android.permission.CALL_PHONE");
        row.performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
        opens(main, tab.getView(), R.id.phone_open_fun_fl, "MiniProgramForPayActivity");
        opens(main, tab.getView(), R.id.icbc_open_fun_fl, "MiniProgramForLifeServiceActivity");
        opens(main, tab.getView(), R.id.phone_menu_fl, "PhoneMenuActivity");

        PhoneMenu menu = new com.google.gson.Gson().fromJson("{\"name\":\"n\",\"phone\":\"1\"}", PhoneMenu.class);
        // Ten copies are handed straight to the observer, bypassing the server, to check the limit
        // on rows.
        new PhoneMenuListObserver(tab).onSuccess(java.util.Collections.nCopies(10, menu));
        assertEquals(8, tab.phoneMenuLayout.getChildCount()); // at most eight
    }
}
