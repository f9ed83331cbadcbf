/*
 * Mirrors running tasks into the owning Executor's queue: each task is offered just before it runs
 * and removed afterwards, so the queue holds the tasks in progress. owner must be set before any
 * task starts.
 */
package net.bravidor.common.task;

import java.util.concurrent.ThreadPoolExecutor;

class TrackingPoolExecutor extends ThreadPoolExecutor {

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        owner.queue.remove(r);
    }
    
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        owner.queue.offer(r);
    }
    
    Executor owner;

    protected TrackingPoolExecutor() {
        
        super(0, 0, 0L, null, null);
    }

}
