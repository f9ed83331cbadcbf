/*
 * On dismiss, removes managed dialog 2 from the dual-SIM contacts activity, so the next
 * showDialog(2) runs onCreateDialog again and builds a fresh dialog.
 */
package net.bravidor;

import android.content.DialogInterface;

class DualSimContactsDialog2DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMContactsActivity activity;

    DualSimContactsDialog2DismissListener(PreferencesDualSIMContactsActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(2);
    }
}
