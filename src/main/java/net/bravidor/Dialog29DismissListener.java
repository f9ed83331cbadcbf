/*
 * On dismissal, removes managed dialog 29 from the activity, so a later showDialog(29) recreates
 * it from scratch.
 */
package net.bravidor;

import android.content.DialogInterface;

class Dialog29DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
	
	Dialog29DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(29);
		
	}
}
