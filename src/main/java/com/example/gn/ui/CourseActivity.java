/*
 * Shows the courses of one course type as a numbered list. initView reads the type ID and the
 * title from the intent and sets up the RecyclerView with an adapter over the courses list.
 * initData then posts the ID to findAllCourses and, on success, appends the results to that list
 * and refreshes the adapter.
 */
package com.example.gn.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.R;
import com.example.gn.model.Course;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import app.location.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public ArrayList<Course> courses;
    public int courseTypeId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course;
    }

    @Override
    public void initView() {
        courses = new ArrayList<>();
        courseTypeId = getIntent().getIntExtra("ID", -1);
        // -1 is the default when the intent has no ID; finish() does not return, so the rest of
        // initView still runs after the toast.
        if (courseTypeId == -1) {
            util.ActivityHelper.showToast(this, "数据错误");
            finish();
        }

        TextView titleText = findViewById(R.id.title);
        titleText.setText(getIntent().getStringExtra("TITLE"));
        //返回按钮
        findViewById(R.id.back).setOnClickListener(view-> finish());

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Rows use item_course, and the list handed in is the courses field that initData fills
        // later.
        CommonAdapter commonAdapter = new CommonAdapter(courses,this, R.layout.item_course) {
            @Override
            public void convert(BaseViewHolder holder, Object item, int position) {
                Course course = (Course) item;
                // position is zero-based, so position 0 shows "01", position 8 shows "09" and
                // position 9 shows "10".
                TextView numberText = holder.getView(R.id.number);
                TextView contentText = holder.getView(R.id.content);
                contentText.setText(course.getTitle());
                // numbers below 10 get a leading zero
                if ((position + 1) < 10) {
                    numberText.setText(("0" +(position + 1)));
                } else {
                    numberText.setText("" +(position + 1));
                }
            }

            @Override
            public void setListener(BaseViewHolder holder, int position) {
                // Here this is the anonymous adapter, not the activity, so the click listener gets
                // the adapter and the row position.
                holder.itemView.setOnClickListener(new CourseItemClickListener(this, position));
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        // The ID goes as a string, e.g. 5 becomes "5".
        params.put("id", courseTypeId + "");
        ApiClient.getInstance().getService().findAllCourses(ApiClient.getInstance().toRequestBody(params)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is treated as a list of Course objects.
                // The new courses are added after any already held, not swapped in.
                courses.addAll((List) response);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorResponse error) {
                // Other failures are ignored, leaving the list as it was.
                if (error.code == -2) {
                    AppUtils.logout();
                }
            }
        });
    }
}
