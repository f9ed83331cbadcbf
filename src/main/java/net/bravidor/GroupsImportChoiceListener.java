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
    public void onClick(DialogInterface dialoginterface, int i, boolean flag) {
        // The set holds checked row indices; add and remove work on boxed values, so a repeated
        // toggle is harmless.
        if (flag) {
            selectedSet.add(i);
            return;
        } else {
            selectedSet.remove(i);
            return;
        }
    }
}
