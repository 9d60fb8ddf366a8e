package callbacks;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** The "工作日" row of the repeat bottom sheet. */
public final class WorkDayOption extends RepeatOption {
    public WorkDayOption(LinearLayout layout, ImageView image) {
        super(layout, image);
    }
}
