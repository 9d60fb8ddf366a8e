/*
 * Shows all course types in a two-column grid of titled images, fetched in one request from the
 * API. Each cell gets a click listener built from the adapter and its position. A failed load
 * either logs the user out or shows a toast, depending on the error code.
 */
package com.example.gn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ActivityHelper;
import app.location.AppUtils;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import app.prefs.ApiFactory;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.Course;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;
import com.lanmerix.baselib.base.adapter.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CourseTypeActivity extends BaseActivity {
    /**
     * Raw list shared with the grid adapter. It is created in initView and filled by the callback
     * in initData, so it must exist before that callback runs.
     */
    public ArrayList courses;
    public RecyclerView recyclerView;

    @Override
    public final void initView() {
        courses = new ArrayList();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.course_type_activity_category);
        // Two columns, with spacing given as 23 dp and converted to pixels by ApiFactory.dp.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(ApiFactory.dp(23, context))
        );

        recyclerView.setAdapter(new CommonAdapter(courses, this, R.layout.course_category_holder) {
            @Override
            public final void convert(BaseViewHolder holder, Object item, int position) {
                Course courseType = (Course) item;

                ImageView imageView = holder.getView(R.id.image);
                ((TextView) holder.getView(R.id.course_category_holder_title)).setText(courseType.getTitle());

                // The image URL is the server's image path joined with the item's icon name.
                String picUrl = APP.url("image/") + courseType.getIcon();

                ActivityHelper.loadImage(CourseTypeActivity.this.context, picUrl, imageView);
            }

            @Override
            public final void setListener(BaseViewHolder holder, int position) {
                // Here this is the adapter, so the listener gets the adapter and the clicked
                // cell's index rather than the activity.
                holder.itemView.setOnClickListener(new CategoryClickListener(this, position));


            }
        });
    }

    @Override
    public final void initData() {
        ApiClient.getInstance().getService()
                .findAllCourseTypes()
                .enqueue(new ResponseCallback<List<Course>>() {
                    @Override
                    public void onSuccess(List<Course> result) {
                        // Results are appended without clearing first, so each successful call
                        // adds to whatever the list already holds.
                        courses.addAll(result);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        // Error code -2 triggers AppUtils.logout; any other failure leaves the grid
                        // empty and says so.
                        if (error.code == -2) {
                            AppUtils.logout();
                        } else {
                            ActivityHelper.showToast(CourseTypeActivity.this, "数据加载失败");
                        }
                    }
                });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.course_type_activity;
    }
}
