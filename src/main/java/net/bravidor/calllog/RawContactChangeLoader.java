package net.bravidor.calllog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.bravidor.util.Account;
import net.bravidor.util.AppHelper;
import net.bravidor.util.SettingKey;

import static android.provider.ContactsContract.RawContacts.ACCOUNT_NAME;
import static android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE;
import static android.provider.ContactsContract.RawContacts.CONTACT_ID;
import static android.provider.ContactsContract.RawContacts._ID;

/**
 * Keeps store.rawContactCache and store.accounts in step with non-deleted raw contacts. A cached
 * raw contact only changes when its contact id does.
 */
class RawContactChangeLoader extends ObservedLoader {
    final ContactRepository store;

    RawContactChangeLoader(ContactRepository contactsStore) {
        super(AppHelper.getContext().getContentResolver(), ContactsContract.RawContacts.CONTENT_URI, ContactRepository.DEFAULT_PROJECTION);
        store = contactsStore;
    }

    /**
     * Kept between loads. It is rebuilt only while isReady() is false and cleared after a failed
     * query.
     */
    private String whereClause;

    private Cursor queryCursor() {
        final ContentResolver cr = AppHelper.getContext().getContentResolver();
        if (!isReady()) {
            // first load: widen the selection with a UNION over view_raw_contacts
            final StringBuilder sb = new StringBuilder();
            sb.append("1=0) UNION ALL SELECT ");
            for (int i = 0; i < ContactRepository.RAW_CONTACT_PROJECTION.length; ++i) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(ContactRepository.RAW_CONTACT_PROJECTION[i]);
            }
            // The trailing "(NOT deleted" takes the closing parenthesis, so the UNION branch also
            // leaves out deleted rows.
            sb.append(" FROM view_raw_contacts WHERE (NOT deleted");
            whereClause = sb.toString();
        }
        while (true) {
            try {
                // When the UNION is dropped, the plain selection filters deleted rows itself.
                Cursor cursor = cr.query(getUri(), ContactRepository.RAW_CONTACT_PROJECTION, whereClause != null ? whereClause : "NOT deleted", null, _ID + " ASC");
                // An empty cursor is accepted here. Only an exception or a null cursor leads to
                // the retry.
                if (cursor != null) {
                    return cursor;
                }
            } catch (Exception ignore) {
            }
            // At most two queries run: the UNION form, then the plain one. If both fail, load()
            // returns null.
            if (whereClause == null) {
                return null;
            }
            // retry with the plain query
            whereClause = null;
        }
    }

    @Override
    protected ChangeResult load() {
        Cursor cursor = queryCursor();
        if (cursor == null) {
            return null;
        }
        try {
            final int INDEX_RAW_CONTACT_ID = cursor.getColumnIndex(_ID);
            final int INDEX_CONTACT_ID = cursor.getColumnIndex(CONTACT_ID);
            final int INDEX_ACCOUNT_NAME = cursor.getColumnIndex(ACCOUNT_NAME);
            final int INDEX_ACCOUNT_TYPE = cursor.getColumnIndex(ACCOUNT_TYPE);
            SettingKey<RawContact> added = null;
            ArrayList<Pair<RawContact, RawContact>> replaced = null;
            SettingKey<RawContact> removed = null;

            final int count = cursor.getCount();
            final boolean firstLoad = store.rawContactCache.isEmpty();
            if (firstLoad) {
                added = new SettingKey<>(count + 128);
            }

            // accounts by type and name, built lazily
            boolean init = false;
            HashMap<String, HashMap<String, Account>> hashAccounts = null;

            // for each raw contact
            while (cursor.moveToNext()) {
                try {
                    final long rawId = cursor.getLong(INDEX_RAW_CONTACT_ID);
                    final long contactId = cursor.getLong(INDEX_CONTACT_ID);
                    RawContact oldBase = store.rawContactCache.get(rawId);
                    // Known raw contacts keep their account. Only a move to another contact (a
                    // changed contact id) makes a replacement.
                    if (oldBase != null) {
                        if (oldBase.getContactId() != contactId) {
                            if (replaced == null) {
                                replaced = new ArrayList<>(4);
                            }
                            replaced.add(Pair.create(oldBase, new RawContact(rawId, contactId, oldBase.getAccount())));
                        }
                    } else {
                        String accountName = cursor.getString(INDEX_ACCOUNT_NAME);
                        // Null account name and type are stored as "", so they work as map keys
                        // and compare equal across rows.
                        if (accountName == null) {
                            accountName = "";
                        }
                        String accountType = cursor.getString(INDEX_ACCOUNT_TYPE);
                        if (accountType == null) {
                            accountType = "";
                        }
                        // The account index is built at most once per load, on the first new raw
                        // contact, from store.accounts grouped by type and then name.
                        if (!init) {
                            init = true;
                            hashAccounts = new HashMap<>();
                            for (Account account : store.accounts) {
                                HashMap<String, Account> accountHashSet = hashAccounts.get(account.getAccountType());
                                if (accountHashSet == null) {
                                    accountHashSet = new HashMap<>();
                                    hashAccounts.put(account.getAccountType(), accountHashSet);
                                }
                                accountHashSet.put(account.getName(), account);
                            }
                        }
                        Account account = null;
                        HashMap<String, Account> accountHashSet = hashAccounts.get(accountType);
                        if (accountHashSet != null) {
                            account = accountHashSet.get(accountName);
                        } else {
                            accountHashSet = new HashMap<>();
                            hashAccounts.put(accountType, accountHashSet);
                        }
                        // An unknown (name, type) pair gets one Account, which is put back in the
                        // index so later rows with the same pair share that instance. transform()
                        // compares accounts by identity, so this sharing matters.
                        if (account == null) {
                            account = new Account(accountName, accountType);
                            accountHashSet.put(accountName, account);
                        }
                        oldBase = new RawContact(rawId, contactId, account);
                        if (added == null) {
                            added = new SettingKey<>();
                        }
                        added.append(rawId, oldBase);
                    }
                } catch (Exception e) {
                    // skip the row that could not be read
                }
            }
            final int NEW_CONTACTS_COUNT = added == null ? 0 : added.size();
            // The counts match only when no cached raw id is missing from the cursor. Example: 20
            // cached, 2 deleted and 1 new gives 19 rows against 1 + 20, which triggers the removal
            // pass.
            if (count != NEW_CONTACTS_COUNT + store.rawContactCache.size()) {
                // whatever is not in the cursor any more was removed
                store.rawRemovedIds.copyFrom(store.rawContactCache);
                removed = store.rawRemovedIds;
                if (cursor.moveToFirst()) {
                    while (true) {
                        removed.remove(cursor.getLong(INDEX_RAW_CONTACT_ID));
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
            }
            return new RawContactDbChanges(this, added, replaced, removed);
        } catch (Exception e) {
            // nothing to do
        } finally {
            try {
                cursor.close();
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    @Override
    protected ChangeResult transform(ChangeResult result) {
        final RawContactDbChanges changes = (RawContactDbChanges) result;
        boolean accountChanged = false;
        // On the first load the added map becomes the cache, and every account it uses is
        // registered. This always counts as an account change.
        if (!isReady() && changes.hasAdded()) {
            store.rawContactCache = changes.added;
            for (int i = store.rawContactCache.size() - 1; i >= 0; --i) {
                RawContact rawContact = store.rawContactCache.valueAt(i);
                store.accounts.add(rawContact.getAccount());
            }
            accountChanged = true;
        } else {
            HashSet<Account> removedAccounts = null;
            if (changes.hasRemoved()) {
                removedAccounts = new HashSet<>();
                for (int i = changes.removed.size() - 1; i >= 0; --i) {
                    RawContact item = changes.removed.valueAt(i);
                    store.rawContactCache.delete(item.getRawContactId());
                    removedAccounts.add(item.getAccount());
                }
            }
            // An account whose last raw contact was removed is dropped. The check is by instance,
            // so it relies on rows sharing one Account per (name, type).
            if (removedAccounts != null) {
                // drop accounts no remaining raw contact refers to
                for (Account removedAccount : removedAccounts) {
                    boolean flag = false;
                    for (int j = store.rawContactCache.size() - 1; j >= 0; --j) {
                        if (removedAccount == store.rawContactCache.valueAt(j).getAccount()) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        accountChanged |= store.accounts.remove(removedAccount);
                    }
                }
            }
            // Removals run before additions. An account that loses its last raw contact and gains
            // a new one in the same load is removed and added again, and accountChanged is set
            // either way.
            if (changes.hasAdded()) {
                final int count = changes.added.size();
                store.rawContactCache.ensureCapacity(store.rawContactCache.size() + count);
                // Ids arrive in ascending order, so into an empty cache they are appended;
                // otherwise they are put.
                if (store.rawContactCache.isEmpty()) {
                    for (int i = 0; i < count; ++i) {
                        RawContact rawContact = changes.added.valueAt(i);
                        store.rawContactCache.append(rawContact.getRawContactId(), rawContact);
                        accountChanged |= store.accounts.add(rawContact.getAccount());
                    }
                } else {
                    for (int i = 0; i < count; ++i) {
                        RawContact rawContact = changes.added.valueAt(i);
                        store.rawContactCache.put(rawContact.getRawContactId(), rawContact);
                        accountChanged |= store.accounts.add(rawContact.getAccount());
                    }
                }
            }
            if (changes.hasReplaced()) {
                for (Pair<RawContact, RawContact> pair : changes.replaced) {
                    // Both entries of the pair share a raw id. The new one carries the new contact
                    // id and the old account.
                    store.rawContactCache.put(pair.first.getRawContactId(), pair.second);
                }
            }
        }

        store.rawContactCache.compact();
        // Only changes to the account set are announced. A contact-id change alone does not call
        // onRawContactsChanged().
        if (accountChanged) {
            ContactRepository.onRawContactsChanged();
        }
        return result;
    }
}
