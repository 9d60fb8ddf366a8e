/*
 * Builds a confirm dialog for the contact at position in the owning ContactActivity's contacts
 * list, showing its name and phone. Confirming dials through ApiFactory.callPhone when CALL_PHONE
 * is held. Without it, the listener requests the permission if the time stored under "call_phone"
 * in PrefsStore is more than two days old, and toasts otherwise. PhoneMenuClickListener uses the
 * same "call_phone" key, so a request made from either place starts the same wait.
 */
package com.example.gn.ui;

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

import app.prefs.ApiFactory;
import app.prefs.PrefsStore;
import app.ui.callbacks.DialogCancelListener;
import app.ui.callbacks.DialogCloseListener;
import util.ActivityHelper;

/**
 * A contact row's call button: asks first, then dials the contact (CALL_PHONE is asked for at most
 * once every two days, like the home tab's emergency call).
 */
public final class CallPhoneDialogClickListener implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final int position;

    public CallPhoneDialogClickListener(ContactAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final ContactActivity activity = adapter.contactActivity;
        // The contact is read when the row is tapped, so position must still index the activity's
        // current list.
        final Contact contact = activity.contacts.get(position);
        final Dialog dialog = new Dialog(activity, R.style.DialogCustom);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.title)).setText("确定拨打电话吗？");
        ((TextView) dialog.findViewById(R.id.content)).setText(contact.getUsername() + " " + contact.getPhone());
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogCancelListener(dialog));
        dialog.findViewById(R.id.btn_close).setOnClickListener(new DialogCloseListener(dialog));
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The dialog closes before any branch runs, so it does not stay up behind the
            // permission prompt or the call.
            dialog.cancel();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                long lastTime = PrefsStore.getInstance(activity).getLong("call_phone");
                // 2 * 24 * 60 * 60 * 1000L is 172,800,000 ms, and the L keeps the product in long
                // arithmetic.
                if (System.currentTimeMillis() - lastTime > 2 * 24 * 60 * 60 * 1000L) {
                    // The time is saved before asking, so a denial still starts the two-day wait.
                    PrefsStore.getInstance(activity).putLong("call_phone", System.currentTimeMillis());
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1000);
                } else {
                    ActivityHelper.showToast(activity, "拨号权限获取失败，请稍后再试");
                }
            } else {
                ApiFactory.callPhone(activity, contact.getPhone());
            }
        });
        dialog.show();
        // The width is set after show(), to 90% of the screen width: a 1080 px screen gives a 972
        // px dialog.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ApiFactory.getScreenWidth(activity) * 0.9f);
        window.setAttributes(attributes);
    }
}
