/*
 * Runs the owner's doInBackground at background thread priority, after setting taskInvoked so
 * deliverResult will not post again.
 */
package net.bravidor.util;

class TaskCallable extends TaskWorker {
    final BackgroundTask owner;

    TaskCallable(final BackgroundTask owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        owner.taskInvoked.set(true);

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return owner.postResult(owner.doInBackground(params));
    }
}
