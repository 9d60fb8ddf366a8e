package callbacks;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** The "工作周" row of the repeat bottom sheet. */
public final class WorkWeekOption extends RepeatOption {
    public WorkWeekOption(LinearLayout layout, ImageView image) {
        super(layout, image);
    }
}
