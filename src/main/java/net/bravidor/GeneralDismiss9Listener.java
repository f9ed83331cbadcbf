/*
 * Asks the PreferencesGeneralActivity to remove dialog 9 each time a dialog carrying this listener
 * is dismissed, whatever the cause.
 */
package net.bravidor;

import android.content.DialogInterface;

class GeneralDismiss9Listener implements DialogInterface.OnDismissListener {
    final PreferencesGeneralActivity activity;

    GeneralDismiss9Listener(PreferencesGeneralActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.removeDialog(9);
    }
}
