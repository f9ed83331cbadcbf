/*
 * On dismissal, drops managed dialog 11 from the activity, so the next showDialog(11) builds it
 * afresh.
 */
package net.bravidor;

import android.content.DialogInterface;

class Dialog11DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
	
	Dialog11DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(11);
		
	}
}
