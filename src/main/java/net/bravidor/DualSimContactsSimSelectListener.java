/*
 * On click, saves the SIM shown in the selector view as the assignment for the phone number given
 * at construction.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.DualSimSettings;

class DualSimContactsSimSelectListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMContactsActivity activity;
    final String number;
    final DualSIMSelector2View selectorView;

    DualSimContactsSimSelectListener(PreferencesDualSIMContactsActivity activity, String string, DualSIMSelector2View dualSIMSelector2View) {
        this.activity = activity;
        this.number = string;
        this.selectorView = dualSIMSelector2View;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // The selector is read when the click happens, so the saved SIM is the user's final choice
        // and not the value shown when the dialog opened.
        DualSimSettings.updateContactEntry(this.number, this.selectorView.getSIM());
    }
}
