/*
 * Keeps the favorites screen's groups of contact faces, saves them to SharedPreferences and links
 * them back to contacts. Each GroupFaces is an ordered list of slots, where a null slot is empty,
 * plus a caption and cover settings that choose the drawables used to build avatars. Every face
 * placed through setFaceAt or setFaceAtSlot is also added to allFaces, which contact lookup, image
 * invalidation and DB sync walk. When the contacts DB loads, refreshFaces reattaches faces read
 * from prefs and parks unmatched ones in their group's faceIndex. DBObserver then removes,
 * refreshes and relinks faces as contacts change, and each change is announced through
 * DataManager.notifyUpdate.
 */
package net.bravidor.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.XPhoneActivity;
import net.bravidor.data.DataFavorites.GroupFaces.Face;
import net.bravidor.data.S.FaceDisplayName;
import net.bravidor.engine.BackupRestoreManager;
import net.bravidor.engine.BitmapManager;
import net.bravidor.engine.Contact;
import net.bravidor.engine.Contact.DataField;
import net.bravidor.engine.Contact.DataFieldPhone;
import net.bravidor.engine.ContactsAvatarManager;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.D;
import net.bravidor.engine.DataPreferences;
import net.bravidor.engine.DataPreferences.DataPreferencesListener;
import net.bravidor.engine.FS;
import net.bravidor.engine.Group;
import net.bravidor.engine.H;
import net.bravidor.engine.H.ActivityListener;
import net.bravidor.engine.H.ActivityListener.AppEvent;
import net.bravidor.engine.IMap;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.Screen;
import net.bravidor.engine.data.DataDB.DBChangesAbstract;
import net.bravidor.engine.data.DataDB.DBObserverAbstract;
import net.bravidor.engine.data.DataDBContacts;
import net.bravidor.engine.data.DataDBContacts.DBChanges;
import net.bravidor.engine.data.DataDBGroups;
import net.bravidor.favorites.FacesImageManager;

import bravidor.xphonefree.R;

/**
 * The constructor registers this object with DataManager, as an app-event listener and with the
 * contacts DB. Backup and restore go through writeSettings/readSettings and the
 * beforeRestore/afterRestore hooks.
 */
public final class DataFavorites implements Observer, BackupRestoreManager.Client, DataPreferencesListener, ActivityListener {

    /**
     * Ordinals are stored under each face's "MD" key and compared by actionOrder, so inserting or
     * reordering values changes which action a saved face loads back.
     */
    public enum Action {
        NONE,
        PHONE,
        MESSAGE,
        EMAIL,
        SIP,
        IM,
        WEB,
        ADDRESS,
        EVENT,
        EXTRA,
        NOTE,
        NICKNAME,
        RELATION,
        GROUPS,
        RINGTONE,
    }

    /**
     * Ordinals are stored as each group's "COVER_SIZE". Drawable numbering does not follow
     * declaration order: LARGE uses the avatar_2 drawables and EXTRA uses avatar_3.
     */
    public enum CoverSize {
        SMALL,
        NORMAL,
        EXTRA,
        LARGE,
        SMALL2,
        NORMAL2,
        EXTRA2
    }

    /**
     * Ordinals are stored as "COVER_TEXT". GroupFaces.loadState maps the two underscore values to
     * ABOVE and UNDER, so a group never keeps them after loading.
     */
    public enum CoverText {
        NONE,
        ABOVE,
        _ABOVE_WITH_TYPE,
        UNDER,
        _UNDER_WITH_TYPE
    }

    /**
     * Stored by ordinal under the shared key "DF_M", which every group writes and reads.
     */
    public enum Mode {
        NORMAL,
        SELECT,
        GROUP_EDIT
    }

    /**
     * Returns the width that ResourcesManager reports for the size's cover drawable, not a
     * resource id. getAvailableCoverSizes divides the screen width by it.
     */
    public static int getCoverResource(CoverSize coverSize) {
        int resId = R.drawable.avatar_1_cover;
        switch (coverSize) {
            case SMALL:   resId = R.drawable.avatar_0_cover; break;
            case NORMAL:  resId = R.drawable.avatar_1_cover; break;
            case LARGE:   resId = R.drawable.avatar_2_cover; break;
            case EXTRA:   resId = R.drawable.avatar_3_cover; break;
            case SMALL2:  resId = R.drawable.avatar_4_cover; break;
            case NORMAL2: resId = R.drawable.avatar_5_cover; break;
            case EXTRA2:  resId = R.drawable.avatar_6_cover; break;
        }
        return ResourcesManager.getWidth(resId);
    }

    /**
     * Turns contacts DB notifications into face updates on the owning favorites object.
     */
    static final class DBObserver extends DBObserverAbstract {
        final DataFavorites favorites;

        DBObserver(DataFavorites favorites) {
            this.favorites = favorites;
        }

        @Override
        protected void onUriAdded(Uri uri) {
            favorites.refreshFaces();
        }

