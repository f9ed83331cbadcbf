package net.bravidor.module.contacts.contact.detail.information;

import android.app.Activity;

import net.bravidor.base.BasePresenter;
import net.bravidor.util.Contact;

/**
 * Fills the information page with a contact's fields, or with a bare number.
 */
public class InformationPresenter extends BasePresenter<InformationView> {

    public InformationPresenter(Activity activity, InformationView view) {
        super(activity, view);
    }

    public void setContact(Contact contact) {
        iView.showContact(contact);
        iView.onRefreshed(true);
    }

    public void setContactNumber(String phoneNumber) {
        iView.showInformation(phoneNumber);
        iView.onRefreshed(true);
    }

    /** The contact changed while the page is shown. */
    public void updateContact(Contact contact) {
        iView.bindContact(contact);
    }

    /** The favourite numbers changed: their marks are drawn anew. */
    public void setFavoriteToggled(boolean favoriteToggled) {
        iView.onRefreshed(favoriteToggled);
    }
}
