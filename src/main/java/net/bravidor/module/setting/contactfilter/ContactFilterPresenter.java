package net.bravidor.module.setting.contactfilter;

import android.content.Context;

import java.util.ArrayList;

import net.bravidor.base.BasePresenter;
import net.bravidor.contact.MainController;
import net.bravidor.util.Account;

/**
 * The accounts that the contacts come from, in the order of the contacts page's own filter; the
 * accounts that are unchecked stay hidden from the contacts, as in that filter.
 */
public class ContactFilterPresenter extends BasePresenter<ContactFilterPresenter.ContactFilterView> {

    public interface ContactFilterView {
        void showContacts(ArrayList<Account> contacts);
    }

    public ContactFilterPresenter(Context context, ContactFilterView view) {
        super(context, view);
    }

    public void loadContacts() {
        iView.showContacts(new ArrayList<>(MainController.getContactList().getSortedAccounts()));
    }
}
