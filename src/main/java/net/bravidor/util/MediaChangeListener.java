/*
 * Turns contact repository notifications into ImageCache invalidations. A bare change rechecks all
 * contacts through refreshStale. A change with data passes only the removed contacts that have
 * photo data, plus all changed contacts, to invalidateEntries.
 */
package net.bravidor.util;

import android.net.Uri;

import net.bravidor.calllog.ChangeResult;
import net.bravidor.calllog.DbChanges;
import net.bravidor.calllog.UriObserver;

import java.util.HashSet;

final class MediaChangeListener extends UriObserver {
	final ImageCache owner;
	MediaChangeListener(ImageCache c) {
		owner = c;
	}
	@Override
	protected void onChanged(Uri mediaType) {
		owner.refreshStale();
	}

	@Override
	protected void onChangedWithData(Uri mediaType, ChangeResult changed) {
		DbChanges updates = (DbChanges) changed;
		// The cast expects the change data to be DbChanges; with nothing removed or changed,
		// nothing runs.
		if (!updates.hasRemoved() && !updates.hasChanged()) {
			return;
		}
		HashSet<Contact> modifiedList = new HashSet<Contact>();
		if (updates.hasRemoved()) {
			for (int i = updates.removed.size() - 1; i >= 0; i--) {
				Contact cur = updates.removed.get(i);
				if (cur.hasPhotoData()) {
					modifiedList.add(cur);
				}
			}
		}
		if (updates.hasChanged()) {
			modifiedList.addAll(updates.changed);
		}
		// Contacts collected in a set count once even if both removed and changed.
		if (!modifiedList.isEmpty()) {
			owner.invalidateEntries(modifiedList);
		}
	}
}
