package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

class PhoneDoubleTapChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final TapAction[] items;

    PhoneDoubleTapChoiceListener(PreferencesPhoneActivity activity, TapAction[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one action per dialog row, in row
        // order.
        AppSettings.setPhonepadDialTap(this.items[which]);
        dialog.dismiss();
    }
}
