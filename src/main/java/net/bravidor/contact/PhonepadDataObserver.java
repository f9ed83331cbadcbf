/*
 * Reacts to changes of the contact and call log URIs. Contact changes reload the owner's contacts
 * and retry pending speed dial slots, and call log changes migrate dual SIM settings and rebuild
 * the groups. The data-carrying callback also unbinds or rebinds speed dial slots for removed or
 * changed contacts and may post PHONEPAD_SPEED_DIAL_CHANGED.
 */
package net.bravidor.contact;

import android.net.Uri;

import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ChangeResult;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.DbChanges;
import net.bravidor.calllog.UriObserver;

final class PhonepadDataObserver extends UriObserver {
	final PhonepadController owner;

	PhonepadDataObserver(PhonepadController owner) {
		this.owner = owner;
	}

	@Override
	protected void onChanged(Uri uri) {
		// URIs are compared by reference, so only the exact objects returned by getUri match.
		if(uri == ContactRepository.getInstance().getUri()) {
			this.owner.reloadContacts();
			this.owner.speedDial.restorePending();
		} else if(uri == CallLogManager.getInstance().getUri()) {
			DualSimSettings.migrateSettings();
			this.owner.rebuildGroups(true);
		}

	}

	@Override
	protected void onChangedWithData(Uri uri, ChangeResult result) {
		if(uri == ContactRepository.getInstance().getUri()) {
			DbChanges changes = (DbChanges)result;
			this.owner.reloadContacts();
			this.owner.speedDial.restorePending();
			// Slots whose contact was deleted move to pending, and slots of changed contacts are
			// rebound or moved to pending.
			boolean removed = this.owner.speedDial.removeByFilter(changes.removed);
			boolean changed = this.owner.speedDial.removeContacts(changes.changed);
			// Because && binds tighter than |, this reads removed | (changed && mode is
			// SPEED_DIAL): a removal alone posts the event in any mode.
			if(removed | changed && this.owner.mode == ScreenMode.SPEED_DIAL) {
				this.owner.speedDial.restorePending();
				MainController.postEvent(StateEvent.PHONEPAD_SPEED_DIAL_CHANGED, (Object)null);
			}
		} else if(uri == CallLogManager.getInstance().getUri()) {
			DualSimSettings.migrateSettings();
			this.owner.rebuildGroups(false);
		}

	}
}
