package net.bravidor;

import android.content.DialogInterface;

class GeneralDismiss8Listener implements DialogInterface.OnDismissListener {
    final PreferencesGeneralActivity activity;

    GeneralDismiss8Listener(PreferencesGeneralActivity activity2) {
        this.activity = activity2;
    }

    public void onDismiss(DialogInterface dialog) {
        // Forgets managed dialog 8 so the next showDialog(8) rebuilds it through onCreateDialog.
        this.activity.removeDialog(8);
    }
}
