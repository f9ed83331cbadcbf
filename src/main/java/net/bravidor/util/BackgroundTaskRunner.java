package net.bravidor.util;

import android.os.Handler;

/**
 * Runs the task and posts its result to the handler's thread. With waitForResult, this thread
 * waits until finished is set and the handler is notified.
 */
class BackgroundTaskRunner implements Runnable {
	boolean finished;
	Object result;
	final BackgroundTask task;
	final Handler handler;
	final boolean waitForResult;

	BackgroundTaskRunner(BackgroundTask task, Handler handler, boolean waitForResult) {
		this.task = task;
		this.handler = handler;
		this.waitForResult = waitForResult;
	}

	@Override
	public void run() {
		result = task.runInBackground();
		// Reset before posting, so the wait below lasts until the result side sets it. Interrupts
		// are ignored.
		finished = false;
		handler.post(new BackgroundTaskResult(this));
		if (waitForResult) {
			// block until the flag is set and the handler is notified
			synchronized (handler) {
				while (!finished) {
					try {
						handler.wait();
					} catch (InterruptedException e) {}
				}
			}
		}
	}
}
