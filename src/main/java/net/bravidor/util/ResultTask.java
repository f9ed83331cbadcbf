package net.bravidor.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Tasks with the same id share one worker queue; the UI handler binds to the creating thread's
 * Looper, or the main one if it has none.
 */
public abstract class ResultTask<TResult> {
	private static final IndexedSlots<WorkerQueue> pendingTasks = new IndexedSlots<WorkerQueue>();
	private static int nextId = 1;
	private final int taskId;
	private final Runnable runnable;
	private volatile boolean cancelled;

	public ResultTask(int taskId, boolean executedInBackground){
		this.taskId = taskId;
		Looper looper = Looper.myLooper();
		if (looper == null) looper = Looper.getMainLooper();
		final Handler uiHandler = new Handler(looper);
		runnable = new SyncTask<TResult>(this, uiHandler, executedInBackground);
	}

	public ResultTask(boolean executedInBackground){
		this(newTaskId(), executedInBackground);
	}

	protected abstract TResult doInBackground();

	protected abstract void onResult(TResult result);

	/** Hands the task to the worker queue of its id, creating that queue if needed. */
	public final void start(){
		// Resetting the flag lets a cancelled task be started again.
		cancelled = false;
		synchronized (pendingTasks){
			WorkerQueue q = pendingTasks.get(taskId);

			if (q == null){
				q = new WorkerQueue(taskId);
				pendingTasks.put(taskId, q);
			}

			q.postWhenReady(runnable);
		}
	}

	public final void cancel(){
		// Sets the flag even when no queue exists, so a running doInBackground can check
		// isCancelled.
		cancelled = true;
		synchronized (pendingTasks){
			WorkerQueue q = pendingTasks.get(taskId);

			if (q != null)
				q.cancelPending(runnable);
		}
	}

	public boolean isCancelled(){
		return cancelled;
	}

	// Drops the worker queue kept for the given task id, unless a task waits on its handler.
	// Tasks are posted under the same lock, so none can come between the check and the drop.
	static boolean releaseTask(int taskId, Handler handler){
		synchronized (pendingTasks){
			if (handler.hasMessages(1)) return false;
			pendingTasks.remove(taskId);
			return true;
		}
	}

	/**
	 * Ids count up from 1 and never repeat in a process unless the int wraps.
	 */
	public static synchronized int newTaskId(){
		return nextId++;
	}
}
