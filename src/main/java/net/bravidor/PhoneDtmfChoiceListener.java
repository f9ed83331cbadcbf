package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DtmfVolume;

class PhoneDtmfChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final DtmfVolume[] items;

    PhoneDtmfChoiceListener(PreferencesPhoneActivity activity, DtmfVolume[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one volume per dialog row, in row
        // order.
        AppSettings.setDtmfStrength(this.items[which]);
        dialog.dismiss();
    }
}
