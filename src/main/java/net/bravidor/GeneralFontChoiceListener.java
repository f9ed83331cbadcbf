/*
 * Applies one font size to every text style. The tapped position picks a FontSize from items, that
 * size is saved through AppSettings for each key in PrefsFontsActivity.fontKeys, and the dialog is
 * dismissed once all keys are set.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.prefs.PrefsFontsActivity;
import net.bravidor.util.FontSize;

class GeneralFontChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;
    final FontSize[] items;

    GeneralFontChoiceListener(PreferencesGeneralActivity activity, FontSize[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        for (TextStyle fontKey : PrefsFontsActivity.fontKeys) {
            AppSettings.setFontSize(fontKey, this.items[which]);
        }
        dialog.dismiss();
    }
}
