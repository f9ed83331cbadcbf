/*
 * Keeps one favourite that points at an address-book contact, along with enough of a snapshot (id,
 * lookup key, display name, phone number) to find that contact again through reloadContact and to
 * show a name before the contact is loaded. setContact links a loaded contact. It then calls
 * refreshKindIndex to re-match the chosen tap target (kind, position in that data list, data row
 * id) and refreshFromContact to copy the current snapshot. saveState and loadState store all of
 * this under a key prefix the caller supplies; until a contact is linked, getName and
 * getSecondaryName return the names saved by the last saveState. createAvatarBitmap draws the
 * contact photo through the owning group's mask onto its back bitmap and takes a new avatar file
 * name from the group's manager.
 */
package net.bravidor.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

import net.bravidor.XPhoneActivity;
import net.bravidor.util.ResourceCache;

public class ContactEntry {
    /**
     * Owning group; createAvatarBitmap takes its mask and back resources and its manager's next
     * file name from here.
     */
    final FavoritesGroup parent;
    // 联系人快照：
    // contactId→通过ID直接刷新
    // displayName/phoneNumber→查询刷新时使用
    private long contactId;
    /**
     * Read from preferences only when MainController.getMode() is below 7; otherwise it comes from
     * the contact in setContact, and getLookupKey prefers the live contact.
     */
    private String lookupKey;
    private String displayName;
    private String phoneNumber;
    // 点击操作
    private FieldType kind;
    /**
     * Data row id of the selected item, so refreshKindIndex can find it again after the contact's
     * list order changes; 0 when none.
     */
    private long kindId;
    /**
     * Position of the selected item in the contact's list for that data kind; -1 means no item is
     * selected.
     */
    private int kindIndex;
    // 名称
    private FavoriteEntry nameSource;
    /**
     * Only returned when nameSource is MANUAL; switching to another source keeps the old text.
     */
    private String customName;
    // 头像
    private String avatarPath;
    // 通讯录联系人数据(内部使用)
    net.bravidor.util.Contact contact;
    // 临时数据(联系人未加载时使用)
    private String preName;
    /**
     * Fallback for getSecondaryName while no contact is linked, filled by loadState from what
     * saveState wrote.
     */
    private String preAvatarName;

    /**
     * Starts unlinked: contactId -1, kind NONE and kindIndex -1 until loadState or setContact
     * fills them.
     */
    public ContactEntry(FavoritesGroup parent) {
        this.parent = parent;
        contactId = -1;
        lookupKey = "";
        phoneNumber = "";
        displayName = "";
        avatarPath = "";
        nameSource = FavoriteEntry.AUTOMATICALLY;
        customName = "";
        kind = FieldType.NONE;
        kindId = 0;
        kindIndex = -1;
        contact = null;
        preName = "";
        preAvatarName = "";
    }

    /**
     * Same defaults, then setContact; a null contact leaves every default in place.
     */
    public ContactEntry(FavoritesGroup parent, net.bravidor.util.Contact c) {
        this.parent = parent;
        contactId = -1;
        lookupKey = "";
        phoneNumber = "";
        displayName = "";
        avatarPath = "";
        nameSource = FavoriteEntry.AUTOMATICALLY;
        customName = "";
        kind = FieldType.NONE;
        kindId = 0;
        kindIndex = -1;
        contact = null;
        preName = "";
        preAvatarName = "";
        setContact(c);
    }

