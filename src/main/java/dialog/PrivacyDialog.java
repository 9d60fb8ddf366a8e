/*
 * Shows a consent dialog whose two buttons decide whether the app goes on: declining dismisses it
 * and finishes the activity held by the SplashPresenter given as callback, while agreeing
 * dismisses it, sets up the speech SDK, records AMap privacy consent, stores IsFirstOpen as false
 * and calls startApp(false) on that activity. Two text views open the user agreement and privacy
 * pages in WebActivity, with URLs built by APP.url. The callback has to be a SplashPresenter,
 * since both buttons cast it to that type.
 */
package dialog;

import app.prefs.PrefsStore;

import app.ui.callbacks.SplashPresenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.services.core.ServiceSettings;
import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.ui.WebActivity;
import com.iflytek.cloud.SpeechUtility;
import com.lanmerix.baselib.base.BaseActivity;

public final class PrivacyDialog extends Dialog{

    public TextView cancelButton;
    public LinearLayout agreeButton;
    public Context context;
    public Callback callback;

    public PrivacyDialog(@NonNull final Context context, final Callback callback) {

        super(context,R.style.TipDialog);
        setContentView(R.layout.dialog_privacy);
        cancelButton =findViewById(R.id.btn_cancel);
        agreeButton = findViewById(R.id.diolog_permission_tips_btn_agree);
        this.context = context;
        this.callback = callback;

        // Back presses and touches outside can't close it, so the user has to pick one of the two
        // buttons.
        setCancelable(false);

        // findViewById returns null when the layout lacks the id, in which case that button simply
        // gets no listener.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Declined: close the activity behind the dialog
                    if(PrivacyDialog.this.callback!=null){
                        ((SplashPresenter) PrivacyDialog.this.callback).activity.finish();
                    }
                }
            });
        }
        if (agreeButton != null) {
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // With a null callback, agreeing only closes the dialog: no SDK setup, no
                    // stored flag and no app start.
                    if(PrivacyDialog.this.callback!=null){
                        SplashPresenter presenter = (SplashPresenter) PrivacyDialog.this.callback;
                        // Accepted: set up the speech SDK and remember that the first launch is done
                        SpeechUtility.createUtility(APP.instance.getApplicationContext(), "appid=YOUR_APP_ID");
                        // AMap's search asks for the consent too (APP gives it at later starts)
                        ServiceSettings.updatePrivacyShow(APP.instance, true, true);
                        ServiceSettings.updatePrivacyAgree(APP.instance, true);
                        BaseActivity activity = presenter.activity;
                        PrefsStore.getInstance(activity.context).putBoolean("IsFirstOpen", false);
                        presenter.activity.startApp(false);
                    }
                }
            });
        }

        // Both links pass fixed Chinese titles for the user agreement and the privacy policy,
        // which WebActivity receives as its third argument.
        findViewById(R.id.tv_user_Agreement).setOnClickListener(v-> WebActivity.start(this.context,APP.url("userinfo.html"),"用户协议"));

        findViewById(R.id.tv_user_yinsi).setOnClickListener(v-> WebActivity.start(this.context,APP.url("privacy.html"),"隐私策略"));

    }


    // Implemented by the splash presenter that owns this dialog
    public interface Callback{
    }
}
