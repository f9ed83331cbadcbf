/*
 * Handler thread for a WorkerQueue: once its looper is prepared, it installs a WorkerHandler and
 * posts every buffered task in order.
 */
package net.bravidor.util;

import android.os.HandlerThread;

class WorkerThread extends HandlerThread {
    final WorkerQueue owner;
    final int priority;

    WorkerThread(final WorkerQueue owner, final String name, final int priority) {
        super(name);
        this.owner = owner;
        this.priority = priority;
    }

    @Override
    protected void onLooperPrepared() {
        // The handler is set before draining, so postWhenReady calls that take the lock after this
        // see it and post directly.
        owner.handler = new WorkerHandler(this, getLooper());
        synchronized (owner.pendingTasks) {
            while (!owner.pendingTasks.isEmpty()) {
                owner.post(owner.pendingTasks.removeFirst());
            }
        }
    }
}
