package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Language;

class PhoneAltLanguageChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final Language[] items;

    PhoneAltLanguageChoiceListener(PreferencesPhoneActivity activity, Language[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must hold the listed languages in dialog row
        // order.
        AppSettings.setSecondaryLanguage(this.items[which]);
        dialog.dismiss();
    }
}
