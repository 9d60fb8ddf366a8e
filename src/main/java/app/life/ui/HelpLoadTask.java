/*
 * Runnable that fills the fragment's installedApps from AppUtils, then posts loadDangerousApps
 * through MainHandler so the dangerous-app check runs once the installed list is in place.
 */
package app.life.ui;

import app.location.AppUtils;
import handler.MainHandler;

import com.example.gn.ui.fragment.LifeHelpFragment;

public final class HelpLoadTask implements Runnable {
    public final LifeHelpFragment fragment;

    public HelpLoadTask(LifeHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.installedApps.addAll(AppUtils.getInstalledApps(fragment.requireContext()));

        // The check is posted, not called directly, so it runs on the thread that MainHandler
        // dispatches to rather than on the one running run().
        MainHandler.getInstance()
                .post(new Runnable() {
                    @Override
                    public final void run() {
                        LifeHelpFragment.loadDangerousApps(fragment);
                    }
                });
    }
}
