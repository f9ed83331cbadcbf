package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.SwipeAction;

/**
 * Stores the tapped right-swipe action for history rows. `which` indexes the array directly,
 * so the array must follow the dialog's row order.
 */
class PhoneSwipeRightChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final SwipeAction[] phoneEntries;

    PhoneSwipeRightChoiceListener(PreferencesPhoneActivity activity, SwipeAction[] entries) {
        this.activity = activity;
        this.phoneEntries = entries;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        AppSettings.setHistorySwipeRight(this.phoneEntries[which]);
        di.dismiss();
    }
}
