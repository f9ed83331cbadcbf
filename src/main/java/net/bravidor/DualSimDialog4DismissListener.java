/*
 * On dismiss, removes managed dialog 4 from the dual-SIM preferences activity, so the next
 * showDialog(4) builds it again instead of reusing it.
 */
package net.bravidor;

import android.content.DialogInterface;

class DualSimDialog4DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMActivity activity;

    DualSimDialog4DismissListener(PreferencesDualSIMActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(4);
    }
}
