/*
 * Waits until contact data is ready, stores the detail panel's contact through
 * ImageCache.decodeAndStore with the given path, and then deletes the given temporary file. The
 * contact travels from doInBackground through onResult into exportContact.
 */
package net.bravidor;

import java.io.File;
import java.io.InputStream;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ImageCache;
import net.bravidor.util.ResultTask;

class TempContactExportTask extends ResultTask {
    final XPhoneActivity activity;
    final String path;
    final File tempFile;

    TempContactExportTask(XPhoneActivity activity, boolean handleError, String path, File file) {
        super(handleError);
        this.activity = activity;
        this.path = path;
        this.tempFile = file;
    }

    protected Contact loadContact() {
        // wait until the contact data has been loaded
        while (!MainController.isDataReady()) {
            // Sleeps 250 ms per check, with no timeout.
            AppHelper.sleep(250L);
        }
        return MainController.getDetailsPanel().getContact();
    }

    protected void onResult(Object result) {
        exportContact((Contact) result);
    }

    protected void exportContact(Contact contact) {
        // With a null contact nothing is stored, and the temp file is kept, since the delete sits
        // inside this check.
        if (contact != null) {
            ImageCache.decodeAndStore(contact, this.path, (InputStream) null);
            // Runs after decodeAndStore returns, so the file still exists while the store runs.
            this.tempFile.delete();
        }
    }

    protected Object doInBackground() {
        return loadContact();
    }
}
