package app.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import app.prefs.ActivityStack;
import app.prefs.PrefsStore;

import com.example.gn.APP;
import com.example.gn.model.AppModel;
import com.example.gn.ui.LoginByOtherPhoneActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Session, GPS, phone-number and installed-app helpers.
 */
public final class AppUtils {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Ends the session: clears the user, token and login flag, closes every screen and opens the
     * login screen.
     */
    public static void logout() {
        APP.instance.user = null;
        PrefsStore.getInstance(APP.instance).putString("token", "");
        PrefsStore.getInstance(APP.instance).putString("user", "");
        PrefsStore.getInstance(APP.instance).putBoolean("IsLogin", false);
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(APP.instance, LoginByOtherPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        APP.instance.startActivity(intent);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * The installed apps that are not part of the system.
     */
    public static List<AppModel> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppModel> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppModel model = new AppModel();
            model.name = appInfo.loadLabel(pm).toString();
            model.pkgName = info.packageName;
            model.appIcon = appInfo.loadIcon(pm);
            apps.add(model);
        }
        return apps;
    }
}
