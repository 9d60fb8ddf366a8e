/*
 * Settings screen with a back button, account-removal and logout confirmation dialogs, and a
 * switch that turns calendar reminders for all saved tips on or off. Tips are loaded once from the
 * local database when the view is built. Each toggle persists the switch state, clears every tip's
 * existing calendar reminder, re-adds reminders when switching on, and saves each tip's new status
 * and calendar id. Both dialogs reuse one layout and differ only in their texts and button
 * listener classes.
 */
package com.example.gn.ui;

import calendar.CalendarReminder;
import app.ui.callbacks.DialogCancelListener;
import app.ui.callbacks.DialogCloseListener;
import app.ui.callbacks.DialogExitListener;
import app.ui.callbacks.DialogHideListener;
import app.ui.callbacks.LogoutClickListener;
import app.ui.callbacks.UnregisterClickListener;
import app.prefs.ApiFactory;
import app.prefs.PrefsStore;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import reminder.ReminderOptions;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gn.R;
import com.example.gn.model.Tip;
import com.lanmerix.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    public ImageView tipSwitch;

    /**
     * Snapshot of every Tip row taken in initView; the switch handler iterates and saves these
     * same objects, so rows added elsewhere later are not seen until the screen is rebuilt.
     */
    public List<Tip> tipList = new ArrayList<>();

    public boolean tipEnabled;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public final void initView() {
        // DBFlow query with no condition, so all rows of the Tip table are loaded.
        tipList = SQLite.select().from(Tip.class).queryList();

        tipEnabled = PrefsStore.getInstance(this).getBoolean("IsCheckTip", false);

        findViewById(R.id.titleback).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.tv_unregister).setOnClickListener(v -> {
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.custom_dialog);
            TextView tvKey = dialog.findViewById(R.id.dialog_key);
            TextView tvTip = dialog.findViewById(R.id.text_dialog);
            tvKey.setText("确定注销用户吗？");
            tvTip.setText("注销用户后数据将会被全部清除！");
            // The dialog's close, cancel and confirm buttons each get a separate listener object
            // holding this dialog; the confirm button is wired to the unregister action.
            dialog.findViewById(R.id.dialog_close).setOnClickListener(new DialogCloseListener(dialog));
            dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new DialogCancelListener(dialog));
            dialog.findViewById(R.id.dialog_exit).setOnClickListener(new UnregisterClickListener(this, dialog));
            dialog.show();
            // The window width is set to 90% of the screen width, truncated to int; for example,
            // 1080 px gives 972 px.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ApiFactory.getScreenWidth(this) * 0.9f);
            window.setAttributes(lp);
        });

        findViewById(R.id.tv_exit).setOnClickListener(v -> {
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.custom_dialog);
            TextView tvKey = dialog.findViewById(R.id.dialog_key);
            TextView tvTip = dialog.findViewById(R.id.text_dialog);
            tvKey.setText("确定退出登录吗？");
            tvTip.setText("退出登录后将无法继续使用APP功能");
            // Same layout as the unregister dialog, but close and cancel use different listener
            // classes, and confirm is wired to logout.
            dialog.findViewById(R.id.dialog_close).setOnClickListener(new DialogExitListener(dialog));
            dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new DialogHideListener(dialog));
            dialog.findViewById(R.id.dialog_exit).setOnClickListener(new LogoutClickListener(this, dialog));
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ApiFactory.getScreenWidth(this) * 0.9f);
            window.setAttributes(lp);
        });


        tipSwitch = findViewById(R.id.switch_tip);
        tipSwitch.setImageResource(tipEnabled ? R.drawable.switch_on : R.drawable.switch_off);
        tipSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The new state is saved under IsOpenTip, which is also the key read at the end of
                // initView.
                tipEnabled = !tipEnabled;
                tipSwitch.setImageResource(tipEnabled ? R.drawable.switch_on : R.drawable.switch_off);
                PrefsStore.getInstance(context).putBoolean("IsOpenTip", tipEnabled);

                for (Tip tip : tipList) {
                    // Each tip's reminder is cancelled before any is added, whether switching on
                    // or off, so switching on does not leave the old event alongside the new one.
                    CalendarReminder.cancelReminder(context, tip.getCalendarId() + "");

                    if (tipEnabled) {
                        // Tip times are stored in milliseconds and the reminder call takes
                        // seconds; for example, 1,700,000,300,000 ms gives a start of
                        // 1,700,000,000 s and an end of 1,700,000,300 s.
                        long startTime = tip.getTime() / 1000;
                        long endTime = startTime;

                        // the reminder window opens five minutes before the tip time
                        CalendarReminder.Result result = CalendarReminder.addReminder(
                                context,
                                tip.getContent(),
                                ReminderOptions.Mode.DEFAULT.value,
                                startTime - 5 * 60,
                                endTime,
                                tip.getContent(),
                                tip.getRepeat());

                        // Only the first created event's id becomes the tip's calendar id; if none
                        // was created, the old, already cancelled id is kept.
                        if (result.events != null && !result.events.isEmpty()) {
                            tip.setCalendarId(result.events.get(0).id);
                        }
                    }

                    // Status is 1 when reminders are on and 0 when off, and every tip is saved in
                    // both cases.
                    tip.setStatus(tipEnabled ? 1 : 0);
                    tip.save();
                }
            }
        });

        // The switch state shown and toggled comes from IsOpenTip, which defaults to on when it
        // was never saved, and replaces the value read from IsCheckTip at the top.
        tipEnabled = PrefsStore.getInstance(context).getBoolean("IsOpenTip", true);
        tipSwitch.setImageResource(tipEnabled ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public final void initData() {

    }
}
