/*
 * Runs submitted tasks one at a time, in submission order, on THREAD_POOL_EXECUTOR.
 */
package net.bravidor.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    Runnable active;

    /**
     * Leaves active null when the queue is empty, so the next execute call restarts the chain.
     */
    protected synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            BackgroundTask.THREAD_POOL_EXECUTOR.execute(active);
        }
    }

    @Override
    public synchronized void execute(final Runnable r) {
        // The wrapper calls scheduleNext when the task ends, which keeps at most one task in
        // flight.
        tasks.offer(new SerialRunnable(this, r));
        if (active == null) {
            scheduleNext();
        }
    }
}
