package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

/**
 * Saves the long-press action for favorites.
 */
class PreferencesFavoritesLongPressListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final TapAction[] entries;

    PreferencesFavoritesLongPressListener(PreferencesFavoritesActivity activity, TapAction[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // entries must match the row order shown in the dialog.
        AppSettings.setLongPressAction(entries[item]);
        dialog.dismiss();
    }
}
