package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.HistoryLimit;

class PhoneHistoryLimitChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final HistoryLimit[] items;

    PhoneHistoryLimitChoiceListener(PreferencesPhoneActivity activity, HistoryLimit[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one limit per dialog row, in row order.
        AppSettings.setHistoryLimit(this.items[which]);
        dialog.dismiss();
    }
}
