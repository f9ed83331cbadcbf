package net.bravidor.engine.data;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.FavoritesManager;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.MainController;
import net.bravidor.contact.StateEvent;
import net.bravidor.model.FavoriteEntry;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.PhoneItem;

/**
 * The favourite numbers of the later design's screens. They are the app's favorites: the faces of
 * its default favorites group (the first group when none is the default), in their order, each
 * with the number that a tap on the face calls.
 */
public final class DataStore {

    private DataStore() {
    }

    private static FavoritesGroup group() {
        FavoritesManager manager = MainController.getGroupManager();
        return manager.getGroup(Math.max(0, manager.getDefaultGroup()));
    }

    /** The face's number: the phone that it calls, or else the contact's primary phone. */
    private static FavoriteEntry toEntry(ContactEntry face) {
        Contact contact = face == null ? null : face.getContact();
        if (contact == null) {
            return null;
        }
        int index = face.getKind() == FieldType.PHONE ? face.getKindIndex()
                : contact.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
        DataItem item = contact.getDataAt(DataKind.PHONE, index);
        if (!(item instanceof PhoneItem)) {
            return null;
        }
        PhoneItem phone = (PhoneItem) item;
        FavoriteEntry entry = new FavoriteEntry();
        entry.setContactId((int) contact.getId());
        entry.setPhoneType(phone.getSubType());
        entry.setNumber(phone.getNumber());
        entry.setName(face.getName());
        return entry;
    }

    private static boolean same(FavoriteEntry a, FavoriteEntry b) {
        return a.getContactId() == b.getContactId() && a.getNumber() != null && a.getNumber().equals(b.getNumber());
    }

    /** Slot of the face that holds this entry's number, or -1. */
    private static int indexOf(FavoritesGroup group, FavoriteEntry entry) {
        for (int i = 0; group != null && i < group.getFaceCount(); i++) {
            FavoriteEntry e = toEntry(group.getFace(i));
            if (e != null && same(e, entry)) {
                return i;
            }
        }
        return -1;
    }

    public static List<FavoriteEntry> getFavorites() {
        List<FavoriteEntry> favorites = new ArrayList<>();
        FavoritesGroup group = group();
        for (int i = 0; group != null && i < group.getFaceCount(); i++) {
            FavoriteEntry entry = toEntry(group.getFace(i));
            if (entry != null) {
                favorites.add(entry);
            }
        }
        return favorites;
    }

    public static FavoriteEntry findFavorite(FavoriteEntry entry) {
        for (FavoriteEntry e : getFavorites()) {
            if (same(e, entry)) {
                return e;
            }
        }
        return null;
    }

    public static boolean isFavorite(Contact contact) {
        for (FavoriteEntry e : getFavorites()) {
            if (e.getContactId() == contact.getId()) {
                return true;
            }
        }
        return false;
    }

    /** Adds the entry's number as a new face; 0 when its contact no longer has that number. */
    public static int addFavorite(FavoriteEntry entry) {
        FavoritesGroup group = group();
        Contact contact = ContactRepository.getContactById(entry.getContactId());
        List<PhoneItem> phones = contact == null ? null : contact.<PhoneItem>getDataList(DataKind.PHONE);
        for (int i = 0; group != null && phones != null && i < phones.size(); i++) {
            if (phones.get(i).getNumber().equals(entry.getNumber())) {
                ContactEntry face = new ContactEntry(group, contact);
                group.setFace(group.getFaceCount(), face, false, true);
                MainController.getGroupManager().setFaceKind(face, FieldType.PHONE, i);
                MainController.postEvent(StateEvent.FAVORITES_FACE_ADDED, face);
                MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, group);
                ChangeNotifier.notifyChanged();
                return 1;
            }
        }
        return 0;
    }

    /** Removes the face of the entry's number; 0 when there is none. */
    public static int removeFavorite(FavoriteEntry entry) {
        FavoritesGroup group = group();
        int index = indexOf(group, entry);
        if (index == -1) {
            return 0;
        }
        ContactEntry face = group.getFace(index);
        group.setFace(index, null, true, true);
        MainController.postEvent(StateEvent.FAVORITES_FACE_REMOVED, face);
        MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, group);
        ChangeNotifier.notifyChanged();
        return 1;
    }

    public static void removeFavorites(List<FavoriteEntry> entries) {
        for (FavoriteEntry entry : entries) {
            removeFavorite(entry);
        }
    }

    /** Puts the faces of these entries first, in this order; the group's other faces follow. */
    public static void saveFavorites(List<FavoriteEntry> entries) {
        FavoritesGroup group = group();
        if (group == null) {
            return;
        }
        List<ContactEntry> order = new ArrayList<>();
        for (FavoriteEntry entry : entries) {
            int index = indexOf(group, entry);
            if (index != -1 && !order.contains(group.getFace(index))) {
                order.add(group.getFace(index));
            }
        }
        for (int i = 0; i < group.getFaceCount(); i++) {
            if (group.getFace(i) != null && !order.contains(group.getFace(i))) {
                order.add(group.getFace(i));
            }
        }
        for (int i = 0; i < order.size(); i++) {
            group.replaceFace(i, order.get(i), false, true);
        }
        for (int i = group.getFaceCount() - 1; i >= order.size(); i--) {
            group.replaceFace(i, null, true, true);
        }
        MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, group);
        ChangeNotifier.notifyChanged();
    }

    /** A type icon tells apart the numbers of a contact that is a favourite more than once. */
    public static boolean needsTypeIcon(FavoriteEntry entry) {
        return needsTypeIcon(getFavorites(), entry);
    }

    public static boolean needsTypeIcon(List<FavoriteEntry> entries, FavoriteEntry entry) {
        int count = 0;
        for (FavoriteEntry e : entries) {
            if (e.getContactId() == entry.getContactId()) {
                count++;
            }
        }
        return count > 1;
    }
}
