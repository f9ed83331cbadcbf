/*
 * On dismissal, drops managed dialog 34 from the activity, so the next showDialog(34) builds it
 * anew.
 */
package net.bravidor;

import android.content.DialogInterface;

class Dialog34DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
	
	Dialog34DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(34);
		
	}
}
