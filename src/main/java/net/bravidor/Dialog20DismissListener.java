/*
 * On dismissal, removes managed dialog 20 from the activity, so a later showDialog(20) creates it
 * again.
 */
package net.bravidor;

import android.content.DialogInterface;

class Dialog20DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
	
	Dialog20DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(20);
		
	}
}
