package callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.example.gn.ui.AddTipActivity;

import java.util.Calendar;
import java.util.TreeSet;

/**
 * OK of the repeat bottom sheet: writes the checked rows into the date view, their names as its
 * text and the repeat string as its tag (weekday numbers, 1 Monday to 7 Sunday: 每天 all seven,
 * 每周 the day of the reminder's time, 工作日 1-5, 工作周 1-6; 每月 "M", 每年 "Y"). Nothing checked,
 * or 不重复 checked, is no repeat: "永不" and an empty tag.
 */
public final class Confirm implements View.OnClickListener {
    public final AddTipActivity activity;
    public final Dialog dialog;
    public final LinearLayout noRepeat;
    public final LinearLayout year;
    public final LinearLayout workWeek;
    public final LinearLayout workDay;
    public final LinearLayout month;
    public final LinearLayout week;
    public final LinearLayout day;

    public Confirm(AddTipActivity activity, Dialog dialog, LinearLayout noRepeat, LinearLayout year,
                   LinearLayout workWeek, LinearLayout workDay, LinearLayout month, LinearLayout week,
                   LinearLayout day) {
        this.activity = activity;
        this.dialog = dialog;
        this.noRepeat = noRepeat;
        this.year = year;
        this.workWeek = workWeek;
        this.workDay = workDay;
        this.month = month;
        this.week = week;
        this.day = day;
    }

    @Override
    public void onClick(View v) {
        StringBuilder names = new StringBuilder();
        TreeSet<Integer> days = new TreeSet<>();
        StringBuilder other = new StringBuilder();
        if (!AddTipActivity.isOptionChecked(activity, noRepeat)) {
            if (AddTipActivity.isOptionChecked(activity, day)) {
                name(names, "每天");
                addDays(days, 1, 7);
            }
            if (AddTipActivity.isOptionChecked(activity, week)) {
                name(names, "每周");
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(activity.timeMillis);
                // Calendar counts from Sunday (1); the repeat string from Monday (1).
                int weekday = time.get(Calendar.DAY_OF_WEEK) - 1;
                days.add(weekday == 0 ? 7 : weekday);
            }
            if (AddTipActivity.isOptionChecked(activity, workDay)) {
                name(names, "工作日");
                addDays(days, 1, 5);
            }
            if (AddTipActivity.isOptionChecked(activity, workWeek)) {
                name(names, "工作周");
                addDays(days, 1, 6);
            }
            if (AddTipActivity.isOptionChecked(activity, month)) {
                name(names, "每月");
                other.append(",M");
            }
            if (AddTipActivity.isOptionChecked(activity, year)) {
                name(names, "每年");
                other.append(",Y");
            }
        }
        StringBuilder repeat = new StringBuilder();
        for (Integer d : days) {
            repeat.append(repeat.length() == 0 ? "" : ",").append(d);
        }
        repeat.append(other);
        if (repeat.length() > 0 && repeat.charAt(0) == ',') {
            repeat.deleteCharAt(0);
        }
        activity.repeatDaysView.setText(names.length() == 0 ? "永不" : names.toString());
        activity.repeatDaysView.setTag(repeat.toString());
        dialog.dismiss();
    }

    private static void name(StringBuilder names, String name) {
        names.append(names.length() == 0 ? "" : "、").append(name);
    }

    private static void addDays(TreeSet<Integer> days, int from, int to) {
        for (int d = from; d <= to; d++) {
            days.add(d);
        }
    }
}
