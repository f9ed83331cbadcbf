package net.bravidor.calllog;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.DisplayPhoto;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.bravidor.util.Account;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.SettingKey;
import net.bravidor.util.T9Matcher;

/**
 * The device's contacts. RawContactChangeLoader and DataChangeLoader keep the raw contacts (with
 * their accounts) and the data rows; each load joins them with the contacts table into Contact
 * objects keyed by contact id. A contact that changes keeps its object, which is refilled, so
 * others may hold on to it. Also holds the account and group filters of the contacts list and
 * the writes that the app makes to the contacts provider.
 */
public class ContactRepository extends ObservedLoader {

    /** Task id shared with the two loaders of the store, so the three loads run one at a time. */
    static final int DEFAULT_PROJECTION = newLoaderId();
    static final String[] DATA_PROJECTION = {Data._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE,
            Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA14,
            Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY, Data.DATA_VERSION};
    static final String[] RAW_CONTACT_PROJECTION = {RawContacts._ID, RawContacts.CONTACT_ID,
            RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE};
    private static final String[] CONTACT_PROJECTION = {Contacts._ID, Contacts.LOOKUP_KEY,
            Contacts.DISPLAY_NAME_PRIMARY, Contacts.STARRED, Contacts.PHOTO_ID, Contacts.CUSTOM_RINGTONE};

    /** Data rows by data id; the row's raw contact id is kept as the item's account id. */
    SettingKey<DataItem> dataCache = new SettingKey<>();
    final SettingKey<DataItem> dataRemovedIds = new SettingKey<>();
    SettingKey<RawContact> rawContactCache = new SettingKey<>();
    final SettingKey<RawContact> rawRemovedIds = new SettingKey<>();
    /** The accounts that at least one raw contact belongs to. */
    final Set<Account> accounts = new HashSet<>();

    private final RawContactChangeLoader rawContactLoader;
    private final DataChangeLoader dataLoader;
    private final SettingKey<Contact> contacts = new SettingKey<>();

    private final Set<Account> hiddenAccounts = new HashSet<>();
    private final Set<ContactGroup> hiddenGroups = new HashSet<>();
    private boolean onlyWithPhones;

    private int phoneLabel, phoneDescription, simLabel, simDescription;
    /** Largest photo and thumbnail edge of the provider, read on first use. */
    private static int[] photoSizes;

    ContactRepository() {
        super(AppHelper.getContext().getContentResolver(), Contacts.CONTENT_URI, DEFAULT_PROJECTION);
        rawContactLoader = new RawContactChangeLoader(this);
        dataLoader = new DataChangeLoader(this);
        // Once both caches are loaded, each change to one of them reloads the contacts.
        UriObserver cacheObserver = new UriObserver() {
            @Override
            protected void onChanged(Uri uri) {
                reloadIfCached();
            }

            @Override
            protected void onChangedWithData(Uri uri, ChangeResult changes) {
                reloadIfCached();
            }
        };
        rawContactLoader.addListener(cacheObserver);
        dataLoader.addListener(cacheObserver);
    }

    final void reloadIfCached() {
        if (rawContactLoader.isReady() && dataLoader.isReady()) {
            loader.start();
        }
    }

    /** Loads the two caches first; their first results start the loading of the contacts. */
    @Override
    public void startLoading() {
        if (ready == null) {
            ready = false;
            rawContactLoader.startLoading();
            dataLoader.startLoading();
        }
    }

    public static ContactRepository getInstance() {
        return ContactsHolder.m_pInstance;
    }

    public static ContactRepository getObservedLoader() {
        return getInstance();
    }

    /** Keeps the names of the phone and SIM accounts, then starts loading. */
    public void setDisplayLabels(int phone, int phoneDesc, int sim, int simDesc) {
        phoneLabel = phone;
        phoneDescription = phoneDesc;
        simLabel = sim;
        simDescription = simDesc;
        startLoading();
    }

    public boolean isLoaded() {
        return isReady();
    }

    public boolean canSaveContacts() {
        return isReady();
    }

    //--------------------------------------------------------------------------------------------//
    // Loading
    //--------------------------------------------------------------------------------------------//

