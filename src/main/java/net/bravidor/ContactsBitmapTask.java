package net.bravidor;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ImageCache;
import net.bravidor.util.ResultTask;

/**
 * Decodes one stream into every loaded contact, then reloads the contact list.
 */
class ContactsBitmapTask extends ResultTask {
    final XPhoneActivity activity;
    final InputStream stream;

    ContactsBitmapTask(XPhoneActivity activity, boolean handleError, InputStream inputStream) {
        super(handleError);
        this.activity = activity;
        this.stream = inputStream;
    }

    protected Set<Contact> loadContacts() {
        while (!MainController.isDataReady()) {
            AppHelper.sleep(250L);
        }
        return MainController.getContactList().getSelectedContacts();
    }

    protected void onResult(Object result) {
        importContacts((Set) result);
    }

    protected void importContacts(Set<Contact> contacts) {
        Iterator iterator = contacts.iterator();
        while (iterator.hasNext()) {
            // The same stream object is passed to each contact, in the set's iteration order.
            ImageCache.decodeAndStore((Contact) iterator.next(), (String) null, this.stream);
        }
        // Reload runs once after the loop, even when the set is empty.
        MainController.getContactList().setSelectionMode(false, true);
    }

    protected Object doInBackground() {
        return loadContacts();
    }
}
