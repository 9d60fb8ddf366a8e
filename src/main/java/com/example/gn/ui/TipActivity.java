/*
 * Lists the stored reminders, called tips, from a local SQLite table and lets each one be switched
 * on or off. onResume reloads every Tip row into the shared tips list, shows either the list or an
 * empty-state view, and refreshes the adapter. Each row's switch views get a TipToggleListener,
 * which reads the same tips list through the adapter's activity field. The empty view and the add
 * icon both open AddTipActivity.
 */
package com.example.gn.ui;

import util.ActivityHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.R;
import com.example.gn.model.Tip;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TipActivity extends BaseActivity {
    /**
     * The same list instance is handed to the adapter, so onResume clears and refills it in place
     * rather than replacing it.
     */
    public ArrayList tips;
    public LinearLayout emptyView;
    public RecyclerView recyclerView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_tip;
    }

    @Override
    public final void initListener() {

    }

    @Override
    public final void initView() {
        // These fields must be set before onResume runs, because onResume uses tips, emptyView and
        // the recycler's adapter.
        tips = new ArrayList();
        emptyView = findViewById(R.id.ll_empty_data);
        recyclerView = findViewById(R.id.rv_tip);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(TipActivity.this, AddTipActivity.class);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipActivity.this.finish();
            }
        });
        findViewById(R.id.iv_add_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(TipActivity.this, AddTipActivity.class);
            }
        });
        //初始化recycleView
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new TipAdapter(tips, this, R.layout.item_tip));
    }

    class TipAdapter extends CommonAdapter {
        // 供外部监听器访问所属页面
        public final TipActivity activity = TipActivity.this;

        public TipAdapter(ArrayList data, BaseActivity activity, int layoutId) {
            super(data, activity, layoutId);
        }

        @Override
        public final void setListener(BaseViewHolder viewHolder, int position) {
            // Both the row container and the switch icon get a toggle listener for the same
            // position, so a tap on either one flips the tip.
            viewHolder.getView(R.id.ll_switch).setOnClickListener(new TipToggleListener(this, position));
            viewHolder.getView(R.id.iv_switch).setOnClickListener(new TipToggleListener(this, position));
        }

        @Override
        public final void convert(BaseViewHolder viewHolder, Object item, int position) {
            Tip tip = (Tip) item;
            ImageView switch_btn = viewHolder.getView(R.id.iv_switch);
            // The switch shows as selected only when status is 1; any other value shows it as off.
            switch_btn.setSelected(tip.getStatus() == 1);
            ((TextView)viewHolder.getView(R.id.tv_tip_content)).setText(tip.getContent());
            Date date = new Date(tip.getTime());
            // "hh" is 12-hour time, so the AM or PM label is set separately below; for example,
            // 14:30 shows "02:30" with the afternoon label.
            String time = new SimpleDateFormat("hh:mm").format(date);
            TextView am_pm = viewHolder.getView(R.id.tv_am_pm);
            TextView tipTime = viewHolder.getView(R.id.tv_tip_time);
            TextView repeatType = viewHolder.getView(R.id.tv_repeat_type);
            // The text is cleared first because recycled row views keep text from an earlier tip,
            // and everything after this is appended.
            repeatType.setText("");
            repeatType.append("闹钟，");
            String[] repeats;
            if (TextUtils.isEmpty(tip.getRepeat())) {
                repeatType.append("永不");
            } else {
                // The repeat value is a comma-separated list of day numbers from "1" (Monday) to
                // "7" (Sunday). Any other token adds nothing, and each matched day leaves a
                // trailing separator; for example, "1,3" appends the Monday and Wednesday labels.
                repeats = tip.getRepeat().split(",");
                for (String repeat : repeats) {
                    switch (repeat) {
                        case "1":
                            repeatType.append("星期一，");
                            break;
                        case "2":
                            repeatType.append("星期二，");
                            break;
                        case "3":
                            repeatType.append("星期三，");
                            break;
                        case "4":
                            repeatType.append("星期四，");
                            break;
                        case "5":
                            repeatType.append("星期五，");
                            break;
                        case "6":
                            repeatType.append("星期六，");
                            break;
                        case "7":
                            repeatType.append("星期日，");
                            break;
                    }
                }
            }
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                am_pm.setText("上午");
            } else {
                am_pm.setText("下午");
            }
            tipTime.setText(time);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        tips.clear();
        // All Tip rows are reloaded on every resume, so tips added in AddTipActivity appear when
        // this screen returns to the front.
        tips.addAll(SQLite.select().from(Tip.class).queryList());
        if (tips.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
