package net.bravidor;

import android.content.DialogInterface;

class ContactsLongPressDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesContactsActivity activity;

    ContactsLongPressDismissListener(PreferencesContactsActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Discards the cached dialog rather than keeping its old state.
        activity.removeDialog(3);
    }
}
