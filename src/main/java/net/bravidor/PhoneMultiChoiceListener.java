/*
 * Writes each tick or untick into the checked array at the clicked position. The array is the
 * caller's own reference, so whoever holds it sees every change.
 */
package net.bravidor;

import android.content.DialogInterface;

class PhoneMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final PreferencesPhoneActivity activity;
    final boolean[] checked;

    PhoneMultiChoiceListener(PreferencesPhoneActivity activity, boolean[] checkedItems) {
        this.activity = activity;
        this.checked = checkedItems;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.checked[which] = isChecked;
    }
}
