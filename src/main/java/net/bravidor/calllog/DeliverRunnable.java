/*
 * Replays the loader's URI with no data, which triggers onChanged only on first sight.
 */
package net.bravidor.calllog;

class DeliverRunnable implements Runnable  {
	final ObservedLoader owner;
	final UriObserver listener;
	
	DeliverRunnable(ObservedLoader owner, UriObserver listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.dispatch(owner.uri, null);	
	}
}
