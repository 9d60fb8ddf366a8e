package com.example.gn.ui;

import android.content.Intent;
import android.view.View;

import com.example.gn.model.Course;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.util.ArrayList;

/**
 * A course row: opens CourseItemActivity with the row's index ("POS") and the whole course list
 * ("DATAS"), from which that screen takes the course's id and title.
 */
public final class CourseItemClickListener implements View.OnClickListener {
    public final CommonAdapter adapter;
    public final int position;

    public CourseItemClickListener(CommonAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.mContext, CourseItemActivity.class);
        intent.putExtra("POS", position);
        // CourseActivity's adapter holds its ArrayList<Course> courses.
        intent.putParcelableArrayListExtra("DATAS", (ArrayList<Course>) adapter.mDatas);
        adapter.mContext.startActivity(intent);
    }
}
