/*
 * Keeps a ContactListFilter in step with change notifications: each notification restores pending
 * filter state before rebuilding the filter lists. Changes for the group loader's URI are examined
 * further, and when the selected group or organization was removed and the saved selection key
 * can't be restored, the filter falls back to the plain group or organization view and a state
 * event is posted.
 */
package net.bravidor.contact;

import android.net.Uri;

import net.bravidor.calllog.ChangeResult;
import net.bravidor.calllog.ChangeSet;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.calllog.UriObserver;

final class ContactListObserver extends UriObserver
{
    final ContactListFilter filter;

    ContactListObserver(ContactListFilter filter)
    {
        this.filter = filter;
    }

    @Override
    protected void onChanged(Uri uri)
    {
        // The first data of a loader: the lists are built from it, with any saved filters restored
        // first.
        filter.restorePending();
        filter.reloadLists();

        filter.restoreSelectionKey();
    }

    @Override
    protected void onChangedWithData(Uri uri, ChangeResult result)
    {
        filter.restorePending();

        // Reload filter lists on any change
        filter.reloadLists();

        // Compared by reference, so only the Uri object the group loader returns matches; only
        // then is result cast to ChangeSet.
        if (uri == GroupLoader.getInstance().getUri())
        {
            ChangeSet change = (ChangeSet) result;
            if (change.hasItemChanges())
            {
                if (change.hasAdded())
                    filter.restoreSelectionKey();
                // restoreSelectionKey runs last in the condition, so it is tried only when the
                // selected group is among the removed ids; false means no selection could be
                // restored.
                if (change.hasRemoved() && filter.selectedGroup != null && change.removed.containsId(filter.selectedGroup.getId()) && !filter.restoreSelectionKey())
                    filter.setViewType(ContactSource.GROUPS, true);
                MainController.postEvent(StateEvent.CONTACTS_GROUPS, null);
            }
            if (change.hasGroupChanges())
            {
                if (change.hasRemovedGroups() && change.removedGroups.contains(filter.selectedOrganization) && !filter.restoreSelectionKey())
                    filter.setViewType(ContactSource.ORGANIZATIONS, true);
                MainController.postEvent(StateEvent.CONTACTS_ORGANIZATIONS, null);
            }
        }
    }
}
