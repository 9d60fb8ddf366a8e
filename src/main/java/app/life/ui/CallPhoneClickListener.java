/*
 * Handles a tap on a phone menu row. If CALL_PHONE is granted, it calls the menu's number. If not,
 * it asks for the permission, but only when the last request time stored in PrefsStore under
 * "call_phone" is old enough; otherwise it shows a toast.
 */
package app.life.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.prefs.ApiFactory;
import app.prefs.PrefsStore;

import com.example.gn.model.PhoneMenu;
import com.example.gn.ui.fragment.LifeServiceFragment;

public final class CallPhoneClickListener implements View.OnClickListener {
    public final LifeServiceFragment fragment;
    public final PhoneMenu menu;

    public CallPhoneClickListener(LifeServiceFragment fragment, PhoneMenu menu) {
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            final long lastRequestTime = PrefsStore.getInstance(fragment.requireActivity()).getLong("call_phone");

            // The permission is requested at most once every two days
            if (System.currentTimeMillis() - lastRequestTime > 2 * 24 * 60 * 60 * 1000L) {
                // The time is saved before the prompt appears, so the two-day wait starts even if
                // the user denies or dismisses the request.
                PrefsStore.getInstance(fragment.requireActivity()).putLong("call_phone", System.currentTimeMillis());
                // Request code 1000 marks this request in the activity's permission-result
                // callback.
                ActivityCompat.requestPermissions(
                        fragment.requireActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        1000
                );
            } else {
                // Inside the two-day window the user gets only a toast, with no prompt and no
                // call.
                fragment.showToast("功能暂未开放，请稍后再试");
            }
        } else {
            // Only reached once the permission is granted, so the call is not gated again here.
            ApiFactory.callPhone(fragment.requireActivity(), menu.getPhone());
        }
    }
}
