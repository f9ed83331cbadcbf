/*
 * Names threads "AsyncTask #1", "#2" and so on; the one shared factory numbers threads across all
 * three executors.
 */
package net.bravidor.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(r, "AsyncTask #" + threadCount.getAndIncrement());
    }
}
