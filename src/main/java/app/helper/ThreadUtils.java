/*
 * Provides one shared fixed-size thread pool with a bounded queue, plus a Handler on the main
 * looper. POOL_SIZE is the CPU count but at least 5: 8 cores give 8 threads, 4 cores give 5.
 */
package app.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int POOL_SIZE = Math.max(CPU_COUNT, 5);
    /**
     * Core and maximum sizes are equal, and the queue holds 128 tasks. Once all threads are busy
     * and the queue is full, new tasks are rejected with the executor's default policy, which
     * throws RejectedExecutionException.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128));
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> Future<T> submit(Callable<T> callable) {
        return executor.submit(callable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * The runnable is handed to a pool thread first, which then posts it to the main thread.
     */
    public static void postToMain(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(runnable);
            }
        });
    }
}
