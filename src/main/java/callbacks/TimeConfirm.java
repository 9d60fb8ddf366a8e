package callbacks;

import android.app.Dialog;
import android.view.View;

import com.example.gn.ui.AddTipActivity;
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * OK of the time dialog: the wheels' hour and minute go into the screen's calendar (seconds
 * cleared), which becomes the reminder time; the time view shows it and the dialog closes.
 */
public final class TimeConfirm implements View.OnClickListener {
    public final AddTipActivity activity;
    public final NumberWheelView hourWheel;
    public final NumberWheelView minuteWheel;
    public final Dialog dialog;

    public TimeConfirm(AddTipActivity activity, NumberWheelView hourWheel, NumberWheelView minuteWheel, Dialog dialog) {
        this.activity = activity;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int hour = hourWheel.<Integer>getCurrentItem();
        int minute = minuteWheel.<Integer>getCurrentItem();
        activity.calendar.set(Calendar.HOUR_OF_DAY, hour);
        activity.calendar.set(Calendar.MINUTE, minute);
        activity.calendar.set(Calendar.SECOND, 0);
        activity.calendar.set(Calendar.MILLISECOND, 0);
        activity.timeMillis = activity.calendar.getTimeInMillis();
        activity.timeText.setText(new SimpleDateFormat("HH:mm").format(activity.calendar.getTime()));
        dialog.dismiss();
    }
}
