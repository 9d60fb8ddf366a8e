package com.example.gn.ui;

import android.view.View;

import com.example.gn.APP;
import com.example.gn.model.Contact;

import java.util.HashMap;

import app.remote.AppApi;
import util.ActivityHelper;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;

/**
 * Deletes one contact on the server, then drops it from the local list.
 */
public final class ContactDeleteListener
        implements View.OnClickListener {
    public final ContactAdapter owner;
    public final int position;
    /** The contact the row showed when it was bound; the click deletes that one. */
    public final Contact contact;

    public ContactDeleteListener(
            ContactAdapter contactAdapter, int i) {
        owner = contactAdapter;
        // The index can be stale by the click (an earlier deletion shifts the list before the rows
        // are bound again), so the request and the local removal use the row's contact.
        position = i;
        contact = contactAdapter.contactActivity.contacts.get(i);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContactActivity activity = owner.contactActivity;
        activity.showLoading("删除中...");
        HashMap hashMap = new HashMap();
        // Both ids are sent as strings through concatenation.
        hashMap.put("userid", "" + APP.instance.user.getId());
        hashMap.put("id", "" + contact.getId());
        ((AppApi) ApiClient.getInstance().getService()).deleteContact(ApiClient.getInstance().toRequestBody(hashMap)).enqueue(new ResponseCallback() {
            @Override // remote.ResponseCallback
            public final void onFailure(ErrorResponse errorResponse) {
                owner.contactActivity.dismissLoading();
                ActivityHelper.showToast(owner.contactActivity, "删除失败");
                // Error code -2 ends the session as well as showing the failure toast.
                if (errorResponse.code == -2) {
                    app.location.AppUtils.logout();
                }
            }

            @Override // remote.ResponseCallback
            public final void onSuccess(Object object) {
                owner.contactActivity.dismissLoading();
                ActivityHelper.showToast(owner.contactActivity, "删除成功");
                owner.contactActivity.contacts.remove(contact);
                // The list is changed before notifying the adapter, so its count matches the
                // removal.
                owner.contactActivity.recyclerView.getAdapter().notifyDataSetChanged();
                owner.contactActivity.refreshEmpty();
                // Sets a flag that the contact data has changed.
                APP.instance.changed = true;
            }
        });
    }
}
