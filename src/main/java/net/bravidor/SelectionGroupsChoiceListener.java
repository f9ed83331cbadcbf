/*
 * Keeps selected in step with the ticks of a multi-choice dialog. It adds the Integer row position
 * when a row is checked and removes it when unchecked, which is the form ApplyChoicesListener
 * reads.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.Set;

class SelectionGroupsChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final XPhoneActivity activity;
    final Set selected;

    SelectionGroupsChoiceListener(XPhoneActivity activity, Set selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.selected.add(Integer.valueOf(which));
        } else {
            this.selected.remove(Integer.valueOf(which));
        }
    }
}
