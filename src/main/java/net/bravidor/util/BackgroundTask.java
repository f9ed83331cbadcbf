/*
 * A one-shot task runner: executeOnExecutor marks the task RUNNING, calls onPreExecute on the
 * calling thread, hands the params to the worker and submits the FutureTask to an executor. On a
 * pool thread TaskCallable runs doInBackground and posts the result as message 1 to the shared
 * TaskResultHandler. That handler calls finish, which picks onCancelledResult or onPostExecute by
 * the cancel flag and then marks the task FINISHED. Three static executors and one thread factory
 * are shared by every task.
 */
package net.bravidor.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {

    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    /**
     * Bounded to 10 waiting tasks: past the 5 core threads, new work queues here first, and the
     * pool only grows toward 128 threads once this queue is full.
     */
    private static final BlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<Runnable>(10);

    /**
     * When all 128 threads are busy and the queue is full, DiscardOldestPolicy drops the
     * longest-waiting queued task without any error, so that task never runs.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
        5, 128, 1, TimeUnit.SECONDS, poolQueue, threadFactory,
        new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Both branches run one task at a time: SerialExecutor chains tasks onto THREAD_POOL_EXECUTOR,
     * while the fallback is a single dedicated thread.
     */
    public static final Executor SERIAL_EXECUTOR = AppHelper.isHoneycombOrLater()
            ? new SerialExecutor() : Executors.newSingleThreadExecutor(threadFactory);

    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2,
        threadFactory);

    private static final TaskResultHandler resultHandler = new TaskResultHandler();
    private static volatile Executor defaultExecutor = SERIAL_EXECUTOR;

    private volatile BackgroundTaskStatus status = BackgroundTaskStatus.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Package-private so TaskCallable can set it when its call starts; deliverResult reads it to
     * avoid posting a second result.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final TaskWorker<Params, Result> worker;
    private final FutureTask<Result> future;

    public BackgroundTask() {
        worker = new TaskCallable(this);
        future = new ChangeRegistry(this, worker);
    }

    /**
     * Posts the result only when the worker's call never started; once it has, TaskCallable posts
     * the result itself, so finish runs once per task.
     */
    void deliverResult(final Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Returns the result unchanged so TaskCallable.call can post it and also return it as the
     * future's value.
     */
    final Result postResult(final Result result) {
        // message 1: deliver the result
        resultHandler.obtainMessage(1,
            new TaskResult<Result>(this, result)).sendToTarget();
        return result;
    }

    /**
     * The cancel flag wins even when doInBackground completed normally; status becomes FINISHED
     * only after the callback, so the callback still sees RUNNING.
     */
    final void finish(final Result result) {
        if (isCancelled()) {
            onCancelledResult(result);
        } else {
            onPostExecute(result);
        }
        status = BackgroundTaskStatus.FINISHED;
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Throws IllegalStateException unless the task is PENDING, so each instance runs at most once;
     * returns this for chaining.
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(
            final Executor exec,
            final Params... params) {
        if (status != BackgroundTaskStatus.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException(
                            "Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException(
                            "Cannot execute task: the task has already been executed "
                                    + "(a task can be executed only once)");
            }
        }

        // Set before onPreExecute, so a nested execute call from inside onPreExecute is rejected
        // as already running.
        status = BackgroundTaskStatus.RUNNING;

        onPreExecute();

        // Must be stored before submission, because the worker reads params as soon as an executor
        // thread picks up the future.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(final Result result) {
    }

    /**
     * The flag is set first so finish reports cancellation even if the future already completed;
     * the return value is false when the future could not be cancelled.
     */
    public final boolean cancel(final boolean interrupt) {
        cancelled.set(true);
        return future.cancel(interrupt);
    }

    protected void onCancelled() {
    }

    protected void onCancelledResult(final Result result) {
        onCancelled();
    }

    protected void onProgressUpdate(final Progress... values) {
    }

    /**
     * Uses the static default executor, which is SERIAL_EXECUTOR.
     */
    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }
}
