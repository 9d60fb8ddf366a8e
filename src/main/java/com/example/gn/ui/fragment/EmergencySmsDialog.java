/*
 * Shows a confirmation dialog when a contact's emergency-SMS view is clicked. On confirm, it sends
 * that contact a stored text if SEND_SMS is granted. Otherwise it requests SEND_SMS at most once
 * per two days, using a "send_sms" timestamp in PrefsStore, and shows a toast in between. The key
 * is separate from the call dialog's, so the two windows run independently. The dialog is rebuilt
 * per click and sized to 90% of the screen width.
 */
package com.example.gn.ui.fragment;

import app.prefs.ApiFactory;
import app.prefs.PrefsStore;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.gn.R;
import com.example.gn.model.Contact;

public final class EmergencySmsDialog implements View.OnClickListener {

    public final Contact contact;

    /**
     * Holds the host fragment used for context, activity, PrefsStore access and toasts.
     */
    public final LifeNormalFragment.ContactListCallback callback;

    public EmergencySmsDialog(LifeNormalFragment.ContactListCallback callback, Contact contact) {
        this.callback = callback;
        this.contact = contact;
    }

    @Override
    public final void onClick(final View view) {
        final Dialog dialog = new Dialog(this.callback.fragment.requireContext(), R.style.Theme_Light_Dialog_Alert);
        dialog.setContentView(R.layout.layout_dialog);
        ((TextView)dialog.findViewById(R.id.tvTitle)).setText("是否发送紧急短信？");
        ((TextView)dialog.findViewById(R.id.tvMessage)).setText("");
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new app.ui.callbacks.DialogCancelListener(dialog));
        dialog.findViewById(R.id.ivClose).setOnClickListener(new app.ui.callbacks.DialogCloseListener(dialog));
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The confirmation dialog is closed before any branch runs.
                dialog.cancel();
                if (ContextCompat.checkSelfPermission(callback.fragment.requireContext(), Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                    // Compared with now against 172,800,000 ms (two days); a last request 50 hours
                    // ago gives 180,000,000, which is greater, so the permission is asked again.
                    long lastTime = PrefsStore.getInstance(callback.fragment.requireActivity()).getLong("send_sms");
                    //两天免打扰
                    if (System.currentTimeMillis() - lastTime > 2 * 24 * 60 * 60 * 1000l) {
                        // Written before requesting, so the window restarts even if the user
                        // denies.
                        PrefsStore.getInstance(callback.fragment.requireActivity()).putLong("send_sms", System.currentTimeMillis());
                        ActivityCompat.requestPermissions(callback.fragment.requireActivity(), new String[]{Manifest.permission.SEND_SMS}, 1000);
                    } else {
                        callback.fragment.showToast("功能暂未开放，请稍后再试");
                    }
                } else {
                    // The message text is stored per contact, keyed by the phone number itself.
                    final String content = PrefsStore.getInstance(callback.fragment.requireActivity()).getString(contact.getPhone());
                    // With no stored text nothing is sent and the user gets no feedback.
                    if (!TextUtils.isEmpty(content)) {
                        callback.fragment.requireActivity();
                        // No sent or delivery PendingIntents are passed, so the outcome is not
                        // reported back.
                        SmsManager.getDefault().sendTextMessage(contact.getPhone(), null, content, null, null);
                    }
                }
            }
        });
        dialog.show();
        final Window win = dialog.getWindow();

        final WindowManager.LayoutParams attrs = win.getAttributes();
        final float percentWidth = 0.9F;
        // For example, a 720-pixel-wide screen gives 648.
        attrs.width = (int)(ApiFactory.getScreenWidth(callback.fragment.requireContext()) * percentWidth);
        win.setAttributes(attrs);
    }

}
