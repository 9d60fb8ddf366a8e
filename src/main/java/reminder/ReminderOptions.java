package reminder;

import android.provider.CalendarContract;

/**
 * Options of a tip's calendar reminder.
 */
public final class ReminderOptions {
    private ReminderOptions() {
    }

    /**
     * How the calendar alerts: the reminder row's method, valued as CalendarContract.Reminders'
     * METHOD_DEFAULT and METHOD_ALARM.
     */
    public enum Mode {
        DEFAULT(CalendarContract.Reminders.METHOD_DEFAULT),
        ALARM(CalendarContract.Reminders.METHOD_ALARM);

        public final int value;

        Mode(int value) {
            this.value = value;
        }
    }
}
