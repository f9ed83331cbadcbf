package net.bravidor;

import java.io.InputStream;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ImageCache;
import net.bravidor.util.ResultTask;

/**
 * Waits for contact data, then decodes the stream into the detail panel's contact. Path is null,
 * so the stream is the only source.
 */
class ContactBitmapTask extends ResultTask {
    final XPhoneActivity activity;
    final InputStream stream;

    ContactBitmapTask(XPhoneActivity activity, boolean handleError, InputStream inputStream) {
        super(handleError);
        this.activity = activity;
        this.stream = inputStream;
    }

    protected Contact loadContact() {
        // Polls every 250 ms with no timeout on the background thread.
        while (!MainController.isDataReady()) {
            AppHelper.sleep(250L);
        }
        return MainController.getDetailsPanel().getContact();
    }

    protected void onResult(Object result) {
        importContact((Contact) result);
    }

    protected void importContact(Contact contact) {
        // With a null contact the stream is left untouched.
        if (contact != null) {
            ImageCache.decodeAndStore(contact, (String) null, this.stream);
        }
    }

    protected Object doInBackground() {
        return loadContact();
    }
}
