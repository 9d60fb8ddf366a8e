/*
 * Fills each item_contact row with a Contact's username and phone, and makes the row pull out its
 * delete view from the right edge. It also wires call, SMS, swipe and delete listeners on the row.
 * Each click listener gets this adapter and the row position, so the handlers reach
 * contactActivity and the data through the adapter.
 */
package com.example.gn.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.example.gn.R;
import com.example.gn.model.Contact;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.util.List;

public final class ContactAdapter extends CommonAdapter {
    public final ContactActivity contactActivity;

    public ContactAdapter(ContactActivity contactActivity, List data, Context context) {
        super(data, context, R.layout.item_contact);
        this.contactActivity = contactActivity;
    }

    @Override
    public void convert(BaseViewHolder holder, Object item, int position) {
        // Items are cast to Contact, so the data list must hold only Contact objects.
        Contact contact = (Contact) item;

        TextView nameView = holder.getView(R.id.content);
        TextView numberView = holder.getView(R.id.contact_number);

        nameView.setText(contact.getUsername());
        numberView.setText(contact.getPhone());
        SwipeLayout swipeLayout = holder.getView(R.id.swipe);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.getView(R.id.delete));
    }

    @Override
    public void setListener(BaseViewHolder holder, int position) {
        holder.getView(R.id.call).setOnClickListener(new CallPhoneDialogClickListener(this, position));
        holder.getView(R.id.sendmessage).setOnClickListener(new SendSmsDialogClickListener(this, position));
        SwipeLayout swipeLayout = holder.getView(R.id.swipe);
        swipeLayout.mSwipeListeners.add(new ContactSwipeListener());
        LinearLayout deleteLayout = holder.getView(R.id.delete);
        // Delete receives the position passed to setListener as a plain int, not one looked up at
        // click time.
        deleteLayout.setOnClickListener(new ContactDeleteListener(this, position));
    }
}
