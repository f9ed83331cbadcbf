/*
 * Keeps the manager's favorites in line with contact database changes. A bare change notice
 * triggers a full syncFavorites. A change with data first removes faces whose contact id is in the
 * removed set and posts removal and content events. It then refreshes faces whose contact is in
 * the changed set and posts refresh events. refreshGroups runs after every change that carries
 * data.
 */
package net.bravidor.contact;

import android.net.Uri;

import java.util.HashSet;

import net.bravidor.calllog.ChangeResult;
import net.bravidor.calllog.DbChanges;
import net.bravidor.calllog.UriObserver;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.Contact;

final class FavoritesObserver extends UriObserver {
    final FavoritesManager manager;

    FavoritesObserver(FavoritesManager manager) {
        this.manager = manager;
    }

    @Override
    protected void onChanged(Uri uri) {
        manager.syncFavorites();
    }

    @Override
    protected void onChangedWithData(Uri uri, ChangeResult result) {
        // Assumes the result is a DbChanges; any other ChangeResult throws ClassCastException.
        DbChanges dbChanges = (DbChanges) result;
        // Обрабатываем удаленные контакты, если есть.
        if (dbChanges.hasRemoved()) {
            // Created lazily, so no group events and no notifyChanged fire unless at least one
            // face was actually removed.
            HashSet<FavoritesGroup> updatedGroups = null;
            // Бежим по клону, чтобы не ловить
            // ConcurrentModificationException.
            for (ContactEntry face : (HashSet<ContactEntry>) manager.faces.clone()) {
                Contact c = face.getContact();
                // removed is checked by contact id, while changed below is checked against the
                // Contact object itself.
                if (c != null && dbChanges.removed.contains(c.getId())) {
                    // Events are posted only when removeFace reports a removal.
                    if (manager.removeFace(face, false)) {
                        MainController.postEvent(StateEvent.FAVORITES_FACE_REMOVED, face);
                        if (updatedGroups == null) updatedGroups = new HashSet<FavoritesGroup>();
                        // The set removes duplicate groups, so each group gets a single content
                        // event however many of its faces went.
                        updatedGroups.add(face.getOwner());
                    }
                }
            }
            if (updatedGroups != null) {
                for (FavoritesGroup group : updatedGroups) {
                    MainController.postEvent(StateEvent.FAVORITES_GROUPS_CONTENT, group);
                }
                ChangeNotifier.notifyChanged();
            }
        }
        // Обрабатываем обновленные контакты, если есть.
        if (dbChanges.hasChanged()) {
            HashSet<FavoritesGroup> updatedGroups = new HashSet<FavoritesGroup>();
            // Бежим по клону, чтобы не ловить
            // ConcurrentModificationException.
            for (ContactEntry face : (HashSet<ContactEntry>) manager.faces.clone()) {
                Contact c = face.getContact();
                if (c != null && dbChanges.changed.contains(c)) {
                	face.setContact(c);
                	face.clearAvatarPath();
                	// Сообщим всем, что контакт изменился.
                    MainController.postEvent(StateEvent.FAVORITES_FACE_CHANGED, face);
                    updatedGroups.add(face.getOwner());
                }
            }
            if (!updatedGroups.isEmpty()) {
                for (FavoritesGroup group : updatedGroups) {
                    MainController.postEvent(StateEvent.FAVORITES_GROUP_REFRESH, group);
                }
            }
        }
        // Runs after both branches, even when nothing was removed or changed.
        manager.refreshGroups();
    }
}
