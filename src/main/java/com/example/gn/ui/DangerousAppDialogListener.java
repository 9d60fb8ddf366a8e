/*
 * Shows a confirmation dialog for one row of the dangerous-apps list when that row is tapped. It
 * first stores the row's position on the activity as selectedIndex. It then builds a styled dialog
 * from the shared confirm layout and gives its cancel, close and confirm buttons their own
 * listeners; only the confirm listener gets the activity, the dialog and the position. Last, it
 * shows the dialog and widens it to 90% of the screen.
 */
package com.example.gn.ui;

import app.ui.callbacks.DialogCancelListener;
import app.ui.callbacks.DialogCloseListener;
import listener.DangerousAppConfirmListener;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.gn.R;

import app.prefs.ApiFactory;

public final class DangerousAppDialogListener
        implements View.OnClickListener {
    public final DangerousAppsActivity.AppListAdapter adapter;
    public final int position;

    public DangerousAppDialogListener(
            DangerousAppsActivity.AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        DangerousAppsActivity activity = adapter.activity;
        // Set before the dialog opens, so it holds the tapped row even if the user then cancels.
        activity.selectedIndex = position;
        Dialog dialog = new Dialog(activity, R.style.DialogCustom);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogCancelListener(dialog));
        dialog.findViewById(R.id.btn_close).setOnClickListener(new DialogCloseListener(dialog));
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new DangerousAppConfirmListener(activity, dialog, position));
        dialog.show();
        // The window is resized only after show(); the cast truncates, e.g. 1080 × 0.9 = 972 px.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ApiFactory.getScreenWidth(activity) * 0.9f);
        window.setAttributes(attributes);
    }
}