    /**
     * Tries the requested source. If that yields null or empty, it retries once with
     * AppSettings.getAlternativeName(); if that is also empty, it returns contact.getNameSource().
     * Sources with no case here (for example AUTOMATICALLY or MANUAL) leave n null and go straight
     * to the alternative. Example: NICKNAME on a contact with no nicknames gives null, then the
     * alternative source is used.
     */
    private String resolveName(FavoriteEntry resolvedSource) {
        if (contact == null) {
            return "";
        }

        String n = null;
        switch (resolvedSource) {
            case DEFAULTS:
                n = contact.getDisplayName(AppSettings.getHistoryName());
                break;
            case FIRST_NAME:
                n = contact.getPrimaryNameDisplay();
                break;
            case LAST_NAME:
                n = contact.getPrimaryNameValue();
                break;
            case NICKNAME: {
                ArrayList<net.bravidor.util.DataItem> nameItems = contact.getDataList(net.bravidor.util.DataKind.NICKNAME);
                if (nameItems != null) {
                    for (net.bravidor.util.DataItem it : nameItems) {
                        // Empty nickname values are skipped; the first non-empty one wins.
                        if (it.getValue().length() != 0) {
                            n = it.getValue();
                            break;
                        }
                    }
                }
                break;
            }
        }
        // Recursion stops after one level, because the inner call passes the alternative itself
        // and this test is then false.
        if ((n == null || n.length() == 0) && resolvedSource != AppSettings.getAlternativeName()) {
            n = resolveName(AppSettings.getAlternativeName());
        }
        if (n == null || n.length() == 0) {
            return contact.getNameSource();
        }
        return n;
    }

    /**
     * Refreshes the snapshot first so the stored id, name and number match the live contact. It
     * also stores the names as resolved now, so getName can show them before the next link. Enums
     * are stored by ordinal, so reordering FieldType or FavoriteEntry constants changes what saved
     * values mean.
     */
    void saveState(SharedPreferences.Editor editor, String prefix) {
        refreshFromContact();
        editor.putLong(prefix + "ID", getContactId());
        editor.putString(prefix + "FA", avatarPath);
        editor.putInt(prefix + "MD", kind.ordinal());
        editor.putLong(prefix + "MDID", kindId);
        editor.putInt(prefix + "df_fdn", nameSource.ordinal());
        editor.putString(prefix + "CUSTOMNAME", customName);
        editor.putString(prefix + "PREAVATARNAME", getSecondaryName());
        editor.putString(prefix + "PRENAME", getName());
        // 临时数据(用于数据恢复)
        editor.putString(prefix + "df_fdnn", displayName);
        editor.putString(prefix + "df_fp", phoneNumber);
    }

    void loadState(SharedPreferences pref, String prefix) {
        if (MainController.getMode() < 7) {
            // 旧版数据恢复逻辑
            lookupKey = pref.getString(prefix + "LK", "");
        }
        // A missing key keeps the current value rather than resetting it.
        displayName = pref.getString(prefix + "df_fdnn", displayName);
        phoneNumber = pref.getString(prefix + "df_fp", phoneNumber);
        // 联系人数据
        contactId = pref.getLong(prefix + "ID", 0);
        avatarPath = pref.getString(prefix + "FA", "");
        // Stored ordinals must be within the current FieldType and FavoriteEntry ranges, because
        // values() is indexed directly.
        kind = FieldType.values()[pref.getInt(prefix + "MD", 0)];
        kindId = pref.getLong(prefix + "MDID", 0);
        nameSource = FavoriteEntry.values()[pref.getInt(prefix + "df_fdn", nameSource.ordinal())];
        // The raw stored source is passed through normalizeFavoriteEntry before use.
        nameSource = AppSettings.normalizeFavoriteEntry(nameSource);
        customName = pref.getString(prefix + "CUSTOMNAME", "");
        preAvatarName = pref.getString(prefix + "PREAVATARNAME", "");
        preName = pref.getString(prefix + "PRENAME", "");
        // Only when getMode() is below 6 is the loaded avatar path checked with verifyFile.
        if (MainController.getMode() < 6) {
            net.bravidor.util.FileNameUtils.verifyFile(avatarPath);
        }
    }

    /**
     * Returns true when the source differs, or when it stays MANUAL but the text differs
     * (TextUtils.equals treats two nulls as equal). Example: MANUAL "Mum" to MANUAL "Mom" returns
     * true and stores "Mom". DEFAULTS to DEFAULTS returns false whatever text is passed. A null
     * text is stored as "".
     */
    boolean setNameSource(FavoriteEntry source, String customName) {
        boolean changed = false;
        if (nameSource != source || (nameSource == FavoriteEntry.MANUAL && !TextUtils.equals(this.customName, customName))) {
            changed = true;
            nameSource = source;
            if (nameSource == FavoriteEntry.MANUAL) {
                this.customName = customName == null ? "" : customName;
            }
        }
        return changed;
    }

