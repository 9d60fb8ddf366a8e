/*
 * Handles a tap on a bound user's row in ListBindUsersActivity's list, holding that list's adapter
 * and the row position. When the device reports GPS off, it shows a tip dialog instead of
 * navigating. Its cancel and settings buttons get their own listeners, which receive the dialog.
 * When GPS is on, it opens the map screen for the user at that position.
 */
package com.example.gn.ui;

import app.ui.callbacks.BindLocationSettingsListener;
import app.ui.callbacks.UnbindDialogCancelListener;
import app.location.AppUtils;
import app.prefs.ApiFactory;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.gn.R;

public final class ShowUserLocationClickListener implements View.OnClickListener {
    public final ListBindUsersActivity.ListAdapter adapter;
    public final int position;

    public ShowUserLocationClickListener(ListBindUsersActivity.ListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The GPS check runs on every tap, so the map screen opens only once location is enabled.
        if (!AppUtils.isGpsEnabled(adapter.activity.context)) {
            ListBindUsersActivity activity = adapter.activity;
            Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
            dialog.setContentView(R.layout.dialog_unbind_location_tip);
            dialog.findViewById(R.id.tv_cancle).setOnClickListener(new UnbindDialogCancelListener(dialog));
            dialog.findViewById(R.id.tv_sure).setOnClickListener(new BindLocationSettingsListener(activity, dialog));
            // The window attributes are changed after show(), so the width set below applies to
            // the dialog as actually displayed.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            // The width is 80% of the screen width, truncated to an int; for example, a 1080 px
            // screen gives 864 px.
            p.width = (int) (ApiFactory.getScreenWidth(activity) * 0.8f);
            window.setAttributes(p);     //设置生效
        } else {
            Bundle bundle = new Bundle();
            // The user is looked up by the position captured when this listener was made, and the
            // map screen reads the id from the "UserId" key.
            bundle.putString("UserId", adapter.activity.users.get(position).getId());
            adapter.activity.openActivity(ShowMapLocationActivity.class, bundle);
        }
    }
}
