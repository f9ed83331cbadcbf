package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.FavoriteEntry;

/**
 * Saves the favorite slot picked from the list.
 */
class FavoritesSlotPickListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final FavoriteEntry[] entries;

    FavoritesSlotPickListener(PreferencesFavoritesActivity activity, FavoriteEntry[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // item maps to entries by position.
        AppSettings.setFavoriteSlot(entries[item]);
        dialog.dismiss();
    }
}
