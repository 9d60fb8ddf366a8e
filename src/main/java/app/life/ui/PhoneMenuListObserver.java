/*
 * Network callback for LifeServiceFragment's phone menus. Each row shows "phone(name)" and carries
 * a CallPhoneClickListener for its own PhoneMenu, so tapping it calls that number. Error code -2
 * logs the user out; other failures change nothing.
 */
package app.life.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import network.ErrorResponse;
import network.ResponseCallback;
import app.location.AppUtils;
import app.prefs.ApiFactory;

import com.example.gn.R;
import com.example.gn.model.PhoneMenu;
import com.example.gn.ui.fragment.LifeServiceFragment;

import java.util.List;

/**
 * Fills the fragment's phoneMenuLayout with one clickable row per phone menu, replacing any rows
 * from an earlier response.
 */
public final class PhoneMenuListObserver extends ResponseCallback {
    public final LifeServiceFragment fragment;

    public PhoneMenuListObserver(LifeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object o) {
        final List<PhoneMenu> models = (List<PhoneMenu>) o;
        final LinearLayout layout = fragment.phoneMenuLayout;

        layout.removeAllViews();

        int i = 0;
        for (final PhoneMenu model : models) {
            // The check comes before a row is added, so at most eight rows are built (i from 0 to
            // 7), and return drops the rest of the list.
            if (i > 7) {
                return;
            }
            // The view is inflated without a parent, so the LayoutParams built below decide its
            // width, height and margin in the LinearLayout.
            final View containerView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_phone_menu, null);
            containerView.setBackgroundResource(R.drawable.bg_phone_menu_item);

            final TextView phoneTv = containerView.findViewById(R.id.item_phone_txt);
            phoneTv.setText(model.getPhone() + "(" + model.getName() + ")");

            containerView.setOnClickListener(new CallPhoneClickListener(fragment, model));

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 16 dp is converted to pixels for the context's density to give the gap between rows.
            params.bottomMargin = ApiFactory.dp(16.0F, fragment.requireContext());
            layout.addView(containerView, params);
            i++;
        }
    }

    @Override
    public final void onFailure(ErrorResponse errorResponse) {
        if (errorResponse.code == -2) {
            AppUtils.logout();
        }
    }
}
