package com.example.gn.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.life.ui.HelpItemClickListener;
import app.life.ui.HelpListObserver;
import app.life.ui.HelpLoadTask;
import app.prefs.ApiFactory;
import app.thread.ThreadPool;
import app.ui.callbacks.DialogCancelListener;
import app.ui.callbacks.DialogCloseListener;
import network.ApiClient;

import com.example.gn.R;
import com.example.gn.model.AppModel;
import com.example.gn.model.DangerousApp;
import com.example.gn.ui.DangerousAppsActivity;
import com.lanmerix.baselib.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Home page 1 ("生活帮手"): the installed apps that the server's dangerous list names, one row each
 * (a tap offers to uninstall it), and the way into DangerousAppsActivity. The installed apps
 * (HelpLoadTask, on the worker) and the server's list (HelpListObserver) load independently; each
 * calls loadDangerousApps when it is in.
 */
public class LifeHelpFragment extends BaseFragment {
    /** Filled by HelpLoadTask on the worker, read on the main thread. */
    public List<AppModel> installedApps = new CopyOnWriteArrayList<>();
    /** The server's dangerous-app list, filled by HelpListObserver. */
    public List<DangerousApp> dangerousApps = new ArrayList<>();
    public LinearLayout appsLayout;

    public LifeHelpFragment() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_life_help_fragment;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        appsLayout = findView(R.id.llApps);
        findView(R.id.tvAllApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                launchActivity(DangerousAppsActivity.class);
            }
        });
    }

    @Override
    public final void onVisible() {
    }

    @Override
    public final void onLazyLoad() {
        // A new view starts from empty lists, so rows are not doubled.
        installedApps.clear();
        dangerousApps.clear();
        ThreadPool.getInstance().runOnWorker(new HelpLoadTask(this));
        ApiClient.getInstance().getService().findAllDangerousApps().enqueue(new HelpListObserver(this));
    }

    /**
     * Rebuilds the rows: in the server list's order, the first installed app of each listed
     * package. Until both lists are in, that is no row.
     */
    public static void loadDangerousApps(LifeHelpFragment fragment) {
        LinearLayout layout = fragment.appsLayout;
        layout.removeAllViews();
        for (DangerousApp app : fragment.dangerousApps) {
            for (AppModel model : fragment.installedApps) {
                if (model.pkgName.equals(app.getPackagename())) {
                    View row = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_help_app, layout, false);
                    ((ImageView) row.findViewById(R.id.ivAppLogo)).setImageDrawable(model.appIcon);
                    ((TextView) row.findViewById(R.id.tvName)).setText(model.name);
                    row.setOnClickListener(new HelpItemClickListener(fragment, model));
                    layout.addView(row);
                    break;
                }
            }
        }
    }

    /**
     * The uninstall dialog for one app (the dialog of DangerousAppsActivity): confirm asks the
     * system to uninstall it.
     */
    public static void showAppDialog(final LifeHelpFragment fragment, final AppModel model) {
        final Dialog dialog = new Dialog(fragment.requireActivity(), R.style.DialogCustom);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogCancelListener(dialog));
        dialog.findViewById(R.id.btn_close).setOnClickListener(new DialogCloseListener(dialog));
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
                fragment.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + model.pkgName)));
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ApiFactory.getScreenWidth(fragment.requireActivity()) * 0.9f);
        window.setAttributes(attributes);
    }
}
