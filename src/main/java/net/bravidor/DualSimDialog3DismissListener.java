/*
 * On dismiss, removes managed dialog 3 from the dual-SIM preferences activity, so the next
 * showDialog(3) builds it again instead of reusing it.
 */
package net.bravidor;

import android.content.DialogInterface;

class DualSimDialog3DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMActivity activity;

    DualSimDialog3DismissListener(PreferencesDualSIMActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(3);
    }
}
