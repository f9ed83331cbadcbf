/*
 * Removes the managed dialog whose id it was built with once that dialog is dismissed, so one
 * class can serve several themes-screen dialogs.
 */
package net.bravidor;

import android.content.DialogInterface;

class ThemesDialogDismissListener implements DialogInterface.OnDismissListener {
    final int dialogId;
    final PreferencesThemesActivity activity;

    ThemesDialogDismissListener(PreferencesThemesActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        this.activity.removeDialog(this.dialogId);
    }
}
