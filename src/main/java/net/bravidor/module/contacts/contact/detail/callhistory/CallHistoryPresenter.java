package net.bravidor.module.contacts.contact.detail.callhistory;

import android.app.Activity;
import android.support.v4.app.LoaderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.bravidor.base.BasePresenter;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.SettingKey;

/**
 * Fills the call history page with the app's calls of a contact, or of a bare number, newest
 * first.
 */
public class CallHistoryPresenter extends BasePresenter<CallHistoryView> {
    private Contact contact;
    private String number;

    public CallHistoryPresenter(Activity activity, LoaderManager loaderManager, CallHistoryView view) {
        super(activity, view);
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setContactNumber(String number) {
        this.number = number;
    }

    @Override
    public void init() {
        ArrayList<CallEntry> calls = new ArrayList<>();
        SettingKey<CallEntry> all = CallLogManager.getCache();
        for (int i = 0; i < all.size(); i++) {
            CallEntry call = all.valueAt(i);
            Contact caller = call.getContacts();
            if (contact != null ? caller != null && caller.getId() == contact.getId()
                    : number != null && number.equals(call.getPhone())) {
                calls.add(call);
            }
        }
        Collections.sort(calls, new Comparator<CallEntry>() {
            @Override
            public int compare(CallEntry a, CallEntry b) {
                return Long.compare(b.getDate(), a.getDate());
            }
        });
        iView.showCallLogs(calls);
    }
}
