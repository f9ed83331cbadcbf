/*
 * Waits in the background until contact data is ready and reads the contact list's selected
 * contacts. onResult then passes those contacts, with the uri captured at construction, to
 * importContacts.
 */
package net.bravidor;

import android.net.Uri;

import java.util.Set;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ResultTask;
import net.bravidor.calllog.ContactRepository;

/**
 * Hands all loaded contacts and the uri to setRingtone in a single call, then reloads the list.
 */
class ContactsUriImportTask extends ResultTask {
    final XPhoneActivity activity;
    final Uri uri;

    ContactsUriImportTask(XPhoneActivity activity, boolean handleError, Uri uri) {
        super(handleError);
        this.activity = activity;
        this.uri = uri;
    }

    protected Set<Contact> loadContacts() {
        while (!MainController.isDataReady()) {
            AppHelper.sleep(250L);
        }
        // The set travels through doInBackground as Object and is cast back in onResult.
        return MainController.getContactList().getSelectedContacts();
    }

    @SuppressWarnings("unchecked")
    protected void onResult(Object result) {
        importContacts((Set) result);
    }

    protected void importContacts(Set<Contact> contacts) {
        // A null set skips setRingtone, but the selection-mode call below still runs.
        if (contacts != null) {
            ContactRepository.setRingtone(contacts, this.uri);
        }
        // Runs in both cases, whether or not any contacts were handed on.
        MainController.getContactList().setSelectionMode(false, true);
    }

    protected Object doInBackground() {
        return loadContacts();
    }
}
