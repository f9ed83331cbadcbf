/*
 * On dismissal, drops managed dialog 56 from the activity, so the next showDialog(56) rebuilds it.
 */
package net.bravidor;

import android.content.DialogInterface;

class Dialog56DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
		
	Dialog56DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(56);
		
	}
}
