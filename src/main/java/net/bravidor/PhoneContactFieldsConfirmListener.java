package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.ContactFieldType;

import java.util.TreeSet;

class PhoneContactFieldsConfirmListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final boolean[] checked;
    final ContactFieldType[] items;

    PhoneContactFieldsConfirmListener(PreferencesPhoneActivity activity, boolean[] checkedItems, ContactFieldType[] items) {
        this.activity = activity;
        this.checked = checkedItems;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // TreeSet keeps fields in natural order and drops duplicates; with nothing ticked, an
        // empty set is saved.
        TreeSet<ContactFieldType> fieldSet = new TreeSet<>();
        // checked and items are read in parallel, so items must be at least as long as checked.
        for (int index = 0; index < this.checked.length; index++) {
            if (this.checked[index]) {
                fieldSet.add(this.items[index]);
            }
        }
        AppSettings.setNameFields(fieldSet);
    }
}
