package net.bravidor.module.contacts.group.detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravidor.base.BasePresenter;
import net.bravidor.blacklist.BlackListListener;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;

/**
 * Fills the details screen of a contact group with its members by name, and starts the group's
 * actions on a choice of them.
 */
public class GroupDetailPresenter extends BasePresenter<GroupDetailView> implements BlackListListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ContactGroup group;

    public GroupDetailPresenter(Activity activity, LoaderManager loaderManager, GroupDetailView view) {
        super(activity, view);
    }

    /**
     * Shows the members once the screen's views are built, under the group's title, which the rows
     * also remove a member from the group by.
     */
    public void loadGroup(final ContactGroup group) {
        this.group = group;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Contact> contacts = new ArrayList<>(group.getContacts());
                Collections.sort(contacts, ContactListFilter.nameComparator);
                iView.showContacts(contacts, group.getTitle());
            }
        });
    }

    /** The groups changed: a deleted group closes the screen, another one is shown anew. */
    public void reloadGroup(ContactGroup group) {
        ContactGroup current = GroupLoader.getGroupById(group.getId());
        if (current == null) {
            iView.closeScreen();
        } else {
            loadGroup(current);
        }
    }

    /** Sends a message or an e-mail to, or sets the ringtone of, members that the user picks. */
    public void performAction(int action) {
        iView.startActionActivity(action);
    }

    @Override
    public void onBlackListChange() {
        loadGroup(group);
    }
}
