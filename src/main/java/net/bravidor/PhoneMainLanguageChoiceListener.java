package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Language;

class PhoneMainLanguageChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final Language[] items;

    PhoneMainLanguageChoiceListener(PreferencesPhoneActivity activity, Language[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one language per dialog row, in row
        // order.
        AppSettings.setPrimaryLanguage(this.items[which]);
        dialog.dismiss();
    }
}
