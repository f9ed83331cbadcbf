package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.FavoriteEntry;

/**
 * Saves the alternative favorite name picked from the list.
 */
class PreferencesFavoritesAltNameListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final FavoriteEntry[] entries;

    PreferencesFavoritesAltNameListener(PreferencesFavoritesActivity activity, FavoriteEntry[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // item maps to entries by position.
        AppSettings.setAlternativeName(entries[item]);
        dialog.dismiss();
    }
}
