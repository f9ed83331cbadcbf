package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;

class RemoveItemClickListener implements DialogInterface.OnClickListener {

	final PreferencesApplicationActivity activity;

	RemoveItemClickListener(final PreferencesApplicationActivity activity) {
		this.activity = activity;
	}

	/**
	 * which is the chosen row and must index languages. refresh(true) applies the new language code.
	 */
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		AppSettings.setSkinName(PreferencesApplicationActivity.languages
				.get(which).first);
		XPhoneApp.refresh(true);
	}
}
