/*
 * Keeps the favourites model: ordered FavoritesGroup objects, the set of all ContactEntry faces, a
 * selection, the view mode, and the current and default group indices. The constructor subscribes
 * to MainController events, AppHelper callbacks and ContactRepository changes, so most work
 * arrives through update, onLifecycleEvent and the repository observer. readState rebuilds groups
 * from the keys writeState stores and then calls syncFavorites, which links or drops faces once
 * the repository is ready. Changes are announced as StateEvent posts, often followed by
 * ChangeNotifier.notifyChanged, and reordering keeps defaultGroup naming the same group.
 */
package net.bravidor.contact;

import android.content.SharedPreferences;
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

import net.bravidor.XPhoneActivity;
import net.bravidor.cache.BitmapCache;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BackupListener;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.Persistable;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScreenInfo;

import bravidor.xphonefree.R;

////////////////////////////////////////////////////////////////////////////////
public final class FavoritesManager implements
        Observer,
        Persistable,
        LifecycleListener,
        BackupListener {

    /**
     * BitmapCache named "favorites"; it is cleared by reset and the STATE event, and flushed then
     * cleared when an XPhoneActivity stops.
     */
    private final BitmapCache prefs = new BitmapCache("favorites");
    /**
     * List position is the index used by currentGroup, defaultGroup, groupOfAdd and the saved
     * GROUPn keys; the constructor, resetGroups and setGroupIds each leave at least one group.
     */
    private final ArrayList<FavoritesGroup> groups = new ArrayList<>();
    /**
     * Faces chosen for bulk removal; removeFace prunes it and setMode empties it on any change to
     * a mode other than GROUP_EDIT.
     */
    private final ArrayList<ContactEntry> selectedFaces = new ArrayList<>();
    /**
     * Every face across all groups; loops that may call removeFace walk a clone, since removeFace
     * deletes from this set.
     */
    final HashSet<ContactEntry> faces = new HashSet<>();

    /**
     * Next number for nextFileName. It starts at 1, is saved as "UID", and is reset to 1 by
     * reset.
     */
    private int uid = 1;
    /**
     * groupToAdd is the slot and groupOfAdd the group index that addFromUri uses; setGroupToAdd
     * sets both together.
     */
    private int groupToAdd, groupOfAdd;
    /**
     * readState stores this unclamped, so getCurrentGroupIndex clamps it before returning it.
     */
    private int currentGroup = 0;
    /**
     * -1 means no default group; any other value is kept in range by setDefaultGroup.
     */
    private int defaultGroup = -1;

    ViewMode mode = ViewMode.NORMAL;
    /**
     * Makes syncFavorites run at most once until reset clears it.
     */
    private boolean loaded = false;

    //--------------------------------------------------------------------------------------------//
    public FavoritesManager() {
        // After subscribing, one empty group is added so getGroup(0) has a target before readState
        // runs.
        MainController.subscribe(this);
        AppHelper.addListener(this);
        ContactRepository.getInstance().addListener(new FavoritesObserver(this));
        groups.add(new FavoritesGroup(this));
    }

    //--------------------------------------------------------------------------------------------//
    // Comparators
    //--------------------------------------------------------------------------------------------//

    public static final Comparator<ContactEntry> FACE_ORDER = new FaceComparator();
    public static final Comparator<Pair<FieldType, Pair<Integer, Integer>>> PAIR_ORDER = new FieldPairComparator();

    //--------------------------------------------------------------------------------------------//
    // Avatar size
    //--------------------------------------------------------------------------------------------//

    public static int avatarResource(final AvatarSize avatarSize) {
        // The mapping is not by ordinal: EXTRA uses avatar_3 and LARGE avatar_2, and NORMAL shares
        // its branch with default.
        int resSize;
        switch (avatarSize) {
            case SMALL:
                resSize = R.drawable.avatar_0_cover;
                break;
            case NORMAL:
            default:
                resSize = R.drawable.avatar_1_cover;
                break;
            case LARGE:
                resSize = R.drawable.avatar_2_cover;
                break;
            case EXTRA:
                resSize = R.drawable.avatar_3_cover;
                break;
            case SMALL2:
                resSize = R.drawable.avatar_4_cover;
                break;
            case NORMAL2:
                resSize = R.drawable.avatar_5_cover;
                break;
            case EXTRA2:
                resSize = R.drawable.avatar_6_cover;
                break;

        }

        return ResourceCache.getWidth(resSize);
    }

    //--------------------------------------------------------------------------------------------//
    // Faces -> Internal
    //--------------------------------------------------------------------------------------------//

    boolean removeFace(final ContactEntry face, final boolean useUndo) {
        // Returns false only for a null face; any other face is detached and true returned.
        if (null == face) return false;
        face.clearAvatarPath();
        final FavoritesGroup grp = face.getOwner();
        // Empties the face's slot in its owner group; useUndo is passed straight to setFace.
        final int index = grp.indexOfFace(face);
        grp.setFace(index, null, true, useUndo);
        // Dropping it from both collections keeps later clones from seeing it again.
        faces.remove(face);
        selectedFaces.remove(face);
        return true;
    }

    private boolean setCurrentGroupIndex(final int index) {
        // With 3 groups, 5 becomes 2 and -1 becomes 0; with no groups the result is 0. It returns
        // true only on a real change, and callers post events only then.
        final int nextGroup = Math.max(0, Math.min(groups.size() - 1, index));
        if (currentGroup != nextGroup) {
            currentGroup = nextGroup;
            return true;
        }
        return false;
    }

    //--------------------------------------------------------------------------------------------//
    // Faces -> Internal -> Loading
    //--------------------------------------------------------------------------------------------//

    public static ArrayList<AvatarSize> pickAvatarSizes() {
        // Keeps up to four sizes that give different avatar counts per display row. Sizes are
        // tried from EXTRA2 down to SMALL, dividing the display width by each width, and a size is
        // kept when its count differs from the last kept count. Each kept size is inserted at the
        // front. Example with a 1080 display: widths 360, 300 and 270 give 3, 3 and 4, so the
        // result is [LARGE, EXTRA2].
        final ArrayList<AvatarSize> result = new ArrayList<>();
        final int avatarsCount = 4;
        // Starting lastRowWidth at 1 skips a leading run of sizes that fit exactly one avatar per
        // row.
        int rowWidth, lastRowWidth = 1;
        final int groupWidth = ScreenInfo.getDisplayWidth();
        int values[] = {
                AvatarSize.EXTRA2.ordinal(),
                AvatarSize.EXTRA.ordinal(),
                AvatarSize.LARGE.ordinal(),
                AvatarSize.NORMAL2.ordinal(),
                AvatarSize.NORMAL.ordinal(),
                AvatarSize.SMALL2.ordinal(),
                AvatarSize.SMALL.ordinal(),
        };

        for (int value : values) {
            if (result.size() >= avatarsCount) break;
            rowWidth = FavoritesManager.avatarResource(AvatarSize.values()[value]);
            // Non-positive widths are skipped, which also avoids dividing by zero.
            if (rowWidth > 0) {
                rowWidth = groupWidth / rowWidth;
                if (rowWidth != lastRowWidth) {
                    result.add(0, AvatarSize.values()[value]);
                    lastRowWidth = rowWidth;
                }
            }
        }

        // SMALL is the fallback, so the get(0) in setGroupIds always finds an element.
        if (result.isEmpty()) {
            result.add(AvatarSize.SMALL);
        }
        return result;
    }

    @Override
    public void loadState() {
    }

    /**
     * Runs at most once per load. While the repository is not ready it returns without setting
     * loaded, so a later call retries. Faces that already have a contact are left alone; a face
     * without a lookup key tries reloadContact, one with a key is looked up by id and key, and any
     * face neither route resolves is removed without undo.
     */
    final void syncFavorites() {
        if (loaded || !ContactRepository.getInstance().isReady()) {
            return;
        }

        final HashSet<FavoritesGroup> gToNotify = new HashSet<>();
        final HashSet<FavoritesGroup> gToNotifyR = new HashSet<>();
        // Iterates a copy because removeFace deletes from faces inside the loop.
        final HashSet<ContactEntry> faces2check = (HashSet<ContactEntry>) faces.clone();
        for (final ContactEntry face : faces2check) {
            // no contact assigned
            if (null == face.getContact()) {
                // unknown contact
                if (TextUtils.isEmpty(face.getLookupKey())) {
                    if (face.reloadContact()) {
                        MainController.postEvent(StateEvent.FAVORITES_FACE_CHANGED, face);
                        gToNotify.add(face.getOwner());
                    } else {
                        if (removeFace(face, false)) {
                            MainController.postEvent(StateEvent.FAVORITES_FACE_REMOVED, face);
                            final FavoritesGroup grp = face.getOwner();
                            gToNotifyR.add(grp);
                        }
                    }
                } else {
                    // known contact
                    // contact in cache
                    final Contact contact = ContactRepository.findContact(face.getContactId(), face.getLookupKey());
                    if (null != contact) {
                        face.setContact(contact);
                        MainController.postEvent(StateEvent.FAVORITES_FACE_CHANGED, face);
                        gToNotify.add(face.getOwner());
                        continue;
                    }
                    // contact was deleted
                    if (removeFace(face, false)) {
                        MainController.postEvent(StateEvent.FAVORITES_FACE_REMOVED, face);
                        final FavoritesGroup grp = face.getOwner();
                        gToNotifyR.add(grp);
                    }
                }
            }
        }
        // Groups that lost a face get a content event and relinked groups a refresh; one group can
        // receive both.
        for (final FavoritesGroup grp : gToNotifyR) {
            MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, grp);
        }

        for (final FavoritesGroup grp : gToNotify) {
            MainController.postEvent(StateEvent.FAVORITES_GROUP_REFRESH, grp);
        }

        // The global notification is sent only when a face was removed.
        if (!gToNotifyR.isEmpty()) {
            ChangeNotifier.notifyChanged();
        }

        loaded = true;

        // An outdated theme clears every face's avatar path and announces the change.
        if (MainController.isThemeOutdated()) {
            refreshFaces();
            ChangeNotifier.notifyChanged();
        }
    }

    //--------------------------------------------------------------------------------------------//
    // Faces -> Internal -> Refresh
    //--------------------------------------------------------------------------------------------//

    final void refreshGroups() {
        // Reloads the contact of each face in each group; the notification set is created only
        // when some reload reports a change, so a pass with no changes posts nothing.
        HashSet<FavoritesGroup> gToNotify = null;
        for (final FavoritesGroup grp : groups) {
            if (grp.faceSlots.isEmpty()) continue;
            final int c = grp.faceSlots.size();
            for (int idx = 0; idx < c; ++idx) {
                final ContactEntry face = grp.faceSlots.valueAt(idx);
                if (null != face) {
                    if (face.reloadContact()) {
                        if (null == gToNotify) {
                            gToNotify = new HashSet<>();
                        }
                        gToNotify.add(face.getOwner());
                        // idx is the position in faceSlots and keyAt(idx) the slot number handed
                        // back to setFace.
                        grp.setFace(grp.faceSlots.keyAt(idx), face, true, true);
                    }
                }
            }
        }
        if (null != gToNotify) {
            for (final FavoritesGroup grp : gToNotify) {
                MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, grp);
            }
            ChangeNotifier.notifyChanged();
        }
    }

    /**
     * Yields "1.dat", "2.dat" and so on; uid is post-incremented and saved as UID, so numbering
     * continues after readState.
     */
    final String nextFileName() {
        return String.format("%d.dat", uid++);
    }

    /**
     * Matches by reference, not equals, and returns null when the contact is null, when no face
     * has it, or when two or more faces share it.
     */
    public ContactEntry findFace(final Contact contact) {
        if (null != contact) {
            ContactEntry face = null;
            for (final ContactEntry e : faces) {
                if (e.getContact() == contact) {
                    // more than one face for the same contact
                    if (null != face) return null;
                    face = e;
                }
            }
            return face;
        }
        return null;
    }

    public void resetGroups() {
        groups.clear();
        // This local shadows the defaultGroup field, hence this.defaultGroup below; faces and the
        // selection are left untouched.
        FavoritesGroup defaultGroup = new FavoritesGroup(this);
        defaultGroup.setCaption("");
        groups.add(defaultGroup);
        currentGroup = 0;
        this.defaultGroup = -1;
    }

    public void setGroupToAdd(int groupToAdd) {
        this.groupToAdd = groupToAdd;
        // The current index is captured now, clamped, so addFromUri adds into this group even if
        // currentGroup changes before that call.
        this.groupOfAdd = getCurrentGroupIndex();
    }

    @Override
    public void writeState(SharedPreferences.Editor editor) {
        // Keys must match those read in readState, which reads DEFAULT_GROUP and CURRENT_GROUP
        // only when GROUPS_COUNT is nonzero.
        editor.putInt("UID", uid);
        editor.putInt("GROUP_TO_ADD", groupToAdd);
        editor.putInt("GROUP_OF_ADD", groupOfAdd);
        editor.putInt("DEFAULT_GROUP", defaultGroup);
        editor.putInt("CURRENT_GROUP", currentGroup);

        final int gcount = this.groups.size();
        editor.putInt("GROUPS_COUNT", gcount);
        // Groups are stored under the prefixes GROUP0..GROUPn-1. readState reads back the same
        // keys.
        for (int i = 0; i < gcount; ++i) {
            groups.get(i).saveState(editor, "GROUP" + i);
        }
    }

    @Override
    public void readState(SharedPreferences pref) {
        // uid keeps its current value when UID is absent; a zero or missing GROUPS_COUNT leaves
        // the existing groups, current index and default group as they were.
        uid = pref.getInt("UID", uid);
        groupToAdd = pref.getInt("GROUP_TO_ADD", 0);
        groupOfAdd = pref.getInt("GROUP_OF_ADD", 0);
        final int grcount = pref.getInt("GROUPS_COUNT", 0);
        if (0 != grcount) {
            groups.clear();
            for (int gid = 0; gid < grcount; ++gid) {
                final FavoritesGroup group = new FavoritesGroup(this);
                group.loadState(pref, "GROUP" + gid);
                groups.add(group);
            }
            currentGroup = pref.getInt("CURRENT_GROUP", currentGroup);
            // setDefaultGroup runs after the groups are rebuilt, so its clamp uses the new count.
            setDefaultGroup(pref.getInt("DEFAULT_GROUP", -1));
        }
        // Runs even when nothing was stored; it does nothing if already loaded or the repository
        // is not ready.
        syncFavorites();
    }

    //--------------------------------------------------------------------------------------------//
    // Faces -> Add/Delete
    //--------------------------------------------------------------------------------------------//

    public void addFromUri(final Uri pUri) {
        // it's new face
        final Contact contact = ContactRepository.findContact(pUri);
        if (null == contact) return;
        // If groupOfAdd no longer names a group, getGroup returns null and requireNonNull throws
        // NullPointerException.
        final FavoritesGroup group = getGroup(groupOfAdd);
        final ContactEntry face = new ContactEntry(Objects.requireNonNull(group), contact);
        group.setFace(groupToAdd, face, false, true);
        MainController.postEvent(StateEvent.FAVORITES_FACE_ADDED, face);
        MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, group);
        ChangeNotifier.notifyChanged();
    }

    //--------------------------------------------------------------------------------------------//
    // Groups -> Add/Delete
    //--------------------------------------------------------------------------------------------//

    @Override
    public void collectFiles(List<String> files, List<String> folders) {
    }

    /**
     * Replaces all groups. With ids, createSectionAdapter builds one group per id in the set's
     * iteration order, and a group with a positive id and at least 16 faces gets the first size
     * from pickAvatarSizes and its caption above. Without ids, one group is filled from
     * GroupLoader.findGroup(true), each member appended at the current face count; without such a
     * group it gets the group_favorites caption and no faces.
     */
    public void setGroupIds(final Set<Integer> ids) {
        groups.clear();
        if (null != ids && !ids.isEmpty()) {
            for (final Integer groupId : ids) {
                final FavoritesGroup group = MainController.getContactList().createSectionAdapter(groupId, null);
                groups.add(group);
                if ((groupId > 0) && group.getFaceCount() >= 16) {
                    group.setCoverSize(pickAvatarSizes().get(0));
                    group.setCoverTextPosition(CoverTextPosition.ABOVE);
                }
            }
        } else {
            final FavoritesGroup group = new FavoritesGroup(this);
            groups.add(group);
            final ContactGroup grp = GroupLoader.findGroup(true);
            group.setCaption(null != grp ? grp.getDisplayName() : AppHelper.getString(R.string.group_favorites));
            if (null != grp) {
                final HashSet<Contact> groupMembers = new HashSet<>();
                GroupLoader.collectMembers(grp.getTitle(), groupMembers);
                for (final Contact c : groupMembers) {
                    group.setFace(
                            group.getFaceCount(),
                            new ContactEntry(Objects.requireNonNull(group), c),
                            false, true);
                }
            }
        }
        // defaultGroup is not changed here, and the content event carries a null group.
        currentGroup = 0;
        MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, null);
    }

    /**
     * Inserts after the current group and makes it current. A default strictly after the current
     * group shifts up: with current 1 and default 2, the new group lands at 2, default becomes 3
     * and current 2.
     */
    public void addGroup(final FavoritesGroup favoritesGroup) {
        groups.add(currentGroup + 1, favoritesGroup);
        if (defaultGroup > currentGroup) {
            setDefaultGroup(defaultGroup + 1);
        }
        setCurrentGroupIndex(currentGroup + 1);
        MainController.postEvent(StateEvent.FAVORITES_GROUPS_ORDER, null);
        MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, favoritesGroup);
    }

    //--------------------------------------------------------------------------------------------//
    // Groups -> Modify
    //--------------------------------------------------------------------------------------------//

    public void setFaceNameSource(final ContactEntry face, final FavoriteEntry info, final String caption) {
        // Events are posted only when the face exists and setNameSource reports a change;
        // setFaceKind follows the same pattern with setKind.
        if (  null != face
           && face.setNameSource(info, caption)) {
            MainController.postEvent(StateEvent.FAVORITES_FACE_CHANGED, face);
            MainController.postEvent(StateEvent.FAVORITES_GROUP_REFRESH, face.getOwner());
        }
    }

    public void setFaceKind(final ContactEntry face, final FieldType kind, final int index) {
        if (  null != face
           && face.setKind(kind, index)) {
            MainController.postEvent(StateEvent.FAVORITES_FACE_CHANGED, face);
            MainController.postEvent(StateEvent.FAVORITES_GROUP_REFRESH, face.getOwner());
        }
    }

    /**
     * Entering GROUP_EDIT shows its tooltip; pAnimated travels as the event payload, and
     * changeCount is bumped only on a real change.
     */
    public void setMode(final ViewMode pMode, final boolean pAnimated) {
        if (mode != pMode) {
            mode = pMode;
            if (ViewMode.GROUP_EDIT == mode) {
                MainController.showTooltip(TooltipId.GROUP_ADD_AND_EDIT, false);
            } else {
                selectedFaces.clear();
            }
            MainController.postEvent(StateEvent.FAVORITES_MODE_CHANGED, pAnimated);
            MainController.showPendingTooltip();
            ++MainController.changeCount;
        }
    }

    //--------------------------------------------------------------------------------------------//
    // Groups -> Current
    //--------------------------------------------------------------------------------------------//

    @Override
    public void onLifecycleEvent(final LifecycleEvent event) {
        // Acts only on ON_STOP while the current activity is an XPhoneActivity, flushing the cache
        // before clearing it.
        if (LifecycleEvent.ON_STOP == event
           && (AppHelper.getActivity() instanceof XPhoneActivity)) {
            prefs.flush();
            prefs.clear();
        }
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
    }

    /**
     * Renames the current group; returns true and posts a refresh only when the group exists and
     * setCaption returns true.
     */
    public boolean setGroupCaption(final String caption) {
        final FavoritesGroup grp = getGroup(currentGroup);
        if ((null != grp)
           && (grp.setCaption(caption))) {
            MainController.postEvent(StateEvent.FAVORITES_GROUP_REFRESH, grp);
            return true;
        }
        return false;
    }

    public boolean isSelected(final ContactEntry pFace) {
        return selectedFaces.contains(pFace);
    }

    public void sortContacts(final FavoritesGroup grp) {
        if (null != grp) {
            grp.sortFaces();
            MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, grp);
        }
    }

    /**
     * The face must be non-null, since its owner is read for the refresh; two calls restore the
     * original membership.
     */
    public void toggleSelection(final ContactEntry face) {
        if (isSelected(face)) {
            selectedFaces.remove(face);
        } else {
            selectedFaces.add(face);
        }
        MainController.postEvent(StateEvent.FAVORITES_GROUP_REFRESH, face.getOwner());
    }

    @Override
    public void setBackupPaused(boolean paused) {
        // Resuming clears every face's avatar path; pausing does nothing.
        if (!paused) {
            refreshFaces();
        }
    }

    public boolean hasSelection() {
        return !selectedFaces.isEmpty();
    }

    //--------------------------------------------------------------------------------------------//
    // Group actions
    //--------------------------------------------------------------------------------------------//

    public boolean selectGroup(final int index) {
        // Indices are clamped first, so 10 with 3 groups selects group 2; the event and true come
        // only when the index changed.
        if (setCurrentGroupIndex(index)) {
            MainController.postEvent(StateEvent.FAVORITES_GROUP_CURRENT, null);
            return true;
        }
        return false;
    }

    public void removeSelectedFaces() {
        if (selectedFaces.isEmpty()) return;
        final HashSet<FavoritesGroup> affectedGroups = new HashSet<>();
        // Iterates a copy because removeFace also deletes from selectedFaces; each affected group
        // gets one content event, then one global notification follows.
        final ArrayList<ContactEntry> faces2remove = (ArrayList<ContactEntry>) selectedFaces.clone();
        for (final ContactEntry face : faces2remove) {
            if (removeFace(face, true)) {
                MainController.postEvent(StateEvent.FAVORITES_FACE_REMOVED, face);
                affectedGroups.add(face.getOwner());
            }
        }
        for (final FavoritesGroup g : affectedGroups) {
            MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, g);
        }
        ChangeNotifier.notifyChanged();
    }

    public void setDefaultGroup(int idx) {
        // -1 is kept as "none". Other values are clamped, so with 3 groups, 7 becomes 2 and -5
        // becomes 0. Each call also notifies a CONTACTS settings change.
        this.defaultGroup = idx != -1 ? Math.max(0, Math.min(groups.size() - 1, idx)) : -1;
        AppSettings.notifyChanged(Category.CONTACTS);
    }

    /**
     * Does nothing with a single group. Removes the current group's faces with undo, then the
     * group; a removed default becomes -1 and a later default shifts down. Current moves left when
     * the last group was removed or alwaysLeftGroup is set: with 3 groups and current 2, current
     * becomes 1, while current 0 clamps back to 0.
     */
    public void removeGroup(final boolean alwaysLeftGroup) {
        if (groups.size() > 1) {
            final FavoritesGroup favoritesGroup = getGroup(currentGroup);
            final ArrayList<ContactEntry> faces2remove = (ArrayList<ContactEntry>) favoritesGroup.faces.clone();
            for (final ContactEntry face : faces2remove) {
                removeFace(face, true);
            }
            groups.remove(currentGroup);
            if (defaultGroup == currentGroup) {
                setDefaultGroup(-1);
            } else if (defaultGroup > currentGroup) {
                setDefaultGroup(defaultGroup - 1);
            }
            if ((currentGroup == groups.size()) || alwaysLeftGroup) {
                setCurrentGroupIndex(currentGroup - 1);
            }
            MainController.postEvent(StateEvent.FAVORITES_GROUPS_ORDER, null);
        }
    }

    //--------------------------------------------------------------------------------------------//
    // Groups -> Getters / setters
    //--------------------------------------------------------------------------------------------//

    public String getGroupCaption(final int index) {
        final FavoritesGroup grp = getGroup(index);
        // An index outside the list, such as -1 for no default group, yields the last-selected
        // string instead of a caption.
        if (null == grp) return AppHelper.getString(R.string.prefs_contacts_groups_default_group_last_selected);
        return grp.getCaption();
    }

    public ViewMode getMode() {
        return mode;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public FavoritesGroup getGroup(final int idx) {
        // Returns null instead of throwing for any index outside the list.
        return idx >= 0 && idx < groups.size() ? groups.get(idx) : null;
    }

    public int getCurrentGroupIndex() {
        setCurrentGroupIndex(currentGroup);
        return currentGroup;
    }

    public int getDefaultGroup() {
        return defaultGroup;
    }

    /**
     * Swaps the current group with the next one and follows it; locals shadow the field, hence
     * this.currentGroup. The default follows the group it named: with current 1 and default 2,
     * default becomes 1 and current 2.
     */
    public void moveGroupDown() {
        if (canMoveGroupDown()) {
            final FavoritesGroup currentGroup = getGroup(this.currentGroup);
            final FavoritesGroup nextGroup = getGroup(this.currentGroup + 1);
            groups.set(this.currentGroup, nextGroup);
            groups.set(this.currentGroup + 1, currentGroup);
            if (defaultGroup == this.currentGroup
                    || defaultGroup == this.currentGroup + 1) {
                setDefaultGroup(defaultGroup == this.currentGroup ? this.currentGroup + 1 : this.currentGroup);
            }
            setCurrentGroupIndex(this.currentGroup + 1);
            MainController.postEvent(StateEvent.FAVORITES_GROUPS_ORDER, null);
        }
    }

    public boolean hasMultipleGroups() {
        return groups.size() > 1;
    }

    public boolean canMoveGroupDown() {
        return (currentGroup + 1) < groups.size();
    }

    //--------------------------------------------------------------------------------------------//
    // Other
    //--------------------------------------------------------------------------------------------//

    public boolean exitGroupEdit() {
        // Returns true only when it left a non-normal mode, switching with animation.
        if (mode != ViewMode.NORMAL) {
            setMode(ViewMode.NORMAL, true);
            return true;
        }
        return false;
    }

    public void refreshFaces() {
        final HashSet<ContactEntry> faces2check = (HashSet<ContactEntry>) faces.clone();
        for (ContactEntry face : faces2check) {
            face.clearAvatarPath();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void update(final Observable observable, final Object o) {
        if (observable instanceof MainController) {
            switch ((StateEvent) o) {
                case STATE:
                    prefs.clear();
                    break;
                case FAVORITES_DEFAULTS:
                    setMode(ViewMode.NORMAL, false);
                    int defaultGroup = getDefaultGroup();
                    if (defaultGroup != -1) {
                        selectGroup(defaultGroup);
                    }
                    break;
                case SKIN_UPDATED:
                    if (null == MainController.getEventPayload()) {
                        refreshFaces();
                    }
                    break;
            }
        }
    }

    @Override
    public void reset() {
        // Setting loaded to false lets the next syncFavorites run again, and resetGroups then
        // leaves one empty group with a blank caption.
        prefs.clear();

        groups.clear();
        faces.clear();
        selectedFaces.clear();
        uid = 1;
        groupToAdd = 0;
        groupOfAdd = 0;
        currentGroup = 0;
        defaultGroup = -1;
        loaded = false;

        resetGroups();
    }

    @Override
    public void initialize() {
        // Creates the single default group only when no group exists yet.
        if (groups.isEmpty()) {
            resetGroups();
        }
    }

} // class FavoritesManager
////////////////////////////////////////////////////////////////////////////////
