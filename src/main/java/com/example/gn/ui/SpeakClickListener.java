package com.example.gn.ui;

import android.view.View;

import com.lanmerix.baselib.base.adapter.CommonAdapter;

/**
 * A page's speak button: reads the current page aloud, or stops the reading (CourseItemActivity.speak
 * toggles).
 */
public final class SpeakClickListener implements View.OnClickListener {
    public final CommonAdapter adapter;

    public SpeakClickListener(CommonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        CourseItemActivity activity = (CourseItemActivity) adapter.mContext;
        CourseItemActivity.speak(activity, activity.currentPage);
    }
}
