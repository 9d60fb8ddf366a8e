package callbacks;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** The "每周" row of the repeat bottom sheet. */
public final class WeekOption extends RepeatOption {
    public WeekOption(LinearLayout layout, ImageView image) {
        super(layout, image);
    }
}