    /**
     * Runs on the worker: reads the contacts table and joins it with the cached raw contacts and
     * data rows. The contacts are compared with the loaded ones; nothing is applied here.
     */
    @Override
    protected ChangeResult load() {
        SettingKey<Contact> loaded = new SettingKey<>();
        try (Cursor cursor = AppHelper.getContext().getContentResolver().query(getUri(), CONTACT_PROJECTION, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                Contact contact = new Contact(cursor.getLong(0));
                contact.setLookupKey(cursor.getString(1));
                contact.setDisplayName(cursor.getString(2));
                contact.setStarred(cursor.getInt(3) != 0);
                contact.setPhotoId(cursor.getLong(4));
                contact.setSourceUri(cursor.getString(5));
                loaded.put(contact.getId(), contact);
            }
        } catch (Exception e) {
            return null;
        }
        for (int i = 0; i < dataCache.size(); i++) {
            DataItem item = dataCache.valueAt(i);
            RawContact rawContact = rawContactCache.get(item.getAccountId());
            Contact contact = rawContact == null ? null : loaded.get(rawContact.getContactId());
            if (contact != null) {
                contact.addData(item);
            }
        }

        DbChanges changes = new DbChanges(this);
        changes.replaced = new HashMap<>();
        for (int i = 0; i < loaded.size(); i++) {
            Contact contact = loaded.valueAt(i);
            Contact old = contacts.get(contact.getId());
            if (old == null) {
                if (changes.added == null) changes.added = new SettingKey<>();
                changes.added.put(contact.getId(), contact);
            } else if (!hasSameContent(old, contact)) {
                changes.replaced.put(old, contact);
                changes.addChanged(old);
            }
        }
        for (int i = 0; i < contacts.size(); i++) {
            if (loaded.get(contacts.keyAt(i)) == null) {
                if (changes.removed == null) changes.removed = new SettingKey<>();
                changes.removed.put(contacts.keyAt(i), contacts.valueAt(i));
            }
        }
        return changes;
    }

