// Stand-in for the maker's toolbox library: a shared small pool of daemon worker threads.
package com.github.welrarex.toolbox.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorServiceInstance {

    private static final int POOL_SIZE = Math.max(2, Math.min(8, Runtime.getRuntime().availableProcessors()));
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE, runnable -> {
        Thread t = new Thread(runnable, "toolbox-worker-" + COUNTER.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private ExecutorServiceInstance() {
    }

    public static ExecutorService get() {
        return EXECUTOR;
    }
}
