package com.example.gn.ui;

import android.view.View;

import com.lanmerix.baselib.base.adapter.CommonAdapter;

/**
 * The closing page's "again" button: goes back to the first step (the page change shows and reads
 * it).
 */
public final class RestartClickListener implements View.OnClickListener {
    public final CommonAdapter adapter;

    public RestartClickListener(CommonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        CourseItemActivity activity = (CourseItemActivity) adapter.mContext;
        activity.currentPage = CourseItemActivity.START_INDEX;
        activity.viewPager.setCurrentItem(activity.currentPage);
    }
}
