/*
 * Tracks the checked rows of a multi-choice dialog as a list of Integer indexes. After each click
 * it rewrites the dialog title to show how many are checked out of the total.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

class MultiChoiceTitleListener implements DialogInterface.OnMultiChoiceClickListener {
    final List allItems;
    final XPhoneActivity activity;
    final List selectedItems;
    final String title;

    MultiChoiceTitleListener(XPhoneActivity activity, List selectedItems, String title, List allItems) {
        this.activity = activity;
        this.selectedItems = selectedItems;
        this.title = title;
        this.allItems = allItems;
    }

    /**
     * Example: with title Groups, three items, and rows 0 and 2 checked, the title reads Groups
     * (2/3).
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            // A list keeps duplicates, so a repeated check event for one row would add its index
            // twice and raise the count.
            selectedItems.add(Integer.valueOf(which));
        } else {
            // Integer.valueOf makes this List.remove(Object), which removes the row index as a value, not
            // the element at that position.
            selectedItems.remove(Integer.valueOf(which));
        }
        ((AlertDialog) dialog).setTitle(String.format("%s (%d/%d)", new Object[] { title, Integer.valueOf(selectedItems.size()), Integer.valueOf(allItems.size()) }));
    }
}
