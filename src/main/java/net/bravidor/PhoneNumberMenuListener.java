/*
 * Handles the context menu for one field on the contact details screen. pair names the field: its
 * first value is a FieldType and its second the Integer index of the value. Actions include
 * changing, deleting, setting or clearing the primary phone or email, copying, calling, texting,
 * sharing and blacklisting. Several branches log an analytics event first.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.util.Pair;

import java.util.ArrayList;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.MainController;
import net.bravidor.contact.TouchAction;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.calllog.ContactRepository;

import bravidor.xphonefree.R;

class PhoneNumberMenuListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final ArrayList items;
	final ContactEntry entry;
	final Pair pair;
	final Contact contact;
		
	PhoneNumberMenuListener(XPhoneActivity activity, ArrayList l, ContactEntry e, Pair pair, Contact contact) {
		this.activity = activity;
		this.items = l;
		this.entry = e;
		this.pair = pair;
		this.contact = contact;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The row index picks an Integer action code from items; a code outside 1 to 13 does
		// nothing.
		switch((Integer)items.get(which)) {
			case 1:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number(hold)-change");
				// Opens dialog 30, which takes over the change from here.
				activity.showDialog(30);
				break;
				
			case 2:
				// Passes the field's type and index to setFaceKind along with the entry.
				MainController.getGroupManager().setFaceKind(entry, (FieldType)pair.first, (Integer)pair.second);
				break;
	
			case 3:									
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number(hold)-set as primary number");
				// Cases 3 to 6 share one call, differing only in data kind and flag: true sets
				// this index as primary, false resets it.
				ContactRepository.setPrimary(contact, DataKind.PHONE, (Integer)pair.second, null, true);
				break;
				
			case 4:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number(hold)-reset primary number");
				ContactRepository.setPrimary(contact, DataKind.PHONE, (Integer)pair.second, null, false);
				break;
			
			case 5:									
				ContactRepository.setPrimary(contact, DataKind.EMAIL, (Integer)pair.second, null, true);
				break;
				
			case 6:
				ContactRepository.setPrimary(contact, DataKind.EMAIL, (Integer)pair.second, null, false);
				break;
			
			case 7:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number(hold)-delete");
				activity.showDialog(27);
				break;
				
			case 8:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number(hold)-copy");
				// The field text is resolved from the contact on each tap rather than cached, so
				// it reflects the contact's current data.
				AppHelper.copyToClipboard(ContactActions.getFieldText(contact, (FieldType)pair.first, (Integer)pair.second, false));
				AppHelper.showToast(AppHelper.getString(R.string.message_copy_successfull), true);
				break;
				
			case 9:
				String callNumber = ContactActions.getFieldText(contact, (FieldType)pair.first, (Integer)pair.second, false);
				ContactActions.callNumber(activity, callNumber, true, TouchAction.CONTEXT_MENU);
				break;
				
			case 10:
				String number = ContactActions.getFieldText(contact, (FieldType)pair.first, (Integer)pair.second, false);
				ContactActions.sendSms(activity, number);
				break;
				
			case 11:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number(hold)-send");
				MainController.shareText(ContactActions.getFieldText(contact, (FieldType)pair.first, (Integer)pair.second, false));
				break;
				
			case 12:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number(hold)-add to blacklist");
				// This reuses the number variable declared in case 10, because all cases of a
				// switch share one scope; it is assigned before use here.
				number = ContactActions.getFieldText(contact, (FieldType)pair.first, (Integer)pair.second, false);
				
				MainController.getBlacklist().add(number);			
				AppHelper.showToast(AppHelper.getString(R.string.message_add_blacklist), false);
				
				break;
			case 13:
				
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number(hold)-remove from blacklist");
				number = ContactActions.getFieldText(contact, (FieldType)pair.first, (Integer)pair.second, false);
				
				MainController.getBlacklist().remove(number);
				// The removal toast inserts the number into the blacklist_delete format string,
				// while the add toast uses a fixed message.
				AppHelper.showToast(AppHelper.getContext().getString(R.string.blacklist_delete, number), false);
				break;
		}
	}
}
