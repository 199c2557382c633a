/*
 * Owns one process-wide cached thread pool that background work is handed to.
 */
package com.zallazo.liveroom.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's background threads.
 */
public class ThreadPoolUtils {
    private static final ThreadPoolUtils INSTANCE = new ThreadPoolUtils();
    /**
     * A cached pool reuses an idle thread or starts a new one, so tasks never wait in a queue
     * behind each other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPoolUtils getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
