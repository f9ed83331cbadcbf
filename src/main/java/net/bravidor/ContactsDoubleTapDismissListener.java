package net.bravidor;

import android.content.DialogInterface;

/**
 * Clears the cached contacts dialog 2 whenever it closes.
 */
class ContactsDoubleTapDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesContactsActivity activity;

    ContactsDoubleTapDismissListener(PreferencesContactsActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Without this, the next showDialog(2) reuses the old dialog instead of rebuilding it.
        activity.removeDialog(2);
    }
}
