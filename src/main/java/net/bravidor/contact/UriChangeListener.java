package net.bravidor.contact;

import android.net.Uri;

import net.bravidor.calllog.CallLogChanges;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ChangeResult;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.DbChanges;
import net.bravidor.calllog.UriObserver;
import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;

import java.util.Iterator;

/**
 * Keeps the details panel in step with changes to the call log and contacts.
 */
final class UriChangeListener extends UriObserver {
    @Override
    protected void onChanged(final Uri changedUri){
        // The Uris are compared by reference, so only the exact instances the managers return will
        // match.
        if(changedUri == CallLogManager.getInstance().getUri()){
            MainController.detailsPanel.restoreLastSelection();
        }else if(changedUri == ContactRepository.getInstance().getUri()){
            MainController.detailsPanel.restoreLastSelection();
        }
    }

    @Override
    protected void onChangedWithData(final Uri changedUri,final ChangeResult data){
        if(changedUri == CallLogManager.getInstance().getUri()){
            final CallLogChanges result = (CallLogChanges) data;
            boolean doRefresh = false;
            // Refreshes only when a changed call affects the shown details, and nothing is checked
            // while the panel is empty. Each scan stops at the first match, and later scans are
            // skipped once doRefresh is set.
            if(!doRefresh && !MainController.detailsPanel.isEmpty()){
                if(!doRefresh && result.hasAdded()){
                    // Walks from last to first: with size 3 it checks indices 2, 1, 0. The
                    // pre-decrement exits at once on an empty list.
                    int addedIndex = result.added.size();
                    while(true){
                        if(doRefresh || --addedIndex < 0){
                            break;
                        }
                        if(MainController.detailsPanel.onPhoneChanged(result.added.get(addedIndex))){
                            doRefresh = true;
                        }
                    }
                }
                if(!doRefresh && result.hasChanged()){
                    final Iterator iterator = result.changed.iterator();
                    while(!doRefresh && iterator.hasNext()){
                        if(MainController.detailsPanel.onPhoneRemoved((CallEntry) iterator.next())){
                            doRefresh = true;
                        }
                    }
                }
                if(!doRefresh && result.hasRemoved()){
                    int removedIndex = result.removed.size();
                    while(true){
                        if(doRefresh || --removedIndex < 0){
                            break;
                        }
                        if(MainController.detailsPanel.handlePhoneDeleted(result.removed.get(removedIndex))){
                            doRefresh = true;
                        }
                    }
                }
            }
            if(doRefresh){
                MainController.detailsPanel.refreshAfterChange();
            }
        }else if(changedUri == ContactRepository.getInstance().getUri()){
            final DbChanges contactChanges = (DbChanges) data;
            boolean doRefresh = false;
            // This runs on every contact change, before and regardless of the refresh check.
            MainController.detailsPanel.restoreFromPending();
            Contact contact = null;
            if(MainController.detailsPanel.hasContact()){
                contact = MainController.detailsPanel.getContact();
                if(contactChanges.hasChanged() && contactChanges.changed.contains(contact) && MainController.detailsPanel.onContactChanged(contact)){
                    doRefresh = true;
                }
                // Removal is matched by id, whereas the change check uses contains on the contact
                // itself.
                if(!doRefresh && contactChanges.hasRemoved() && contactChanges.removed.containsId(contact.getId()) && MainController.detailsPanel.onContactRemoved(contact)){
                    doRefresh = true;
                }
            }
            if(doRefresh){
                MainController.detailsPanel.refreshAfterChange();
            }
        }
    }
}
