package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

class PhoneLongPressChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final TapAction[] items;

    PhoneLongPressChoiceListener(PreferencesPhoneActivity activity, TapAction[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one action per dialog row, in row
        // order.
        AppSettings.setPhonepadLongPress(this.items[which]);
        dialog.dismiss();
    }
}
