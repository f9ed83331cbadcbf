package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

/**
 * Saves the short-tap action for favorites.
 */
class PreferencesFavoritesShortTapListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final TapAction[] entries;

    PreferencesFavoritesShortTapListener(PreferencesFavoritesActivity activity, TapAction[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // entries has to list actions in the same order as the rows.
        AppSettings.setShortTapAction(entries[item]);
        dialog.dismiss();
    }
}
