/*
 * Saves the tapped entry as the left-swipe action for history rows, then closes the dialog. which
 * indexes phoneEntries directly, so the array must follow the dialog's row order.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.SwipeAction;

class PhoneSwipeLeftChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final SwipeAction[] phoneEntries;

    PhoneSwipeLeftChoiceListener(PreferencesPhoneActivity activity, SwipeAction[] entries) {
        this.activity = activity;
        this.phoneEntries = entries;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        AppSettings.setHistorySwipeLeft(this.phoneEntries[which]);
        di.dismiss();
    }
}
