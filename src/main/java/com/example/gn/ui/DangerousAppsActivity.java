/*
 * Shows which installed apps appear on a server-supplied list of dangerous packages, and drops an
 * entry from the list once that package is uninstalled. initData starts two loads: a network call
 * for the dangerous list and a repository load of the installed apps, each handled by a callback
 * built around this activity. filterApps joins the two lists into selectedApps, which is the list
 * the RecyclerView adapter displays. A package-removed receiver, registered in initView and
 * unregistered in onDestroy, edits selectedApps by the position held in selectedIndex. Both places
 * that change selectedApps then call notifyDataSetChanged.
 */
package com.example.gn.ui;

import callbacks.DangerousAppsCallback;
import callbacks.InstalledAppsCallback;
import network.ApiClient;
import repository.AppRepository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.R;
import com.example.gn.model.AppModel;
import com.example.gn.model.DangerousApp;
import com.lanmerix.baselib.base.BaseActivity;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DangerousAppsActivity extends BaseActivity {
    /**
     * Set once the join in filterApps has run, so later calls do nothing and selectedApps is never
     * filled twice.
     */
    public boolean filtered=false;
    public ArrayList dangerousApps;
    public RecyclerView recyclerView;
    public CopyOnWriteArrayList allApps;
    public ArrayList selectedApps;
    /**
     * Position in selectedApps of the entry picked for uninstalling; -1 means none, and the
     * removal receiver ignores every broadcast while it is -1.
     */
    public int selectedIndex=-1;

    // Runs once both lists are loaded: keeps the installed apps whose package is on the dangerous list
    public static void filterApps(DangerousAppsActivity activity){
        // A call made while either list is still empty returns without setting filtered, so a
        // later call can still do the join. Example: dangerous packages [a, b] and installed [b,
        // c, a] give selectedApps [a, b], in the order of the dangerous list.
        if (activity.filtered==false && !activity.allApps.isEmpty() && !activity.dangerousApps.isEmpty()){
            activity.filtered=true;
            for (Object o:activity.dangerousApps){
                DangerousApp app= (DangerousApp) o;
                // allApps is a CopyOnWriteArrayList, so this loop walks a snapshot and a
                // concurrent add does not throw.
                for (Object a:activity.allApps){
                    AppModel model= (AppModel) a;
                    if (model.pkgName.equals(app.getPackagename())){
                        activity.selectedApps.add(model);
                        // Stops at the first installed match, so each dangerous entry adds at most
                        // one row; a package listed twice on the dangerous list adds its app
                        // twice.
                        break;
                    }
                }
            }
            activity.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    // Drops the entry picked for uninstalling once a package has been removed
    public BroadcastReceiver packageRemovedReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the removal of the picked app counts. The entry is removed by position, and the
            // pick is then cleared, so a later removal of another package leaves the list alone.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
                if (selectedIndex!=-1 && ((AppModel) selectedApps.get(selectedIndex)).pkgName.equals(intent.getData().getSchemeSpecificPart())){
                    selectedApps.remove(selectedIndex);
                    selectedIndex=-1;
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    };
    @Override
    public final void initData() {
        ApiClient.getInstance().getService().findAllDangerousApps().enqueue(new DangerousAppsCallback(this));
        AppRepository.getInstance().loadInstalledApps(new InstalledAppsCallback(this));
    }

    @Override
    public final void initView() {
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and without this scheme the filter would not
        // match them; in the receiver, getSchemeSpecificPart of that URI is the bare package name.
        filter.addDataScheme("package");
        registerReceiver(packageRemovedReceiver,filter);

        dangerousApps=new ArrayList();
        allApps=new CopyOnWriteArrayList();
        selectedApps=new ArrayList();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView=findViewById(R.id.dan_rv);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds selectedApps itself, so filterApps and the receiver change the rows by
        // editing that list and then notifying.
        CommonAdapter adapter=new AppListAdapter(selectedApps,this,R.layout.dan_app_item){
            @Override
            public void convert(BaseViewHolder helper, Object itemData, int pos) {
                AppModel model=(AppModel)itemData;
                TextView nameText=helper.getView(R.id.name);
                ImageView icon=helper.getView(R.id.icon);

                nameText.setText(model.name);
                icon.setImageDrawable(model.appIcon);
            }

            @Override
            public void setListener(BaseViewHolder helper, final int position){
                // Each row's listener gets this adapter and the row's bound position.
                helper.itemView.setOnClickListener(new DangerousAppDialogListener(this,position));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /** The list's adapter; its row listeners (DangerousAppDialogListener) reach the screen through it. */
    public abstract class AppListAdapter extends CommonAdapter {
        public final DangerousAppsActivity activity = DangerousAppsActivity.this;

        public AppListAdapter(java.util.List datas, Context context, int layoutId) {
            super(datas, context, layoutId);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(packageRemovedReceiver);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_dangerous_app;
    }
}
