package callbacks;

import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

import reminder.WheelUnits;

/** Shows a minute on the time dialog's wheel as two digits and the minute unit, e.g. "05分". */
public final class MinuteFormatter implements WheelFormatter {
    public final WheelUnits holder;

    public MinuteFormatter(WheelUnits holder) {
        this.holder = holder;
    }

    @Override
    public String formatItem(Object item) {
        return String.format("%02d", ((Number) item).intValue()) + holder.minuteUnit;
    }
}
