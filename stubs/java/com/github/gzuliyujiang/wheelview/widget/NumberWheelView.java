/*
 * Stand-in for AndroidPicker's NumberWheelView (com.github.gzuliyujiang.wheelview), which no
 * registry here serves: a number wheel on android.widget.NumberPicker. Items are the numbers
 * min, min + step, ... max, shown through the WheelFormatter when one is set.
 */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

/**
 * Extends android.widget.NumberPicker, so it scrolls and draws like the platform picker, unlike
 * AndroidPicker, whose NumberWheelView is a wheel view that it draws itself.
 */
public class NumberWheelView extends NumberPicker {
    private int min;
    private int step = 1;
    private int count = 1;
    private WheelFormatter formatter;

    public NumberWheelView(Context context) {
        this(context, null);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void setRange(int min, int max, int step) {
        Object current = getCurrentItem();
        this.min = min;
        this.step = Math.max(1, step);
        this.count = Math.max(1, (max - min) / this.step + 1);
        refresh();
        setDefaultValue(current);
    }

    public void setFormatter(WheelFormatter formatter) {
        this.formatter = formatter;
        refresh();
    }

    /** Selects value when it is one of the items. */
    public void setDefaultValue(Object value) {
        if (value instanceof Number) {
            int index = (((Number) value).intValue() - min) / step;
            if (index >= 0 && index < count && min + index * step == ((Number) value).intValue()) {
                setValue(index);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return (T) Integer.valueOf(min + getValue() * step);
    }

    private void refresh() {
        String[] shown = new String[count];
        for (int i = 0; i < count; i++) {
            Integer item = min + i * step;
            shown[i] = formatter == null ? String.valueOf(item) : formatter.formatItem(item);
        }
        int value = Math.min(getValue(), count - 1);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(shown);
        setValue(value);
    }
}
