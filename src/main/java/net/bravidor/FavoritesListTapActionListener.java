package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

/**
 * Saves the tap action for list rows.
 */
class FavoritesListTapActionListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final TapAction[] entries;

    FavoritesListTapActionListener(PreferencesFavoritesActivity activity, TapAction[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // entries has to list actions in the same order as the rows.
        AppSettings.setListTapAction(entries[item]);
        dialog.dismiss();
    }
}
