package callbacks;

import com.example.gn.model.AppModel;
import com.example.gn.ui.DangerousAppsActivity;

import java.util.List;

/**
 * The installed apps for DangerousAppsActivity (from AppRepository, on the main thread): stores them
 * and runs the check (which waits for the server's list too).
 */
public final class InstalledAppsCallback {
    public final DangerousAppsActivity activity;

    public InstalledAppsCallback(DangerousAppsActivity activity) {
        this.activity = activity;
    }

    public void onLoaded(List<AppModel> apps) {
        activity.allApps.addAll(apps);
        DangerousAppsActivity.filterApps(activity);
    }
}
