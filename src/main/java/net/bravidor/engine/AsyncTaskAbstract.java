package net.bravidor.engine;

import android.os.AsyncTask;

public abstract class AsyncTaskAbstract<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private OnAsyncTaskListener listener;
	/**
	 * Call this method instead of execute
	 * It launches the task and returns the task object
	 * Params - parameters you want to send to the do in background method
	 */
	public final AsyncTaskAbstract<Params, Progress, Result> start( Params ...params ) {
		execute(params);
		return this;
	}
	
	/**
	 * This method sets the listener for the task
	 * Returns true when the listener was set successfully
	 * This method will return false once the task finished
	 * OnAsyncTaskListener listener - the listener you wish to add
	 */
	public final boolean setListener(OnAsyncTaskListener listener){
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
	 * This method sends the post event to listener warning it that the task finished
	 */
	@Override
	protected void onPostExecute(Result result) {
		if(listener != null){
			listener.onTaskFinished(this);
			listener = null;
		}
	}

	/**
	 * This method sends the pre event to listener warning it that the task started
	 */
	@Override
	protected void onPreExecute() {
		if(listener != null){
			listener.onTaskStarted(this);
		}
	}


}
