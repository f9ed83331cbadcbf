/*
 * Runs jobs off the calling thread: start queues a job's runnable on a worker thread shared by
 * every job with the same id, compute runs there, and onResult is posted to the looper of the
 * thread that built the job, or the main looper if it has none. Jobs of one id therefore run one
 * at a time in start order. A worker stays in the shared map until ten seconds pass after its last
 * job with nothing pending, then removes itself and quits.
 */
package net.bravidor.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

public abstract class AsyncJob<TResult>{
    private static final IMap<Worker> workers = new IMap<>();
    private static int idCounter = 1;

    private final Runnable runnable;
    /**
     * Key into the worker map; jobs built with the same group value share one worker thread.
     */
    private final int jobId;

    private boolean cancelled;

    public AsyncJob(boolean newThread) {
        this(nextId(), newThread);
    }

    /**
     * With newThread set, the worker thread blocks after compute until onResult has finished on
     * the listener thread, so the next job of the group cannot start before then.
     */
    public AsyncJob(final int group, final boolean newThread) {
        jobId = group;

        // Send result to the creator thread, or main looper if not exists.
        final Looper listenerLooper = Looper.myLooper() != null ? Looper.myLooper(): Looper.getMainLooper();
        final Handler handler = new Handler(listenerLooper);

        runnable = new Runnable() {
            TResult result;
            boolean done;
            @Override
            public void run() {
                result = compute();
                done = false;
                // Notify the result
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                        if (newThread) {
                            done = true;
                            synchronized (handler) {
                                handler.notifyAll();
                            }
                        }
                    }
                });
                // Wait the listener if necessary
                if (newThread) {
                    synchronized (handler) {
                        while (!done) {
                            try {
                                // An interrupt does not end the wait; the loop keeps waiting until
                                // done is set. If compute throws, run exits before posting a
                                // result or reaching this wait.
                                handler.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }
        };
    }

    static void removeWorker(int id) {
        synchronized (workers) {
            workers.remove(id);
        }
    }

    // Returns the next job id; ids start from 1.
    public static synchronized int nextId() {
        int ret = idCounter++;
        return ret;
    }

    protected abstract TResult compute();
    protected abstract void onResult(TResult result);

    public final void start() {
        cancelled = false;
        synchronized (workers) {
            // Lookup and enqueue happen under the workers lock, the same lock the finish message
            // takes, so a worker cannot quit between being found here and receiving the job.
            Worker worker = workers.get(jobId);
            if (worker == null) {
                worker = new Worker(jobId);
                workers.put(jobId, worker);
            }
            // Starting a job that is still pending moves it to the back instead of queuing it
            // twice.
            worker.enqueue(runnable);
        }
    }

    public final void cancel() {
        cancelled = true;
        synchronized (workers) {
            Worker worker = workers.get(jobId);
            if (worker != null) {
                // Only a pending run is dropped; a compute that is already running is not stopped,
                // and only the cancelled flag records the request.
                worker.cancel(runnable);
            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    static class Worker {
        final LinkedList<Runnable> queue = new LinkedList<>();
        Handler handler;
        Worker(final int jobId) {
            // The handler is created on the new thread once its looper is ready; until then
            // enqueue and cancel work on the plain queue, which is drained under the queue lock.
            new HandlerThread("AJW." + jobId) {
                @Override
                protected void onLooperPrepared() {
                    handler = new Handler(getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case MSG_WORK_ENQUEUE:
                                    try {
                                        ((Runnable) msg.obj).run();
                                    } catch (Exception e) {
                                        // Don't let the worker thread die on exception, so the other tasks
                                        // of its job still run.
                                    }
                                    removeMessages(MSG_WORK_FINISH);
                                    // Each finished job pushes the idle timeout back to ten
                                    // seconds after the latest job.
                                    sendEmptyMessageDelayed(MSG_WORK_FINISH, 10000L);
                                    break;
                                case MSG_WORK_FINISH:
                                    synchronized (workers) {
                                        if (!hasMessages(MSG_WORK_ENQUEUE)) {
                                            removeWorker(jobId);
                                            quit();
                                        }
                                    }
                                    break;
                            }
                        }
                    };
                    synchronized (queue) {
                        while (!queue.isEmpty()) {
                            dispatch(queue.removeFirst());
                        }
                    }
                }
            }.start();
        }
        void dispatch(Runnable r) {
            if (handler != null) {
                handler.removeMessages(MSG_WORK_ENQUEUE, r);
                handler.obtainMessage(MSG_WORK_ENQUEUE, r).sendToTarget();
            }
        }
        void enqueue(Runnable r) {
            if (handler == null) {
                synchronized (queue) {
                    // Checked again under the queue lock because the drain in onLooperPrepared
                    // holds the same lock, so a runnable is either queued before the drain or
                    // dispatched after the handler exists.
                    if (handler == null) {
                        queue.remove(r);
                        queue.add(r);
                        return;
                    }
                }
            }
            dispatch(r);
        }
        void cancel(Runnable r) {
            if (handler == null) {
                synchronized (queue) {
                    if (handler == null) {
                        queue.remove(r);
                        return;
                    }
                }
            }
            handler.removeMessages(MSG_WORK_ENQUEUE, r);
        }
    }

    private static final int MSG_WORK_ENQUEUE = 1;
    private static final int MSG_WORK_FINISH = 2;
}
