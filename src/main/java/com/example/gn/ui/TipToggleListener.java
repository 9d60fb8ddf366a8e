/*
 * Flips a tip's on/off status from its list row, saves the change, and keeps a device calendar
 * reminder in step with it. Switching on adds an alarm-mode reminder and stores the id of the
 * first created event; switching off cancels the reminder by that stored id. The adapter is then
 * refreshed so the row redraws its switch.
 */
package com.example.gn.ui;

import calendar.CalendarReminder;
import reminder.ReminderOptions;

import android.view.View;

import com.example.gn.model.Tip;

public final class TipToggleListener implements View.OnClickListener {
    public final TipActivity.TipAdapter adapter;
    public final int position;

    public TipToggleListener(TipActivity.TipAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Tip tip = (Tip) adapter.activity.tips.get(position);
        if (tip.getStatus() == 1) {
            tip.setStatus(0);
        } else {
            tip.setStatus(1);
        }
        tip.save();
        if (tip.getStatus() == 1) {
            // The tip time is in milliseconds and converted to seconds. The reminder spans the
            // five minutes (300 s) before it; for example, et 1000 gives st 700.
            long et = tip.getTime() / 1000;
            long st = et - 60 * 5;
            CalendarReminder.Result result = CalendarReminder.addReminder(adapter.activity.context, tip.getContent(), ReminderOptions.Mode.ALARM.value, st, et, tip.getContent(), tip.getRepeat());
            // The new event's id is kept, so switching off later removes this event.
            if (!result.events.isEmpty()) {
                tip.setCalendarId(result.events.get(0).id);
                tip.save();
            }
        } else {
            // The cancel call takes the id as a string, so the stored calendar id is concatenated
            // to an empty string.
            CalendarReminder.cancelReminder(adapter.activity.context, "" + tip.getCalendarId());
        }
        adapter.notifyDataSetChanged();
    }
}
