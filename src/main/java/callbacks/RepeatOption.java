package callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.gn.R;

/**
 * One row of the repeat bottom sheet: a tap flips the row's checked state (tag_checked, read by
 * AddTipActivity.isOptionChecked and Confirm) and shows it on the row's image.
 */
public class RepeatOption implements View.OnClickListener {
    public final LinearLayout layout;
    public final ImageView image;

    public RepeatOption(LinearLayout layout, ImageView image) {
        this.layout = layout;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        Object tag = layout.getTag(R.id.tag_checked);
        boolean checked = !(tag != null && (Boolean) tag);
        layout.setTag(R.id.tag_checked, checked);
        image.setImageResource(checked ? R.drawable.option_checked : R.drawable.option_unchecked);
    }
}
