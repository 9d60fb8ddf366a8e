package callbacks;

import com.example.gn.model.DangerousApp;
import com.example.gn.ui.DangerousAppsActivity;

import network.ResponseCallback;

import java.util.List;

/**
 * The server's dangerous-app list for DangerousAppsActivity: stores it and runs the check (which
 * waits for the installed apps too). Failures: the default (-2 signs out).
 */
public final class DangerousAppsCallback extends ResponseCallback<List<DangerousApp>> {
    public final DangerousAppsActivity activity;

    public DangerousAppsCallback(DangerousAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<DangerousApp> apps) {
        activity.dangerousApps.addAll(apps);
        DangerousAppsActivity.filterApps(activity);
    }
}
