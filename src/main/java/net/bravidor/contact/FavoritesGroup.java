/*
 * Keeps one group of favorite contact entries: an ordered list of faces in which null marks an
 * empty slot, a caption, and a cover text position and avatar size that together choose the
 * drawables and text style used to draw each face. setFace and replaceFace keep three things in
 * step: the group's list, the per-index slot record and the manager's shared faces set. saveState
 * and loadState persist the group under keys prefixed with preferenceKey. loadState rebuilds the
 * list through setFace, so the loaded entries are also registered with the manager. Changing the
 * cover settings clears each face's avatar path and posts a content event.
 */
package net.bravidor.contact;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.TreeSet;

import net.bravidor.util.IndexedSlots;
import bravidor.xphonefree.R;

public class FavoritesGroup {
    /**
     * Shared owner. Every entry placed through setFace or replaceFace is added to its faces set,
     * and saveState and loadState also write and read its mode.
     */
    final FavoritesManager manager;
    private CoverTextPosition coverTextPosition;
    private AvatarSize coverSize;
    private String caption;
    // Сами лица тут хранятся.
    final ArrayList<ContactEntry> faces;
    // Лица, освободившие слоты, по индексам этих слотов.
    final IndexedSlots<ContactEntry> faceSlots;

    /**
     * Defaults are an empty caption, text UNDER and the middle entry of pickAvatarSizes. For
     * example, with five sizes the index is 5 / 2 = 2.
     */
    public FavoritesGroup(FavoritesManager manager) {
        this.manager = manager;
        caption = "";
        coverTextPosition = CoverTextPosition.UNDER;
        faces = new ArrayList<ContactEntry>();
        faceSlots = new IndexedSlots<ContactEntry>();
        ArrayList<AvatarSize> sizes = FavoritesManager.pickAvatarSizes();
        coverSize = sizes.get(sizes.size() / 2);
    }

    void saveState(SharedPreferences.Editor editor, String preferenceKey) {
        // This key is not prefixed with preferenceKey, so every group writes the manager's mode to
        // the same preference entry.
        editor.putInt("DF_M", manager.mode.ordinal());
        editor.putInt(preferenceKey + "COVER_TEXT", coverTextPosition.ordinal());
        editor.putInt(preferenceKey + "COVER_SIZE", coverSize.ordinal());
        editor.putString(preferenceKey + "CAPTION", caption);
        // The count includes empty slots, and a gap is saved as IS_FILLED false so its position
        // survives a reload. For example, [A, null, B] saves COUNT 3, and FACE1 holds only
        // IS_FILLED false.
        final int cnt = faces.size();
        editor.putInt(preferenceKey + "COUNT", cnt);
        for (int i = 0; i < cnt; i++) {
            final ContactEntry face = faces.get(i);
            final String prefKey = preferenceKey + "FACE" + i;
            if (face == null) {
                editor.putBoolean(prefKey + "IS_FILLED", false);
            } else {
                editor.putBoolean(prefKey + "IS_FILLED", true);
                face.saveState(editor, prefKey);
            }
        }
    }

    void loadState(SharedPreferences prefs, String preferenceKey) {
        // Saved ordinals index straight into values(), so reordering these enums changes the
        // meaning of stored data, and an out-of-range ordinal throws.
        manager.mode = ViewMode.values()[prefs.getInt("DF_M", ViewMode.NORMAL.ordinal())];
        // A missing key falls back to NONE, not the constructor's UNDER.
        coverTextPosition = CoverTextPosition.values()[prefs.getInt(preferenceKey + "COVER_TEXT", CoverTextPosition.NONE.ordinal())];
        // The two legacy values are folded into plain ABOVE and UNDER, so the group never keeps
        // them after a load.
        if (coverTextPosition == CoverTextPosition._ABOVE_WITH_TYPE) 
            coverTextPosition = CoverTextPosition.ABOVE; else
        if (coverTextPosition == CoverTextPosition._UNDER_WITH_TYPE)
            coverTextPosition = CoverTextPosition.UNDER;
        // A missing key keeps the size the constructor chose.
        coverSize = AvatarSize.values()[prefs.getInt(preferenceKey + "COVER_SIZE", coverSize.ordinal())];
        caption = prefs.getString(preferenceKey + "CAPTION", "");
        faces.clear();
        final int cnt = prefs.getInt(preferenceKey + "COUNT", 0);
        for (int i = 0; i < cnt; i++) {
            final String prefKey = preferenceKey + "FACE" + i;
            ContactEntry face = null;
            // A missing IS_FILLED flag is treated as a filled slot.
            if (prefs.getBoolean(prefKey + "IS_FILLED", true)) {
                face = new ContactEntry(this);
                face.loadState(prefs, prefKey);
            }
            // forcePlace makes every slot record null. autoClean is passed only for the last
            // index, so trailing gaps are trimmed once at the end. For example, a saved [A, null]
            // loads as [A].
            setFace(i, face, i == cnt - 1, true);
        }
    }

