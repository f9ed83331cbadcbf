/*
 * On dismiss, removes managed dialog 1 from the preferences activity, so the next showDialog(1)
 * builds it again instead of reusing the cached instance.
 */
package net.bravidor;

import android.content.DialogInterface;

class DualSimCallModeDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesDualSIMActivity activity;

    DualSimCallModeDismissListener(PreferencesDualSIMActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(1);
    }
}