    /**
     * These six kinds can never be tap targets; NONE is among them, so setKind cannot clear a
     * selection.
     */
    private boolean isSupportedKind(FieldType k) {
        if (k == FieldType.NOTE
                || k == FieldType.EVENT
                || k == FieldType.NONE
                || k == FieldType.RINGTONE
                || k == FieldType.GROUPS
                || k == FieldType.NICKNAME) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when the kind and index are unchanged or the kind is unsupported. idx is not
     * range-checked here; it goes straight to getDataAt through updateKindId.
     */
    final boolean setKind(FieldType k, int idx) {
        if (canChangeKind(k, idx)) {
            kind = k;
            kindIndex = idx;
            updateKindId();
            return true;
        }
        return false;
    }

    /**
     * MESSAGE reads the PHONE list. Kinds without a case, or having no contact, leave kindId
     * unchanged.
     */
    private void updateKindId() {
        if (contact != null) {
            switch (kind) {
                case MESSAGE:
                case PHONE:
                    kindId = contact.getDataAt(net.bravidor.util.DataKind.PHONE, kindIndex).getDataId();
                    break;
                case ADDRESS:
                    kindId = contact.getDataAt(net.bravidor.util.DataKind.ADDRESS, kindIndex).getDataId();
                    break;
                case EMAIL:
                    kindId = contact.getDataAt(net.bravidor.util.DataKind.EMAIL, kindIndex).getDataId();
                    break;
                case WEB:
                    kindId = contact.getDataAt(net.bravidor.util.DataKind.WEB, kindIndex).getDataId();
                    break;
                case IM:
                    kindId = contact.getDataAt(net.bravidor.util.DataKind.IM, kindIndex).getDataId();
                    break;
                case SIP:
                    kindId = contact.getDataAt(net.bravidor.util.DataKind.SIP, kindIndex).getDataId();
                    break;
                case EXTRA:
                    kindId = contact.getDataAt(net.bravidor.util.DataKind.EXTRA, kindIndex).getDataId();
                    break;
            }
        }
    }

    /**
     * Resets the selection, then walks ContactActions' detail items in order and takes the first
     * supported kind that has a usable index. If none qualifies, it stays NONE with id 0 and index
     * -1.
     */
    private void pickDefaultKind() {
        if (contact != null) {
            kind = FieldType.NONE;
            kindId = 0;
            kindIndex = -1;

            ArrayList<Pair<FieldType, Integer>> detailItems = new ArrayList<>();
            ContactActions.collectDetailItems(contact, detailItems);
            if (detailItems.isEmpty()) {
                return;
            }
            FieldType kindLast = null;
            for (Pair<FieldType, Integer> item : detailItems) {
                net.bravidor.util.DataKind dataKind = null;
                switch (item.first) {
                    case MESSAGE:
                    case PHONE:
                        dataKind = net.bravidor.util.DataKind.PHONE;
                        break;
                    case ADDRESS:
                        dataKind = net.bravidor.util.DataKind.ADDRESS;
                        break;
                    case EMAIL:
                        dataKind = net.bravidor.util.DataKind.EMAIL;
                        break;
                    case WEB:
                        dataKind = net.bravidor.util.DataKind.WEB;
                        break;
                    case IM:
                        dataKind = net.bravidor.util.DataKind.IM;
                        break;
                    case SIP:
                        dataKind = net.bravidor.util.DataKind.SIP;
                        break;
                    case EXTRA:
                        dataKind = net.bravidor.util.DataKind.EXTRA;
                        break;
                }
                // kindLast skips consecutive items of the same kind, so each run of one kind is
                // tried once. MESSAGE and PHONE differ here even though they share the PHONE list.
                // Items that map to no data kind are skipped.
                if (kindLast != item.first && dataKind != null) {
                    kindLast = item.first;
                    if (isSupportedKind(kindLast)) {
                        int idx = -1;
                        if (dataKind == net.bravidor.util.DataKind.PHONE) {
                            idx = contact.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
                        } else {
                            idx = contact.findPrimaryDataIndex(dataKind);
                        }
                        // A phone item falls back to index 0 when no number matches the preferred
                        // phone mode; other kinds without a primary entry are passed over.
                        if (idx == -1 && dataKind == net.bravidor.util.DataKind.PHONE) {
                            idx = 0;
                        }
                        if (idx != -1) {
                            kind = item.first;
                            kindIndex = idx;
                            break;
                        }
                    }
                }
            }
            updateKindId();
        }
    }

    /**
     * Re-link the selected kind to the contact's raw data, picking a default if it is gone
     *
     * @return true if the kind, its index or its id has been changed
     */
    private boolean refreshKindIndex() {
        boolean changed = false;
        if (contact != null) {
            FieldType kindPrev = kind;
            int kindIdxPrev = kindIndex;
            long kindIdPrev = kindId;
            switch (kind) {
                case MESSAGE:
                case PHONE: {
                    // Looks up the saved row id in the current data. If it is gone, the code falls
                    // back to the preferred phone (or, in the other cases below, the primary
                    // entry) and takes that entry's id, or 0 if there is none. Example: saved
                    // phone id 42 was deleted and the only phone, at index 0, has id 57, so
                    // kindIndex becomes 0 and kindId 57.
                    kindIndex = contact.indexOfData(net.bravidor.util.DataKind.PHONE, kindId);
                    if (kindIndex == -1) {
                        kindIndex = contact.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
                        kindId = kindIndex != -1 ? contact.getDataAt(net.bravidor.util.DataKind.PHONE, kindIndex).getDataId() : 0;
                    }
                    break;
                }
                case ADDRESS: {
                    kindIndex = contact.indexOfData(net.bravidor.util.DataKind.ADDRESS, kindId);
                    if (kindIndex == -1) {
                        kindIndex = contact.findPrimaryDataIndex(net.bravidor.util.DataKind.ADDRESS);
                        kindId = kindIndex != -1 ? contact.getDataAt(net.bravidor.util.DataKind.ADDRESS, kindIndex).getDataId() : 0;
                    }
                    break;
                }
                case EMAIL: {
                    kindIndex = contact.indexOfData(net.bravidor.util.DataKind.EMAIL, kindId);
                    if (kindIndex == -1) {
                        kindIndex = contact.findPrimaryDataIndex(net.bravidor.util.DataKind.EMAIL);
                        kindId = kindIndex != -1 ? contact.getDataAt(net.bravidor.util.DataKind.EMAIL, kindIndex).getDataId() : 0;
                    }
                    break;
                }
                case WEB: {
                    kindIndex = contact.indexOfData(net.bravidor.util.DataKind.WEB, kindId);
                    if (kindIndex == -1) {
                        kindIndex = contact.findPrimaryDataIndex(net.bravidor.util.DataKind.WEB);
                        kindId = kindIndex != -1 ? contact.getDataAt(net.bravidor.util.DataKind.WEB, kindIndex).getDataId() : 0;
                    }
                    break;
                }
                case IM: {
                    kindIndex = contact.indexOfData(net.bravidor.util.DataKind.IM, kindId);
                    if (kindIndex == -1) {
                        kindIndex = contact.findPrimaryDataIndex(net.bravidor.util.DataKind.IM);
                        kindId = kindIndex != -1 ? contact.getDataAt(net.bravidor.util.DataKind.IM, kindIndex).getDataId() : 0;
                    }
                    break;
                }
                case SIP: {
                    kindIndex = contact.indexOfData(net.bravidor.util.DataKind.SIP, kindId);
                    if (kindIndex == -1) {
                        kindIndex = contact.findPrimaryDataIndex(net.bravidor.util.DataKind.SIP);
                        kindId = kindIndex != -1 ? contact.getDataAt(net.bravidor.util.DataKind.SIP, kindIndex).getDataId() : 0;
                    }
                    break;
                }
                case EXTRA: {
                    kindIndex = contact.indexOfData(net.bravidor.util.DataKind.EXTRA, kindId);
                    if (kindIndex == -1) {
                        kindIndex = contact.findPrimaryDataIndex(net.bravidor.util.DataKind.EXTRA);
                        kindId = kindIndex != -1 ? contact.getDataAt(net.bravidor.util.DataKind.EXTRA, kindIndex).getDataId() : 0;
                    }
                    break;
                }
            }
            // When still NONE or unmatched, a default is picked, and the kind itself can then have
            // changed too.
            if (kind == FieldType.NONE || kindIndex == -1) {
                pickDefaultKind();
                changed = kindIndex != kindIdxPrev || kind != kindPrev || kindId != kindIdPrev;
            } else {
                // The kind cannot change on this path, so only the index and id are compared.
                changed = kindIndex != kindIdxPrev || kindId != kindIdPrev;
            }
        }
        return changed;
    }

    /**
     * Evicts this entry's cached bitmap before forgetting the path; always returns true.
     */
    final boolean clearAvatarPath() {
        net.bravidor.cache.BitmapCache.evict(this);
        avatarPath = "";
        return true;
    }

    /**
     * Get some new fields from contact
     */
    public void refreshFromContact() {
        // phoneNumber changes only when a MOBILE_OR_FIRST phone exists; otherwise the old number
        // stays. These fields feed the reloadContact search and toString.
        if (contact != null) {
            net.bravidor.util.PhoneItem pi = contact.getPrimaryPhone(net.bravidor.util.PhoneDisplayMode.MOBILE_OR_FIRST);
            if (pi != null) {
                phoneNumber = pi.getNumber();
            }
            displayName = contact.getNameSource();
            contactId = contact.getId();
        }
    }

    /**
     * With force, a PHONE selection is run as MESSAGE. context must be an XPhoneActivity, or the
     * cast throws ClassCastException; contact is passed on even when null.
     */
    public void startAction(Context context, TapAction action, boolean force, TouchAction callback) {
        FieldType inKind = (kind == FieldType.PHONE && force) ? FieldType.MESSAGE : kind;
        ContactActions.performAction(contact, (XPhoneActivity) context, action, null, inKind, kindIndex, callback);
    }

    /**
     * A null contact keeps the saved id and lookup key. The changed flag from refreshKindIndex is
     * not used here.
     */
    public void setContact(net.bravidor.util.Contact c) {
        this.contact = c;
        if (this.contact != null) {
            contactId = this.contact.getId();
            lookupKey = this.contact.getLookupKey();
        }
        refreshKindIndex();
        refreshFromContact();
    }

    /**
     * True only when the target differs from the current kind or index and the kind is supported.
     */
    public boolean canChangeKind(FieldType k, int idx) {
        return ((kind != k || kindIndex != idx) && isSupportedKind(k));
    }

    public boolean reloadContact() {
        // Searches by the saved snapshot. On a miss it returns false and leaves the current link
        // untouched.
        net.bravidor.util.Contact c = net.bravidor.calllog.ContactRepository.findContact(contactId, displayName, phoneNumber);
        if (c != null) {
            setContact(c);
            return true;
        } else {
            return false;
        }
    }

    public FavoritesGroup getOwner() {
        return parent;
    }

    public String getLookupKey() {
        // The live contact wins; the stored value is used only while unlinked.
        return contact != null ? contact.getLookupKey() : lookupKey;
    }

    public long getContactId() {
        return contact != null ? contact.getId() : contactId;
    }

    /**
     * Without a contact, this returns the name saved by the last saveState. AUTOMATICALLY defers
     * to AppSettings.getDisplayName(), and MANUAL returns customName.
     */
    public String getName() {
        if (contact == null) {
            return preName;
        }
        if (nameSource == FavoriteEntry.MANUAL) {
            return customName;
        }
        FavoriteEntry name = (nameSource == FavoriteEntry.AUTOMATICALLY ? AppSettings.getDisplayName() : nameSource);
        return resolveName(name);
    }

    /**
     * Same rules as getName, but AUTOMATICALLY uses the avatar display-name setting and the
     * unlinked fallback is preAvatarName.
     */
    public String getSecondaryName() {
        if (contact == null) {
            return preAvatarName;
        }
        if (nameSource == FavoriteEntry.MANUAL) {
            return customName;
        }
        FavoriteEntry name = (nameSource == FavoriteEntry.AUTOMATICALLY ? AppSettings.getDisplayNameAvatar() : nameSource);
        return resolveName(name);
    }

    public FieldType getKind() {
        return kind;
    }

    public int getKindIndex() {
        return kindIndex;
    }

    public FavoriteEntry getNameSource() {
        return nameSource;
    }

    public String getCustomName() {
        return customName;
    }

    public net.bravidor.util.Contact getContact() {
        return contact;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public boolean hasAvatar() {
        return avatarPath.length() != 0;
    }

    /**
     * True for a custom avatar path, or for a linked contact that has a photo.
     */
    public boolean hasPhoto() {
        return hasAvatar() || contact != null && contact.hasPhoto();
    }

    /**
     * With no contact, this returns null and keeps avatarPath. Otherwise the path is cleared
     * first, so a contact without a photo ends with no avatar. The caller receives the new bitmap.
     */
    public Bitmap createAvatarBitmap() {
        if (contact == null) {
            return null;
        }
        clearAvatarPath();
        if (!contact.hasPhoto()) {
            return null;
        }
        Bitmap icon = null;
        Bitmap mask = ResourceCache.getBitmap(parent.getMaskRes());
        // The photo is scaled proportionally to cover the mask's size, so one side may come out
        // longer than the mask.
        icon = net.bravidor.util.ImageCache.scaleBitmap(contact, mask.getWidth(), mask.getHeight(), net.bravidor.util.ResizeType.RESIZE_TYPE_PROP_OUTER);
        if (icon == null) {
            return null;
        }
        int width = icon.getWidth();
        int height = icon.getHeight();
        // Crop the photo to a centered square scaled to the mask size
        if (width != mask.getWidth() || height != mask.getHeight()) {
            int minN = Math.min(width, height);
            float w = (float) width * mask.getWidth() / minN;
            float h = (float) height * mask.getHeight() / minN;
            Matrix matrix = new Matrix();
            matrix.setScale(w / width, h / height);
            Bitmap newIcon = net.bravidor.util.BitmapUtils.cropBitmap(icon, Math.max(0, width - minN) >> 1, Math.max(0, height - minN) >> 1, minN, minN, matrix, true);
            // The scaled photo is recycled only when the crop produced a different bitmap; a null
            // crop ends with null.
            if (icon != newIcon) {
                net.bravidor.util.BitmapUtils.recycle(icon);
            }
            if (newIcon == null) {
                return null;
            }
            icon = newIcon;
        }

        Bitmap back = ResourceCache.getBitmap(parent.getBackRes());
        // The result takes the back bitmap's size. The back and the masked photo are both drawn at
        // the result's midpoint with the same anchor value.
        Bitmap result = net.bravidor.util.BitmapUtils.createBitmapSafe(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        if (result != null) {
            Canvas c = new Canvas(result);
            net.bravidor.util.CanvasHelper.drawBitmapAnchored(c, back, 12, result.getWidth() / 2, result.getHeight() / 2);
            net.bravidor.util.CanvasHelper.drawMaskedBitmap(c, icon, mask, 12, result.getWidth() / 2, result.getHeight() / 2);
        }

        // The photo is recycled on every path that reaches here, whether or not drawing happened.
        net.bravidor.util.BitmapUtils.recycle(icon);

        // A failed allocation clears the path; success takes the next file name from the group's
        // manager.
        if (result == null) {
            avatarPath = "";
        } else {
            avatarPath = parent.manager.nextFileName();
        }

        // Listeners are notified even when the result is null.
        net.bravidor.util.ChangeNotifier.notifyChanged();
        return result;
    }

    @Override
    public String toString() {
        // Digits of the phone number go through maskDigits, so the output does not show the number
        // as stored.
        return String.format("id=%d; sName=%s; sPhone=<%s>", contactId, displayName, net.bravidor.util.T9Matcher.maskDigits(phoneNumber));
    }
}
