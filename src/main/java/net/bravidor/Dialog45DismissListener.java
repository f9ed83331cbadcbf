/*
 * On dismissal, removes managed dialog 45 from the activity, so a later showDialog(45) creates a
 * fresh instance.
 */
package net.bravidor;

import android.content.DialogInterface;

class Dialog45DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
			
	Dialog45DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(45);
		
	}
}
