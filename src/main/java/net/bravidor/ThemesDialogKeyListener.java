/*
 * Consumes every key event sent to the dialog by returning true, so keys such as Back do not close
 * it.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ThemesDialogKeyListener implements DialogInterface.OnKeyListener {
    final PreferencesThemesActivity activity;

    ThemesDialogKeyListener(PreferencesThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
        return true;
    }
}
