/*
 * Runs AppHelper.notifyListeners with the stored visibility when the handler delivers it on the UI
 * thread.
 */
package net.bravidor.util;

final class NotifyListenersRunnable implements Runnable {
	final boolean visible;

	NotifyListenersRunnable(boolean visible){
		this.visible = visible;
	}

	@Override
	public void run(){
		AppHelper.notifyListeners(visible);
	}
}
