package com.dalneno.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that an Executor runs. Its result, or the exception that ended it, goes to the callback
 * on the main thread.
 */
public abstract class TaskStatus implements Runnable {
    private static Handler mainHandler;
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    protected abstract void execute() throws Exception;

    @Override
    public void run() {
        try {
            execute();
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onFailed(e);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    protected void handleCallback(final Object result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }

    private static synchronized void post(Runnable r) {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }
}
