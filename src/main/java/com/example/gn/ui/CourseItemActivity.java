/*
 * Shows a course's steps one page at a time in a ViewPager2, with images, a step counter written
 * as a Chinese numeral, and the step text read aloud by an iFlytek SpeechSynthesizer. initData
 * reads the chosen course from the intent, sets up the synthesizer, views, pager adapter and
 * buttons, then calls loadCourses. loadCourses fills the shared pageItems list from the API and
 * adds one trailing placeholder item that becomes the closing page. currentPage is the shared
 * cursor: page selection, the buttons, updatePage and speak all read or write it.
 */
package com.example.gn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import util.ActivityHelper;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import app.ui.callbacks.SynthListener;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.Course;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseItemActivity extends BaseActivity {
    public static final int START_INDEX = 0;

    public int position;
    public int courseId;
    public ArrayList<Course> courses;
    public String title;
    public int currentPage = START_INDEX;
    /**
     * Raw list shared with the pager adapter: the fetched steps plus one trailing Course(-1)
     * placeholder, so the real step count is always size() - 1.
     */
    public ArrayList pageItems;

    public ViewPager2 viewPager;
    public TextView nextButton;
    public TextView prevButton;
    public TextView titleView;
    public TextView counterView;
    public TextView contentView;
    public TextView stepView;
    /**
     * Indexed by digit value minus one; zero has no entry because toChineseNumeral skips zero
     * digits.
     */
    public String[] digitNames = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Indexed by a digit's place counted from the right, so index 0 is the ones place and carries
     * no unit.
     */
    public String[] unitNames = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千", "万亿"};

    public SpeechSynthesizer synthesizer;

    /**
     * Posts the course id as a request body and replaces pageItems with the result on the
     * callback, which runs after initData has already attached the adapter to the same list.
     */
    public final void loadCourses() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId + "");

        ApiClient.getInstance().getService()
                .getCourseItemsByCourseId(ApiClient.getInstance()
                        .toRequestBody(params))
                .enqueue(new ResponseCallback<List<Course>>() {
                    @Override
                    public void onSuccess(List<Course> result) {
                        pageItems.clear();
                        pageItems.addAll(result);
                        // The placeholder is appended even when the result is empty, so that case
                        // leaves the list holding only the placeholder page.
                        pageItems.add(new Course(-1));

                        dismissLoading();

                        // With an empty result the adapter is not notified and the labels are not
                        // refreshed.
                        if (!result.isEmpty()) {
                            viewPager.getAdapter().notifyDataSetChanged();

                            // Only when currentPage is -1 is the pager moved back to START_INDEX;
                            // otherwise the pager keeps its page and only the labels are redrawn
                            // for currentPage.
                            if (currentPage == -1) {
                                currentPage = START_INDEX;

                                updatePage(CourseItemActivity.this);

                                viewPager.setCurrentItem(currentPage);
                            } else {
                                updatePage(CourseItemActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        dismissLoading();

                        ActivityHelper.showToast(CourseItemActivity.this, "数据加载失败");
                    }
                });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.course_item_activity;
    }

    @Override
    public final void initView() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public final void initData() {
        // 1.创建 SpeechSynthesizer 对象,第二个参数： 本地合成时传 InitListener
        synthesizer = SpeechSynthesizer.createSynthesizer(this, new SynthInitListener());
        //2.合成参数设置
        synthesizer.setParameter("speed", "45");
        synthesizer.setParameter("volume", "80");
        synthesizer.setParameter("voice_name", "xiaoyan");

        pageItems = new ArrayList();

        viewPager = findViewById(R.id.course_item_activity_pager);
        nextButton = findViewById(R.id.course_item_activity_next);
        prevButton = findViewById(R.id.course_item_activity_prev);
        titleView = findViewById(R.id.course_item_activity_title);
        counterView = findViewById(R.id.course_item_activity_number);
        contentView = findViewById(R.id.course_item_activity_content);
        stepView = findViewById(R.id.course_item_activity_step);

        // POS must be a valid index into the DATAS list, because it is used directly with
        // courses.get.
        position = getIntent().getIntExtra("POS", -1);

        courses = getIntent().getParcelableArrayListExtra("DATAS");
        courseId = courses.get(position).getId();
        title = courses.get(position).getTitle();
        titleView.setText(title);


        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // This handler keeps currentPage in step with swipes and with setCurrentItem calls
                // from the buttons.
                currentPage = position;

                // The last index is the placeholder page, so it gets no label update and no
                // speech.
                if (currentPage == pageItems.size() - 1) {

                } else {
                    updatePage(CourseItemActivity.this);
                    speak(CourseItemActivity.this, currentPage);
                }


            }
        });

        // The adapter reads pageItems directly, so clearing and refilling it in loadCourses needs
        // only notifyDataSetChanged.
        viewPager.setAdapter(new CommonAdapter(pageItems, this, R.layout.course_item_holder) {

            @Override
            public final void convert(BaseViewHolder holder, Object item, int position) {
                Course course = (Course) item;

                ImageView imageView = holder.getView(R.id.image);

                LinearLayout finalPageView = holder.getView(R.id.course_item_holder_layout_last);
                // Every position before the last shows the step image loaded from the server image
                // path plus the item's icon name; the last position shows the closing layout
                // instead.
                if (position < pageItems.size() - 1) {
                    imageView.setVisibility(View.VISIBLE);
                    finalPageView.setVisibility(View.GONE);

                    String picUrl = APP.url("image/") + course.getIcon();

                    ActivityHelper.loadImage(CourseItemActivity.this.context, picUrl, imageView);
                } else {

                    imageView.setVisibility(View.GONE);
                    finalPageView.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public final void setListener(BaseViewHolder holder, int position) {
                // Inside the anonymous adapter, this is the adapter itself, not the activity.
                holder.getView(R.id.course_item_holder_speak).setOnClickListener(new SpeakClickListener(this));

                holder.getView(R.id.course_item_holder_again).setOnClickListener(new RestartClickListener(this));


            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below zero the index is clamped to 0 and the pager is left where it is.
                currentPage = currentPage - 1;
                if (currentPage < 0) {
                    currentPage = 0;
                } else {
                    viewPager.setCurrentItem(currentPage);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Past the end the index is clamped to the placeholder page's index and the pager
                // is not moved.
                currentPage = currentPage + 1;
                if (currentPage >= pageItems.size()) {
                    currentPage = pageItems.size() - 1;
                } else {
                    viewPager.setCurrentItem(currentPage);
                }


            }
        });

        findViewById(R.id.course_item_activity_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(CourseItemActivity.this, currentPage);

            }
        });

        showLoading("载入教程中...");
        loadCourses();
    }

    /**
     * Acts as a toggle: while speech is playing it only stops it, and a second call starts reading
     * the content of the item at currentPage.
     */
    public static void speak(CourseItemActivity activity, int currentPage) {

        if (activity.synthesizer.isSpeaking()) {
            activity.synthesizer.stopSpeaking();

        } else {
            Course item = ((Course) activity.pageItems.get(currentPage));

            // 3.开始合成
            activity.synthesizer.startSpeaking(item.getContent(), new SynthListener(activity));
        }
    }

    public static void updatePage(CourseItemActivity activity) {
        // The total excludes the placeholder: with five steps (size 6) and currentPage 0 this
        // shows "1/5".
        activity.counterView.setText((activity.currentPage + 1) + "/" + (activity.pageItems.size() - 1));

        activity.stepView.setText(new StringBuilder("步骤").append(activity.toChineseNumeral((activity.currentPage + 1) + "")).toString());

        activity.contentView.setText(((Course) activity.pageItems.get(activity.currentPage)).getContent());
    }

    /**
     * Builds the numeral one digit at a time, skipping zeros: for "12", i=0 gives 一 plus
     * unitNames[1] 十, and i=1 gives 二 plus the empty unit, so the result is 一十二; "10" gives 一十.
     */
    private String toChineseNumeral(String number) {
        char[] chars = number.toCharArray();
        String result = "";
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int num = chars[i] - '0';
            if (num != 0) {
                result += digitNames[num - 1] + unitNames[length - i - 1];
            }
        }
        return result;
    }

    private static class SynthInitListener implements InitListener {
        @Override
        public void onInit(int code) {
            // The init result is not handled
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Any speech still playing is stopped before the synthesizer is destroyed.
        if (synthesizer.isSpeaking()) {
            synthesizer.stopSpeaking();
        }
        // 退出时释放连接
        synthesizer.destroy();
    }
}
