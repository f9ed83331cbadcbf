package net.bravidor;

import android.content.DialogInterface;

class GeneralDismiss1Listener implements DialogInterface.OnDismissListener {
    final PreferencesGeneralActivity activity;

    GeneralDismiss1Listener(PreferencesGeneralActivity activity2) {
        this.activity = activity2;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.removeDialog(1);
    }
}
