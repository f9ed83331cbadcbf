/*
 * On dismiss, removes managed dialog 7 from the general preferences activity, so the next
 * showDialog(7) builds it again instead of reusing it.
 */
package net.bravidor;

import android.content.DialogInterface;

class GeneralDialog7DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesGeneralActivity activity;

    GeneralDialog7DismissListener(PreferencesGeneralActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(7);
    }
}
