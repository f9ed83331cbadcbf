package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

/**
 * Saves the tap action used on the phone pad.
 */
class FavoritesPhonepadTapActionListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;
    final TapAction[] entries;

    FavoritesPhonepadTapActionListener(PreferencesFavoritesActivity activity, TapAction[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // Row position indexes entries directly.
        AppSettings.setPhonepadTapAction(entries[item]);
        dialog.dismiss();
    }
}
