/*
 * Runs tasks on a dedicated handler thread named "AJW." plus the priority. Until WorkerThread
 * installs the handler, postWhenReady buffers tasks in pendingTasks, and WorkerThread drains them
 * in order once its looper is ready.
 */
package net.bravidor.util;

import android.os.Handler;

import java.util.LinkedList;

class WorkerQueue {
    Handler handler;

    final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();

    WorkerQueue(final int priority) {
        new WorkerThread(this, "AJW." + priority, priority).start();
    }

    /**
     * Drops the task when no handler exists yet; only postWhenReady buffers. Removing any queued
     * message for the same task first leaves at most one copy waiting.
     */
    void post(final Runnable task) {
        if (handler != null) {
            // message 1: run a task
            handler.removeMessages(1, task);
            handler.obtainMessage(1, task).sendToTarget();
        }
    }

    /**
     * The handler is checked again under the lock that WorkerThread holds while draining, so a
     * buffered task is either drained there or posted directly. Remove then add keeps one copy,
     * moved to the end.
     */
    void postWhenReady(final Runnable task) {
        if (handler == null) {
            synchronized (pendingTasks) {
                if (handler == null) {
                    pendingTasks.remove(task);
                    pendingTasks.add(task);
                    return;
                }
            }
        }
        post(task);
    }

    /**
     * Removes the task from the buffer or from the looper queue; a task that is already running is
     * not stopped.
     */
    void cancelPending(final Runnable task) {
        if (handler == null) {
            synchronized (pendingTasks) {
                if (handler == null) {
                    pendingTasks.remove(task);
                    return;
                }
            }
        }
        handler.removeMessages(1, task);
    }
}
