/*
 * Confirms a group selection for one contact. It turns the chosen row positions into group titles
 * and syncs the contact's group membership to exactly that set of titles.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.calllog.GroupLoader;

class MultiSelectConfirmListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final Set selected;
	final List items;
	final Contact contact;
	
	MultiSelectConfirmListener(XPhoneActivity activity, Set selected, List items, Contact contact) {
		this.activity = activity;
		this.selected = selected;
		this.items = items;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Set<String> titles = new HashSet<String>();
		// The selected set must hold Integer positions that are valid indexes into items, each
		// holding a ContactGroup.
		for(final int item : (Iterable<Integer>)selected) {
			titles.add(((ContactGroup)items.get(item)).getTitle());
		}
		Set<Contact> contacts = new HashSet<Contact>();
		// The contact is wrapped in a one-element set because syncGroupMembership takes a set of
		// contacts.
		contacts.add(contact);
		GroupLoader.syncGroupMembership(contacts, titles);
	}
}
