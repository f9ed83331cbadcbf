package net.bravidor.calllog;

import net.bravidor.util.AppHelper;
import net.bravidor.util.ResultTask;

class ReloadTask extends ResultTask {
	
	final ObservedLoader owner;
	ReloadTask(ObservedLoader owner, int loaderId, boolean lazy) {
		super(loaderId, lazy);
		this.owner = owner;
	}
	
	/**
	 * Calls load repeatedly, 250 ms apart, until it returns non-null. Delivery therefore never
	 * sees null from here.
	 */
	protected ChangeResult loadNext() {
		ChangeResult changes = null;
		while (changes == null) {
			changes = owner.load();
			if (changes == null) AppHelper.sleep(250L);
		}
		return changes;
	}
	
	/**
	 * The background result is handed to the owner's dispatch.
	 */
	@Override
	protected void onResult(Object result) {
		deliver((ChangeResult) result);
	}
	
	protected void deliver(ChangeResult changes) {
		owner.dispatch(changes);
	}
	
	@Override
	protected Object doInBackground() {
		return loadNext();
	}
}
