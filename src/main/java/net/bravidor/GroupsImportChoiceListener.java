/*
 * Keeps a shared set of checked row indexes in step with a multi-choice dialog. The row index is
 * added when checked and removed when unchecked.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.Set;

class GroupsImportChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final XPhoneActivity activity;
    final Set selectedSet;

    GroupsImportChoiceListener(XPhoneActivity activity, Set selectedSet) {
        this.activity = activity;
        this.selectedSet = selectedSet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            // Autoboxing stores which as an Integer, and a set ignores a repeated add, so checking
            // twice keeps one entry.
            selectedSet.add(which);
            return;
        } else {
            selectedSet.remove(which);
            return;
        }
    }
}
