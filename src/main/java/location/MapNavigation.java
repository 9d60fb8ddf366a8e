package location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands a route to the AMap app (高德地图), which navigates it.
 */
public final class MapNavigation {
    /** The AMap app's package. */
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    private MapNavigation() {
    }

    /**
     * Opens the AMap app with the route from (lat, lng), named name, to (toLat, toLng), named
     * address. The positions are the device's own fixes (WGS-84), so AMap is told to convert them
     * (dev=1). Returns false, opening nothing, when the AMap app is not installed.
     */
    public static boolean openRoute(Context context, double lat, double lng, double toLat, double toLng,
                                    String name, String address) {
        try {
            context.getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String uri = "androidamap://route?sourceApplication=" + Uri.encode(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                + "&slat=" + lat + "&slon=" + lng + "&sname=" + Uri.encode(name == null ? "" : name)
                + "&dlat=" + toLat + "&dlon=" + toLng + "&dname=" + Uri.encode(address == null ? "" : address)
                + "&dev=1&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(AMAP_PACKAGE);
        context.startActivity(intent);
        return true;
    }
}
