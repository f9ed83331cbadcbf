/*
 * Runs the action picked from a contact's context menu. The row position is mapped through items
 * to an action code. Each code calls, texts, opens details, puts the value on the phone pad,
 * creates an appointment, copies, edits, or opens dialog 23 or 24.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.contact.ContactActions;
import net.bravidor.contact.MainController;
import net.bravidor.contact.TouchAction;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;

import bravidor.xphonefree.R;

class ContactMenuListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final ArrayList items;
	final String value;
	final Contact contact;
	final String label;
		
	ContactMenuListener(XPhoneActivity activity, ArrayList l, String value, Contact contact, String label) {
		this.activity = activity;
		this.items = l;
		this.value = value;
		this.contact = contact;
		this.label = label;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Row positions index items, whose Integer values pick the case; codes outside 1 to 9 are
		// ignored.
		switch((Integer)items.get(which)) {
			case 1:
				ContactActions.callNumber(activity, value, true, TouchAction.CONTEXT_MENU);
				break;
				
			case 2:
				ContactActions.sendSms(activity, value);
				break;
				
			case 3:
				MainController.showContactDetails(activity, contact, null, false);		
				break;
				
			case 4:
				MainController.getPhonePad().setDigits(value, true);	
				break;
				
			case 5:
				MainController.createAppointment(activity, label, value);
				break;
				
			case 6:
				AppHelper.copyToClipboard(value);
				AppHelper.showToast(AppHelper.getString(R.string.message_copy_successfull), true);
				break;
				
			case 7:
				MainController.getContactList().editContact(activity, contact);	
				break;
				
			case 8:
				// The contact is parked on the activity before showDialog, so the dialog can read
				// pendingContact when it is built or shown.
				activity.pendingContact = contact;
				activity.showDialog(23);
				break;
				
			case 9:
				activity.pendingContact = contact;
				activity.showDialog(24);
				break;
		}
	}
}
