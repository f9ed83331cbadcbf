/*
 * When run, focuses the owner's search edit box, but only if the Contacts tab is still selected.
 */
package net.bravidor.view;

import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;

class ContactListRefresher implements Runnable
{
	final ContactListView owner;

	ContactListRefresher( ContactListView owner )
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if ( MainController.getTab() == MainTab.CONTACTS )
			owner.listView.focusEditBox();
	}
}
