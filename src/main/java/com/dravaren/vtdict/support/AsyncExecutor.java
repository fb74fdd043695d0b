/*
 * Static wrapper around one fixed-size thread pool that every caller of execute shares.
 */
package com.dravaren.vtdict.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {
    private static ExecutorService executor;
    private static int poolSize;

    static {
        // Sized once at class load to the processor count; extra tasks wait in the pool's
        // unbounded queue.
        poolSize = Runtime.getRuntime().availableProcessors();
        executor = Executors.newFixedThreadPool(poolSize);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
