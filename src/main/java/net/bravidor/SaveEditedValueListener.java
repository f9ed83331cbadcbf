/*
 * Saves the text typed into an edit field back to a contact. pair.first gives the field type and
 * pair.second the integer index passed to setDataValue. Empty text is ignored, as are field types
 * other than PHONE and EMAIL. For PHONE the details panel is refreshed before the value is
 * written.
 */
package net.bravidor;

import android.util.Pair;
import android.widget.EditText;

class SaveEditedValueListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final net.bravidor.util.Contact contact;
    final Pair pair;
    final EditText text;

    SaveEditedValueListener(XPhoneActivity activity, EditText text, Pair pair, net.bravidor.util.Contact contact) {
        this.activity = activity;
        this.text = text;
        this.pair = pair;
        this.contact = contact;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        String value = this.text.getText().toString();
        // Empty input leaves the stored value unchanged; the text is not trimmed, so a lone space
        // is still saved.
        if (value.length() != 0) {
            switch ((net.bravidor.contact.FieldType) this.pair.first) {
                case PHONE:
                    net.bravidor.contact.MainController.getDetailsPanel().refresh(true);
                    // The same value and index are written under the PHONE data kind; the EMAIL
                    // case differs only in the kind passed.
                    net.bravidor.calllog.ContactRepository.setDataValue(this.contact, net.bravidor.util.DataKind.PHONE, ((Integer) this.pair.second).intValue(), value, null);
                    break;
                case EMAIL:
                    net.bravidor.calllog.ContactRepository.setDataValue(this.contact, net.bravidor.util.DataKind.EMAIL, ((Integer) this.pair.second).intValue(), value, null);
                    break;
                default:
            }
        }
    }
}