        @Override
        protected void onUriChanged(Uri uri, DBChangesAbstract changesAbstract) {
            // Assumes the contacts DB always hands over its own DBChanges subtype.
            DBChanges changes = (DBChanges) changesAbstract;
            // Matches removed contacts by id. Each face is removed with remove=false, so setFaceAt
            // parks it in its group's faceIndex and relinkFaces can restore it later.
            if (changes.hasRemoved()) {
                HashSet<GroupFaces> groups = null;
                // Iterates a copy because removeFace takes faces out of allFaces during the loop.
                for (Face face : (HashSet<Face>) favorites.allFaces.clone()) {
                    Contact contact = face.getContact();
                    if (contact != null && changes.removed.contains(contact.getId())) {
                        // Groups are gathered in a set so each touched group gets exactly one
                        // content notification after the loop.
                        if (favorites.removeFace(face, false)) {
                            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_REMOVED, face);
                            if (null == groups) {
                                groups = new HashSet<>();
                            }
                            groups.add(face.getGroup());
                        }
                    }
                }
                if (null != groups) {
                    for (GroupFaces group : groups) {
                        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, group);
                    }
                    // Prefs are marked dirty only when at least one face was actually removed.
                    DataPreferences.markDirty();
                }
            }
            if (changes.hasChanged()) {
                // Changed contacts are matched by object, not id. Calling setContact again with
                // the same contact re-runs refreshContactField and updateFromContact, so the
                // action's field index, name and phone follow the edit.
                HashSet<GroupFaces> groups = new HashSet<>();
                for (Face face : (HashSet<Face>) favorites.allFaces.clone()) {
                    Contact contact = face.getContact();
                    if (contact != null && changes.changed.contains(contact)) {
                        face.setContact(contact);
                        // The cached avatar is dropped so the next draw rebuilds it from the
                        // possibly new photo.
                        face.clearImage();
                        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_CHANGED, face);
                        groups.add(face.getGroup());
                    }
                }
                for (GroupFaces group : groups) {
                    DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUP_REFRESH, group);
                }
            }
            // Runs after every change batch so faces parked by this or an earlier removal get
            // another chance to find their contact through reloadContact.
            favorites.relinkFaces();
        }
    }

    public static class GroupFaces {

        /**
         * One filled slot: a contact, the action a tap performs and how the name is shown. The
         * contact's id, lookup key, name and phone are also stored so the face can be found again
         * after its link is dropped.
         */
        public static class Face {
            final GroupFaces group;
            /**
             * Holds -1 until a contact is set. loadState uses 0 when the key is missing.
             */
            private long contactId = -1;
            /**
             * Read from prefs only for data saved before version 7, and saveState never writes it.
             * Faces loaded from newer data therefore go through reloadContact in refreshFaces.
             */
            private String lookupKey = "";
            /**
             * An empty string means no composed avatar. createAvatarBitmap fills it from the
             * owner's uid counter and clearImage empties it.
             */
            private String avatarFileName = "";
            private FaceDisplayName displayNameType = FaceDisplayName.AUTOMATICALLY;
            /**
             * customName is used only in MANUAL mode. preName and preAvatarName are the names
             * saved at the last save, and they are returned while no contact is linked.
             */
            private String customName = "", preName = "", preAvatarName = "";
            /**
             * actionId is the id of the chosen contact field and survives reordering. actionIndex
             * is that field's position, with -1 meaning none. The index is never saved and is
             * rebuilt from the id whenever setContact runs.
             */
            private Action action = Action.NONE;
            private long actionId = 0;
            private int actionIndex = -1;
            /* ****************************************************************************
             * CONTACT RELATED INFORMATION
             * ****************************************************************************/
            private Contact contact = null;
            /**
             * Snapshots of the linked contact made by updateFromContact. reloadContact uses them
             * to search, and toString prints them.
             */
            private String phone = "";
            private String displayName = "";

            public Face(GroupFaces group) {
                this.group = group;
            }

            public Face(GroupFaces group, Contact contact) {
                this.group = group;
                setContact(contact);
            }

            /**
             * Returns "" without a contact. A null or empty result for the requested type is
             * retried once with the fallback type, and then replaced by the contact's name source.
             * For example, NICKNAME with only blank nicknames yields null, so the fallback type is
             * tried; if that is empty too, getNameSource() is used. Types with no case of their
             * own, such as AUTOMATICALLY or MANUAL, always take the fallback path.
             */
            private String resolveName(FaceDisplayName type) {
                String ret;
                if (contact == null) {
                    ret = "";
                } else {
                    switch (type) {
                        case DEFAULTS:
                            ret = contact.getDisplayName(S.getDefaultDisplayName());
                            break;
                        case LAST_NAME:
                            ret = contact.getLastName();
                            break;
                        case FIRST_NAME:
                            ret = contact.getFirstName();
                            break;
                        case NICKNAME: {
                            ret = null;
                            ArrayList<DataField> fields = contact.getFields(Contact.FieldType.NICKNAME);
                            if (fields != null) {
                                for (DataField field : fields) {
                                    // The first non-empty nickname in field order wins.
                                    if (field.getValue().length() != 0) {
                                        ret = field.getValue();
                                        break;
                                    }
                                }
                            }
                        } break;
                        default:
                            ret = null;
                            break;
                    }
                    // Comparing against the fallback type stops the recursion after a single extra
                    // level.
                    if ((ret == null || ret.length() == 0) && type != S.getFallbackDisplayName()) {
                        ret = resolveName(S.getFallbackDisplayName());
                    }
                    if (ret == null || ret.length() == 0) {
                        ret = contact.getNameSource();
                    }
                }
                return ret;
            }

            /**
             * updateFromContact runs first so the saved id, name and phone match the live contact.
             * The resolved display and avatar names are saved as PRENAME and PREAVATARNAME so they
             * can be shown before the contact is relinked. Neither actionIndex nor lookupKey is
             * written.
             */
            private void saveState(SharedPreferences.Editor editor, String prefix) {
                updateFromContact();
                editor.putLong(prefix + "ID", getContactId());
                editor.putString(prefix + "FA", avatarFileName);
                editor.putInt   (prefix + "MD", action.ordinal());
                editor.putLong (prefix + "MDID", actionId);
                editor.putInt   (prefix + "df_fdn", displayNameType.ordinal());
                editor.putString(prefix + "CUSTOMNAME", customName);
                editor.putString(prefix + "PREAVATARNAME", getAvatarName());
                editor.putString(prefix + "PRENAME", getDisplayName());
                editor.putString(prefix + "df_fdnn", displayName);
                editor.putString(prefix + "df_fp", phone);
            }

            /**
             * Key suffixes must match saveState exactly. The face comes out without a contact, so
             * the getters return the saved pre-names until refreshFaces or relinkFaces links it.
             */
            private void loadState(SharedPreferences prefs, String prefix) {
                if (DataManager.getSavedDataVersion() < 7) {
                    lookupKey = prefs.getString(prefix + "LK", "");
                }
                displayName = prefs.getString(prefix + "df_fdnn", displayName);
                phone = prefs.getString(prefix + "df_fp", phone);
                contactId = prefs.getLong(prefix + "ID", 0);
                avatarFileName = prefs.getString(prefix + "FA", "");
                action = Action.values()[prefs.getInt(prefix + "MD", 0)];
                actionId = prefs.getLong(prefix + "MDID", 0);
                // The stored name type is passed through S.validateFaceDisplayName before use.
                displayNameType = FaceDisplayName.values()[prefs.getInt(prefix + "df_fdn", displayNameType.ordinal())];
                displayNameType = S.validateFaceDisplayName(displayNameType);
                customName = prefs.getString(prefix + "CUSTOMNAME", "");
                preAvatarName = prefs.getString(prefix + "PREAVATARNAME", "");
                preName = prefs.getString(prefix + "PRENAME", "");
                // For data saved before version 6, the avatar file this face points to is deleted
                // from storage.
                if (DataManager.getSavedDataVersion() < 6) {
                    FS.deleteFile(avatarFileName);
                }
            }

            /**
             * Rejects exactly six actions. Every other value passes, including RELATION and the
             * field-based actions.
             */
            private boolean isActionSupported(Action action) {
                return action != Action.NOTE &&
                        action != Action.EVENT &&
                        action != Action.NONE &&
                        action != Action.RINGTONE &&
                        action != Action.GROUPS &&
                        action != Action.NICKNAME;
            }

            /**
             * Returns true when the type changes, or when it stays MANUAL but the custom text
             * differs. A null custom name is stored as "". A non-manual type leaves the old
             * customName in place. Example: MANUAL "Ann" to MANUAL "Ann" returns false, while
             * MANUAL to LAST_NAME returns true.
             */
            private boolean setDisplayName(FaceDisplayName type, String customName) {
                boolean ret;
                if (displayNameType != type
                        || (displayNameType == FaceDisplayName.MANUAL && !TextUtils.equals(this.customName, customName))) {
                    displayNameType = type;
                    if (displayNameType == FaceDisplayName.MANUAL) {
                        this.customName = customName == null ? "" : customName;
                    }
                    ret = true;
                } else {
                    ret = false;
                }
                return ret;
            }

            /**
             * Fails when the same action and index are already set, or when the action is
             * unsupported. On success, updateActionId resolves the field id for the new index.
             */
            final boolean setAction(Action action, int index) {
                boolean ret;
                if (canSetAction(action, index)) {
                    this.action = action;
                    this.actionIndex = index;
                    updateActionId();
                    ret = true;
                } else {
                    ret = false;
                }
                return ret;
            }

            /**
             * Requires actionIndex to point into the contact's field list for the matching type.
             * PHONE and MESSAGE both read the PHONE fields. Actions without a field case leave
             * actionId as it was.
             */
            private void updateActionId() {
                if (contact != null) {
                    switch (action) {
                        case PHONE:
                        case MESSAGE:
                            actionId = contact.getField(Contact.FieldType.PHONE, actionIndex).getId();
                            break;
                        case EMAIL:
                            actionId = contact.getField(Contact.FieldType.EMAIL, actionIndex).getId();
                            break;
                        case SIP:
                            actionId = contact.getField(Contact.FieldType.SIP, actionIndex).getId();
                            break;
                        case IM:
                            actionId = contact.getField(Contact.FieldType.IM, actionIndex).getId();
                            break;
                        case WEB:
                            actionId = contact.getField(Contact.FieldType.WEB, actionIndex).getId();
                            break;
                        case ADDRESS:
                            actionId = contact.getField(Contact.FieldType.ADDRESS, actionIndex).getId();
                            break;
                        case EXTRA:
                            actionId = contact.getField(Contact.FieldType.EXTRA, actionIndex).getId();
                            break;
                        default:
                            break;
                    }
                }
            }

            /**
             * Resets to NONE and walks the candidate list from DataHelper.buildFavorites in order.
             * The first supported field action whose primary field exists wins. For phones, a
             * missing primary of the preferred type falls back to index 0. If nothing matches, the
             * face keeps NONE with actionIndex -1, and updateActionId changes nothing.
             */
            private void pickDefaultAction() {
                if (contact == null) {
                    return;
                }
                action = Action.NONE;
                actionId = 0;
                actionIndex = -1;
                ArrayList<Pair<Action, Integer>> list = new ArrayList<>();
                DataHelper.buildFavorites(contact, list);
                if (!list.isEmpty()) {
                    Action lastAction = null;
                    for (Pair<Action, Integer> item : list) {
                        Contact.FieldType type;
                        switch (item.first) {
                            case PHONE:
                            case MESSAGE:
                                type = Contact.FieldType.PHONE;
                                break;
                            case EMAIL:
                                type = Contact.FieldType.EMAIL;
                                break;
                            case SIP:
                                type = Contact.FieldType.SIP;
                                break;
                            case IM:
                                type = Contact.FieldType.IM;
                                break;
                            case WEB:
                                type = Contact.FieldType.WEB;
                                break;
                            case ADDRESS:
                                type = Contact.FieldType.ADDRESS;
                                break;
                            case EXTRA:
                                type = Contact.FieldType.EXTRA;
                                break;
                            default:
                                type = null;
                                break;
                        }
                        // lastAction is updated before the support check, so only the first of
                        // consecutive entries with the same action is ever tried. Example: PHONE,
                        // PHONE, EMAIL tests PHONE once and then EMAIL.
                        if (lastAction != item.first && type != null) {
                            lastAction = item.first;
                            if (isActionSupported(lastAction)) {
                                int index;
                                if (type == Contact.FieldType.PHONE) {
                                    index = contact.getPrimaryPhoneIndex(S.getPrimaryPhoneType());
                                } else {
                                    index = contact.getPrimaryFieldIndex(type);
                                }
                                if (index == -1 && type == Contact.FieldType.PHONE) {
                                    index = 0;
                                }
                                if (index != -1) {
                                    action = item.first;
                                    actionIndex = index;
                                    break;
                                }
                            }
                        }
                    }
                    updateActionId();
                }
            }

            /**
             * Re-finds the stored field id in the current contact to update the index. If that
             * field is gone, it switches to the primary field of the same type and takes that
             * field's id, or 0 when there is none. Returns whether the index, id or, when a
             * default was picked, the action changed. Without a contact it does nothing and
             * returns false.
             */
            private boolean refreshContactField() {
                if (contact != null) {
                    Action oldAction = action;
                    int oldIndex = actionIndex;
                    long oldId = actionId;
                    switch (action) {
                        case PHONE:
                        case MESSAGE:
                            actionIndex = contact.indexOfField(Contact.FieldType.PHONE, actionId);
                            if (actionIndex == -1) {
                                actionIndex = contact.getPrimaryPhoneIndex(S.getPrimaryPhoneType());
                                actionId = actionIndex != -1 ? contact.getField(Contact.FieldType.PHONE, actionIndex).getId() : 0;
                            }
                            break;
                        case EMAIL:
                            actionIndex = contact.indexOfField(Contact.FieldType.EMAIL, actionId);
                            if (actionIndex == -1) {
                                actionIndex = contact.getPrimaryFieldIndex(Contact.FieldType.EMAIL);
                                actionId = actionIndex != -1 ? contact.getField(Contact.FieldType.EMAIL, actionIndex).getId() : 0;
                            }
                            break;
                        case SIP:
                            actionIndex = contact.indexOfField(Contact.FieldType.SIP, actionId);
                            if (actionIndex == -1) {
                                actionIndex = contact.getPrimaryFieldIndex(Contact.FieldType.SIP);
                                actionId = actionIndex != -1 ? contact.getField(Contact.FieldType.SIP, actionIndex).getId() : 0;
                            }
                            break;
                        case IM:
                            actionIndex = contact.indexOfField(Contact.FieldType.IM, actionId);
                            if (actionIndex == -1) {
                                actionIndex = contact.getPrimaryFieldIndex(Contact.FieldType.IM);
                                actionId = actionIndex != -1 ? contact.getField(Contact.FieldType.IM, actionIndex).getId() : 0;
                            }
                            break;
                        case WEB:
                            actionIndex = contact.indexOfField(Contact.FieldType.WEB, actionId);
                            if (actionIndex == -1) {
                                actionIndex = contact.getPrimaryFieldIndex(Contact.FieldType.WEB);
                                actionId = actionIndex != -1 ? contact.getField(Contact.FieldType.WEB, actionIndex).getId() : 0;
                            }
                            break;
                        case ADDRESS:
                            actionIndex = contact.indexOfField(Contact.FieldType.ADDRESS, actionId);
                            if (actionIndex == -1) {
                                actionIndex = contact.getPrimaryFieldIndex(Contact.FieldType.ADDRESS);
                                actionId = actionIndex != -1 ? contact.getField(Contact.FieldType.ADDRESS, actionIndex).getId() : 0;
                            }
                            break;
                        case EXTRA:
                            actionIndex = contact.indexOfField(Contact.FieldType.EXTRA, actionId);
                            if (actionIndex == -1) {
                                actionIndex = contact.getPrimaryFieldIndex(Contact.FieldType.EXTRA);
                                actionId = actionIndex != -1 ? contact.getField(Contact.FieldType.EXTRA, actionIndex).getId() : 0;
                            }
                            break;
                        default:
                            break;
                    }
                    // A face with no action, or whose field type is now empty, gets a fresh
                    // default.
                    if (action == Action.NONE || actionIndex == -1) {
                        pickDefaultAction();
                        return actionIndex != oldIndex || action != oldAction || actionId != oldId;
                    }
                    return actionIndex != oldIndex || actionId != oldId;
                }
                return false;
            }

            /**
             * Evicts this face's cached image and forgets the file name so the next draw composes
             * a new avatar. Always returns true.
             */
            final boolean clearImage() {
                FacesImageManager.evict(this);
                avatarFileName = "";
                return true;
            }

            /* ****************************************************************************
             * CONTACT FUNCTIONS
             * ****************************************************************************/
            public void updateFromContact() {
                if (contact != null) {
                    DataFieldPhone phone = contact.getPrimaryPhone(Contact.PrimaryPhoneType.MOBILE_OR_FIRST);
                    if (phone != null) {
                        this.phone = phone.getNumber();
                    }
                    displayName = contact.getNameSource();
                    contactId = contact.getId();
                }
            }

            /**
             * context must be an XPhoneActivity because of the cast. preferSMS turns only PHONE
             * into MESSAGE and keeps the same field index.
             */
            public void performAction(Context context, S.ListItemAction listAction, boolean preferSMS, S.CallConfirmation call) {
                DataHelper.performFavoriteAction(contact, (XPhoneActivity) context, listAction, null, action == Action.PHONE && preferSMS ? Action.MESSAGE : action, actionIndex, call);
            }

            /**
             * Setting null keeps the stored id and lookup key, and both following calls do nothing
             * without a contact. This lets setFaceAt unlink a face that can still be reloaded. The
             * id and key are copied before the field refresh and the name and phone snapshot.
             */
            public void setContact(Contact contact) {
                this.contact = contact;
                if (this.contact != null) {
                    this.contactId = this.contact.getId();
                    this.lookupKey = this.contact.getLookupKey();
                }
                refreshContactField();
                updateFromContact();
            }

            /**
             * Used by setAction as its gate. An unchanged action and index counts as not settable.
             */
            public boolean canSetAction(Action action, int actionIndex) {
                return ((this.action != action || this.actionIndex != actionIndex) && isActionSupported(action));
            }

            /**
             * Searches the contacts DB by the stored id, display name and phone, and relinks the
             * face on a hit.
             */
            public boolean reloadContact() {
                Contact contact = DataDBContacts.findContact(contactId, displayName, phone);
                if (contact != null) {
                    setContact(contact);
                    return true;
                }
                return false;
            }

            /* ****************************************************************************
             * COMMON FUNCTIONS
             * ****************************************************************************/
            public GroupFaces getGroup() {
                return group;
            }

            /**
             * A live contact takes precedence over the stored value for both lookup key and id.
             */
            public String getLookupKey() {
                return contact != null ? contact.getLookupKey() : lookupKey;
            }

            public long getContactId() {
                return contact != null ? contact.getId() : contactId;
            }

            /**
             * Without a contact the saved preName is returned. MANUAL returns the custom text.
             * AUTOMATICALLY resolves using the global display-name format. Any other type resolves
             * with itself.
             */
            public String getDisplayName() {
                return contact == null ? preName : displayNameType == FaceDisplayName.MANUAL ? customName : resolveName(displayNameType == FaceDisplayName.AUTOMATICALLY ? S.getDisplayNameFormat() : displayNameType);
            }

            /**
             * Same choice as getDisplayName, except AUTOMATICALLY uses the avatar-name format and
             * the saved fallback is preAvatarName.
             */
            public String getAvatarName() {
                return contact == null ? preAvatarName : displayNameType == FaceDisplayName.MANUAL ? customName : resolveName(displayNameType == FaceDisplayName.AUTOMATICALLY ? S.getAvatarNameFormat() : displayNameType);
            }

            public Action getActionType() {
                return action;
            }

            public int getActionIndex() {
                return actionIndex;
            }

            public FaceDisplayName getDisplayNameType() {
                return displayNameType;
            }

            public String getCustomName() {
                return customName;
            }

            public Contact getContact() {
                return contact;
            }

            public String getAvatarFileName() {
                return avatarFileName;
            }

            /**
             * Only says whether a composed avatar file is named, not whether that file still
             * exists.
             */
            public boolean hasAvatarFile() {
                return avatarFileName.length() != 0;
            }

            /**
             * True when a composed file is named, or when the linked contact has a photo of its
             * own.
             */
            public boolean hasAvatar() {
                return hasAvatarFile() || contact != null && contact.hasPhoto();
            }

            /**
             * Returns null without a contact. Otherwise the current image is cleared first, so a
             * contact without a photo ends with no file name and a null result. The photo is
             * scaled to cover the group's mask, cut to a centered square, and then masked and
             * drawn over the back drawable into an ARGB_8888 bitmap sized like that drawable. On
             * success the face gets a new file name and prefs are marked dirty. The caller
             * receives the bitmap.
             */
            public Bitmap createAvatarBitmap() {
                Bitmap bitmap = null;
                if (contact == null) {
                    return null;
                }
                clearImage();
                if (contact.hasPhoto()) {
                    Bitmap mask = ResourcesManager.getBitmap(group.getMaskRes());
                    Bitmap scaledAvatar = ContactsAvatarManager.scaleContactPhoto(contact, mask.getWidth(), mask.getHeight(), ContactsAvatarManager.ScaleType.RESIZE_TYPE_PROP_OUTER);
                    Bitmap croppedAvatar = null;
                    if (scaledAvatar != null) {
                        int scaledW = scaledAvatar.getWidth();
                        int scaledH = scaledAvatar.getHeight();
                        if (scaledW != mask.getWidth() || scaledH != mask.getHeight()) {
                            // crop the centered square and scale it to the mask size
                            int min = Math.min(scaledW, scaledH);
                            // Both scale factors come out as mask size divided by min. Example: a
                            // 120x90 photo with an 80x80 mask gives min 90 and a scale of 0.889 on
                            // both axes. The crop starts at x=(120-90)>>1=15 and y=0, and the
                            // 90x90 square becomes 80x80.
                            float sx = ((float) scaledW) * mask.getWidth() / min;
                            float sy = ((float) scaledH) * mask.getHeight() / min;
                            Matrix matrix = new Matrix();
                            matrix.setScale(sx / scaledW, sy / scaledH);
                            croppedAvatar = BitmapManager.cropBitmap(scaledAvatar, Math.max(0, scaledW - min) >> 1, Math.max(0, scaledH - min) >> 1, min, min, matrix, true);
                            // The scaled photo is recycled only when cropping produced a separate
                            // bitmap, so the result is not recycled out from under the crop.
                            if (scaledAvatar != croppedAvatar) {
                                BitmapManager.recycle(scaledAvatar);
                            }
                            // On a failed crop the image has already been cleared, so the face
                            // ends with no avatar.
                            if (croppedAvatar == null) {
                                return null;
                            }
                        } else {
                            croppedAvatar = scaledAvatar;
                        }
                    }
                    if (croppedAvatar != null) {
                        Bitmap back = ResourcesManager.getBitmap(group.getBackRes());
                        bitmap = BitmapManager.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
                        if (bitmap != null) {
                            Canvas canvas = new Canvas(bitmap);
                            D.drawCentered(canvas, back, 12, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            D.drawMasked(canvas, croppedAvatar, mask, 12, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        }
                        // The cropped photo is always recycled after drawing, and when no crop was
                        // needed this is the scaled photo itself.
                        BitmapManager.recycle(croppedAvatar);
                        if (bitmap == null) {
                            avatarFileName = "";
                        } else {
                            // Each successful build takes the next number from the owner's uid
                            // counter, so a rebuilt avatar never reuses the previous file name.
                            avatarFileName = group.owner.nextFileName();
                        }
                        DataPreferences.markDirty();
                    }
                }
                return bitmap;
            }

            @Override
            public String toString() {
                // The phone is passed through ContactsHelper.maskPhone before being formatted.
                return String.format("id=%d; sName=%s; sPhone=<%s>", contactId, displayName, ContactsHelper.maskPhone(phone));
            }
        }

        final DataFavorites owner;
        /**
         * Slot list in display order. Null entries are empty slots that keep the positions of
         * later faces.
         */
        final ArrayList<Face> faces;
        /**
         * Keyed by slot index, it holds a face taken out of that slot with remove=false so
         * relinkFaces can put it back. A null value marks that nothing is parked. The map is not
         * saved.
         */
        final IMap<Face> faceIndex;
        private String caption = "";
        private CoverSize coverSize;
        private CoverText coverText = CoverText.UNDER;

        /**
         * The default cover size is the middle of the available list. With four sizes that is
         * index 2, and with a single size it is index 0.
         */
        public GroupFaces(DataFavorites owner) {
            this.owner = owner;
            faces = new ArrayList<>();
            faceIndex = new IMap<>();
            ArrayList<CoverSize> lst = DataFavorites.getAvailableCoverSizes();
            coverSize = lst.get(lst.size() / 2);
        }

        /**
         * Mode is written under the unprefixed key "DF_M" by every group, and all write the same
         * value. Each slot gets an IS_FILLED flag so empty slots survive a save. Example: prefix
         * "GROUP1" and slot 3 write "GROUP1FACE3IS_FILLED" and then "GROUP1FACE3ID" and the other
         * face keys.
         */
        private void saveState(SharedPreferences.Editor editor, String prefix) {
            editor.putInt(    "DF_M", owner.mode.ordinal());
            editor.putInt(prefix + "COVER_TEXT", coverText.ordinal());
            editor.putInt(prefix + "COVER_SIZE", coverSize.ordinal());
            editor.putString(prefix + "CAPTION", caption);
            int count = faces.size();
            editor.putInt(prefix + "COUNT", count);
            for (int i = 0; i < count; ++i) {
                Face face = faces.get(i);
                String facePrefix = prefix + "FACE" + i;
                if (face == null) {
                    editor.putBoolean(facePrefix + "IS_FILLED", false);
                } else {
                    editor.putBoolean(facePrefix + "IS_FILLED", true);
                    face.saveState(editor, facePrefix);
                }
            }
        }

        /**
         * A missing cover text defaults to NONE, not to the constructor's UNDER. A missing cover
         * size keeps the constructor's choice. A missing IS_FILLED counts as filled. The slots are
         * rebuilt from scratch with faces that have no contact yet.
         */
        private void loadState(SharedPreferences prefs, String prefix) {
            owner.mode = Mode.values()[prefs.getInt("DF_M", Mode.NORMAL.ordinal())];
            coverText = CoverText.values()[prefs.getInt(prefix + "COVER_TEXT", CoverText.NONE.ordinal())];
            if (coverText == CoverText._ABOVE_WITH_TYPE) {
                coverText = CoverText.ABOVE;
            } else if (coverText == CoverText._UNDER_WITH_TYPE) {
                coverText = CoverText.UNDER;
            }
            coverSize = CoverSize.values()[prefs.getInt(prefix + "COVER_SIZE", coverSize.ordinal())];
            caption = prefs.getString(prefix + "CAPTION", "");
            faces.clear();
            int count = prefs.getInt(prefix + "COUNT", 0);
            for (int i = 0; i < count; ++i) {
                String groupPrefix = prefix + "FACE" + i;
                boolean isFilled = prefs.getBoolean(groupPrefix + "IS_FILLED", true);
                Face face = null;
                if (isFilled) {
                    face = new Face(this);
                    face.loadState(prefs, groupPrefix);
                }
                // Passing remove=true keeps nothing parked. Trimming only on the last slot drops
                // trailing empty slots once, after the whole list is rebuilt.
                setFaceAt(i, face, i == count - 1, true);
            }
        }

        public int indexOfFace(Face face) {
            return faces.indexOf(face);
        }

        /**
         * An out-of-range index returns null, the same as an empty slot.
         */
        public Face getFace(int index) {
            return index < 0 || index >= faces.size() ? null : faces.get(index);
        }

        /**
         * The three "2" sizes reuse the fonts of their plain counterparts. The colored flag
         * selects the photo variant of each font.
         */
        public S.Font getFont(boolean colored) {
            S.Font attributes = colored ? S.Font.FACE_NAME_PHOTO_MEDIUM : S.Font.FACE_NAME_MEDIUM;
            switch (coverSize) {
                case SMALL:   attributes = colored ? S.Font.FACE_NAME_PHOTO_SMALL : S.Font.FACE_NAME_SMALL; break;
                case NORMAL:  attributes = colored ? S.Font.FACE_NAME_PHOTO_MEDIUM : S.Font.FACE_NAME_MEDIUM; break;
                case LARGE:   attributes = colored ? S.Font.FACE_NAME_PHOTO_LARGE : S.Font.FACE_NAME_LARGE; break;
                case EXTRA:   attributes = colored ? S.Font.FACE_NAME_PHOTO_EXTRA : S.Font.FACE_NAME_EXTRA; break;
                case SMALL2:  attributes = colored ? S.Font.FACE_NAME_PHOTO_SMALL : S.Font.FACE_NAME_SMALL; break;
                case NORMAL2: attributes = colored ? S.Font.FACE_NAME_PHOTO_MEDIUM : S.Font.FACE_NAME_MEDIUM; break;
                case EXTRA2:  attributes = colored ? S.Font.FACE_NAME_PHOTO_EXTRA : S.Font.FACE_NAME_EXTRA; break;
            }
            return attributes;
        }

        /**
         * Drops empty slots and sorts the remaining faces by faceOrder. Example: [Bea, null, Al]
         * becomes [Al, Bea]. A face sitting in two slots comes out once. faceIndex and allFaces
         * are left untouched.
         */
        public void compactFaces() {
            Set<Face> sortedSet = new TreeSet<>(faceOrder);
            for (Face face : faces) {
                if (null != face) {
                    sortedSet.add(face);
                }
            }
            faces.clear();
            for (Face face : sortedSet) {
                faces.add(face);
            }
        }

        /**
         * Writes face into slot index and pads the list with empty slots when index is past the
         * end. A negative index does nothing, which removeFace relies on when the face is no
         * longer in its group. The replaced face loses its contact link, but setContact(null)
         * leaves its stored id, name and phone intact, so reloadContact can still find it later.
         * Trim drops only trailing empty slots.
         */
        public void setFaceAt(int index, Face face, boolean trim, boolean remove) {
            if (index >= 0) {
                // Pads with empty slots up to index. Example: with 2 slots and index 4, nulls are
                // added at 2, 3 and 4 before the set.
                for (int i = faces.size(); i <= index; ++i) {
                    faces.add(null);
                }
                Face old = getFace(index);
                faces.set(index, face);
                if (old != null) {
                    old.setContact(null);
                    // keep the replaced face for a later relink unless it is removed for good
                    faceIndex.put(index, remove || face != null ? null : old);
                    // The replaced face stays in allFaces while it still occupies another slot of
                    // this group.
                    if (!faces.contains(old)) {
                        owner.allFaces.remove(old);
                    }
                } else if (face != null) {
                    // Filling an empty slot clears any face parked there, so relinkFaces cannot
                    // later overwrite the new face.
                    faceIndex.put(index, null);
                }
                if (face != null) {
                    owner.allFaces.add(face);
                }
                if (trim) {
                    // Trimming removes only nulls at the end, so gaps between faces are kept.
                    while (!faces.isEmpty() && faces.get(faces.size() - 1) == null) {
                        faces.remove(faces.size() - 1);
                    }
                }
            }
        }

        /**
         * Mask and back drawables depend on the size, so every face's avatar is cleared for
         * rebuilding before the group is announced.
         */
        public void setCoverSize(CoverSize coverSize) {
            if (this.coverSize != coverSize) {
                this.coverSize = coverSize;
                for (Face face : faces) {
                    if (face != null) {
                        face.clearImage();
                    }
                }
                DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, this);
            }
        }

        /**
         * Cover text chooses between the rect and plain drawables, so avatars are cleared here as
         * well.
         */
        public void setCoverText(CoverText coverText) {
            if (this.coverText != coverText) {
                this.coverText = coverText;
                for (Face face : faces) {
                    if (face != null) {
                        face.clearImage();
                    }
                }
                DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, this);
            }
        }

        /**
         * Returns whether the caption changed so callers can skip notifying.
         */
        public boolean setCaption(String caption) {
            if (!this.caption.equals(caption)) {
                this.caption = caption;
                return true;
            }
            return false;
        }

        public String getCaption() {
            return caption;
        }

        /**
         * Works like setFaceAt, except the replaced face keeps its contact link instead of being
         * unlinked.
         */
        public void setFaceAtSlot(int index, Face face, boolean trim, boolean remove) {
            if (index >= 0) {
                for (int i = faces.size(); i <= index; ++i) {
                    faces.add(null);
                }
                Face old = getFace(index);
                faces.set(index, face);
                if (old != null) {
                    faceIndex.put(index, remove || face != null ? null : old);
                    if (!faces.contains(old)) {
                        owner.allFaces.remove(old);
                    }
                } else if (face != null) {
                    faceIndex.put(index, null);
                }
                if (face != null) {
                    owner.allFaces.add(face);
                }
                if (trim) {
                    while (!faces.isEmpty() && faces.get(faces.size() - 1) == null) {
                        faces.remove(faces.size() - 1);
                    }
                }
            }
        }

        public CoverText getCoverText() {
            return coverText;
        }

        public CoverSize getCoverSize() {
            return coverSize;
        }

        /**
         * Only UNDER counts, so ABOVE and NONE both use the plain drawables.
         */
        public boolean isUnderCoverText() {
            return coverText == CoverText.UNDER;
        }

        /**
         * With text under the cover the rect mask is used, otherwise the plain one, for the size's
         * drawable number.
         */
        public int getMaskRes() {
            int resId = R.drawable.avatar_1_mask;
            switch (coverSize) {
                case SMALL:   resId = isUnderCoverText() ? R.drawable.avatar_0_rect_mask : R.drawable.avatar_0_mask; break;
                case NORMAL:  resId = isUnderCoverText() ? R.drawable.avatar_1_rect_mask : R.drawable.avatar_1_mask; break;
                case LARGE:   resId = isUnderCoverText() ? R.drawable.avatar_2_rect_mask : R.drawable.avatar_2_mask; break;
                case EXTRA:   resId = isUnderCoverText() ? R.drawable.avatar_3_rect_mask : R.drawable.avatar_3_mask; break;
                case SMALL2:  resId = isUnderCoverText() ? R.drawable.avatar_4_rect_mask : R.drawable.avatar_4_mask; break;
                case NORMAL2: resId = isUnderCoverText() ? R.drawable.avatar_5_rect_mask : R.drawable.avatar_5_mask; break;
                case EXTRA2:  resId = isUnderCoverText() ? R.drawable.avatar_6_rect_mask : R.drawable.avatar_6_mask; break;
            }
            return resId;
        }

        /**
         * Chosen the same way as the mask. createAvatarBitmap sizes the composed avatar from this
         * drawable.
         */
        public int getBackRes() {
            int resId = R.drawable.avatar_1_back;
            switch (coverSize) {
                case SMALL:   resId = isUnderCoverText() ? R.drawable.avatar_0_rect_back : R.drawable.avatar_0_back; break;
                case NORMAL:  resId = isUnderCoverText() ? R.drawable.avatar_1_rect_back : R.drawable.avatar_1_back; break;
                case LARGE:   resId = isUnderCoverText() ? R.drawable.avatar_2_rect_back : R.drawable.avatar_2_back; break;
                case EXTRA:   resId = isUnderCoverText() ? R.drawable.avatar_3_rect_back : R.drawable.avatar_3_back; break;
                case SMALL2:  resId = isUnderCoverText() ? R.drawable.avatar_4_rect_back : R.drawable.avatar_4_back; break;
                case NORMAL2: resId = isUnderCoverText() ? R.drawable.avatar_5_rect_back : R.drawable.avatar_5_back; break;
                case EXTRA2:  resId = isUnderCoverText() ? R.drawable.avatar_6_rect_back : R.drawable.avatar_6_back; break;
            }
            return resId;
        }

        /**
         * The icon depends only on the size and not on the cover text.
         */
        public int getCoverIconRes() {
            int resId = R.drawable.avatar_1_cover_icon;
            switch (coverSize) {
                case SMALL:   resId = R.drawable.avatar_0_cover_icon; break;
                case NORMAL:  resId = R.drawable.avatar_1_cover_icon; break;
                case LARGE:   resId = R.drawable.avatar_2_cover_icon; break;
                case EXTRA:   resId = R.drawable.avatar_3_cover_icon; break;
                case SMALL2:  resId = R.drawable.avatar_4_cover_icon; break;
                case NORMAL2: resId = R.drawable.avatar_5_cover_icon; break;
                case EXTRA2:  resId = R.drawable.avatar_6_cover_icon; break;
            }
            return resId;
        }

        /**
         * Chosen the same way as the mask and back. The static getCoverResource always measures
         * the plain cover.
         */
        public int getCoverRes() {
            int resId = R.drawable.avatar_1_cover;
            switch (coverSize) {
                case SMALL:   resId = isUnderCoverText() ? R.drawable.avatar_0_rect_cover : R.drawable.avatar_0_cover; break;
                case NORMAL:  resId = isUnderCoverText() ? R.drawable.avatar_1_rect_cover : R.drawable.avatar_1_cover; break;
                case LARGE:   resId = isUnderCoverText() ? R.drawable.avatar_2_rect_cover : R.drawable.avatar_2_cover; break;
                case EXTRA:   resId = isUnderCoverText() ? R.drawable.avatar_3_rect_cover : R.drawable.avatar_3_cover; break;
                case SMALL2:  resId = isUnderCoverText() ? R.drawable.avatar_4_rect_cover : R.drawable.avatar_4_cover; break;
                case NORMAL2: resId = isUnderCoverText() ? R.drawable.avatar_5_rect_cover : R.drawable.avatar_5_cover; break;
                case EXTRA2:  resId = isUnderCoverText() ? R.drawable.avatar_6_rect_cover : R.drawable.avatar_6_cover; break;
            }
            return resId;
        }

        /**
         * Like the icon, the text drawable depends only on the size.
         */
        public int getCoverTextRes() {
            int resId = R.drawable.avatar_1_cover_text;
            switch (coverSize) {
                case SMALL:   resId = R.drawable.avatar_0_cover_text; break;
                case NORMAL:  resId = R.drawable.avatar_1_cover_text; break;
                case LARGE:   resId = R.drawable.avatar_2_cover_text; break;
                case EXTRA:   resId = R.drawable.avatar_3_cover_text; break;
                case SMALL2:  resId = R.drawable.avatar_4_cover_text; break;
                case NORMAL2: resId = R.drawable.avatar_5_cover_text; break;
                case EXTRA2:  resId = R.drawable.avatar_6_cover_text; break;
            }
            return resId;
        }

        /**
         * Counts slots, empty ones included, not linked faces.
         */
        public int getFaceCount() {
            return faces.size();
        }

        @Override
        public String toString() {
            return String.format("sCaption=%s, aFaces=[%s]", getCaption(), faces.toString());
        }
    }

    /**
     * Orders faces by display name using the contacts collator. Equal names are ordered by hash
     * code so compactFaces' TreeSet keeps distinct faces that share a name.
     */
    public static final Comparator<GroupFaces.Face> faceOrder = new Comparator<GroupFaces.Face>() {
        public int compareFaces(GroupFaces.Face face1, GroupFaces.Face face2) {
            int ret = ContactsHelper.getCollator().compare(face1.getDisplayName(), face2.getDisplayName());
            if (ret == 0) {
                ret = face1.hashCode() - face2.hashCode();
            }
            return ret;
        }
        @Override
        public int compare(GroupFaces.Face o1, GroupFaces.Face o2) {
            return compareFaces(o1, o2);
        }
    };

    /**
     * Orders pairs of (action, (a, b)) by action ordinal first. Within an action, equal b values
     * are ordered by a. Two non-negative b values sort ascending. Otherwise the order is reversed,
     * so a negative b sorts after a non-negative one, and two negatives sort descending. Example:
     * b values 2 and -1 give 2 first; -1 and -2 give -1 first.
     */
    public static final Comparator<Pair<Action, Pair<Integer, Integer>>> actionOrder = new Comparator<Pair<Action, Pair<Integer, Integer>>>() {
        public int compareEntries(Pair<Action, Pair<Integer, Integer>> entry1, Pair<Action, Pair<Integer, Integer>> entry2) {
            return entry1.first.ordinal() != entry2.first.ordinal() ? entry1.first.ordinal() - entry2.first.ordinal() :
                    entry1.second.second.equals(entry2.second.second) ? entry1.second.first - entry2.second.first :
                            entry1.second.second >= 0 && entry2.second.second >= 0 ? entry1.second.second - entry2.second.second :
                                    entry2.second.second - entry1.second.second;
        }

        @Override
        public int compare(Pair<Action, Pair<Integer, Integer>> lhs, Pair<Action, Pair<Integer, Integer>> rhs) {
            return compareEntries(lhs, rhs);
        }
    };

    /**
     * Next avatar file number, saved as "UID" and reset to 1 by beforeRestore.
     */
    private int uid = 1;
    /**
     * Used by addFaceFromUri as the slot index for the next added face. groupOfAdd is the group
     * index captured alongside it.
     */
    private int groupToAdd;
    private int groupOfAdd;
    /**
     * Kept within the group range by selectGroup and read back through getCurrentGroup.
     * defaultGroup is -1 when no default is set.
     */
    private int currentGroup = 0;
    private int defaultGroup = -1;
    private final ArrayList<GroupFaces> groups = new ArrayList<>();
    /**
     * Every face placed in any slot of any group. setFaceAt adds faces and removes them once they
     * are out of their group. Loops that remove faces iterate over a clone.
     */
    final HashSet<GroupFaces.Face> allFaces = new HashSet<>();
    /**
     * Selected faces in insertion order. Cleared whenever the mode changes to anything other than
     * GROUP_EDIT.
     */
    private final ArrayList<GroupFaces.Face> selectedFaces = new ArrayList<>();
    final private FacesImageManager imageManager = new FacesImageManager("favorites");
    /**
     * Package-visible so each GroupFaces can save and load it under "DF_M".
     */
    Mode mode = Mode.NORMAL;
    /**
     * False until refreshFaces has run against a loaded contacts DB. beforeRestore sets it false
     * again so the next load syncs.
     */
    private boolean synced;

    /**
     * Starts with one empty group so getGroup(0) works before readSettings replaces the list.
     */
    public DataFavorites() {
        DataManager.registerObserver(this);
        H.registerListener(this);
        DataDBContacts.getInstance().registerObserver(new DBObserver(this));
        groups.add(new GroupFaces(this));
    }

    /**
     * remove=false parks the face in its group's faceIndex for relinking, while remove=true
     * discards it. If the face is no longer in its group, the index is -1 and setFaceAt does
     * nothing, but the face still leaves allFaces and the selection. Returns false only for null.
     */
    private boolean removeFace(Face face, boolean remove) {
        if (face == null) {
            return false;
        }
        face.clearImage();
        GroupFaces group = face.getGroup();
        group.setFaceAt(group.indexOfFace(face), null, true, remove);
        allFaces.remove(face);
        selectedFaces.remove(face);
        return true;
    }

    /**
     * Clamps to the group range and reports whether the current group changed. Example: 3 groups
     * and index 7 select 2. With no groups the result is 0.
     */
    private boolean selectGroup(int index) {
        index = Math.max(0, Math.min(groups.size() - 1, index));
        if (currentGroup != index) {
            currentGroup = index;
            return true;
        }
        return false;
    }

    /**
     * Walks sizes from largest to smallest and computes how many covers fit across the screen. A
     * size is kept only when that count differs from the last kept one, which starts at 1. Each
     * kept size is inserted at the front, so the list runs smallest to largest. Example: a
     * 1080-wide screen with widths 540, 360, 270 and 216 gives counts 2, 3, 4 and 5 and stops at
     * four sizes. SMALL is used when nothing qualifies.
     */
    public static ArrayList<CoverSize> getAvailableCoverSizes() {
        ArrayList<CoverSize> list = new ArrayList<>();
        int w = Screen.getWidth();
        CoverSize[] sizes = new CoverSize[] { CoverSize.EXTRA2, CoverSize.EXTRA, CoverSize.LARGE, CoverSize.NORMAL2, CoverSize.NORMAL, CoverSize.SMALL2, CoverSize.SMALL };
        int minFaces = 1;
        for (int i = 0; i < sizes.length && list.size() < 4; ++i) {
            int width = getCoverResource(sizes[i]);
            if (width > 0) {
                int maxFaces = w / width;
                if (maxFaces != minFaces) {
                    list.add(0, sizes[i]);
                    minFaces = maxFaces;
                }
            }
        }
        if (list.isEmpty()) {
            list.add(CoverSize.SMALL);
        }
        return list;
    }

    /**
     * Runs once per sync and only after the contacts DB is loaded. Faces read from prefs without a
     * lookup key are searched by id, name and phone. Faces with a key are searched by id and key.
     * A face that is not found is removed with remove=false, which parks it for relinkFaces. A
     * theme change forces every avatar to rebuild after the sync.
     */
    final void refreshFaces() {
        if (!synced && DataDBContacts.getInstance().isLoaded()) {
            HashSet<GroupFaces> changedGroups = new HashSet<>();
            HashSet<GroupFaces> removedGroups = new HashSet<>();
            // Iterates a copy because removeFace edits allFaces. Faces that already have a contact
            // are skipped.
            for (Face face : (HashSet<Face>) allFaces.clone()) {
                if (face.getContact() != null) {
                    continue;
                }
                if (TextUtils.isEmpty(face.getLookupKey())) {
                    if (face.reloadContact()) {
                        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_CHANGED, face);
                        changedGroups.add(face.getGroup());
                    } else if (removeFace(face, false)) {
                        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_REMOVED, face);
                        removedGroups.add(face.getGroup());
                    }
                } else {
                    Contact contact = DataDBContacts.findContact(face.getContactId(), face.getLookupKey());
                    if (contact != null) {
                        face.setContact(contact);
                        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_CHANGED, face);
                        changedGroups.add(face.getGroup());
                    } else if (removeFace(face, false)) {
                        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_REMOVED, face);
                        removedGroups.add(face.getGroup());
                    }
                }
            }
            // Each group is notified once. Removals report a content change and relinks a refresh.
            for (GroupFaces group : removedGroups) {
                DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, group);
            }
            for (GroupFaces group : changedGroups) {
                DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUP_REFRESH, group);
            }
            if (!removedGroups.isEmpty()) {
                DataPreferences.markDirty();
            }
            synced = true;
            if (DataManager.isThemeChanged()) {
                invalidateFaceImages();
                DataPreferences.markDirty();
            }
        }
    }

    /**
     * Tries reloadContact on every face parked in each group's faceIndex. A face that is found
     * goes back into its slot with remove=true, which clears that slot's parked entry. Each
     * restored group is announced once and prefs are marked dirty.
     */
    final void relinkFaces() {
        HashSet<GroupFaces> groups = null;
        for (GroupFaces group : this.groups) {
            if (!group.faceIndex.isEmpty()) {
                for (int n = 0, j = group.faceIndex.size(); n < j; ++n) {
                    Face face = (Face) group.faceIndex.valueAt(n);
                    if (face != null && face.reloadContact()) {
                        if (null == groups) {
                            groups = new HashSet<>();
                        }
                        groups.add(face.getGroup());
                        group.setFaceAt(group.faceIndex.keyAt(n), face, true, true);
                    }
                }
            }
        }
        if (null != groups) {
            for (GroupFaces group : groups) {
                DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, group);
            }
            DataPreferences.markDirty();
        }
    }

    /**
     * Example: uid 5 returns "5.dat" and leaves uid at 6. Because uid is saved and only rises,
     * names are not reused until a restore resets it.
     */
    final String nextFileName() {
        return String.format("%d.dat", uid++);
    }

    // Returns null when more than one face shows the given contact.
    public Face findFaceByContact(Contact contact) {
        if ( contact == null) {
            return null;
        }
        Face ret = null;
        for (Face face : allFaces) {
            if (face.getContact() == contact) {
                if (null != ret) {
                    return null;
                }
                ret = face;
            }
        }
        return ret;
    }

    /**
     * Leaves allFaces and the selection untouched, so beforeRestore clears those itself before
     * calling this.
     */
    public void resetGroups() {
        groups.clear();
        GroupFaces group = new GroupFaces(this);
        group.setCaption("");
        groups.add(group);
        currentGroup = 0;
        defaultGroup = -1;
    }

    /**
     * Does nothing when the mode is unchanged. Entering GROUP_EDIT shows its tooltip, and every
     * other mode clears the selection. showScreen is passed along with the mode notification, and
     * the shared state counter is bumped.
     */
    public void setMode(Mode mode, boolean showScreen) {
        if (this.mode != mode) {
            this.mode = mode;
            if (this.mode == Mode.GROUP_EDIT) {
                DataManager.showTooltip(DataManager.ToolTip.GROUP_ADD_AND_EDIT, false);
            } else {
                selectedFaces.clear();
            }
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_MODE_CHANGED, showScreen);
            DataManager.updateTooltips();
            DataManager.stateChangeCount++;
        }
    }

    /**
     * Captures the current group now, so addFaceFromUri drops the face into this group even if the
     * user has switched groups since.
     */
    public void setGroupToAdd(int index) {
        groupToAdd = index;
        groupOfAdd = getCurrentGroup();
    }

    @Override
    public void writeSettings(SharedPreferences.Editor editor) {
        editor.putInt("UID", uid);
        editor.putInt("GROUP_TO_ADD", groupToAdd);
        editor.putInt("GROUP_OF_ADD", groupOfAdd);
        editor.putInt("DEFAULT_GROUP", defaultGroup);
        editor.putInt("CURRENT_GROUP", currentGroup);
        int count = groups.size();
        editor.putInt("GROUPS_COUNT", count);
        for (int i = 0; i < count; ++i) {
            groups.get(i).saveState(editor, "GROUP" + i);
        }
    }

    @Override
    public void readSettings(SharedPreferences preferences) {
        uid = preferences.getInt("UID", uid);
        groupToAdd = preferences.getInt("GROUP_TO_ADD", 0);
        groupOfAdd = preferences.getInt("GROUP_OF_ADD", 0);
        int count = preferences.getInt("GROUPS_COUNT", 0);
        if (count != 0) {
            groups.clear();
            for (int i = 0; i < count; ++i) {
                GroupFaces group = new GroupFaces(this);
                group.loadState(preferences, "GROUP" + i);
                groups.add(group);
            }
            currentGroup = preferences.getInt("CURRENT_GROUP", currentGroup);
            setDefaultGroup(preferences.getInt("DEFAULT_GROUP", -1));
        }
        refreshFaces();
    }

    /**
     * Requires groupOfAdd to name an existing group, or requireNonNull throws
     * NullPointerException. With remove=true, a face already in the target slot is replaced and
     * not parked. The list is not trimmed, so padding slots before the new face stay.
     */
    public void addFaceFromUri(Uri uri) {
        Contact contact = DataDBContacts.findContactByUri(uri);
        if (contact != null) {
            GroupFaces group = getGroup(groupOfAdd);
            Face face = new Face(Objects.requireNonNull(group), contact);
            group.setFaceAt(groupToAdd, face, false, true);
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_ADDED, face);
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, group);
            DataPreferences.markDirty();
        }
    }

    @Override
    public void collectItems(List<String> bitmaps, List<String> observers) {
    }

    /**
     * With no previous ids, a single group is built, captioned from an available contacts group or
     * the favorites string, and filled with that group's members in set order. Otherwise one
     * GroupFaces per id comes from the contacts data. Positive ids with at least 16 slots switch
     * to the smallest available cover and text above. The first group becomes current afterwards.
     */
    public void loadGroups(Set<Integer> prevGroups) {
        groups.clear();
        if (prevGroups == null || prevGroups.isEmpty()) {
            GroupFaces group = new GroupFaces(this);
            groups.add(group);
            Group xGroup = DataDBGroups.findAvailableGroup(true);
            group.setCaption(xGroup == null ? H.getString(R.string.group_favorites) : xGroup.serialize());
            if (xGroup != null) {
                HashSet<Contact> contacts = new HashSet<>();
                DataDBGroups.collectGroupMembers(xGroup.getTitle(), contacts);
                for ( Contact contact : contacts) {
                    Face face = new Face(Objects.requireNonNull(group), contact);
                    // Appending at getFaceCount places each member in the next free slot at the
                    // end.
                    group.setFaceAt(group.getFaceCount(), face, false, true);
                }
            }
        } else {
            for (Integer groupId : prevGroups) {
                GroupFaces group = DataManager.getContacts().createGroupFaces(groupId, null);
                groups.add(group);
                if (groupId > 0) {
                    if (group.getFaceCount() >= 16) {
                        group.setCoverSize(getAvailableCoverSizes().get(0));
                        group.setCoverText(CoverText.ABOVE);
                    }
                }
            }
        }
        currentGroup = 0;
        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, null);
    }

    /**
     * Notifies only when setAction accepted the change, and refreshes the face's group as well as
     * the face.
     */
    public void setFaceAction(Face face, Action action, int actionIndex) {
        if (face != null && face.setAction(action, actionIndex)) {
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_CHANGED, face);
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUP_REFRESH, face.getGroup());
        }
    }

    /**
     * Notifies only when the name mode or the manual text actually changed.
     */
    public void setFaceDisplayName(Face face, FaceDisplayName type, String customName) {
        if (face != null && face.setDisplayName(type, customName)) {
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_CHANGED, face);
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUP_REFRESH, face.getGroup());
        }
    }

    /**
     * Inserts right after the current group and selects the new one. A default group that sat
     * after the insertion point shifts by one. Example: current 1 and default 3 end with the group
     * at 2, default 4 and current 2.
     */
    public void addGroup(GroupFaces group) {
        groups.add(currentGroup + 1, group);
        if (defaultGroup > currentGroup) {
            setDefaultGroup(defaultGroup + 1);
        }
        selectGroup(currentGroup + 1);
        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_ORDER, null);
        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, group);
    }

    @Override
    public void onAppEvent(AppEvent appEvent) {
        if (appEvent == AppEvent.ON_STOP) {
            if (H.getCurrentActivity() instanceof XPhoneActivity) {
                imageManager.clearDiskCache();
                imageManager.clearBitmaps();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Returns false when there is no current group or the caption is unchanged, and notifies only
     * on a real change.
     */
    public boolean renameCurrentGroup(String newTitle) {
        GroupFaces group = getGroup(currentGroup);
        if (group == null || !group.setCaption(newTitle)) {
            return false;
        }
        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUP_REFRESH, group);
        return true;
    }

    public boolean isFaceSelected(Face face) {
        return selectedFaces.contains(face);
    }

    /**
     * face must be non-null because its group is read for the refresh.
     */
    public void toggleFaceSelection(Face face) {
        if (isFaceSelected(face)) {
            selectedFaces.remove(face);
        } else {
            selectedFaces.add(face);
        }
        DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUP_REFRESH, face.getGroup());
    }

    /**
     * Compacts and sorts the group's slots without removing any face.
     */
    public void clearGroup(GroupFaces group) {
        if (group != null) {
            group.compactFaces();
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, group);
        }
    }

    @Override
    public void setReady(boolean set) {
        if (!set) {
            invalidateFaceImages();
        }
    }

    public boolean hasSelection() {
        return !selectedFaces.isEmpty();
    }

    /**
     * Clamps the index and notifies only when the current group actually changed.
     */
    public boolean setCurrentGroup(int index) {
        if (selectGroup(index)) {
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUP_CURRENT, null);
            return true;
        }
        return false;
    }

    /**
     * Faces are discarded with remove=true, so they are not parked for relinking. Iterating over a
     * copy is needed because removeFace also removes each face from selectedFaces, which leaves
     * the selection empty.
     */
    public void removeSelectedFaces() {
        if (!selectedFaces.isEmpty()) {
            HashSet<GroupFaces> groups = new HashSet<>();
            for (Face face : (ArrayList<Face>) selectedFaces.clone()) {
                if (removeFace(face, true)) {
                    DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_FACE_REMOVED, face);
                    groups.add(face.getGroup());
                }
            }
            for (GroupFaces group : groups) {
                DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_CONTENT, group);
            }
            DataPreferences.markDirty();
        }
    }

    /**
     * -1 is kept as "no default"; other values are clamped. Example: with 5 groups, 9 becomes 4.
     */
    public void setDefaultGroup(int index) {
        defaultGroup = index != -1 ? Math.max(0, Math.min(groups.size() - 1, index)) : -1;
        S.notifyUpdate(S.UpdateType.CONTACTS);
    }

    /**
     * An out-of-range id returns the prefs_contacts_groups_default_group_last_selected string
     * instead of a caption.
     */
    public String getGroupTitle(int groupId) {
        GroupFaces group = getGroup(groupId);
        if (group == null) {
            return H.getString(R.string.prefs_contacts_groups_default_group_last_selected);
        }
        return group.getCaption();
    }

    public Mode getMode() {
        return mode;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public GroupFaces getGroup(int groupId) {
        return groupId >= 0 && groupId < groups.size() ? groups.get(groupId) : null;
    }

    /**
     * Clamps first because a value read from prefs or left by group removal can lie outside the
     * current range.
     */
    public int getCurrentGroup() {
        selectGroup(currentGroup);
        return currentGroup;
    }

    public int getDefaultGroup() {
        return defaultGroup;
    }

    /**
     * Swaps the current group with the next one and keeps the selection on the moved group. A
     * default on either swapped group follows its group to the new position.
     */
    public void moveCurrentGroupDown() {
        if (hasNextGroup()) {
            GroupFaces prev = getGroup(currentGroup);
            GroupFaces next = getGroup(currentGroup + 1);
            groups.set(currentGroup, next);
            groups.set(currentGroup + 1, prev);
            if (defaultGroup == currentGroup || defaultGroup == currentGroup + 1) {
                setDefaultGroup(defaultGroup == currentGroup ? currentGroup + 1 : currentGroup);
            }
            selectGroup(currentGroup + 1);
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_ORDER, null);
        }
    }

    /**
     * The last remaining group is never removed. Its faces are discarded for good, and null slots
     * in the copy are skipped by removeFace. A default on the removed group is cleared and a later
     * one shifts up. Selection moves up when the removed group was last or forceDown is set.
     * Example: 3 groups with current 2 leave 2 groups, and 1 is selected.
     */
    public void removeCurrentGroup(boolean forceDown) {
        if (groups.size() > 1) {
            for (Face face : (ArrayList<Face>) getGroup(currentGroup).faces.clone()) {
                removeFace(face, true);
            }
            groups.remove(currentGroup);
            if (defaultGroup == currentGroup) {
                setDefaultGroup(-1);
            } else if (defaultGroup > currentGroup) {
                setDefaultGroup(defaultGroup - 1);
            }
            if (currentGroup == groups.size() || forceDown) {
                selectGroup(currentGroup - 1);
            }
            DataManager.notifyUpdate(DataManager.UpdateType.FAVORITES_GROUPS_ORDER, null);
        }
    }

    public boolean hasNextGroup() {
        return currentGroup + 1 < groups.size();
    }

    public boolean hasMultipleGroups() {
        return groups.size() > 1;
    }

    /**
     * Returns true when it left SELECT or GROUP_EDIT, and shows the screen as part of the switch.
     */
    public boolean exitSpecialMode() {
        if (mode != Mode.NORMAL) {
            setMode(Mode.NORMAL, true);
            return true;
        }
        return false;
    }

    /**
     * Iterates a copy of allFaces while clearing each face's image.
     */
    public void invalidateFaceImages() {
        for (Face face : (HashSet<Face>) allFaces.clone()) {
            face.clearImage();
        }
    }

    public boolean isSynced() {
        return synced;
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof DataManager) {
            switch ((DataManager.UpdateType) arg) {
                case FAVORITES_DEFAULTS:
                    setMode(Mode.NORMAL, false);
                    int group = getDefaultGroup();
                    if (group != -1) {
                        setCurrentGroup(group);
                    }
                    break;
                case SKIN_UPDATED:
                    if (DataManager.getLastUpdateValue() == null) {
                        invalidateFaceImages();
                    }
                    break;
                case STATE:
                    imageManager.clearBitmaps();
                    break;
            }
        }
    }

    @Override
    public void beforeRestore() {
        imageManager.clearBitmaps();
        groups.clear();
        allFaces.clear();
        selectedFaces.clear();
        uid = 1;
        groupToAdd = 0;
        groupOfAdd = 0;
        currentGroup = 0;
        defaultGroup = -1;
        synced = false;
        resetGroups();
    }

    @Override
    public void afterRestore() {
        if (groups.isEmpty()) {
            resetGroups();
        }
    }

    @Override
    public void onDefaultRestore() {
    }
}
