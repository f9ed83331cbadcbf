package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactGroup;

class PhoneCcRemoveListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final ContactGroup[] items;

    PhoneCcRemoveListener(PreferencesPhoneActivity activity2, ContactGroup[] contactGroupArr) {
        this.activity = activity2;
        this.items = contactGroupArr;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one group per dialog row, in row order.
        AppSettings.setPhoneCallPolicy(this.items[which]);
        dialog.dismiss();
    }
}
