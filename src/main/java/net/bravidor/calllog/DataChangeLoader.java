package net.bravidor.calllog;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import net.bravidor.util.AppHelper;
import net.bravidor.util.DataItem;
import net.bravidor.util.EmailItem;
import net.bravidor.util.ExtraItem;
import net.bravidor.util.GroupItem;
import net.bravidor.util.ImItem;
import net.bravidor.util.NameItem;
import net.bravidor.util.NicknameItem;
import net.bravidor.util.OrganizationItem;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.PhotoItem;
import net.bravidor.util.SettingKey;

import static android.provider.ContactsContract.Data.DATA1;
import static android.provider.ContactsContract.Data.DATA14;
import static android.provider.ContactsContract.Data.DATA2;
import static android.provider.ContactsContract.Data.DATA3;
import static android.provider.ContactsContract.Data.DATA4;
import static android.provider.ContactsContract.Data.DATA5;
import static android.provider.ContactsContract.Data.DATA6;
import static android.provider.ContactsContract.Data.DATA_VERSION;
import static android.provider.ContactsContract.Data.IS_PRIMARY;
import static android.provider.ContactsContract.Data.IS_SUPER_PRIMARY;
import static android.provider.ContactsContract.Data.MIMETYPE;
import static android.provider.ContactsContract.Data.RAW_CONTACT_ID;
import static android.provider.ContactsContract.Data._ID;

/**
 * Keeps store.dataCache in step with the contacts Data table. load() diffs a full query against
 * the cache by row id and data version, and transform() applies that diff.
 */
class DataChangeLoader extends ObservedLoader {
    final ContactRepository store;

    DataChangeLoader(ContactRepository contactsStore) {
        super(AppHelper.getContext().getContentResolver(), ContactsContract.Data.CONTENT_URI, ContactRepository.DEFAULT_PROJECTION);
        store = contactsStore;
    }

    /**
     * Retries after the first failed or empty query. With 3, the loop runs at most four queries in
     * all.
     */
    private static final int MAX_NUM_OF_TRY = 3;
    /**
     * Kept between loads. It is rebuilt only while isReady() is false, and cleared after a failed
     * or empty query.
     */
    private String whereClause;

