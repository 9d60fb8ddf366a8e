package speech;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One segment of a spoken sentence read as a time ("明天下午3点半" is tomorrow 15:30), counted from
 * speechData.time. Units the segment leaves out come from the previous segment's point when it
 * named a date, else from the base time; units below the smallest one named are 0. A time of day
 * alone that has already passed today means tomorrow. 凌晨/早上/上午 keep the hour, 中午 moves
 * 1-10 o'clock to the afternoon, 下午/傍晚/晚上/夜里 add 12 to hours before 12; a day part alone
 * gives its usual hour (凌晨 3, 早上 8, 上午 10, 中午 12, 下午 15, 傍晚 18, 晚上 20, 半夜 23).
 * A segment without any time gets date 1970-01-01 00:00 UTC+8 (-28800000 ms), which the caller
 * leaves out.
 */
public final class ParsedTime {
    public static final long NO_TIME = -28800000L;

    public final String text;
    public final TimePoint timePoint;
    public Date date;

    private final Calendar base = Calendar.getInstance();

    public ParsedTime(String text, SpeechData speechData, TimePoint point) {
        this.text = text;
        this.timePoint = new TimePoint(0);
        try {
            base.setTime(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(speechData.time));
        } catch (ParseException | NullPointerException e) {
            // Without a base time, relative words count from now.
        }
        int[] u = timePoint.units;
        Calendar relative = null;
        boolean relativeDay = false;

        // Absolute date.
        Matcher m = Pattern.compile("(\\d{4})年").matcher(text);
        if (m.find()) {
            u[0] = Integer.parseInt(m.group(1));
        }
        m = Pattern.compile("(\\d{1,2})月").matcher(text);
        if (m.find()) {
            u[1] = Integer.parseInt(m.group(1));
        }
        m = Pattern.compile("(\\d{1,2})(日|号)").matcher(text);
        if (m.find()) {
            u[2] = Integer.parseInt(m.group(1));
        }

        // Days counted from the base: 今天, 明天, 后天, ...
        int dayOffset = Integer.MIN_VALUE;
        if (text.contains("大后天")) {
            dayOffset = 3;
        } else if (text.contains("后天")) {
            dayOffset = 2;
        } else if (text.matches(".*明(天|日|早|晚|夜).*")) {
            dayOffset = 1;
        } else if (text.matches(".*今(天|日|早|晚|夜).*")) {
            dayOffset = 0;
        } else if (text.contains("昨天")) {
            dayOffset = -1;
        } else if (text.contains("前天")) {
            dayOffset = -2;
        }
        if (dayOffset != Integer.MIN_VALUE) {
            Calendar day = (Calendar) base.clone();
            day.add(Calendar.DAY_OF_MONTH, dayOffset);
            setDate(u, day);
            relativeDay = true;
        }

        // Weekdays: 周3, 下周1, 星期7.
        m = Pattern.compile("(下个?|这个?|本|上个?)?(周|星期|礼拜)([1-7])").matcher(text);
        if (m.find()) {
            Calendar day = (Calendar) base.clone();
            int today = day.get(Calendar.DAY_OF_WEEK) - 1;
            today = today == 0 ? 7 : today;
            int wanted = Integer.parseInt(m.group(3));
            String prefix = m.group(1);
            int shift = wanted - today;
            if (prefix == null) {
                if (shift < 0) {
                    shift += 7;
                }
            } else if (prefix.startsWith("下")) {
                shift += 7;
            } else if (prefix.startsWith("上")) {
                shift -= 7;
            }
            day.add(Calendar.DAY_OF_MONTH, shift);
            setDate(u, day);
            relativeDay = true;
        }

        // Time of day: 3点, 3点半, 3点1刻, 3点20分, 3:20.
        m = Pattern.compile("(\\d{1,2})[:：](\\d{1,2})").matcher(text);
        if (m.find()) {
            u[3] = Integer.parseInt(m.group(1));
            u[4] = Integer.parseInt(m.group(2));
        } else {
            m = Pattern.compile("(\\d{1,2})(点钟|点|时)(1刻|3刻|\\d{1,2}|半)?").matcher(text);
            if (m.find()) {
                u[3] = Integer.parseInt(m.group(1));
                String minute = m.group(3);
                if (minute != null) {
                    u[4] = minute.equals("半") ? 30 : minute.equals("1刻") ? 15 : minute.equals("3刻") ? 45 : Integer.parseInt(minute);
                }
            }
        }

        // Day parts.
        if (text.matches(".*(凌晨|清晨|半夜).*")) {
            if (u[3] == -1) {
                u[3] = text.contains("半夜") ? 23 : 3;
            } else if (u[3] == 12) {
                u[3] = 0;
            }
        } else if (text.matches(".*(早上|早晨|今早|明早).*")) {
            if (u[3] == -1) {
                u[3] = 8;
            }
        } else if (text.contains("上午")) {
            if (u[3] == -1) {
                u[3] = 10;
            }
        } else if (text.contains("中午")) {
            if (u[3] == -1) {
                u[3] = 12;
            } else if (u[3] >= 1 && u[3] <= 10) {
                u[3] += 12;
            }
        } else if (text.matches(".*(下午|午后).*")) {
            if (u[3] == -1) {
                u[3] = 15;
            } else if (u[3] < 12) {
                u[3] += 12;
            }
        } else if (text.matches(".*(傍晚|晚上|晚间|夜里|夜间|今晚|明晚|今夜|明夜).*")) {
            if (u[3] == -1) {
                u[3] = text.contains("傍晚") ? 18 : 20;
            } else if (u[3] < 12) {
                u[3] += 12;
            } else if (u[3] == 12) {
                // 晚上12点 is midnight, the start of the next day.
                u[3] = 24;
            }
        }

        // Counted from now: 10分钟后, 2个小时后, 3天后, 半小时后.
        m = Pattern.compile("(\\d+|半)(个)?(分钟|小时|钟头|天|周|星期)(之后|以后|后)").matcher(text);
        if (m.find()) {
            relative = (Calendar) base.clone();
            String count = m.group(1);
            String unit = m.group(3);
            if (count.equals("半")) {
                relative.add(unit.equals("分钟") ? Calendar.SECOND : Calendar.MINUTE, 30);
            } else {
                int n = Integer.parseInt(count);
                if (unit.equals("分钟")) {
                    relative.add(Calendar.MINUTE, n);
                } else if (unit.equals("小时") || unit.equals("钟头")) {
                    relative.add(Calendar.HOUR_OF_DAY, n);
                } else if (unit.equals("天")) {
                    relative.add(Calendar.DAY_OF_MONTH, n);
                } else {
                    relative.add(Calendar.DAY_OF_MONTH, 7 * n);
                }
            }
        }

        if (relative != null) {
            date = relative.getTime();
            setDate(u, relative);
            u[3] = relative.get(Calendar.HOUR_OF_DAY);
            u[4] = relative.get(Calendar.MINUTE);
            u[5] = relative.get(Calendar.SECOND);
            return;
        }
        if (timePoint.isEmpty() || !valid(u)) {
            date = new Date(NO_TIME);
            return;
        }

        // Fill what the segment left out.
        boolean dateNamed = timePoint.hasDate();
        int[] previousUnits = point == null ? null : point.units;
        int[] baseUnits = {base.get(Calendar.YEAR), base.get(Calendar.MONTH) + 1, base.get(Calendar.DAY_OF_MONTH)};
        int smallest = -1;
        for (int i = 0; i < 6; i++) {
            if (u[i] != -1) {
                smallest = i;
            }
        }
        int largest = 0;
        while (u[largest] == -1) {
            largest++;
        }
        for (int i = 0; i < largest && i < 3; i++) {
            if (!dateNamed && previousUnits != null && point.hasDate() && previousUnits[i] != -1) {
                u[i] = previousUnits[i];
            } else {
                u[i] = baseUnits[i];
            }
        }
        for (int i = smallest + 1; i < 6; i++) {
            u[i] = 0;
        }
        Calendar result = Calendar.getInstance();
        result.clear();
        result.set(u[0], u[1] - 1, u[2], u[3] == -1 ? 0 : u[3], u[4] == -1 ? 0 : u[4], u[5] == -1 ? 0 : u[5]);
        // A time of day alone means its next coming: tomorrow once it has passed today.
        boolean fromContext = !dateNamed && previousUnits != null && point.hasDate();
        if (!dateNamed && !relativeDay && !fromContext && largest == 3 && result.before(base)) {
            result.add(Calendar.DAY_OF_MONTH, 1);
            setDate(u, result);
        }
        date = result.getTime();
    }

    private static void setDate(int[] u, Calendar day) {
        u[0] = day.get(Calendar.YEAR);
        u[1] = day.get(Calendar.MONTH) + 1;
        u[2] = day.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean valid(int[] u) {
        return (u[1] == -1 || (u[1] >= 1 && u[1] <= 12)) && (u[2] == -1 || (u[2] >= 1 && u[2] <= 31))
                && (u[3] == -1 || u[3] <= 24) && (u[4] == -1 || u[4] <= 59);
    }
}
