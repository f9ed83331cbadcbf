package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Option;

class HistoryFilterPickListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final Option[] cards;
	
	HistoryFilterPickListener(XPhoneActivity activity, Option[] options) {
		this.activity = activity;
		this.cards = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes cards, so the array order must match the dialog's item order.
		dialog.dismiss();
		AppSettings.setHistoryFilter(cards[which]);
	}
}
