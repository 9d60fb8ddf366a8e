package callbacks;

import android.widget.ImageView;
import android.widget.LinearLayout;

/** The "不重复" row of the repeat bottom sheet. */
public final class NoRepeatOption extends RepeatOption {
    public NoRepeatOption(LinearLayout layout, ImageView image) {
        super(layout, image);
    }
}
