package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.controller.ChoicePolicy;

class PhoneChooseNumberChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final ChoicePolicy[] items;

    PhoneChooseNumberChoiceListener(PreferencesPhoneActivity activity, ChoicePolicy[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one group per dialog row, in row order.
        AppSettings.setPhoneCallPolicy(this.items[which]);
        dialog.dismiss();
    }
}
