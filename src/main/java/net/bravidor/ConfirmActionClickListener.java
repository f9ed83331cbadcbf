package net.bravidor;

import android.content.DialogInterface;

import java.util.List;

/**
 * Applies the items given at construction to the group index the activity stored earlier.
 * SingleChoiceListener sets that index as the chosen row minus one.
 */
class ConfirmActionClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final List items;

    ConfirmActionClickListener(XPhoneActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applyGroupSelection(activity.selectedGroupIndex, items);
    }
}
