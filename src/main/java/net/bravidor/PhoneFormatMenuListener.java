/*
 * Carries out the action picked from a phone format's menu. items maps each menu row to an action
 * code. Code 1 moves the format at selectedIndex up one place and 2 moves it down one; 3 opens
 * edit dialog 1; 4 inserts a duplicate and opens dialog 1 on it; 5 deletes the format. Every list
 * change is made on a clone, which is then saved with AppSettings.setPhoneFormats.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.contact.AppSettings;

class PhoneFormatMenuListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneFormatActivity activity;
    final ArrayList items;

    PhoneFormatMenuListener(PreferencesPhoneFormatActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        ArrayList<String> formats;
        String format;
        // which is a row of the shown menu, not a code; looking it up in items means the menu's
        // rows need not line up with the codes 1 to 5.
        int action = ((Integer) this.items.get(which)).intValue();
        switch (action) {
            case 1:
                formats = (ArrayList) AppSettings.getPhoneFormats().clone();
                format = formats.get(this.activity.selectedIndex);
                formats.remove(this.activity.selectedIndex);
                // For example, with [A, B, C] and selectedIndex 1, the remove leaves [A, C] and
                // the insert at 0 gives [B, A, C].
                formats.add(this.activity.selectedIndex - 1, format);
                AppSettings.setPhoneFormats(formats);
                return;
            case 2:
                formats = (ArrayList) AppSettings.getPhoneFormats().clone();
                format = formats.get(this.activity.selectedIndex);
                formats.remove(this.activity.selectedIndex);
                // For example, with [A, B, C] and selectedIndex 1, the remove leaves [A, C] and
                // the insert at 2 gives [A, C, B].
                formats.add(this.activity.selectedIndex + 1, format);
                AppSettings.setPhoneFormats(formats);
                return;
            case 3:
                this.activity.showDialog(1);
                return;
            case 4:
                formats = (ArrayList) AppSettings.getPhoneFormats().clone();
                // The duplicate goes in at selectedIndex and pushes the original down one place;
                // incrementing selectedIndex points dialog 1 at the second of the two equal
                // entries.
                formats.add(this.activity.selectedIndex, formats.get(this.activity.selectedIndex));
                AppSettings.setPhoneFormats(formats);
                PreferencesPhoneFormatActivity preferencesPhoneFormatActivity = this.activity;
                preferencesPhoneFormatActivity.selectedIndex++;
                this.activity.showDialog(1);
                return;
            case 5:
                formats = (ArrayList) AppSettings.getPhoneFormats().clone();
                formats.remove(this.activity.selectedIndex);
                AppSettings.setPhoneFormats(formats);
                return;
            default:
                return;
        }
    }
}
