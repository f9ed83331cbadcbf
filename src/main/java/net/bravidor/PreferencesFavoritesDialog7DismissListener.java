package net.bravidor;

import android.content.DialogInterface;

/**
 * Removes dialog 7 so it is rebuilt.
 */
class PreferencesFavoritesDialog7DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesFavoritesActivity activity;

    PreferencesFavoritesDialog7DismissListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Stops the activity from reusing the old instance.
        activity.removeDialog(7);
    }
}
