/*
 * Click handler with an empty body. Pressing its button starts no restore task and changes no
 * settings.
 */
package net.bravidor;

import android.content.DialogInterface;

class GeneralRestoreCancelListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;

    GeneralRestoreCancelListener(PreferencesGeneralActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