    private Cursor queryCursor() {
        final ContentResolver cr = AppHelper.getContext().getContentResolver();
        if (!isReady()) {
            // first load: widen the selection with a UNION over view_data
            final StringBuilder sb = new StringBuilder();
            // The string only parses if the selection is wrapped in parentheses. "1=0" leaves the
            // normal branch empty, and the trailing "WHERE (1" takes the closing ")". The UNION
            // columns follow DATA_PROJECTION so they line up with the projection passed to
            // query().
            sb.append("1=0) UNION ALL SELECT ");
            for (int i = 0; i < ContactRepository.DATA_PROJECTION.length; ++i) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(ContactRepository.DATA_PROJECTION[i]);
            }
            sb.append(" FROM view_data WHERE (1");
            whereClause = sb.toString();
        }
        int numOfTry = MAX_NUM_OF_TRY;
        while (true) {
            Cursor cursor = null;
            try {
                // Rows come in ascending _ID order; transform() relies on this when filling an
                // empty cache.
                cursor = cr.query(getUri(), ContactRepository.DATA_PROJECTION, whereClause, null, _ID + " ASC");
                // An empty cursor counts as a failure and is retried like an exception.
                if (cursor != null && cursor.getCount() > 0) {
                    return cursor;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            --numOfTry;
            // The count goes 2, 1, 0, -1 over the failures, so the fourth failed query ends the
            // loop. Its cursor is returned, empty or null. The UNION form is dropped after the
            // first failure.
            if (numOfTry < 0 && whereClause == null) {
                return cursor;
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
            final int INDEX_ID = cursor.getColumnIndex(_ID);
            final int INDEX_RAW_CONTACT_ID = cursor.getColumnIndex(RAW_CONTACT_ID);
            final int INDEX_MIME_TYPE = cursor.getColumnIndex(MIMETYPE);
            final int INDEX_DATA1 = cursor.getColumnIndex(DATA1);
            final int INDEX_DATA2 = cursor.getColumnIndex(DATA2);
            final int INDEX_DATA3 = cursor.getColumnIndex(DATA3);
            final int INDEX_DATA4 = cursor.getColumnIndex(DATA4);
            final int INDEX_DATA5 = cursor.getColumnIndex(DATA5);
            final int INDEX_DATA6 = cursor.getColumnIndex(DATA6);
            final int INDEX_IS_PRIMARY = cursor.getColumnIndex(IS_PRIMARY);
            final int INDEX_IS_SUPER_PRIMARY = cursor.getColumnIndex(IS_SUPER_PRIMARY);
            final int INDEX_VERSION = cursor.getColumnIndex(DATA_VERSION);
            final int INDEX_PHOTO_ID = cursor.getColumnIndex(DATA14);
            // Each of these stays null until it gets its first entry; DataDbChanges treats null as
            // empty.
            SettingKey<DataItem> added = null;
            ArrayList<Pair<DataItem, DataItem>> replaced = null;
            SettingKey<DataItem> removed = null;

            final int count = cursor.getCount();
            // An empty cache means every row will be new, so added is sized up front. For example,
            // 500 rows give room for 4596.
            final boolean firstLoad = store.dataCache.isEmpty();
            if (firstLoad) {
                added = new SettingKey<>(count + 4096);
            }

            // extra data kinds, resolved lazily
            boolean init = false;
            HashMap<String, DataKind> hashDataKinds = null;

            // for each dataItem
            while (cursor.moveToNext()) {
                try {
                    final long dataId = cursor.getLong(INDEX_ID);
                    final int version = cursor.getInt(INDEX_VERSION);
                    DataItem oldDataItem = store.dataCache.get(dataId);
                    // The data version is kept in sortIndex (see setSortIndex below). A row whose
                    // id and version both match the cache is skipped without being rebuilt.
                    if (oldDataItem == null || oldDataItem.getSortIndex() != version) {
                        DataItem dataItem = null;
                        final String mimeType = cursor.getString(INDEX_MIME_TYPE);

                        // build dataItem according mimeType
                        if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            PhoneItem info = new PhoneItem();
                            info.setNumber(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else if ("vnd.android.cursor.item/name".equals(mimeType)) {
                            NameItem info = new NameItem();
                            info.setMiddleName(cursor.getString(INDEX_DATA5));
                            info.setGivenName(cursor.getString(INDEX_DATA2));
                            info.setFamilyName(cursor.getString(INDEX_DATA3));
                            info.setPrefix(cursor.getString(INDEX_DATA4));
                            info.setSuffix(cursor.getString(INDEX_DATA6));
                            dataItem = info;
                        } else if ("vnd.android.cursor.item/group_membership".equals(mimeType)) {
                            GroupItem info = new GroupItem();
                            info.setGroupId(cursor.getLong(INDEX_DATA1));
                            dataItem = info;
                        } else if ("vnd.android.cursor.item/photo".equals(mimeType)) {
                            PhotoItem info = new PhotoItem();
                            // The photo id is left unset when DATA14 is not in the cursor (-1) or
                            // is null in this row.
                            if (INDEX_PHOTO_ID != -1 && !cursor.isNull(INDEX_PHOTO_ID)) {
                                final long photoId = cursor.getLong(INDEX_PHOTO_ID);
                                info.setPhotoId(photoId);
                            }
                            dataItem = info;
                        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            OrganizationItem info = new OrganizationItem();
                            info.setCompany(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            info.setTitle(cursor.getString(INDEX_DATA4));
                            info.setDepartment(cursor.getString(INDEX_DATA5));
                            dataItem = info;
                        } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            EmailItem info = new EmailItem();
                            info.setValue(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            DataItem info = new DataItem(net.bravidor.util.DataKind.EVENT);
                            info.setValue(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            final String noteText = cursor.getString(INDEX_DATA1);
                            DataItem info = new DataItem(net.bravidor.util.DataKind.NOTE);
                            // notes wrapped in <...> are left without a value
                            if (noteText != null && noteText.length() != 0 && (noteText.charAt(0) != '<' || noteText.charAt(noteText.length() - 1) != '>')) {
                                info.setValue(noteText);
                            }
                            dataItem = info;
                        } else if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
                            DataItem info = new DataItem(net.bravidor.util.DataKind.ADDRESS);
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setValue(cursor.getString(INDEX_DATA1));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else if ("vnd.android.cursor.item/im".equals(mimeType)) {
                            ImItem info = new ImItem();
                            info.setValue(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setProtocol(cursor.getInt(INDEX_DATA5));
                            info.setCustomProtocol(cursor.getString(INDEX_DATA6));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            DataItem info = new DataItem(net.bravidor.util.DataKind.WEB);
                            info.setValue(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            NicknameItem info = new NicknameItem(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else if (Relation.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            DataItem info = new DataItem(net.bravidor.util.DataKind.RELATION);
                            info.setValue(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            DataItem info = new DataItem(net.bravidor.util.DataKind.SIP);
                            info.setValue(cursor.getString(INDEX_DATA1));
                            info.setSubType(cursor.getInt(INDEX_DATA2));
                            info.setLabel(cursor.getString(INDEX_DATA3));
                            dataItem = info;
                        } else {
                            // The installed data kinds are read at most once per load, and only
                            // when a row of an unlisted MIME type turns up.
                            if (!init) {
                                init = true;
                                hashDataKinds = new HashMap<>();
                                for (DataKind dataKind : DataKind.loadDataKinds()) {
                                    // flags and sortOrder are reused here to hold the cursor
                                    // indexes of the summary and detail columns. -1 means the
                                    // column is unnamed or not in the cursor.
                                    dataKind.flags = TextUtils.isEmpty(dataKind.summaryColumn) ? -1 : cursor.getColumnIndex(dataKind.summaryColumn);
                                    dataKind.sortOrder = TextUtils.isEmpty(dataKind.detailColumn) ? -1 : cursor.getColumnIndex(dataKind.detailColumn);
                                    hashDataKinds.put(dataKind.mimeType, dataKind);
                                }
                            }
                            DataKind kind = hashDataKinds.get(mimeType);
                            if (kind != null) {
                                // ExtraItem gets the detail text first and the summary text
                                // second, each null where the kind has no such column.
                                dataItem = new ExtraItem(kind.mimeType, kind.packageName, kind.sortOrder != -1 ? cursor.getString(kind.sortOrder) : null, kind.flags != -1 ? cursor.getString(kind.flags) : null, kind.iconResId);
                            } else {
                                // A MIME type with no matching data kind still becomes an OTHER
                                // item, so the row is tracked by id.
                                dataItem = new DataItem(net.bravidor.util.DataKind.OTHER);
                            }
                        }

                        // set other fields
                        if (dataItem != null) {
                            dataItem.setDataId(dataId);
                            dataItem.setAccountId(cursor.getLong(INDEX_RAW_CONTACT_ID));
                            // sortIndex stores the data version that is compared on the next load.
                            dataItem.setSortIndex(version);
                            dataItem.setPrimary(cursor.getInt(INDEX_IS_PRIMARY) != 0);
                            dataItem.setSuperPrimary(cursor.getInt(INDEX_IS_SUPER_PRIMARY) != 0);
                            // A row missing from the cache is an addition. A cached row with a new
                            // version is a replacement, paired with its old item.
                            if (oldDataItem == null) {
                                if (added == null) {
                                    added = new SettingKey<>(16);
                                }
                                added.append(dataId, dataItem);
                            } else {
                                if (replaced == null) {
                                    replaced = new ArrayList<>(16);
                                }
                                replaced.add(Pair.create(oldDataItem, dataItem));
                            }
                        }
                    }
                } catch (Exception e) {
                    // skip the row that could not be read
                }
            }
            final int NEW_CONTACTS_COUNT = added == null ? 0 : added.size();
            // Every cursor row is either already cached or in added, so the counts match only when
            // no cached id is missing. Example: 10 cached, one deleted and nothing new gives 9
            // rows against 0 + 10, which triggers the removal pass.
            if (count != NEW_CONTACTS_COUNT + store.dataCache.size()) {
                // whatever is not in the cursor any more was removed
                store.dataRemovedIds.copyFrom(store.dataCache);
                removed = store.dataRemovedIds;
                if (cursor.moveToFirst()) {
                    while (true) {
                        removed.remove(cursor.getLong(INDEX_ID));
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
            }
            // Built even when nothing changed; hasChanges() tells the two cases apart.
            return new DataDbChanges(this, added, replaced, removed);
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
        final DataDbChanges changes = (DataDbChanges) result;

        // On the first load the added map itself becomes the cache, without copying.
        if (!isReady() && changes.hasAdded()) {
            store.dataCache = changes.added;
        } else {
            // Removed ids are never in the cursor and added ids always are, so the two sets do not
            // overlap.
            if (changes.hasRemoved()) {
                for (int i = changes.removed.size() - 1; i >= 0; --i) {
                    store.dataCache.delete(changes.removed.keyAt(i));
                }
            }
            if (changes.hasAdded()) {
                final int count = changes.added.size();
                store.dataCache.ensureCapacity(store.dataCache.size() + count);
                // Added items arrive in ascending id order, so into an empty cache they are
                // appended; otherwise put places each one among the existing keys.
                if (store.dataCache.isEmpty()) {
                    for (int i = 0; i < count; ++i) {
                        DataItem dataItem = changes.added.valueAt(i);
                        store.dataCache.append(dataItem.getDataId(), dataItem);
                    }
                } else {
                    for (int i = 0; i < count; ++i) {
                        DataItem dataItem = changes.added.valueAt(i);
                        store.dataCache.put(dataItem.getDataId(), dataItem);
                    }
                }
            }
            if (changes.hasReplaced()) {
                for (Pair<DataItem, DataItem> pair : changes.replaced) {
                    // The new item overwrites the old one under the same data id.
                    store.dataCache.put(pair.second.getDataId(), pair.second);
                }
            }
        }

        // Compacts once, after all deletes and puts.
        store.dataCache.compact();
        return result;
    }
}
