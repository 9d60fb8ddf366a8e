package calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * A tip's event in the system calendar. addReminder puts the event at the tip's time (the end of
 * the window it is given, in seconds) with a reminder row that alerts when the window opens
 * (5 minutes before, as the callers pass it), repeating weekly on the days of the "1,3" repeat
 * string (1 Monday to 7 Sunday; "M" monthly, "Y" yearly; empty for once). The events land in one
 * local calendar of the app's own, created on first use. cancelReminder deletes an event by id.
 */
public final class CalendarReminder {
    static final String ACCOUNT_NAME = "gn";
    static final String CALENDAR_NAME = "gn_tip";
    private static final String[] DAYS = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};

    private CalendarReminder() {
    }

    /** The events made by one addReminder call: one on success, none when the calendar refused. */
    public static final class Result {
        public final List<Event> events = new ArrayList<>();
    }

    public static final class Event {
        public final long id;

        Event(long id) {
            this.id = id;
        }
    }

    public static Result addReminder(Context context, String title, int mode, long start, long end,
                                     String description, String repeat) {
        Result result = new Result();
        try {
            long calendarId = findOrCreateCalendar(context);
            if (calendarId < 0) {
                return result;
            }
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, end * 1000);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            String rule = toRule(repeat);
            if (rule == null) {
                event.put(CalendarContract.Events.DTEND, end * 1000);
            } else {
                // A repeating event has a duration instead of an end.
                event.put(CalendarContract.Events.RRULE, rule);
                event.put(CalendarContract.Events.DURATION, "PT0S");
            }
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return result;
            }
            long eventId = ContentUris.parseId(eventUri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, (end - start) / 60);
            reminder.put(CalendarContract.Reminders.METHOD, mode);
            if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                return result;
            }
            result.events.add(new Event(eventId));
        } catch (RuntimeException e) {
            // No calendar provider, or the calendar permissions are missing: no event.
        }
        return result;
    }

    /** Deletes the event with this id (and with it its reminders); the number of rows deleted. */
    public static int cancelReminder(Context context, String eventId) {
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId));
            return context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The RRULE of a repeat string, or null when it repeats on nothing. */
    static String toRule(String repeat) {
        if (TextUtils.isEmpty(repeat)) {
            return null;
        }
        StringBuilder days = new StringBuilder();
        boolean monthly = false;
        boolean yearly = false;
        for (String token : repeat.split(",")) {
            token = token.trim();
            if (token.equals("Y")) {
                yearly = true;
            } else if (token.equals("M")) {
                monthly = true;
            } else if (token.length() == 1 && token.charAt(0) >= '1' && token.charAt(0) <= '7') {
                String day = DAYS[token.charAt(0) - '1'];
                if (days.indexOf(day) < 0) {
                    days.append(days.length() == 0 ? "" : ",").append(day);
                }
            }
        }
        if (days.length() == 7 * 2 + 6) {
            return "FREQ=DAILY";
        }
        if (days.length() > 0) {
            return "FREQ=WEEKLY;BYDAY=" + days;
        }
        if (monthly) {
            return "FREQ=MONTHLY";
        }
        if (yearly) {
            return "FREQ=YEARLY";
        }
        return null;
    }

    /** The id of the app's local calendar, created when missing; -1 when there is no calendar. */
    static long findOrCreateCalendar(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "提醒");
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFE50015);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, values);
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
