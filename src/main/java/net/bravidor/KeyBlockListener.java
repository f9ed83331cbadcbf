/*
 * Reports every key event as consumed by returning true. Keys, including Back, therefore never
 * reach or close the dialog.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyBlockListener implements DialogInterface.OnKeyListener {
	final XPhoneActivity activity;
	
	KeyBlockListener(XPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
