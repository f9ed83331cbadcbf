/*
 * Waits for contact data, stores each selected contact through ImageCache.decodeAndStore with the
 * path, calls setSelectionMode(false, true) on the list, and finally deletes the temporary file.
 */
package net.bravidor;

import java.io.File;
import java.io.InputStream;
import java.util.Set;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ImageCache;
import net.bravidor.util.ResultTask;

class TempContactsExportTask extends ResultTask {
    final XPhoneActivity activity;
    final String path;
    final File tempFile;

    TempContactsExportTask(XPhoneActivity activity, boolean handleError, String path, File file) {
        super(handleError);
        this.activity = activity;
        this.path = path;
        this.tempFile = file;
    }

    protected Set<Contact> loadContacts() {
        // wait until the contact data has been loaded
        while (!MainController.isDataReady()) {
            // Polls every 250 ms until MainController reports the data ready, with no upper bound.
            AppHelper.sleep(250L);
        }
        return MainController.getContactList().getSelectedContacts();
    }

    /**
     * Unchecked cast of the raw Set returned by doInBackground.
     */
    @SuppressWarnings("unchecked")
    protected void onResult(Object result) {
        exportContacts((Set) result);
    }

    protected void exportContacts(Set<Contact> contacts) {
        for (Contact contact : contacts) {
            ImageCache.decodeAndStore(contact, this.path, (InputStream) null);
        }
        // Called even for an empty set, and always before the file is deleted.
        MainController.getContactList().setSelectionMode(false, true);
        // Unlike the single-contact task, this delete does not depend on any contact having been
        // stored.
        this.tempFile.delete();
    }

    protected Object doInBackground() {
        return loadContacts();
    }
}
