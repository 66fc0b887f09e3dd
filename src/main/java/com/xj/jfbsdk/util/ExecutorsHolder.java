/*
 * Runs each given task on one shared cached thread pool, which reuses idle threads and adds new
 * ones as needed.
 */
package com.xj.jfbsdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorsHolder {
    private static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    public static void cachedExecute(Runnable runnable) {
        cachedExecutor.execute(runnable);
    }
}
