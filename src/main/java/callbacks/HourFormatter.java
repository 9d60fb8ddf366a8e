package callbacks;

import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

import reminder.WheelUnits;

/** Shows an hour on the time dialog's wheel as two digits and the hour unit, e.g. "08时". */
public final class HourFormatter implements WheelFormatter {
    public final WheelUnits holder;

    public HourFormatter(WheelUnits holder) {
        this.holder = holder;
    }

    @Override
    public String formatItem(Object item) {
        return String.format("%02d", ((Number) item).intValue()) + holder.hourUnit;
    }
}
