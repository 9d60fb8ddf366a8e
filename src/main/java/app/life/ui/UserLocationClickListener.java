/*
 * Handles a tap on a bound user's map icon. With GPS off, it shows a tip dialog: cancel dismisses
 * it, and confirm goes to DialogConfirmClickListener with the fragment and dialog. With GPS on, it
 * opens ShowMapLocationActivity with the user's id under "UserId". The fragment is reached through
 * the UserListObserver that built the row.
 */
package app.life.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.location.AppUtils;
import app.prefs.ApiFactory;

import com.example.gn.R;
import com.example.gn.model.User;
import com.example.gn.ui.ShowMapLocationActivity;
import com.example.gn.ui.fragment.LifeNormalFragment;

public final class UserLocationClickListener implements View.OnClickListener {
    public final UserListObserver observer;
    public final User user;

    public UserLocationClickListener(UserListObserver observer, User user) {
        this.observer = observer;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtils.isGpsEnabled(observer.fragment.requireContext())) {
            final LifeNormalFragment fragment = observer.fragment;
            final Dialog dialog = new Dialog(fragment.requireContext(), R.style.TipDialog);
            dialog.setContentView(R.layout.dialog_gps_tip);
            dialog.findViewById(R.id.tvCancel).setOnClickListener(new app.ui.callbacks.DialogDismissListener(dialog));
            dialog.findViewById(R.id.tvOk).setOnClickListener(new DialogConfirmClickListener(fragment, dialog));
            // The width is changed on the dialog's own window after show(), overriding the size
            // the layout would give.
            dialog.show();

            // The dialog takes 80% of the screen width
            final Window window = dialog.getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            // For example, a 1080-pixel-wide screen gives 864 pixels, cast down to an int.
            attributes.width = (int) (ApiFactory.getScreenWidth(fragment.requireActivity()) * 0.8F);
            window.setAttributes(attributes);
        } else {
            final Bundle bundle = new Bundle();
            bundle.putString("UserId", user.getId());
            // The id is the only data passed; the activity gets nothing else about the user.
            observer.fragment.launchActivityWithBundle(ShowMapLocationActivity.class, bundle);
        }
    }
}
