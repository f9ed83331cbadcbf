/*
 * On dismissal, drops managed dialog 12 from the activity, so the next showDialog(12) rebuilds it.
 */
package net.bravidor;

import android.content.DialogInterface;

class Dialog12DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
	
	Dialog12DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(12);
		
	}
}
