package net.bravidor.util;

import android.os.Handler;

/**
 * Runs the task and posts its result to the handler's thread. With waitForResult, this thread
 * waits until done is set and the handler is notified.
 */
class SyncTask<T> implements Runnable {
	boolean done;
	T result;
	final ResultTask<T> loader;
	final Handler handler;
	final boolean waitForResult;

	SyncTask(ResultTask<T> loader, Handler handler, boolean waitForResult) {
		this.loader = loader;
		this.handler = handler;
		this.waitForResult = waitForResult;
	}

	@Override
	public void run() {
		result = loader.doInBackground();
		// Reset before posting, so the wait below lasts until the result side sets it. Interrupts
		// are ignored.
		done = false;
		handler.post(new WaitableRunnable(this));
		if (waitForResult) {
			// block until the flag is set and the handler is notified
			synchronized (handler) {
				while (!done) {
					try {
						handler.wait();
					} catch (InterruptedException e) {}
				}
			}
		}
	}
}
