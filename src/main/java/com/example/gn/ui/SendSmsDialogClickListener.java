package com.example.gn.ui;

import android.content.Intent;
import android.view.View;

/**
 * A contact row's message button: opens AddSmsContentActivity for the SMS text of this contact.
 * The contact's phone goes along as "PHONE" and comes back with the text ("DATA"), which
 * ContactActivity.onActivityResult stores under that phone.
 */
public final class SendSmsDialogClickListener implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final int position;

    public SendSmsDialogClickListener(ContactAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ContactActivity activity = adapter.contactActivity;
        Intent intent = new Intent(activity, AddSmsContentActivity.class);
        intent.putExtra("PHONE", activity.contacts.get(position).getPhone());
        activity.startActivityForResult(intent, ContactActivity.REQUEST_SMS_CONTENT);
    }
}
