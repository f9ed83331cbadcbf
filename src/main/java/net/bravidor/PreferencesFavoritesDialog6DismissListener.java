package net.bravidor;

import android.content.DialogInterface;

/**
 * Clears dialog 6 on close.
 */
class PreferencesFavoritesDialog6DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesFavoritesActivity activity;

    PreferencesFavoritesDialog6DismissListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Ensures it is recreated rather than reused.
        activity.removeDialog(6);
    }
}
