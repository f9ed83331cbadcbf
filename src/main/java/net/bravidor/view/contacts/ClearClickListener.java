/*
 * Handles the clear button by putting the contact list back in normal mode and emptying the search
 * box.
 */
package net.bravidor.view.contacts;

import android.view.View;

import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;

class ClearClickListener implements View.OnClickListener {
    final SearchPanel owner;

    ClearClickListener(SearchPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        MainController.getContactList().setMode(ContactsViewMode.NORMAL, true);
        // Setting empty text fires SearchEditText.onTextChanged, which passes the empty filter to
        // the contact list and hides this clear button again.
        owner.editText.setText("");
    }
}
