/*
 * Handles a tap in a call-history entry's context menu. The items list maps each visible row
 * position to an action code. Each code then calls, texts, opens dialog 26, copies, creates an
 * appointment or shares. Five of the six branches log an analytics event before acting.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.ArrayList;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.MainController;
import net.bravidor.contact.TouchAction;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CallEntry;

import bravidor.xphonefree.R;

class CallHistoryMenuListener implements DialogInterface.OnClickListener {
	final XPhoneActivity activity;
	final ArrayList items;
	final CallEntry call;
	final String number;
	
	CallHistoryMenuListener(XPhoneActivity activity, ArrayList l, CallEntry c, String number) {
		this.activity = activity;
		this.items = l;
		this.call = c;
		this.number = number;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog's row index is only a position; the Integer stored at that position picks the
		// action, so rows can be hidden without renumbering the cases. An unknown code does
		// nothing.
		switch((Integer)items.get(which)) {
			case 1:
				// Calling and texting use the entry's phone, while copying and sharing use the
				// separate number field passed to the constructor.
				ContactActions.callNumber(activity, call.getPhone(), true, TouchAction.CONTEXT_MENU);
				break;	
			case 2:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "call history-single call history(hold)-sent text message");
				ContactActions.sendSms(activity, call.getPhone());
				break;
			case 3:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "call history-single call history(hold)-delete");
				activity.showDialog(26);
				break;
				
			case 4:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "call history-single call history(hold)-copy");										
				AppHelper.copyToClipboard(number);
				AppHelper.showToast(AppHelper.getString(R.string.message_copy_successfull), true);
				break;	
			case 5:
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "call history-single call history(hold)-create appointment");
				// With no linked contact the raw number becomes the appointment name; otherwise
				// the contact's display name is used, formatted by the history name setting.
				String name = call.getContacts() == null ? number : call.getContacts().getDisplayName(AppSettings.getHistoryName());
				MainController.createAppointment(activity, name, call.getPhone());
				break;
			case 6:			
				AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "call history-single call history(hold)-send");
				MainController.shareText(number);
				break;	
		}
	}
}
