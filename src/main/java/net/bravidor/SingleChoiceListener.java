/*
 * Turns a single-choice dialog row into selectedGroupIndex by subtracting one, so row 0 means no
 * group.
 */
package net.bravidor;

import android.content.DialogInterface;

class SingleChoiceListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    SingleChoiceListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedGroupIndex = which - 1;
        // Row 0 gives -1 and is applied at once with no items. Any other row, for example row 3
        // giving index 2, opens dialog 10 first.
        if (activity.selectedGroupIndex == -1) {
            activity.applyGroupSelection(activity.selectedGroupIndex, null);
        } else {
            activity.showDialog(10);
        }
        dialog.dismiss();
    }
}
