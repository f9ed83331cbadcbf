package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.FavoriteEntry;

/**
 * Saves the display name picked for favorites.
 */
class PreferencesFavoritesLongNameListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final FavoriteEntry[] entries;

    PreferencesFavoritesLongNameListener(PreferencesFavoritesActivity activity, FavoriteEntry[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // item indexes entries; an out-of-range row throws.
        AppSettings.setDisplayName(entries[item]);
        dialog.dismiss();
    }
}
