/*
 * Holds process-wide threading helpers built lazily on first use: a small worker pool, a
 * background handler thread and a main-thread handler. execute and executeIf call init first, so
 * callers need no setup step; postToMain builds its handler itself if missing.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static Handler mainHandler;
    private static Handler workerHandler;
    private static GameHallPool pool;
    private static HandlerThread thread;
    private static MessageQueue messageQueue;

    private static int poolSize = 1;
    private static boolean initialized = false;


    private static class GameHallPool extends AbstractThreadPool {
        @Override
        protected PoolExecutor createPool() {
            PoolExecutor executor = PoolExecutor.create("gamehall_thread_pool", poolSize, 6, 60L, TimeUnit.SECONDS, false, getThreadFactory());
            executor.setAllowCoreTimeout(true);
            return executor;
        }
    }

    /**
     * Synchronized with the flag check so concurrent first calls create the pool and thread only
     * once.
     */
    public static synchronized void init() {
        if (!initialized) {
            // Pool size: one less than the CPU count, kept between 1 and 6
            poolSize = Runtime.getRuntime().availableProcessors() - 1;
            if (poolSize < 1) {
                poolSize = 1;
            }
            if (poolSize > 6) {
                poolSize = 6;
            }
            pool = new GameHallPool();
            thread = new HandlerThread("gamehall-single-async-thread");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
            // Takes the queue of whichever thread first calls init; null when that thread has no
            // looper.
            messageQueue = Looper.myLooper() != null ? Looper.myQueue() : null;
            initialized = true;
        }
    }

    public static void execute(Runnable r) {
        init();
        pool.execute(r);
    }

    public static void executeIf(boolean condition, Runnable runnable) {
        if (condition) {
            init();
            pool.execute(runnable);
        } else {
            // With condition false the task runs synchronously on the caller's thread; a null task
            // is skipped.
            if (runnable != null) {
                runnable.run();
            }
        }
    }


    public static void postToMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
