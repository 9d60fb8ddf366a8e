/*
 * Network callback for a LifeHelpFragment's app list. The fragment's dangerousApps list is shared
 * with the check that HelpLoadTask also runs. Error code -2 logs the user out, and any other
 * failure is ignored.
 */
package app.life.ui;

import network.ErrorResponse;
import network.ResponseCallback;
import app.location.AppUtils;

import com.example.gn.model.DangerousApp;
import com.example.gn.ui.fragment.LifeHelpFragment;

import java.util.List;

/**
 * Appends the server's app list to dangerousApps and reruns the dangerous-app check, which
 * HelpLoadTask also triggers.
 */
public final class HelpListObserver extends ResponseCallback {
    public final LifeHelpFragment fragment;

    public HelpListObserver(LifeHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object o) {
        // The payload is cast unchecked, and addAll appends, so a repeated response adds the same
        // entries again.
        final List<DangerousApp> apps = (List<DangerousApp>) o;
        fragment.dangerousApps.addAll(apps);
        LifeHelpFragment.loadDangerousApps(fragment);
    }

    @Override
    public final void onFailure(ErrorResponse errorResponse) {
        if (errorResponse.code == -2) {
            AppUtils.logout();
        }
    }
}
