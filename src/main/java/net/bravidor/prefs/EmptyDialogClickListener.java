/*
 * Dialog button handler that does nothing for any button, leaving only the dialog's own default
 * handling.
 */
package net.bravidor.prefs;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final PrefsFontsActivity activity;
    EmptyDialogClickListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
