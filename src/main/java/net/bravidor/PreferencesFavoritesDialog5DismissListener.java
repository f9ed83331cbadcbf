package net.bravidor;

import android.content.DialogInterface;

/**
 * Drops dialog 5 of the favorites screen.
 */
class PreferencesFavoritesDialog5DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesFavoritesActivity activity;

    PreferencesFavoritesDialog5DismissListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // The next showDialog(5) then rebuilds it.
        activity.removeDialog(5);
    }
}
