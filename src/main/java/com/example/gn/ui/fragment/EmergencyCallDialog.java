/*
 * Shows a confirmation dialog when a contact's emergency-call view is clicked. On confirm, it
 * calls the contact's phone if CALL_PHONE is granted. Otherwise it requests the permission at most
 * once per two days, tracked by a "call_phone" timestamp in PrefsStore, and shows a toast in
 * between. A new dialog is built on every click and widened to 90% of the screen after it is
 * shown.
 */
package com.example.gn.ui.fragment;

import app.prefs.ApiFactory;
import app.prefs.PrefsStore;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.gn.R;
import com.example.gn.model.Contact;

public final class EmergencyCallDialog implements View.OnClickListener {

    public final Contact contact;

    /**
     * Gives access to the host fragment, whose context, activity and showToast are used for every
     * step.
     */
    public final LifeNormalFragment.ContactListCallback callback;

    public EmergencyCallDialog(LifeNormalFragment.ContactListCallback callback, Contact contact) {
        this.callback = callback;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        final Dialog dialog = new Dialog(this.callback.fragment.requireContext(), R.style.Theme_Light_Dialog_Alert);
        dialog.setContentView(R.layout.layout_dialog);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText("是否拨打紧急电话？");
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText("");
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new app.ui.callbacks.DialogCancelListener(dialog));
        dialog.findViewById(R.id.ivClose).setOnClickListener(new app.ui.callbacks.DialogCloseListener(dialog));
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Closes the confirmation dialog first, before any of the three branches runs.
                dialog.cancel();
                if (ContextCompat.checkSelfPermission(callback.fragment.requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Time of the last CALL_PHONE request, checked against a 2*24*60*60*1000 =
                    // 172,800,000 ms window; a request made one day ago gives 86,400,000, which is
                    // not greater, so the toast branch runs.
                    long lastTime = PrefsStore.getInstance(callback.fragment.requireActivity()).getLong("call_phone");
                    //两天免打扰
                    if (System.currentTimeMillis() - lastTime > 2 * 24 * 60 * 60 * 1000l) {
                        // Saved before the request is made, so a denied request still starts a new
                        // two-day window.
                        PrefsStore.getInstance(callback.fragment.requireActivity()).putLong("call_phone", System.currentTimeMillis());
                        ActivityCompat.requestPermissions(callback.fragment.requireActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1000);
                    } else {
                        callback.fragment.showToast("功能暂未开放，请稍后再试");
                    }
                } else {
                    // Only reached when CALL_PHONE is already granted.
                    ApiFactory.callPhone(callback.fragment.requireActivity(), contact.getPhone());
                }
            }
        });
        dialog.show();
        final Window win = dialog.getWindow();
        final WindowManager.LayoutParams attrs = win.getAttributes();
        final float percentWidth = 0.9F;
        // For a 1080-pixel-wide screen this gives 972; the int cast drops any fraction.
        attrs.width = (int) (ApiFactory.getScreenWidth(callback.fragment.requireContext()) * percentWidth);
        win.setAttributes(attrs);
    }
}
