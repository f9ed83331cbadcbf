package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.MainController;

/**
 * Makes the group picked from the list the default one, then closes the list.
 */
class PreferencesFavoritesRemoveListener implements DialogInterface.OnClickListener {
    final PreferencesFavoritesActivity activity;

    PreferencesFavoritesRemoveListener(PreferencesFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // Rows are offset by one: row 3 picks group 2, and row 0 passes -1.
        MainController.getGroupManager().setDefaultGroup(item - 1);
        dialog.dismiss();
    }
}
