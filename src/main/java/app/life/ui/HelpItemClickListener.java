/*
 * Click listener that opens the app dialog for the AppModel bound to a row by passing the fragment
 * and model to the static LifeHelpFragment.showAppDialog.
 */
package app.life.ui;

import android.view.View;

import com.example.gn.model.AppModel;
import com.example.gn.ui.fragment.LifeHelpFragment;

public final class HelpItemClickListener implements View.OnClickListener {
    public final LifeHelpFragment fragment;
    public final AppModel model;

    public HelpItemClickListener(LifeHelpFragment fragment, AppModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        LifeHelpFragment.showAppDialog(fragment, model);
    }
}
