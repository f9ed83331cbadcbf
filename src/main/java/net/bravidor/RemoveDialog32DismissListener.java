package net.bravidor;

import android.content.DialogInterface;

class RemoveDialog32DismissListener implements DialogInterface.OnDismissListener {
	final XPhoneActivity activity;
	
	RemoveDialog32DismissListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dropping dialog 32 makes the next showDialog build it afresh.
		activity.removeDialog(32);
		
	}
}
