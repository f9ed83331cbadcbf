package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

/**
 * Saves the double-tap action for favorites.
 */
class PreferencesFavoritesDoubleTapListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final TapAction[] entries;

    PreferencesFavoritesDoubleTapListener(PreferencesFavoritesActivity activity, TapAction[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // Row position indexes entries directly.
        AppSettings.setFavoriteDialTap(entries[item]);
        dialog.dismiss();
    }
}
