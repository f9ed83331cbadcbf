/*
 * Follows the ResultTask flow: doInBackground returns loadContact's result, and onResult casts it
 * to Contact and forwards it to importContact together with the uri captured at construction.
 */
package net.bravidor;

import android.net.Uri;

import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ResultTask;
import net.bravidor.calllog.ContactRepository;

/**
 * Waits for contact data, then passes the detail panel's contact and the uri to
 * ContactRepository.setRingtone.
 */
class ContactUriImportTask extends ResultTask {
    final XPhoneActivity activity;
    final Uri uri;

    ContactUriImportTask(XPhoneActivity activity, boolean handleError, Uri uri) {
        super(handleError);
        this.activity = activity;
        this.uri = uri;
    }

    protected Contact loadContact() {
        // Sleeps in 250 ms steps until MainController.isDataReady() is true. There is no timeout,
        // so the loop ends only when that flag turns true.
        while (!MainController.isDataReady()) {
            AppHelper.sleep(250L);
        }
        return MainController.getDetailsPanel().getContact();
    }

    protected void onResult(Object result) {
        importContact((Contact) result);
    }

    protected void importContact(Contact contact) {
        // With a null contact nothing is called, so setRingtone never sees null from this task.
        if (contact != null) {
            ContactRepository.setRingtone(contact, this.uri);
        }
    }

    protected Object doInBackground() {
        return loadContact();
    }
}
