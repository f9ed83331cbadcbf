/*
 * Waits for contact data, then stores each contact selected in the contact list through
 * ImageCache.decodeAndStore with the given path and calls setSelectionMode(false, true).
 * doInBackground fetches the selected set, and onResult casts it back for exportContacts.
 */
package net.bravidor;

import java.io.InputStream;
import java.util.Set;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ImageCache;
import net.bravidor.util.ResultTask;

class ContactsFileExportTask extends ResultTask {
    final XPhoneActivity activity;
    final String path;

    ContactsFileExportTask(XPhoneActivity activity, boolean handleError, String path) {
        super(handleError);
        this.activity = activity;
        this.path = path;
    }

    protected Set<Contact> loadContacts() {
        // Checks readiness every 250 ms, with no upper bound on the wait.
        while (!MainController.isDataReady()) {
            AppHelper.sleep(250L);
        }
        return MainController.getContactList().getSelectedContacts();
    }

    @SuppressWarnings("unchecked")
    protected void onResult(Object result) {
        // The raw Set cast is unchecked, hence the suppression; the elements are treated as
        // Contact.
        exportContacts((Set) result);
    }

    protected void exportContacts(Set<Contact> contacts) {
        for (Contact contact : contacts) {
            ImageCache.decodeAndStore(contact, this.path, (InputStream) null);
        }
        // Runs once after every contact has been stored, and also when the set is empty.
        MainController.getContactList().setSelectionMode(false, true);
    }

    protected Object doInBackground() {
        return loadContacts();
    }
}
