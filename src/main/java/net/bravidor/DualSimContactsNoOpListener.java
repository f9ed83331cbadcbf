package net.bravidor;

import android.content.DialogInterface;

/**
 * Ignores the click; an AlertDialog button still closes its dialog on its own after this callback
 * returns.
 */
class DualSimContactsNoOpListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMContactsActivity activity;

    DualSimContactsNoOpListener(PreferencesDualSIMContactsActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
    }
}
