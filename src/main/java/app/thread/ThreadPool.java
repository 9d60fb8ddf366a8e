package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A worker thread for work that must stay off the main thread.
 */
public final class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void runOnWorker(Runnable runnable) {
        executor.execute(runnable);
    }
}
