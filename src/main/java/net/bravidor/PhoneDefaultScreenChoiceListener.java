package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ScreenMode;

class PhoneDefaultScreenChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final ScreenMode[] items;

    PhoneDefaultScreenChoiceListener(PreferencesPhoneActivity activity, ScreenMode[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one mode per dialog row, in row order.
        AppSettings.setHistorySource(this.items[which]);
        dialog.dismiss();
    }
}
