package net.bravidor;

import android.content.DialogInterface;

/**
 * Drops dialog 2 when it closes.
 */
class PreferencesFavoritesDialog2DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesFavoritesActivity activity;

    PreferencesFavoritesDialog2DismissListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // The next showing rebuilds it from onCreateDialog.
        activity.removeDialog(2);
    }
}
