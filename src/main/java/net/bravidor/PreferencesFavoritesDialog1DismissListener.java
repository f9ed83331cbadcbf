package net.bravidor;

import android.content.DialogInterface;

/**
 * Discards dialog 1 of the favorites screen.
 */
class PreferencesFavoritesDialog1DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesFavoritesActivity activity;

    PreferencesFavoritesDialog1DismissListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // onCreateDialog then runs again on the next showDialog(1).
        activity.removeDialog(1);
    }
}
