/*
 * On dismissal, drops managed dialog 28 from the activity, so the next showDialog(28) builds it
 * afresh.
 */
package net.bravidor;

import android.content.DialogInterface;

class Dialog28DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
		
	Dialog28DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(28);
		
	}
}
