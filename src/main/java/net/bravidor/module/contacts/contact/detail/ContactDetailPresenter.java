package net.bravidor.module.contacts.contact.detail;

import android.app.Activity;
import android.support.v4.app.LoaderManager;

import net.bravidor.base.BasePresenter;
import net.bravidor.blacklist.BlackListListener;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.util.Contact;

/**
 * Fills the details screen of a contact, or of a bare number when there is none, and follows the
 * contact's changes and the blacklist's.
 */
public class ContactDetailPresenter extends BasePresenter<ContactDetailView> implements BlackListListener {
    private Contact contact;

    public ContactDetailPresenter(Activity activity, LoaderManager loaderManager, Contact contact, ContactDetailView view) {
        super(activity, view);
        this.contact = contact;
    }

    @Override
    public void init() {
        iView.applyTheme();
    }

    public void start() {
        iView.refreshContactView();
    }

    /** The contacts changed: a deleted contact closes the screen, another one is shown anew. */
    public void reload() {
        if (contact == null) {
            return;
        }
        contact = ContactRepository.getContactById(contact.getId());
        if (contact == null) {
            iView.finishActivity();
        } else {
            iView.onContactChanged(contact);
        }
    }

    @Override
    public void onBlackListChange() {
        iView.refreshContactView();
    }
}
