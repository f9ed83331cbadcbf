/*
 * Background task that waits for contact data, then passes the detail panel's current contact and
 * the stored path to ImageCache.decodeAndStore. doInBackground returns whatever loadContact
 * yields, and onResult casts it back to Contact for exportContact.
 */
package net.bravidor;

import java.io.InputStream;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ImageCache;
import net.bravidor.util.ResultTask;

class ContactFileExportTask extends ResultTask {
    final XPhoneActivity activity;
    final String path;

    ContactFileExportTask(XPhoneActivity activity, boolean handleError, String path) {
        super(handleError);
        this.activity = activity;
        this.path = path;
    }

    protected Contact loadContact() {
        // Polls every 250 ms with no limit, so the task keeps running until MainController reports
        // the data ready.
        while (!MainController.isDataReady()) {
            AppHelper.sleep(250L);
        }
        return MainController.getDetailsPanel().getContact();
    }

    protected void onResult(Object result) {
        exportContact((Contact) result);
    }

    protected void exportContact(Contact contact) {
        // A null contact is skipped, so decodeAndStore is never called with null.
        if (contact != null) {
            ImageCache.decodeAndStore(contact, this.path, (InputStream) null);
        }
    }

    protected Object doInBackground() {
        return loadContact();
    }
}
