package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.CallShowMode;

class PhoneHistoryGroupChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final CallShowMode[] items;

    PhoneHistoryGroupChoiceListener(PreferencesPhoneActivity activity, CallShowMode[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one mode per dialog row, in row order.
        AppSettings.setHistoryGrouping(this.items[which]);
        dialog.dismiss();
    }
}
