package com.example.gn.ui;

import com.daimajia.swipe.SwipeLayout;

/**
 * Swipe listener of a contact row. The row's delete view is revealed by the SwipeLayout itself and
 * its click is handled by ContactDeleteListener, so nothing here reacts to the swipe.
 */
public final class ContactSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
    }
}
