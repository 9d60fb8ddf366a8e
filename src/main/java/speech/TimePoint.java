package speech;

/**
 * The time units read so far: year, month, day, hour, minute, second; -1 where not known.
 * A segment hands its point on to the next one as context, so "明天下午3点和5点" gives both times
 * on the next day.
 */
public final class TimePoint {
    public final int[] units = {-1, -1, -1, -1, -1, -1};

    /** A point with no unit known (new TimePoint(0) starts a sentence); the argument is not read. */
    public TimePoint(int unused) {
    }

    public boolean hasDate() {
        return units[0] != -1 || units[1] != -1 || units[2] != -1;
    }

    public boolean isEmpty() {
        for (int unit : units) {
            if (unit != -1) {
                return false;
            }
        }
        return true;
    }
}
