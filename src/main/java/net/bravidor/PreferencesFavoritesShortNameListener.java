package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.FavoriteEntry;

/**
 * Stores the favorite name shown with an avatar, then closes the list.
 */
class PreferencesFavoritesShortNameListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final FavoriteEntry[] entries;

    PreferencesFavoritesShortNameListener(PreferencesFavoritesActivity activity, FavoriteEntry[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // entries must follow the dialog's row order.
        AppSettings.setDisplayNameAvatar(entries[item]);
        dialog.dismiss();
    }
}
