package repository;

import android.content.Context;

import app.location.AppUtils;
import app.thread.ThreadPool;
import callbacks.InstalledAppsCallback;
import handler.MainHandler;

import com.example.gn.APP;
import com.example.gn.model.AppModel;

import java.util.List;

/**
 * Reads the installed apps from the package manager on the worker and hands them to the callback on
 * the main thread.
 */
public final class AppRepository {
    private static final AppRepository instance = new AppRepository();

    public static AppRepository getInstance() {
        return instance;
    }

    public void loadInstalledApps(final InstalledAppsCallback callback) {
        final Context context = APP.instance;
        ThreadPool.getInstance().runOnWorker(new Runnable() {
            @Override
            public void run() {
                final List<AppModel> apps = AppUtils.getInstalledApps(context);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(apps);
                    }
                });
            }
        });
    }
}
