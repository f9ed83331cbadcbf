/*
 * Turns a clicked row of the options dialog into an action code stored at the same position in
 * options, then acts on it: code 1 opens the system phone-number picker, code 3 clears the SIM set
 * for the selected contact entry, and code 2 or any other code does nothing.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;

import net.bravidor.contact.DualSimSettings;
import net.bravidor.util.AppHelper;

class DualSimContactsOptionsListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMContactsActivity activity;
    final ArrayList options;

    DualSimContactsOptionsListener(PreferencesDualSIMContactsActivity activity, ArrayList options) {
        this.activity = activity;
        this.options = options;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // options must hold Integer codes, one for each row and in row order; any other element
        // type throws ClassCastException.
        switch (((Integer) this.options.get(item)).intValue()) {
            case 1:
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("vnd.android.cursor.dir/phone_v2");
                // Request code 2 is what the activity's result callback gets back with the picked
                // phone row.
                AppHelper.startActivityForResultSafe(this.activity, intent, 2);
                return;
            case 2:
            default:
                return;
            case 3:
                // Passing null clears the SIM set for the entry at index; index must not be
                // -1.
                DualSimSettings.updateContactEntry((String) ((Pair) DualSimSettings.getContactEntries().get(this.activity.index)).second, null);
                return;
        }
    }
}
