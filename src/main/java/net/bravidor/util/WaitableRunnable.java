/*
 * Delivers a SyncTask's result to its loader through onResult. When the task waits for the result,
 * it then sets done and wakes every thread waiting on the handler's monitor.
 */
package net.bravidor.util;

class WaitableRunnable implements Runnable {
    final SyncTask holder;

    WaitableRunnable(SyncTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.loader.onResult(holder.result);
        if (holder.waitForResult) {
            // done is set before the notifyAll, so a woken waiter that checks it sees true.
            holder.done = true;
            synchronized (holder.handler) {
                holder.handler.notifyAll();
            }
        }
    }
    
}
