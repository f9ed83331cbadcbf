/*
 * On dismiss, removes managed dialog 1 from the dual-SIM preferences activity, so the next
 * showDialog(1) builds it again instead of reusing it.
 */
package net.bravidor;

import android.content.DialogInterface;

class DualSimSwapModeDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMActivity activity;

    DualSimSwapModeDismissListener(PreferencesDualSIMActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(1);
    }
}
