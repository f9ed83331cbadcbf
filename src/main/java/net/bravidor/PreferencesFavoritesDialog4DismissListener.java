package net.bravidor;

import android.content.DialogInterface;

/**
 * Clears dialog 4 so it is rebuilt.
 */
class PreferencesFavoritesDialog4DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesFavoritesActivity activity;

    PreferencesFavoritesDialog4DismissListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // The next showDialog(4) creates a new instance.
        activity.removeDialog(4);
    }
}
