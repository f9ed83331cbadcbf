/*
 * When its button is pressed, collects the ticked options into a set and saves them as the call
 * types through AppSettings. The checked array is read at click time, and it must line up index by
 * index with options.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TouchAction;

import java.util.HashSet;

class GeneralContactSetSelectionListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;
    final boolean[] checked;
    final TouchAction[] options;

    GeneralContactSetSelectionListener(PreferencesGeneralActivity activity, boolean[] checkedItems, TouchAction[] options) {
        this.activity = activity;
        this.checked = checkedItems;
        this.options = options;
    }

    public void onClick(DialogInterface dialog, int which) {
        HashSet<TouchAction> actionSet = new HashSet<>();
        // NONE is always saved, even when nothing is ticked. For example, ticks at 0 and 2 save
        // NONE, options[0] and options[2].
        actionSet.add(TouchAction.NONE);
        for (int index = 0; index < this.checked.length; index++) {
            if (this.checked[index]) {
                actionSet.add(this.options[index]);
            }
        }
        AppSettings.setCallTypes(actionSet);
    }
}
