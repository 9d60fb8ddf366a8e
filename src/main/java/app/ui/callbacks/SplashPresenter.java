/*
 * Keeps the SplashActivity passed in and acts as its PrivacyDialog.Callback.
 */
package app.ui.callbacks;

import com.example.gn.ui.SplashActivity;

import dialog.PrivacyDialog;

public final class SplashPresenter
        implements
        PrivacyDialog.Callback {
    public final SplashActivity activity;

    public SplashPresenter(SplashActivity activity) {
        this.activity = activity;
    }
}
