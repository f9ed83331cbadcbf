/*
 * Restarts the loader's task on each content change, self-notifications included, but only after
 * startLoading has set ready.
 */
package net.bravidor.calllog;

import android.database.ContentObserver;
import android.os.Handler;

class UriChangeObserver extends ContentObserver {
	
	final ObservedLoader owner;
	UriChangeObserver(ObservedLoader owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (owner.ready != null) {
			owner.loader.start();
		}
	}
}
