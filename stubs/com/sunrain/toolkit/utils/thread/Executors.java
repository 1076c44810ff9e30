/* Stand-in for the vendor toolkit's executors: one shared cached thread pool. */
package com.sunrain.toolkit.utils.thread;

import java.util.concurrent.ExecutorService;

public final class Executors {
    private static final ExecutorService POOL = java.util.concurrent.Executors.newCachedThreadPool();

    public static ExecutorService get() {
        return POOL;
    }
}
