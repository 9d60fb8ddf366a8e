package com.example.gn.ui;

import android.view.View;

import com.example.gn.APP;
import com.example.gn.model.Contact;

import java.util.HashMap;

import util.ActivityHelper;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;

/**
 * Deletes one contact on the server, then drops it from the local list.
 */
public final class ContactDeleteListener
        implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final int position;
    /** The contact the row showed when it was bound; the click deletes that one. */
    public final Contact contact;

    public ContactDeleteListener(
            ContactAdapter adapter, int position) {
        this.adapter = adapter;
        // The index can be stale by the click (an earlier deletion shifts the list before the rows
        // are bound again), so the request and the local removal use the row's contact.
        this.position = position;
        contact = adapter.contactActivity.contacts.get(position);
    }

    @Override
    public final void onClick(View view) {
        ContactActivity activity = adapter.contactActivity;
        activity.showLoading("删除中...");
        HashMap params = new HashMap();
        // Both ids are sent as strings through concatenation.
        params.put("userid", "" + APP.instance.user.getId());
        params.put("id", "" + contact.getId());
        ApiClient.getInstance().getService().deleteContact(ApiClient.getInstance().toRequestBody(params)).enqueue(new ResponseCallback() {
            @Override
            public final void onFailure(ErrorResponse errorResponse) {
                adapter.contactActivity.dismissLoading();
                ActivityHelper.showToast(adapter.contactActivity, "删除失败");
                // Error code -2 ends the session as well as showing the failure toast.
                if (errorResponse.code == -2) {
                    app.location.AppUtils.logout();
                }
            }

            @Override
            public final void onSuccess(Object object) {
                adapter.contactActivity.dismissLoading();
                ActivityHelper.showToast(adapter.contactActivity, "删除成功");
                adapter.contactActivity.contacts.remove(contact);
                // The list is changed before notifying the adapter, so its count matches the
                // removal.
                adapter.contactActivity.recyclerView.getAdapter().notifyDataSetChanged();
                adapter.contactActivity.refreshEmpty();
                // Sets a flag that the contact data has changed.
                APP.instance.changed = true;
            }
        });
    }
}
