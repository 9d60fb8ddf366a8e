/*
 * Handles a tap on a course-type cell by reading the Course at position from the adapter's data
 * list and starting CourseActivity from the adapter's context.
 */
package com.example.gn.ui;

import android.content.Intent;
import android.view.View;

import com.example.gn.model.Course;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

/**
 * A course-type cell: opens CourseActivity with the type's id ("ID") and title ("TITLE").
 */
public final class CategoryClickListener implements View.OnClickListener {
    public final CommonAdapter adapter;
    public final int position;

    public CategoryClickListener(CommonAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The cast requires the adapter's list to hold Course items, and position must still index
        // it.
        Course course = (Course) adapter.mDatas.get(position);
        Intent intent = new Intent(adapter.mContext, CourseActivity.class);
        intent.putExtra("ID", course.getId());
        intent.putExtra("TITLE", course.getTitle());
        adapter.mContext.startActivity(intent);
    }
}
