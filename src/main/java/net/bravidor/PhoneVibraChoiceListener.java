package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.EnterMode;

class PhoneVibraChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final EnterMode[] items;

    PhoneVibraChoiceListener(PreferencesPhoneActivity activity, EnterMode[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one entry per dialog row, in row order.
        AppSettings.setVibraStrength(this.items[which]);
        dialog.dismiss();
    }
}