    public int indexOfFace(ContactEntry data) {
        return faces.indexOf(data);
    }

    public ContactEntry getFace(int index) {
        // Returns null both for an out-of-range index and for an empty slot, so callers cannot
        // tell the two apart.
        return (index < 0 || index >= faces.size()) ? null : faces.get(index);
    }

    /**
     * The second-series sizes reuse the first series' styles: SMALL2 gets SMALL, NORMAL2 gets
     * MEDIUM and EXTRA2 gets EXTRA. The initial MEDIUM value covers any size not listed in the
     * switch.
     */
    public TextStyle getFaceNameStyle(boolean withPhoto) {
        TextStyle style = withPhoto ? TextStyle.FACE_NAME_PHOTO_MEDIUM : TextStyle.FACE_NAME_MEDIUM;
        switch (coverSize) {
        case SMALL:
            style = withPhoto ? TextStyle.FACE_NAME_PHOTO_SMALL : TextStyle.FACE_NAME_SMALL;
            break;
        case NORMAL:
            style = withPhoto ? TextStyle.FACE_NAME_PHOTO_MEDIUM : TextStyle.FACE_NAME_MEDIUM;
            break;
        case LARGE:
            style = withPhoto ? TextStyle.FACE_NAME_PHOTO_LARGE : TextStyle.FACE_NAME_LARGE;
            break;
        case EXTRA:
            style = withPhoto ? TextStyle.FACE_NAME_PHOTO_EXTRA : TextStyle.FACE_NAME_EXTRA;
            break;
        case SMALL2:
            style = withPhoto ? TextStyle.FACE_NAME_PHOTO_SMALL : TextStyle.FACE_NAME_SMALL;
            break;
        case NORMAL2:
            style = withPhoto ? TextStyle.FACE_NAME_PHOTO_MEDIUM : TextStyle.FACE_NAME_MEDIUM;
            break;
        case EXTRA2:
            style = withPhoto ? TextStyle.FACE_NAME_PHOTO_EXTRA : TextStyle.FACE_NAME_EXTRA;
            break;
        }
        return style;
    }

    public void sortFaces() {
        // The TreeSet drops empty slots, and it also collapses entries that FACE_ORDER ranks as
        // equal into one. The list ends up compacted with no gaps, while faceSlots keeps its
        // indices from before the sort.
        final TreeSet<ContactEntry> orderSet = new TreeSet<ContactEntry>(FavoritesManager.FACE_ORDER);
        for (ContactEntry face : faces) {
            if (face != null) {
                orderSet.add(face);
            }
        }
        faces.clear();
        for (ContactEntry in : orderSet) {
            faces.add(in);
        }
    }

    /**
     * A negative index does nothing. Otherwise the list is padded with nulls up to index; for
     * example, size 2 with index 4 adds nulls at 2, 3 and 4. The displaced entry loses its contact
     * through setContact(null). autoClean trims trailing nulls, so [A, null, null] becomes [A].
     */
    public void setFace(int index, ContactEntry newFace, boolean autoClean, boolean forcePlace) {
        if (index >= 0) {
            for (int i = faces.size(); i <= index; i++) {
                faces.add(null);
            }
            final ContactEntry oldFace = getFace(index);
            faces.set(index, newFace);
            if (oldFace != null) {
                oldFace.setContact(null);
                // The slot keeps the old entry only when it is emptied without forcePlace. For
                // example, setFace(1, null, false, false) stores the old face at slot 1, while any
                // replacement or forced placement stores null.
                faceSlots.put(index, (forcePlace || newFace != null) ? null : oldFace);
                // The same entry may still sit at another index of this list, so it leaves the
                // manager's set only when no copy remains here.
                if (!faces.contains(oldFace)) {
                    manager.faces.remove(oldFace);
                }
            } else if (newFace != null) {
                faceSlots.put(index, null);
            }
            if (newFace != null) {
                manager.faces.add(newFace);
            }
            if (autoClean) {
                while (!faces.isEmpty() && faces.get(faces.size() - 1) == null) {
                    faces.remove(faces.size() - 1);
                }
            }
        }
    }

