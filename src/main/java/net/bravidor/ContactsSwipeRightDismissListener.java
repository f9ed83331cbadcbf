package net.bravidor;

import android.content.DialogInterface;

/**
 * Forgets dialog 4 on close so it is rebuilt next time.
 */
class ContactsSwipeRightDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesContactsActivity activity;

    ContactsSwipeRightDismissListener(PreferencesContactsActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Avoids reusing a stale dialog instance on the next showDialog(4).
        activity.removeDialog(4);
    }
}
