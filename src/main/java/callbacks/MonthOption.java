package callbacks;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** The "每月" row of the repeat bottom sheet. */
public final class MonthOption extends RepeatOption {
    public MonthOption(LinearLayout layout, ImageView image) {
        super(layout, image);
    }
}
