/*
 * On dismiss, removes managed dialog 2 from the dual-SIM preferences activity, so the next
 * showDialog(2) builds it again instead of reusing it.
 */
package net.bravidor;

import android.content.DialogInterface;

class DualSimDialog2DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMActivity activity;

    DualSimDialog2DismissListener(PreferencesDualSIMActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(2);
    }
}
