/*
 * Applies a size choice. The tapped position indexes the items array, that UiScale is saved as the
 * item size through AppSettings, and the dialog is then dismissed.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.UiScale;

class GeneralPhotoSizeChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;
    final UiScale[] items;

    GeneralPhotoSizeChoiceListener(PreferencesGeneralActivity activity, UiScale[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setItemSize(this.items[which]);
        dialog.dismiss();
    }
}
