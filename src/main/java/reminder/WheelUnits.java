package reminder;

/**
 * What the hour and minute wheels of the time dialog show after each number.
 */
public final class WheelUnits {
    public String hourUnit = "时";
    public String minuteUnit = "分";
}
