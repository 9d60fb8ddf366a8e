/*
 * Robolectric tests of the dangerous-apps check, which lists the installed packages that the stub
 * server's list names, in the server's order. Before each test, the user signs in and three
 * labelled packages are installed, two of which the server's list covers. Tests drive the full
 * screen or the help tab, confirm uninstall dialogs, and send package-removed broadcasts to see
 * rows drop. One test holds a ThreadPool worker to show that the list waits for the installed apps
 * even when the server answers first.
 */
package com.example.gn.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.ServerTest;
import com.example.gn.ui.DangerousAppsActivity;
import com.example.gn.ui.MainActivity;
import com.example.gn.ui.fragment.LifeHelpFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import app.prefs.PrefsStore;
import app.thread.ThreadPool;

public class AppSafetyTest extends ServerTest {

    /**
     * Registers a package with a fixed label through the shadow PackageManager, so it shows up as
     * installed.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(APP.instance.getPackageManager()).installPackage(info);
    }

    @Before
    public void installApps() {
        // Uses CoursesTest's sign-in, which goes through the real send-code and login calls.
        CoursesTest.signIn("13900000011");
        install("com.example.quickcash", "快速借钱");
        install("com.example.safe", "计算器");
        install("com.example.fakeloan", "秒批贷款");
    }

    private static String name(RecyclerView list, int i) {
        // An UNSPECIFIED measure followed by a 1080 by 1920 layout binds the rows, so holders
        // exist for lookup.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void dangerousApps_listTheInstalledOnesInTheServersOrder_andConfirmUninstalls() {
        DangerousAppsActivity screen = Robolectric.buildActivity(DangerousAppsActivity.class).setup().get();
        // filtered turns true once both lists are in and matched; 计算器 is installed but not listed,
        // so two rows remain.
        waitFor(() -> screen.filtered);
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());
        assertEquals("秒批贷款", name(screen.recyclerView, 0));
        assertEquals("快速借钱", name(screen.recyclerView, 1));
        // Tapping and then cancelling uninstalls nothing; removing an unlisted app leaves both
        // rows.
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        removed("com.example.safe"); // another app goes: the list stays
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());

        // Confirming closes the dialog and starts ACTION_DELETE for the row's package.
        screen.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.quickcash", delete.getDataString());

        // Once the package is really gone, the broadcast drops its row.
        removed("com.example.quickcash");
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        assertEquals("秒批贷款", name(screen.recyclerView, 0));
        removed("com.example.other"); // a later removal leaves the rest
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
    }

    private static void removed(String pkg) {
        // The package is deleted before the broadcast so the package manager agrees with it;
        // idling the looper delivers the broadcast to registered receivers.
        shadowOf(APP.instance.getPackageManager()).deletePackage(pkg);
        APP.instance.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theCheck_waitsForTheInstalledApps_whenTheServersListComesFirst() throws Exception {
        // A task parked on the latch keeps a ThreadPool worker busy. Meanwhile the server's list
        // arrives, but nothing is filtered or shown; releasing the task lets filtering finish in
        // the same order as before.
        CountDownLatch busy = new CountDownLatch(1);
        ThreadPool.getInstance().runOnWorker(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        DangerousAppsActivity screen = Robolectric.buildActivity(DangerousAppsActivity.class).setup().get();
        waitFor(() -> !screen.dangerousApps.isEmpty());
        assertFalse(screen.filtered);
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
        busy.countDown();
        waitFor(() -> screen.filtered);
        assertEquals("秒批贷款", name(screen.recyclerView, 0));
        assertEquals("快速借钱", name(screen.recyclerView, 1));
    }

    @Test
    public void helpTab_showsTheSameCheck_aRowOffersUninstall_andLeadsToTheFullList() {
        PrefsStore.getInstance(APP.instance).putString("city", "北京市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to tab 1 without smooth scrolling, then idling the looper, creates the help
        // fragment; its rows come from the same check.
        main.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        LifeHelpFragment help = (LifeHelpFragment) main.fragments.get(1);
        waitFor(() -> help.appsLayout != null && help.appsLayout.getChildCount() == 2);
        LinearLayout rows = help.appsLayout;
        assertEquals("秒批贷款", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("快速借钱", ((TextView) rows.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        // The first row is the first app in the server's order, so confirming its dialog starts
        // deletion of com.example.fakeloan.
        rows.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent delete = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.fakeloan", delete.getDataString());

        // The all-apps link opens the full list screen.
        help.mRootView.findViewById(R.id.tvAllApps).performClick();
        assertEquals(DangerousAppsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
