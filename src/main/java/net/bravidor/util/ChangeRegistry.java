package net.bravidor.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future of a BackgroundTask: once the work is done or cancelled it hands the result on,
 * unless the work already posted it.
 */
class ChangeRegistry<Result> extends FutureTask<Result> {
    private final BackgroundTask<?, ?, Result> owner;

    ChangeRegistry(BackgroundTask<?, ?, Result> owner, TaskWorker<?, Result> worker) {
        super(worker);
        this.owner = owner;
    }

    @Override
    protected void done() {
        try {
            owner.deliverResult(get());
        } catch (InterruptedException e) {
            // the result is lost with the interrupted thread
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            owner.deliverResult(null);
        }
    }
}
