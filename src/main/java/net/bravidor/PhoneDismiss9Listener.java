package net.bravidor;

import android.content.DialogInterface;

class PhoneDismiss9Listener implements DialogInterface.OnDismissListener {
    final PreferencesPhoneActivity activity;

    PhoneDismiss9Listener(PreferencesPhoneActivity activity2) {
        this.activity = activity2;
    }

    public void onDismiss(DialogInterface dialog) {
        // Forgets managed dialog 9 so the next showDialog(9) rebuilds it through onCreateDialog.
        this.activity.removeDialog(9);
    }
}
