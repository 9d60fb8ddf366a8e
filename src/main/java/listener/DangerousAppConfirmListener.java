package listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.gn.model.AppModel;
import com.example.gn.ui.DangerousAppsActivity;

/**
 * The dangerous-app dialog's confirm button: closes the dialog and asks the system to uninstall the
 * chosen app. The row goes once the package-removed broadcast arrives (DangerousAppsActivity).
 */
public final class DangerousAppConfirmListener implements View.OnClickListener {
    public final DangerousAppsActivity activity;
    public final Dialog dialog;
    public final int position;

    public DangerousAppConfirmListener(DangerousAppsActivity activity, Dialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        AppModel model = (AppModel) activity.selectedApps.get(position);
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + model.pkgName)));
    }
}
