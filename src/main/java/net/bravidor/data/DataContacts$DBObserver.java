/*
 * Reacts to changes in the contacts and groups databases on behalf of one DataContacts. An added
 * URI resolves pending saved filters, reloading only when one was found, and then tries to select
 * the saved group or organization key. A changed URI always resolves pending filters and reloads.
 * For the groups database it also reselects or backs out of a removed group or organization and
 * broadcasts group or organization updates.
 */
package net.bravidor.data;

import android.net.Uri;

import net.bravidor.engine.data.DataDB$DBChangesAbstract;
import net.bravidor.engine.data.DataDB$DBObserverAbstract;
import net.bravidor.engine.data.DataDBGroups;
import net.bravidor.engine.data.DataDBGroups$GroupsDBChanges;

final class DataContacts$DBObserver extends DataDB$DBObserverAbstract {
	final DataContacts contacts;

	DataContacts$DBObserver(DataContacts contacts) {
		super();
		this.contacts = contacts;
	}

	@Override
    protected void onUriAdded(Uri uri) {
        // loadPendingAccounts returns true only when it moved a stored account or group into the
        // live filters, so reload runs only then.
        if (this.contacts.loadPendingAccounts()) this.contacts.reload();
        this.contacts.restoreSelectedKey() ;            
    }
    @Override
	protected void onUriChanged(Uri uri, DataDB$DBChangesAbstract changes) {
        this.contacts.loadPendingAccounts();
		this.contacts.reload();
        if (uri == DataDBGroups.getInstance().getUri()) {
        	DataDBGroups$GroupsDBChanges groupsChanges = (DataDBGroups$GroupsDBChanges) changes ;
            if (groupsChanges.hasGroupChanges()) {
                if (groupsChanges.hasAddedGroups()) {
                    this.contacts.restoreSelectedKey() ;           
                }
                // removedGroups holds group ids, so the selected group is matched by getId; if the
                // saved key cannot be selected, setViewType returns to the plain groups list and
                // clears the removed selection.
                if (groupsChanges.hasRemovedGroups() && this.contacts.selectedGroup != null && groupsChanges.removedGroups.contains(this.contacts.selectedGroup.getId()) != false) {
                    if (!this.contacts.restoreSelectedKey()) this.contacts.setViewType(DataContacts$ViewType.GROUPS, true) ;
                }
                DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_GROUPS, null);
            }
            if (groupsChanges.hasOrganizationChanges()) {
                // removedOrganizations is checked against the selected Organization object itself.
                if (groupsChanges.hasRemovedOrganizations() && groupsChanges.removedOrganizations.contains(this.contacts.selectedOrganization)) {
                    if (!this.contacts.restoreSelectedKey()) this.contacts.setViewType(DataContacts$ViewType.ORGANIZATIONS, true) ;
                }
                DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_ORGANIZATIONS, null);
            }
        }
    }
}
