/*
 * Replaces the phone format at the activity's selectedIndex with the edited text; empty text
 * leaves the formats unchanged.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

import net.bravidor.contact.AppSettings;

class PhoneFormatEditListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneFormatActivity activity;
    final EditText editText;

    PhoneFormatEditListener(PreferencesPhoneFormatActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        String formatToAdd = this.editText.getText().toString();
        if (formatToAdd.length() != 0) {
            // The edit goes to a clone of the list, and the clone is then passed to
            // setPhoneFormats. selectedIndex must lie within the list, or set throws.
            ArrayList<String> formats = (ArrayList) AppSettings.getPhoneFormats().clone();
            formats.set(this.activity.selectedIndex, formatToAdd);
            AppSettings.setPhoneFormats(formats);
        }
    }
}
