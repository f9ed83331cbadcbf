/*
 * Receives the SIM slot picked in ChooseSIMDialogActivity and places the call to the stored number
 * on it. It saves that slot for the number only when asked, records the call time, and dismisses
 * the dialog.
 */
package net.bravidor;

import android.widget.CheckBox;

import net.bravidor.contact.ContactActions;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ChangeNotifier;

class SimChoiceCallback implements ResultListener {
    final ChooseSIMDialogActivity activity;
    final CheckBox checkBox;
    final String number;

    SimChoiceCallback(ChooseSIMDialogActivity activity, String number, CheckBox checkBox) {
        this.activity = activity;
        this.number = number;
        this.checkBox = checkBox;
    }

    @Override
    public void onResult(SimSlot slot) {
        // A null dialog skips everything, so no call is made once the dialog is gone.
        if (activity.dialog != null) {
            ContactActions.callWithSim(activity, number, slot);
            if (checkBox.isChecked()) {
                // Runs only when the box is ticked; notifyChanged then signals that the stored SIM
                // choices changed.
                DualSimSettings.updateContactEntry(number, slot);
                ChangeNotifier.notifyChanged();
            }
            ChooseSIMDialogActivity.lastCallTime = System.currentTimeMillis();
            activity.dialog.dismiss();
        }
    }
}
