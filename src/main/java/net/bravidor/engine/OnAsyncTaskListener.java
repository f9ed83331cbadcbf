/*
 * Callback receiving the task object when it starts and finishes.
 */
package net.bravidor.engine;

public interface OnAsyncTaskListener {
	void onTaskStarted(AsyncTaskAbstract<?, ?, ?> pTask);
	void onTaskFinished(AsyncTaskAbstract<?, ?, ?> pTask);
}
