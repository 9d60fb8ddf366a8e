package callbacks;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** The "每年" row of the repeat bottom sheet. */
public final class YearOption extends RepeatOption {
    public YearOption(LinearLayout layout, ImageView image) {
        super(layout, image);
    }
}
