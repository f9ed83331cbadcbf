package net.bravidor;

import android.content.DialogInterface;

/**
 * Resets the contacts options dialog state on close.
 */
class DualSimContactsDialog1DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMContactsActivity activity;

    DualSimContactsDialog1DismissListener(PreferencesDualSIMContactsActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(1);
        // Marks that no entry is selected; the options listener reads index.
        activity.index = -1;
    }
}
