/*
 * Receives the SIM slot chosen for a dual-SIM call. It stores that slot for the number when the
 * checkbox is ticked, places the call with that slot, and then closes the dialog.
 */
package net.bravidor;

import android.app.Dialog;
import android.util.Pair;
import android.widget.CheckBox;

import net.bravidor.contact.ContactActions;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.TouchAction;

class SimChoiceListener implements ResultListener {
	final XPhoneActivity activity;
	final CheckBox checkBox;
	final Dialog dialog;
	final Pair pair;
	
	SimChoiceListener(XPhoneActivity activity, CheckBox checkBox, Pair pair, Dialog dialog) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.pair = pair;
		this.dialog = dialog;
	}
	
	@Override
	public void onResult(final SimSlot slot) {
		// Only a ticked checkbox saves the choice; otherwise the slot applies to this one call.
		if(checkBox.isChecked()) {
			DualSimSettings.updateContactEntry((String)pair.second, slot);
		}
		ContactActions.callWithSimAndSource(activity, (String)pair.second, slot, TouchAction.DUAL_SIM);
		// cancel() runs after the call request, so the dialog stays open until the call has been
		// handed off.
		dialog.cancel();
	}
}
