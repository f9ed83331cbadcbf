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

    @Override
    public void onClick(DialogInterface dialoginterface, int i, boolean flag) {
        // Keeps selectedItems in step with the checked rows; the title then shows the count, e.g.
        // "Name (2/5)".
        if (flag) {
            selectedItems.add(Integer.valueOf(i));
        } else {
            // Integer.valueOf makes this List.remove(Object), which removes the value i, not the
            // element at position i.
            selectedItems.remove(Integer.valueOf(i));
        }
        ((AlertDialog) dialoginterface).setTitle(String.format("%s (%d/%d)", new Object[] { title, Integer.valueOf(selectedItems.size()), Integer.valueOf(allItems.size()) }));
    }
}
