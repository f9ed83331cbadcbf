/*
 * Key listener for a preferences dialog that consumes every key event by returning true, so Back
 * never cancels the dialog.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PreferencesKeyBlockListener implements DialogInterface.OnKeyListener {

	final PreferencesApplicationActivity activity;

	PreferencesKeyBlockListener(final PreferencesApplicationActivity activity) {
		this.activity = activity;
	}
	public boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		return true;
	}
}
