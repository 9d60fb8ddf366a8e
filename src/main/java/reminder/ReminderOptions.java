package reminder;

/**
 * Options of a tip's calendar reminder.
 */
public final class ReminderOptions {
    private ReminderOptions() {
    }

    /**
     * How the calendar alerts: the reminder row's method, valued as CalendarContract.Reminders'
     * METHOD_DEFAULT, METHOD_ALERT, METHOD_EMAIL, METHOD_SMS and METHOD_ALARM.
     */
    public enum Mode {
        DEFAULT(0),
        ALERT(1),
        EMAIL(2),
        SMS(3),
        ALARM(4);

        public final int value;

        Mode(int value) {
            this.value = value;
        }
    }
}