    /**
     * Cached avatar paths depend on the position, because the rect and plain drawables differ, so
     * they are cleared. The event is posted only on an actual change.
     */
    public void setCoverTextPosition(CoverTextPosition coverTextPosition) {
        if (this.coverTextPosition != coverTextPosition) {
            this.coverTextPosition = coverTextPosition;
            for (ContactEntry face : faces) {
                if (face != null) face.clearAvatarPath();
            }
            MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, this);
        }
    }

    /**
     * Masks, backs and covers all depend on the size, so cached avatar paths are cleared. The
     * event is posted only when the size actually changes.
     */
    public void setCoverSize(AvatarSize coverSize) {
        if (this.coverSize != coverSize) {
            this.coverSize = coverSize;
            for (ContactEntry face : faces) {
                if (face != null) face.clearAvatarPath();
            }
            MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, this);
        }
    }

    /**
     * Возвращает true, если подпись изменилась.
     */
    public boolean setCaption(String caption) {
        // Compares by content, so setting an equal caption reports false and leaves the field
        // untouched.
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
     * Works exactly like setFace, except that the displaced entry keeps its contact.
     */
    public void replaceFace(int index, ContactEntry newFace, boolean autoClean, boolean forcePlace) {
        if (index >= 0) {
            for (int i = faces.size(); i <= index; i++) {
                faces.add(null);
            }
            final ContactEntry oldFace = getFace(index);
            faces.set(index, newFace);
            if (oldFace != null) {
                faceSlots.put(index, (forcePlace || newFace != null) ? null : oldFace);
                if (!faces.contains(oldFace)) {
                    manager.faces.remove(oldFace);
                }
            } else if (newFace != null) {
                faceSlots.put(index, null);
            }
            if (newFace != null) {
                manager.faces.add(newFace);
            }
            if (autoClean) {
                while (!faces.isEmpty() && faces.get(faces.size() - 1) == null) {
                    faces.remove(faces.size() - 1);
                }
            }
        }
    }

    public CoverTextPosition getCoverTextPosition() {
        return coverTextPosition;
    }

    public AvatarSize getCoverSize() {
        return coverSize;
    }

    /**
     * Only UNDER counts, so ABOVE and NONE both use the non-rect drawables.
     */
    public boolean isCoverUnder() {
        return coverTextPosition == CoverTextPosition.UNDER;
    }

    /**
     * The digit in each drawable name follows the order SMALL, NORMAL, LARGE, EXTRA, SMALL2,
     * NORMAL2, EXTRA2, from 0 to 6. The initial avatar_1 value covers any size not listed. For
     * example, LARGE with text UNDER gives avatar_2_rect_mask.
     */
    public int getMaskRes() {
        int res = R.drawable.avatar_1_mask;
        switch (coverSize) {
        case SMALL:
            res = isCoverUnder() ? R.drawable.avatar_0_rect_mask : R.drawable.avatar_0_mask;
            break;
        case NORMAL:
            res = isCoverUnder() ? R.drawable.avatar_1_rect_mask : R.drawable.avatar_1_mask;
            break;
        case LARGE:
            res = isCoverUnder() ? R.drawable.avatar_2_rect_mask : R.drawable.avatar_2_mask;
            break;
        case EXTRA:
            res = isCoverUnder() ? R.drawable.avatar_3_rect_mask : R.drawable.avatar_3_mask;
            break;
        case SMALL2:
            res = isCoverUnder() ? R.drawable.avatar_4_rect_mask : R.drawable.avatar_4_mask;
            break;
        case NORMAL2:
            res = isCoverUnder() ? R.drawable.avatar_5_rect_mask : R.drawable.avatar_5_mask;
            break;
        case EXTRA2:
            res = isCoverUnder() ? R.drawable.avatar_6_rect_mask : R.drawable.avatar_6_mask;
            break;
        }
        return res;
    }

    /**
     * Uses the same size-to-digit mapping and rect choice as getMaskRes.
     */
    public int getBackRes() {
        int res = R.drawable.avatar_1_back;
        switch (coverSize) {
        case SMALL:
            res = isCoverUnder() ? R.drawable.avatar_0_rect_back : R.drawable.avatar_0_back;
            break;
        case NORMAL:
            res = isCoverUnder() ? R.drawable.avatar_1_rect_back : R.drawable.avatar_1_back;
            break;
        case LARGE:
            res = isCoverUnder() ? R.drawable.avatar_2_rect_back : R.drawable.avatar_2_back;
            break;
        case EXTRA:
            res = isCoverUnder() ? R.drawable.avatar_3_rect_back : R.drawable.avatar_3_back;
            break;
        case SMALL2:
            res = isCoverUnder() ? R.drawable.avatar_4_rect_back : R.drawable.avatar_4_back;
            break;
        case NORMAL2:
            res = isCoverUnder() ? R.drawable.avatar_5_rect_back : R.drawable.avatar_5_back;
            break;
        case EXTRA2:
            res = isCoverUnder() ? R.drawable.avatar_6_rect_back : R.drawable.avatar_6_back;
            break;
        }
        return res;
    }

    /**
     * Depends only on size; the text position is ignored here.
     */
    public int getCoverIconRes() {
        int res = R.drawable.avatar_1_cover_icon;
        switch (coverSize) {
        case SMALL:
            res = R.drawable.avatar_0_cover_icon;
            break;
        case NORMAL:
            res = R.drawable.avatar_1_cover_icon;
            break;
        case LARGE:
            res = R.drawable.avatar_2_cover_icon;
            break;
        case EXTRA:
            res = R.drawable.avatar_3_cover_icon;
            break;
        case SMALL2:
            res = R.drawable.avatar_4_cover_icon;
            break;
        case NORMAL2:
            res = R.drawable.avatar_5_cover_icon;
            break;
        case EXTRA2:
            res = R.drawable.avatar_6_cover_icon;
            break;
        }
        return res;
    }

    /**
     * Uses the same size-to-digit mapping and rect choice as getMaskRes.
     */
    public int getCoverRes() {
        int res = R.drawable.avatar_1_cover;
        switch (coverSize) {
        case SMALL:
            res = isCoverUnder() ? R.drawable.avatar_0_rect_cover : R.drawable.avatar_0_cover;
            break;
        case NORMAL:
            res = isCoverUnder() ? R.drawable.avatar_1_rect_cover : R.drawable.avatar_1_cover;
            break;
        case LARGE:
            res = isCoverUnder() ? R.drawable.avatar_2_rect_cover : R.drawable.avatar_2_cover;
            break;
        case EXTRA:
            res = isCoverUnder() ? R.drawable.avatar_3_rect_cover : R.drawable.avatar_3_cover;
            break;
        case SMALL2:
            res = isCoverUnder() ? R.drawable.avatar_4_rect_cover : R.drawable.avatar_4_cover;
            break;
        case NORMAL2:
            res = isCoverUnder() ? R.drawable.avatar_5_rect_cover : R.drawable.avatar_5_cover;
            break;
        case EXTRA2:
            res = isCoverUnder() ? R.drawable.avatar_6_rect_cover : R.drawable.avatar_6_cover;
            break;
        }
        return res;
    }

    /**
     * Like getCoverIconRes, this depends only on size.
     */
    public int getCoverTextRes() {
        int res = R.drawable.avatar_1_cover_text;
        switch (coverSize) {
        case SMALL:
            res = R.drawable.avatar_0_cover_text;
            break;
        case NORMAL:
            res = R.drawable.avatar_1_cover_text;
            break;
        case LARGE:
            res = R.drawable.avatar_2_cover_text;
            break;
        case EXTRA:
            res = R.drawable.avatar_3_cover_text;
            break;
        case SMALL2:
            res = R.drawable.avatar_4_cover_text;
            break;
        case NORMAL2:
            res = R.drawable.avatar_5_cover_text;
            break;
        case EXTRA2:
            res = R.drawable.avatar_6_cover_text;
            break;
        }
        return res;
    }

    /**
     * The count includes empty slots, so it can exceed the number of real entries.
     */
    public int getFaceCount() {
        return faces.size();
    }

    @Override
    public String toString() {
        return String.format("sCaption=%s, aFaces=[%s]", getCaption(), faces.toString());
    }
}
