package net.bravidor;

import android.content.DialogInterface;

/**
 * Forgets dialog 3 after dismissal.
 */
class PreferencesFavoritesDialog3DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesFavoritesActivity activity;

    PreferencesFavoritesDialog3DismissListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Avoids showing a stale cached dialog.
        activity.removeDialog(3);
    }
}
