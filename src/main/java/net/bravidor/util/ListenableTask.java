/*
 * AsyncTask that tells one TaskListener when it starts and when it finishes.
 */
package net.bravidor.util;

import android.os.AsyncTask;

public abstract class ListenableTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    private TaskListener listener;

    public final ListenableTask<Params, Progress, Result> start(final Params... params) {
        execute(params);
        return this;
    }

    /**
     * Returns whether a listener is now attached: on a FINISHED task the listener is cleared and
     * false returned, so the caller knows it missed the completion; passing null also gives false.
     */
    public final boolean setListener(final TaskListener listener) {
        switch (getStatus()) {
        case PENDING:
            this.listener = listener;
            break;
        case RUNNING:
            this.listener = listener;
            break;
        case FINISHED:
            this.listener = null;
            break;
        }
        return this.listener != null;
    }

    /**
     * The listener is dropped after notifying, so it is called once and the task no longer holds a
     * reference to it.
     */
    @Override
    protected void onPostExecute(final Result result) {
        if (listener != null) {
            listener.onTaskFinished(this);
            listener = null;
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onTaskStarted(this);
        }
    }
}
