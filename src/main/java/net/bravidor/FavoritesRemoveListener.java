package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.MainController;

/**
 * Removes a group picked from the list, then closes it.
 */
class FavoritesRemoveListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;

    FavoritesRemoveListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // Rows are offset by one: row 3 removes group 2, and row 0 passes -1.
        MainController.getGroupManager().removeGroup(item - 1);
        dialog.dismiss();
    }
}