    private static boolean hasSameContent(Contact a, Contact b) {
        if (!a.getNameSource().equals(b.getNameSource()) || !a.getLookupKey().equals(b.getLookupKey())
                || a.isStarred() != b.isStarred() || a.getPhotoId() != b.getPhotoId()
                || !a.getSourceUri().equals(b.getSourceUri())) {
            return false;
        }
        for (DataKind kind : DataKind.values()) {
            List<DataItem> x = a.getDataList(kind), y = b.getDataList(kind);
            if (x == null ? y != null : y == null || x.size() != y.size()) {
                return false;
            }
            // Data items are replaced in the cache when their row changes, so identity suffices.
            for (int i = 0; x != null && i < x.size(); i++) {
                if (x.get(i) != y.get(i)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On the main thread: applies the changes. Changed contacts keep their object and take the new
     * values and data. Added contacts are reported as changed too, for the listeners that place
     * each changed contact in its groups.
     */
    @Override
    protected ChangeResult transform(ChangeResult result) {
        DbChanges changes = (DbChanges) result;
        if (changes.hasRemoved()) {
            for (int i = 0; i < changes.removed.size(); i++) {
                contacts.remove(changes.removed.keyAt(i));
            }
        }
        if (changes.hasAdded()) {
            for (int i = 0; i < changes.added.size(); i++) {
                contacts.put(changes.added.keyAt(i), changes.added.valueAt(i));
                changes.addChanged(changes.added.valueAt(i));
            }
        }
        for (Map.Entry<Contact, Contact> entry : changes.replaced.entrySet()) {
            Contact old = entry.getKey(), contact = entry.getValue();
            old.copyFrom(contact);
            old.clearData();
            for (DataKind kind : DataKind.values()) {
                List<DataItem> items = contact.getDataList(kind);
                for (int i = 0; items != null && i < items.size(); i++) {
                    old.addData(items.get(i));
                }
            }
        }
        return changes;
    }

    /** Accounts have come or gone: filters of accounts that no longer exist are dropped. */
    static void onRawContactsChanged() {
        getInstance().hiddenAccounts.retainAll(getInstance().accounts);
    }

    //--------------------------------------------------------------------------------------------//
    // Contacts
    //--------------------------------------------------------------------------------------------//

    public static SettingKey<Contact> getAllContacts() {
        return getInstance().contacts;
    }

    public static HashSet<Contact> getContacts() {
        SettingKey<Contact> all = getAllContacts();
        HashSet<Contact> set = new HashSet<>(all.size() * 2);
        for (int i = 0; i < all.size(); i++) {
            set.add(all.valueAt(i));
        }
        return set;
    }

    /**
     * The contacts that the filters let through: each has a raw contact in an account that is not
     * hidden and is in no hidden group.
     */
    public static HashSet<Contact> getVisibleContacts() {
        ContactRepository store = getInstance();
        HashSet<Long> shownIds = new HashSet<>();
        for (int i = 0; i < store.rawContactCache.size(); i++) {
            RawContact rawContact = store.rawContactCache.valueAt(i);
            if (!store.hiddenAccounts.contains(rawContact.getAccount())) {
                shownIds.add(rawContact.getContactId());
            }
        }
        HashSet<Contact> visible = new HashSet<>();
        nextContact:
        for (int i = 0; i < store.contacts.size(); i++) {
            Contact contact = store.contacts.valueAt(i);
            if (!shownIds.contains(contact.getId())) {
                continue;
            }
            for (ContactGroup group : store.hiddenGroups) {
                if (group.containsContact(contact)) {
                    continue nextContact;
                }
            }
            visible.add(contact);
        }
        return visible;
    }

    /** Visible contacts; only those with a phone number while the list shows only such. */
    public static HashSet<Contact> getPhoneContacts() {
        return getInstance().onlyWithPhones ? getFilteredContacts() : getVisibleContacts();
    }

    /** Visible contacts that have a phone number: those the phone pad can search and call. */
    public static HashSet<Contact> getFilteredContacts() {
        HashSet<Contact> contacts = getVisibleContacts();
        Iterator<Contact> it = contacts.iterator();
        while (it.hasNext()) {
            if (it.next().countData(DataKind.PHONE) == 0) {
                it.remove();
            }
        }
        return contacts;
    }

    public static void setFilters(boolean withPhonesOnly, Collection<Account> accountFilter, Collection<ContactGroup> groupFilter) {
        ContactRepository store = getInstance();
        store.onlyWithPhones = withPhonesOnly;
        store.hiddenAccounts.clear();
        store.hiddenAccounts.addAll(accountFilter);
        store.hiddenGroups.clear();
        store.hiddenGroups.addAll(groupFilter);
    }

    public static Set<Account> getHiddenAccounts() {
        return getInstance().hiddenAccounts;
    }

    public static Set<ContactGroup> getHiddenGroups() {
        return getInstance().hiddenGroups;
    }

    public static Contact getContactById(long id) {
        return getAllContacts().get(id);
    }

    /**
     * By id while the lookup key (if given) agrees, else by lookup key, as ids change when
     * contacts are joined or split.
     */
    public static Contact findContact(long id, String lookupKey) {
        SettingKey<Contact> all = getAllContacts();
        Contact contact = all.get(id);
        if (contact != null && (TextUtils.isEmpty(lookupKey) || lookupKey.equals(contact.getLookupKey()))) {
            return contact;
        }
        for (int i = 0; !TextUtils.isEmpty(lookupKey) && i < all.size(); i++) {
            if (lookupKey.equals(all.valueAt(i).getLookupKey())) {
                return all.valueAt(i);
            }
        }
        return null;
    }

    /** By id, else the contact of that name that has the phone number (when one is given). */
    public static Contact findContact(long id, String name, String phoneNumber) {
        SettingKey<Contact> all = getAllContacts();
        Contact contact = all.get(id);
        if (contact != null) {
            return contact;
        }
        String number = TextUtils.isEmpty(phoneNumber) ? "" : T9Matcher.extractDialNumber(phoneNumber);
        for (int i = 0; i < all.size(); i++) {
            contact = all.valueAt(i);
            if (contact.getNameSource().equals(name) && (number.isEmpty() || hasPhone(contact, number))) {
                return contact;
            }
        }
        return null;
    }

    private static boolean hasPhone(Contact contact, String number) {
        List<DataItem> phones = contact.getDataList(DataKind.PHONE);
        for (int i = 0; phones != null && i < phones.size(); i++) {
            if (phones.get(i).getValue().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /** A contact URI (by id, or lookup key and id), or a data URI, to its contact. */
    public static Contact findContact(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.contains("data")) {
            Pair<Contact, Long> data = lookupContact(uri);
            return data == null ? null : data.first;
        }
        int lookup = segments.indexOf("lookup");
        String lookupKey = lookup >= 0 && lookup + 1 < segments.size() ? segments.get(lookup + 1) : null;
        String last = uri.getLastPathSegment();
        long id = last != null && TextUtils.isDigitsOnly(last) ? Long.parseLong(last) : 0L;
        return findContact(id, lookupKey);
    }

    /** A data URI (as a phone pick returns) to the contact that holds the row and the row's id. */
    public static Pair<Contact, Long> lookupContact(Uri dataUri) {
        String last = dataUri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return null;
        }
        long dataId = Long.parseLong(last);
        DataItem item = getInstance().dataCache.get(dataId);
        Contact contact = item == null ? null : getContactById(item.getContactId());
        return contact == null ? null : Pair.create(contact, dataId);
    }

    public static Pair<Contact, Long> findByDataUri(Uri dataUri) {
        return lookupContact(dataUri);
    }

    public static Pair<Contact, Long> resolveContactUri(Uri dataUri) {
        return lookupContact(dataUri);
    }

    public static Set<Long> getRawContactIds(Contact contact) {
        ContactRepository store = getInstance();
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < store.rawContactCache.size(); i++) {
            if (store.rawContactCache.valueAt(i).getContactId() == contact.getId()) {
                ids.add(store.rawContactCache.keyAt(i));
            }
        }
        return ids;
    }

    //--------------------------------------------------------------------------------------------//
    // Accounts
    //--------------------------------------------------------------------------------------------//

    public static Set<Account> getAccounts() {
        return getInstance().accounts;
    }

    /** The account of a raw contact. */
    public static Account getAccount(long rawContactId) {
        RawContact rawContact = getInstance().rawContactCache.get(rawContactId);
        return rawContact == null ? null : rawContact.getAccount();
    }

    public static Account findAccount(long rawContactId) {
        return getAccount(rawContactId);
    }

    /** A missing type or name stands for the device's own account, as in the raw contacts. */
    public static Account findAccount(String type, String name) {
        for (Account account : getAccounts()) {
            if (account.getAccountType().equals(type == null ? "" : type)
                    && account.getName().equals(name == null ? "" : name)) {
                return account;
            }
        }
        return null;
    }

    /** The contacts that have a raw contact in the account. */
    public static HashSet<Contact> getAccountGroups(Account account) {
        ContactRepository store = getInstance();
        HashSet<Contact> members = new HashSet<>();
        for (int i = 0; i < store.rawContactCache.size(); i++) {
            RawContact rawContact = store.rawContactCache.valueAt(i);
            Contact contact = rawContact.getAccount().equals(account) ? store.contacts.get(rawContact.getContactId()) : null;
            if (contact != null) {
                members.add(contact);
            }
        }
        return members;
    }

    public static String getAccountDisplayName(Account account) {
        ContactRepository store = getInstance();
        if (account.isSim()) {
            return AppHelper.getString(store.simLabel);
        }
        return account.isDevice() ? AppHelper.getString(store.phoneLabel) : account.getName();
    }

    /** The label of the account's type, as its sync adapter names it. */
    public static String getAccountTypeLabel(Account account) {
        ContactRepository store = getInstance();
        if (account.isSim()) {
            return AppHelper.getString(store.simDescription);
        } else if (account.isDevice()) {
            return AppHelper.getString(store.phoneDescription);
        }
        AuthenticatorDescription type = findAuthenticator(account);
        CharSequence label = type == null ? null
                : AppHelper.getContext().getPackageManager().getText(type.packageName, type.labelId, null);
        return label == null ? account.getAccountType() : label.toString();
    }

    /** The icon of the account's type at the given size, or null when it has none. */
    public static Bitmap getAccountIcon(Account account, int size) {
        AuthenticatorDescription type = findAuthenticator(account);
        Drawable icon = type == null ? null
                : AppHelper.getContext().getPackageManager().getDrawable(type.packageName, type.iconId, null);
        if (icon == null || size <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static AuthenticatorDescription findAuthenticator(Account account) {
        for (AuthenticatorDescription type : AccountManager.get(AppHelper.getContext()).getAuthenticatorTypes()) {
            if (type.type.equals(account.getAccountType())) {
                return type;
            }
        }
        return null;
    }

    //--------------------------------------------------------------------------------------------//
    // Photos
    //--------------------------------------------------------------------------------------------//

    private static int photoSize(int index) {
        if (photoSizes == null) {
            // The platform provider's sizes, for a provider that does not tell them.
            photoSizes = new int[]{720, 96};
            try (Cursor cursor = AppHelper.getContext().getContentResolver().query(DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
                    new String[]{DisplayPhoto.DISPLAY_MAX_DIM, DisplayPhoto.THUMBNAIL_MAX_DIM}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    photoSizes[0] = cursor.getInt(0);
                    photoSizes[1] = cursor.getInt(1);
                }
            } catch (Exception ignored) {
            }
        }
        return photoSizes[index];
    }

    public static int getAvatarSize() {
        return photoSize(0);
    }

    public static int getThumbnailSize() {
        return photoSize(1);
    }

    /** The full photo when the row has one, else the thumbnail kept in the row. */
    public static Bitmap loadPhoto(long contactId, long dataId, long photoId) {
        ContentResolver cr = AppHelper.getContext().getContentResolver();
        if (photoId > 0) {
            try (InputStream in = cr.openInputStream(ContentUris.withAppendedId(DisplayPhoto.CONTENT_URI, photoId))) {
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Exception ignored) {
            }
        }
        try (Cursor cursor = cr.query(ContentUris.withAppendedId(Data.CONTENT_URI, dataId), new String[]{Photo.PHOTO}, null, null, null)) {
            byte[] bytes = cursor != null && cursor.moveToFirst() ? cursor.getBlob(0) : null;
            return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bitmap as the contact's photo; null deletes the contact's photos. */
    public static void storeContactBitmap(Contact contact, Bitmap bitmap) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        List<DataItem> photos = contact.getDataList(DataKind.PHOTO);
        if (bitmap == null) {
            for (int i = 0; photos != null && i < photos.size(); i++) {
                operations.add(ContentProviderOperation.newDelete(dataUri(photos.get(i))).build());
            }
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            ContentProviderOperation.Builder builder = photos != null
                    ? ContentProviderOperation.newUpdate(dataUri(photos.get(0)))
                    : ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValue(Data.RAW_CONTACT_ID, contact.getDefaultDataId())
                    .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            operations.add(builder.withValue(Data.IS_SUPER_PRIMARY, 1).withValue(Photo.PHOTO, out.toByteArray()).build());
        }
        apply(operations);
    }

    //--------------------------------------------------------------------------------------------//
    // Writes
    //--------------------------------------------------------------------------------------------//

    private static Uri dataUri(DataItem item) {
        return ContentUris.withAppendedId(Data.CONTENT_URI, item.getDataId());
    }

    private static void apply(ArrayList<ContentProviderOperation> operations) {
        if (!operations.isEmpty()) {
            new ContactBatchTask(false, operations).start();
        }
    }

    /** Sets the company of each contact; an empty title deletes their organizations. */
    public static void setOrganizationTitle(Collection<Contact> contacts, String title) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Contact contact : contacts) {
            List<DataItem> organizations = contact.getDataList(DataKind.ORGANIZATION);
            for (int i = 0; organizations != null && i < organizations.size(); i++) {
                Uri uri = dataUri(organizations.get(i));
                operations.add(TextUtils.isEmpty(title) ? ContentProviderOperation.newDelete(uri).build()
                        : ContentProviderOperation.newUpdate(uri).withValue(Organization.COMPANY, title).build());
            }
            if (organizations == null && !TextUtils.isEmpty(title)) {
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValue(Data.RAW_CONTACT_ID, contact.getDefaultDataId())
                        .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Organization.COMPANY, title).build());
            }
        }
        apply(operations);
    }

    /** Replaces the value of the contact's index-th item of the kind. */
    public static void setDataValue(Contact contact, DataKind kind, int index, String value, ContentResolver unused) {
        DataItem item = contact.getDataAt(kind, index);
        if (item != null) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(ContentProviderOperation.newUpdate(dataUri(item)).withValue(Data.DATA1, value).build());
            apply(operations);
        }
    }

    /** Makes the index-th item of the kind the contact's primary one, or no longer primary. */
    public static void setPrimary(Contact contact, DataKind kind, int index, ContentResolver unused, boolean primary) {
        List<DataItem> items = contact.getDataList(kind);
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            int flag = primary && i == index ? 1 : 0;
            if (i == index || primary) {
                operations.add(ContentProviderOperation.newUpdate(dataUri(items.get(i)))
                        .withValue(Data.IS_PRIMARY, flag).withValue(Data.IS_SUPER_PRIMARY, flag).build());
            }
        }
        apply(operations);
    }

    /**
     * Makes the phone number or e-mail address with this value the contact's primary one, or no
     * longer primary; 0 when the contact has no such item.
     */
    public static int setPrimary(long contactId, String value, boolean primary) {
        Contact contact = getContactById(contactId);
        for (DataKind kind : new DataKind[]{DataKind.PHONE, DataKind.EMAIL}) {
            List<DataItem> items = contact == null ? null : contact.getDataList(kind);
            for (int i = 0; items != null && i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).getValue(), value)) {
                    setPrimary(contact, kind, i, null, primary);
                    return 1;
                }
            }
        }
        return 0;
    }

    public static void setPrimaryData(Contact contact, DataKind kind, int index, ContentResolver unused, Boolean primary) {
        setPrimary(contact, kind, index, unused, primary);
    }

    public static void deleteContact(Contact contact) {
        deleteContacts(Collections.singleton(contact));
    }

    public static void deleteContacts(Collection<Contact> contacts) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Contact contact : contacts) {
            operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getId())).build());
        }
        apply(operations);
    }

    /** Sets the ringtone of the contact. */
    public static void setRingtone(Contact contact, Uri ringtone) {
        setRingtone(Collections.singleton(contact), ringtone);
    }

    public static void setRingtone(Collection<Contact> contacts, Uri ringtone) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Contact contact : contacts) {
            operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getId()))
                    .withValue(Contacts.CUSTOM_RINGTONE, ringtone.toString()).build());
        }
        apply(operations);
    }

    /**
     * Opens the ringtone picker for the contact (its ringtone preselected) or, without one, for
     * the selected contacts. The pick returns under the request code.
     */
    public static boolean runAction(Activity activity, int requestCode, Contact contact) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        if (contact != null && contact.getSourceUri().length() != 0) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(contact.getSourceUri()));
        }
        return AppHelper.startActivityForResultSafe(activity, intent, requestCode);
    }

    /** Opens the contacts app's list. */
    public static void openContacts(Context context) {
        AppHelper.startActivitySafe(context, new Intent(Intent.ACTION_VIEW, Contacts.CONTENT_URI));
    }

    /** Opens the contact in the contacts app's editor. */
    public static void editContact(Context context, Contact contact) {
        AppHelper.startActivitySafe(context, new Intent(Intent.ACTION_EDIT, Contacts.getLookupUri(contact.getId(), contact.getLookupKey())));
    }

    /** Hands the number to the contacts app, for a new contact or one to choose. */
    public static boolean savePhone(Context context, String phoneNumber, boolean isNewContact) {
        Intent intent = isNewContact ? new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI)
                : new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        return AppHelper.startActivitySafe(context, intent);
    }
}
