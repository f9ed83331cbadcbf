/*
 * Ignores the click, so leaving the SIM 1 dialog through this button saves nothing; the
 * AlertDialog closes itself after the callback.
 */
package net.bravidor;

import android.content.DialogInterface;

class Sim1ParamsCancelListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMActivity activity;

    Sim1ParamsCancelListener(PreferencesDualSIMActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
    }
}
