package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.UiScale;

class GeneralSortChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;
    final UiScale[] items;

    GeneralSortChoiceListener(PreferencesGeneralActivity activity2, UiScale[] uiScaleArr) {
        this.activity = activity2;
        this.items = uiScaleArr;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one size per dialog row, in row order.
        AppSettings.setItemSize(this.items[which]);
        dialog.dismiss();
    }
}
