/*
 * Lists the signed-in user's emergency contacts in a RecyclerView backed by the shared contacts
 * list, which the row listeners read by position through ContactAdapter. Adding a contact posts
 * the form fields, sets APP.instance.changed and reloads the whole list from the server instead of
 * inserting the row locally. The SMS text for a contact comes back through onActivityResult and is
 * stored in PrefsStore under the phone number.
 */
package com.example.gn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.Contact;
import com.lanmerix.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.location.AppUtils;
import app.prefs.PrefsStore;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import util.ActivityHelper;

/**
 * The signed-in user's emergency contacts (findContact), with a form to add one (addContact). Each
 * row can be called, given its SMS text (AddSmsContentActivity) or swiped open to delete it.
 */
public class ContactActivity extends BaseActivity {
    /** Request code of AddSmsContentActivity; its result carries "PHONE" back with "DATA". */
    public static final int REQUEST_SMS_CONTENT = 100;

    /**
     * The list is changed in place and never reassigned, because the adapter holds this same
     * instance.
     */
    public final List<Contact> contacts = new ArrayList<>();
    public RecyclerView recyclerView;
    public View emptyView;
    public EditText nameEdit;
    public EditText phoneEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.empty_view);
        nameEdit = findViewById(R.id.et_contact_name);
        phoneEdit = findViewById(R.id.et_contact_phone);
        recyclerView = findViewById(R.id.rvContacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The row listeners reach this activity through adapter.contactActivity and read contacts
        // by position.
        recyclerView.setAdapter(new ContactAdapter(this, contacts, this));
        findViewById(R.id.btn_add_contact).setOnClickListener(v -> addContact());
        // Runs before any data arrives, so the empty view shows while the first load is pending.
        refreshEmpty();
    }

    @Override
    public void initData() {
        loadContacts();
    }

    /** Shows the empty view instead of the list when there are no contacts. */
    public void refreshEmpty() {
        boolean empty = contacts.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void loadContacts() {
        showLoading("加载中...");
        HashMap<String, String> params = new HashMap<>();
        // APP.instance.user must be set when this runs; its id is sent as a string.
        params.put("userid", "" + APP.instance.user.getId());
        ApiClient.getInstance().getService().findContact(ApiClient.getInstance().toRequestBody(params))
                .enqueue(new ResponseCallback<List<Contact>>() {
                    @Override
                    public void onSuccess(List<Contact> data) {
                        dismissLoading();
                        // Clearing first replaces the list instead of appending to it, so a reload
                        // after addContact doesn't duplicate rows; a null body leaves the list
                        // empty.
                        contacts.clear();
                        if (data != null) {
                            contacts.addAll(data);
                        }
                        // The whole list may have changed, so every row is rebound and then the
                        // empty view is updated.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        refreshEmpty();
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        dismissLoading();
                        // An error code of -2 logs the user out instead of showing a toast; the
                        // list keeps its old contents either way.
                        if (error.code == -2) {
                            AppUtils.logout();
                        } else {
                            ActivityHelper.showToast(ContactActivity.this, "获取联系人失败");
                        }
                        refreshEmpty();
                    }
                });
    }

    public void addContact() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            ActivityHelper.showToast(this, "请输入联系人姓名和电话");
            return;
        }
        showLoading("添加中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", "" + APP.instance.user.getId());
        params.put("username", name);
        params.put("phone", phone);
        ApiClient.getInstance().getService().addContact(ApiClient.getInstance().toRequestBody(params))
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        ActivityHelper.showToast(ContactActivity.this, "添加成功");
                        nameEdit.setText("");
                        phoneEdit.setText("");
                        // The home tab reloads its contacts when this is set.
                        APP.instance.changed = true;
                        // Reloading picks up the new contact as the server stores it instead of
                        // building one locally.
                        loadContacts();
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        dismissLoading();
                        if (error.code == -2) {
                            AppUtils.logout();
                        } else {
                            ActivityHelper.showToast(ContactActivity.this, "添加失败");
                        }
                    }
                });
    }

    /** Keeps the text AddSmsContentActivity returns under the contact's phone, for EmergencySmsDialog. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data counts; a back press or any other code stores nothing.
        if (requestCode == REQUEST_SMS_CONTENT && resultCode == 200 && data != null) {
            String phone = data.getStringExtra("PHONE");
            String content = data.getStringExtra("DATA");
            // An empty text is still stored; only a missing phone or a null text is skipped.
            if (!TextUtils.isEmpty(phone) && content != null) {
                PrefsStore.getInstance(this).putString(phone, content);
                ActivityHelper.showToast(this, "短信内容已保存");
            }
        }
    }
}
