/*
 * Ignores the click, so leaving the SIM 3 dialog through this button saves nothing; the
 * AlertDialog closes itself after the callback.
 */
package net.bravidor;

import android.content.DialogInterface;

class Sim3ParamsCancelListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMActivity activity;

    Sim3ParamsCancelListener(PreferencesDualSIMActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
    }
}
