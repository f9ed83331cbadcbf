/*
 * Asks the PreferencesPhoneActivity to remove dialog 4 each time a dialog carrying this listener
 * is dismissed, whatever the cause.
 */
package net.bravidor;

import android.content.DialogInterface;

class PhoneDismiss4Listener implements DialogInterface.OnDismissListener {
    final PreferencesPhoneActivity activity;

    PhoneDismiss4Listener(PreferencesPhoneActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.removeDialog(4);
    }
}
