/*
 * Runnable posted with a delay by PhoneCallListener that ends a blocked call through CallEnder,
 * using the app context.
 */
package net.bravidor;

import net.bravidor.analytics.CallEnder;
import net.bravidor.util.AppHelper;

class DelayedCallHandler implements Runnable {
	final PhoneCallListener owner;

	DelayedCallHandler(final PhoneCallListener owner) {
		this.owner = owner;
	}
	public void run() {
		CallEnder.getInstance(AppHelper.getContext()).endCall(AppHelper.getContext());
	}
}
