package callbacks;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** The "每天" row of the repeat bottom sheet. */
public final class DayOption extends RepeatOption {
    public DayOption(LinearLayout layout, ImageView image) {
        super(layout, image);
    }
}
