/*
 * Static helper that turns contact data into user actions: it places calls and picks a SIM in
 * dual-SIM mode, sends texts and emails, and opens map, web, IM, SIP, calendar and contact-data
 * screens. It also orders a contact's fields into a favorites list, builds a label and icon for
 * each field, and draws those icons from sprite sheets. The calling methods share two static
 * fields, selectedSim and selectedPhone. Each request sets them before any dialog or chooser
 * activity is launched, and getSelectedSimAndPhone reads them back. Actions that start
 * successfully report a stop cause, or turn off restore-on-start, through DataManager.
 */
package net.bravidor.data;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.ChooseSIMDialogActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.data.DataDualSIM.CallMode;
import net.bravidor.data.DataDualSIM.SIM;
import net.bravidor.data.DataDualSIM.SelectMode;
import net.bravidor.data.DataFavorites.Action;
import net.bravidor.data.DataManager.StopCause;
import net.bravidor.data.Settings.CallConfirmation;
import net.bravidor.data.Settings.Flag;
import net.bravidor.data.Settings.ListItemAction;
import net.bravidor.data.Settings.SwipeAction;
import net.bravidor.engine.ActionHelper;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.Contact.DataField;
import net.bravidor.engine.Contact.DataFieldEmail;
import net.bravidor.engine.Contact.DataFieldExternal;
import net.bravidor.engine.Contact.DataFieldIM;
import net.bravidor.engine.Contact.DataFieldPhone;
import net.bravidor.engine.Contact.FieldType;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.Group;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.TimeHelper;
import net.bravidor.engine.data.DataDBCalls;
import net.bravidor.engine.data.DataDBContacts;

import bravidor.xphonefree.R;

/**
 * Every member is static, so the class holds no per-instance state and the call-selection fields
 * are shared by all callers.
 */
public class DataHelper {

	private final static Integer [] iconTypeOrder = new Integer[]{
		Phone.TYPE_MOBILE,
		Phone.TYPE_HOME,
		Phone.TYPE_WORK,
		Phone.TYPE_WORK_MOBILE,
		Phone.TYPE_COMPANY_MAIN,
		Phone.TYPE_FAX_WORK,
		Phone.TYPE_FAX_HOME,
		Phone.TYPE_OTHER_FAX,
		Phone.TYPE_CAR,
		Phone.TYPE_PAGER,
		Phone.TYPE_WORK_PAGER,
		Phone.TYPE_ASSISTANT,
		Phone.TYPE_OTHER,
		Phone.TYPE_CALLBACK,
		Phone.TYPE_ISDN,
		Phone.TYPE_MAIN,
		Phone.TYPE_RADIO,
		Phone.TYPE_TELEX,
		Phone.TYPE_TTY_TDD,
		Phone.TYPE_MMS,
		Phone.TYPE_CUSTOM,
	};

	private final static Integer [] panelOrder = new Integer[]{
		4,
		1,
		2,
		3,
		0
	};

	/**
	 * Maps an icon kind to its drawable with a switch. Any kind without a case, such as SMS,
	 * CONTACT, GROUPS, NOTES or RINGTONE, keeps the note icon it starts with.
	 */
	public static int getIconResId(IconDataType type){
		int resource = R.drawable.list_icon_note;
		switch(type){
		case PHONE_MOBILE:				resource = R.drawable.list_icon_phone_mobile;			break;
		case PHONE_HOME:				resource = R.drawable.list_icon_phone_home;				break;
		case PHONE_WORK:				resource = R.drawable.list_icon_phone_work;				break;
		case PHONE_RADIO:				resource = R.drawable.list_icon_phone_radio;			break;
		case PHONE_PAGER:				resource = R.drawable.list_icon_phone_pager;			break;
		case PHONE_CAR:					resource = R.drawable.list_icon_phone_car;				break;
		case PHONE_OTHER:				resource = R.drawable.list_icon_phone_other;			break;
		case PHONE_SIM:
		case PHONE_SIM1:
		case PHONE_SIM2:				resource = R.drawable.list_icon_phone_sim;				break;
		case SIP:						resource = R.drawable.list_icon_sip;					break;
		case ADDRESS:					resource = R.drawable.list_icon_address;				break;
		case EMAIL:						resource = R.drawable.list_icon_email;	 				break;
		case WEB:						resource = R.drawable.list_icon_web;	 				break;
		case EVENT_OTHER:				resource = R.drawable.list_icon_event;	 				break;
		case EVENT_ANNIVERSARY:			resource = R.drawable.list_icon_event_anniversary;		break;
		case EVENT_BIRTHDAY:			resource = R.drawable.list_icon_event_birthday;			break;
		case IM_SKYPE:					resource = R.drawable.list_icon_im_skype;				break;
		case IM_YAHOO:					resource = R.drawable.list_icon_im_yahoo;				break;
		case IM_GOOGLE:					resource = R.drawable.list_icon_im_gtalk;				break;
		case IM_AIM:					resource = R.drawable.list_icon_im_aim;					break;
		case IM_ICQ:					resource = R.drawable.list_icon_im_icq;					break;
		case IM_MSN:					resource = R.drawable.list_icon_im_msn;					break;
		case IM_JABBER:					resource = R.drawable.list_icon_im_jabber;				break;
		case IM_QQ:						resource = R.drawable.list_icon_im_qq;					break;
		default:						break;
		}
		return resource;
	}

	/**
	 * Passes a null number, no chooser and the LONG_PRESS confirmation kind, so callNumber's chain
	 * decides what an absent number does.
	 */
	public static boolean startDefaultCall(Context context){
		return DataHelper.callNumber(context, null, false, CallConfirmation.LONG_PRESS);
	}

	/**
	 * Delegates to ActionHelper.sendEmail. The stop cause is recorded only when that call reports
	 * success.
	 */
	public static boolean sendMessage(Context context, String number){
		boolean success = ActionHelper.sendEmail(context, number);
		if (success)
			DataManager.setStopCause(StopCause.SEND_SMS_EMAIL_ETC);
		return success;
	}

	/**
	 * The SIM is only stored in selectedSim; ActionHelper.callNumber receives just the normalized
	 * number. The stop cause MAKE_CALL is set only when the dial starts.
	 */
	public static boolean callNumberOnSim(Context context, String number, SIM sim){
		selectedSim = sim;
		selectedPhone = ContactsHelper.toDialNumber(number);
		if (ActionHelper.callNumber(context, selectedPhone, false)){
			DataManager.setStopCause(StopCause.MAKE_CALL);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Takes one of three paths. If this confirmation kind is enabled in settings, it shows dialog
	 * 53 and returns true without dialing. If dual-SIM is off, it dials directly. Otherwise it
	 * opens the SIM chooser in non-selection mode. The two dialog paths return true whether or not
	 * the dialog or activity actually appeared.
	 */
	public static boolean callNumberWithConfirm(Context context, String number, SIM sim, CallConfirmation confirmation){
		selectedSim = sim;
		selectedPhone = ContactsHelper.toDialNumber(number);
		// The cast means that whenever a confirmation applies, context must be an Activity.
		if(confirmation != null && Settings.getCallConfirmations().contains(confirmation)){
			((Activity)context).showDialog(53);
			return true;
		}else if(!DataDualSIM.isDualSimActive()){
			// When dual-SIM is inactive, any SIM passed in is dropped, because selectedSim is
			// reset to null inside callNumberOnSim.
			return callNumberOnSim(context, number, null);
		}else{
			Intent intent = new Intent(context, ChooseSIMDialogActivity.class);
			// The chooser gets the SIM ordinal to preselect, or SIM_SELECT's ordinal when no SIM
			// was given.
			intent.putExtra("eSIM", selectedSim == null ? SIM.SIM_SELECT.ordinal() : selectedSim.ordinal());
			intent.putExtra("sPhone", selectedPhone);
			intent.putExtra("bSelection", false);
			intent.putExtra("bTeaching", false);
			// NEW_TASK is required because context may be a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppHelper.startActivitySafe(context, intent);
		}
		return true;
	}

	/**
	 * Resolves a number to a call in priority order: dial codes, then emergency numbers, then
	 * plain dialing when dual-SIM is off. With useChoose it opens the chooser. Otherwise it looks
	 * up a SIM from contact or mask associations and the select mode. Example: no contact
	 * association, and a mask association (SIM2, "Work") with DUAL_SIM_USE_ASSOC_MASKS on. Then
	 * selectedSim becomes SIM2 and the label becomes "Work". The optional toast reads "<SIM2 name>
	 * - Work", and the call goes to callNumberWithConfirm with SIM2.
	 */
	public static boolean callNumber(Context context, String number, boolean useChoose, CallConfirmation confirmation){
		selectedSim = null;
		selectedPhone = ContactsHelper.toDialNumber(number);
		// When handleDialCode reports the number as handled, nothing else runs and no stop cause
		// is set here.
		if(ActionHelper.handleDialCode(context, selectedPhone, false))
			return true;
		// Emergency numbers go straight to dialTelephone, skipping SIM choice and confirmation. If
		// that dial fails, the normal path continues.
		if(!TextUtils.isEmpty(selectedPhone) && PhoneNumberUtils.isEmergencyNumber(selectedPhone) && ActionHelper.dialTelephone(context, selectedPhone))
			return true; 
		if(!DataDualSIM.isDualSimActive()){
			return callNumberWithConfirm(context, number, null, confirmation);
		}else if(useChoose){
			// In chooser mode, teaching is also requested when getSimForNumber finds no SIM for
			// the number.
			selectedSim = DataDualSIM.getSimForNumber(selectedPhone);
			Intent intent = new Intent(context, ChooseSIMDialogActivity.class);
			intent.putExtra("eSIM", selectedSim == null ? SIM.SIM_SELECT.ordinal() : selectedSim.ordinal());
			intent.putExtra("sPhone", selectedPhone);
			intent.putExtra("bSelection", true);
			intent.putExtra("bTeaching", DataDualSIM.getSelectMode() == SelectMode.TEACHING || selectedSim == null);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppHelper.startActivitySafe(context, intent);
		}else{
			SIM associated = DataDualSIM.getAssociatedSim(selectedPhone);
			// associated keeps the contact association even when the flag is off, so it can still
			// preselect a SIM in the chooser.
			selectedSim = Settings.isEnabled(Flag.DUAL_SIM_USE_ASSOC_CONTACTS) ? associated : null;
			String label = null;
			if(selectedSim != null){
				Pair<Contact, Set<String>> search = ContactsHelper.findBestPhoneContact(selectedPhone);
				// The label is the best-matching contact's display name. Without such a contact it
				// falls back to the association list entry at findContactIndex, so that index must
				// be valid whenever a contact association exists.
				label = search != null ? search.first.getDisplayName(Settings.getNameFormat()) : DataDualSIM.getContactAssociations().get(DataDualSIM.findContactIndex(selectedPhone)).second;
			}else{
				// Masks are consulted only when no contact association was applied. associated
				// takes the mask's SIM even if the mask flag is off, but selectedSim and the label
				// change only when the flag is on.
				Pair<SIM, String> search = DataDualSIM.findMaskAssociation(selectedPhone);
				if(search != null){ 
					associated = search.first;
					if(Settings.isEnabled(Flag.DUAL_SIM_USE_ASSOC_MASKS)){
						label = search.second;
						selectedSim = associated;
					}
				}
			}
			SelectMode selectMode = DataDualSIM.getEffectiveSelectMode();
			// A SIM_SELECT association forces the chooser, except when the select mode is SYSTEM,
			// or when Bluetooth is ready with a Bluetooth select mode other than DONT_CHANGE.
			if (selectedSim == SIM.SIM_SELECT && selectMode != SelectMode.SYSTEM && (!DataDualSIM.isBluetoothReady() || DataDualSIM.getBtSelectMode() == SelectMode.DONT_CHANGE)) {
				Intent intent = new Intent(context, ChooseSIMDialogActivity.class);
				intent.putExtra("eSIM", associated == null ? SIM.SIM_SELECT.ordinal() : associated.ordinal());
				intent.putExtra("sPhone", selectedPhone);
				intent.putExtra("bSelection", true);
				intent.putExtra("bTeaching", DataDualSIM.getSelectMode() == SelectMode.TEACHING);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppHelper.startActivitySafe(context, intent);
				return true;
			}
			// Reached with null, or with SIM_SELECT that the previous check let through. A
			// fixed-SIM select mode then supplies the SIM.
			if (selectedSim != SIM.SIM1 && selectedSim != SIM.SIM2 && selectedSim != SIM.SIM3) {
				switch(selectMode){
				case SIM1: selectedSim = SIM.SIM1; break;
				case SIM2: selectedSim = SIM.SIM2; break;
				case SIM3: selectedSim = SIM.SIM3; break;
				case TEACHING:
				case MANUALLY:
					Intent intent = new Intent(context, ChooseSIMDialogActivity.class);
					// The preselected SIM is the resolved SIM if there is one, then the associated
					// SIM, then SIM_SELECT.
					intent.putExtra("eSIM", selectedSim == null ? associated == null ? SIM.SIM_SELECT.ordinal() : associated.ordinal() : selectedSim.ordinal());
					intent.putExtra("sPhone", selectedPhone);
					intent.putExtra("bSelection", true);
					intent.putExtra("bTeaching", selectMode == SelectMode.TEACHING);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppHelper.startActivitySafe(context, intent);
					return true;
				// Any other mode leaves selectedSim as it is, possibly null or SIM_SELECT, for
				// callNumberWithConfirm.
				default: break;
				}
			} else if(Settings.isEnabled(Flag.DUAL_SIM_SHOW_TOAST) && label != null) {
				// In this branch selectedSim is SIM1, SIM2 or SIM3, so the final alternative of
				// the chain is the SIM3 name.
				String simName = selectedSim == SIM.SIM1 ? DataDualSIM.getSim1Name() : selectedSim == SIM.SIM2 ? DataDualSIM.getSim2Name() : DataDualSIM.getSim3Name();
				AppHelper.showToast(String.format("%s - %s", simName, label), true);
			}
			return callNumberWithConfirm(context, number, selectedSim, confirmation);
		}
		// Reached only after the useChoose branch launched the chooser. It returns true whether or
		// not the activity started.
		return true;
	}

	/**
	 * Runs the action behind one favorite entry. EMAIL, MESSAGE and PHONE return their delegate's
	 * result directly. Most other kinds build an intent that is launched after the switch, with an
	 * optional fallback intent. NOTE does nothing. GROUPS only shows dialog 34, so both return
	 * false. A null contact returns false at once. An exception anywhere returns the success value
	 * reached so far.
	 */
	public static boolean performFavoriteAction(Contact contact, Activity activity, ListItemAction itemAction, SwipeAction swipeAction, Action favoriteAction, int subIndex, CallConfirmation confirmation){
		boolean success = false;
		if(contact == null){
			return success;
		}
		try{
			Intent intent = null;
			Intent alternativeIntent = null;
			switch(favoriteAction){
			case ADDRESS:
				success = false;
				// The geo URI with point 0,0 carries the encoded address as a query. For example,
				// "Main St 5" becomes geo:0,0?q=Main%20St%205.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(getFieldText(contact, favoriteAction, subIndex, false))));
				break;
			case EMAIL:
				return sendMessage(activity, getFieldText(contact, favoriteAction, subIndex, false));
			case EVENT:
				success = false;
				// The raw stored value is parsed, not the formatted text. If parsing yields no
				// time, no intent is built and the result stays false.
				String protocol = contact.getField(FieldType.EVENT, subIndex).getValue();
				Pair<String, IconDataType> favorite = getFavoriteLabel(contact, favoriteAction, subIndex);
				Pair<Long, Boolean> parsed = TimeHelper.parseDate(protocol);
				if(parsed.first != null){
					// The calendar entry title combines the display name and the field label, for
					// example "Name (Birthday)". It starts and ends at the same instant.
					String info = String.format("%s (%s)", contact.getDisplayName(Settings.getNameFormat()), favorite.first);
					intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra("title", info);
					intent.putExtra("beginTime", parsed.first);
					intent.putExtra("endTime", parsed.first);
				}
				break;
			case IM:
				String value = getFieldText(contact, favoriteAction, subIndex, false);
				// An empty value, or a missing protocol key, leaves intent null, so nothing is
				// launched.
				if(value.length() != 0){
					DataFieldIM field = (DataFieldIM)contact.getField(FieldType.IM, subIndex);
					String authority = field.getProtocolKey();
					if(authority == null || authority.length() == 0){
						success = false;
						break;
					} 
					// For Skype the explicit component is kept only as a fallback. It is tried
					// only if the generic imto intent fails to start.
					if (field.getProtocol() == Im.PROTOCOL_SKYPE) {
						alternativeIntent = new Intent(Intent.ACTION_VIEW);
						alternativeIntent.setClassName("com.skype.raider", "com.skype.raider.Main");
						alternativeIntent.setData(Uri.parse("skype:" + value));
					}
			        Uri.Builder imUri = new Uri.Builder().scheme("imto").authority(authority);
			        intent = new Intent(Intent.ACTION_SENDTO, imUri.path(value).build());
				}
				break;
			case MESSAGE:
				return sendText(activity, getFieldText(contact, favoriteAction, subIndex, false));
			case PHONE:
				String phoneText = getFieldText(contact, favoriteAction, subIndex, false);
				// An item action takes precedence over a swipe action. With neither, a plain call
				// without the chooser is made.
				if(itemAction != null)
					return dispatchListAction(activity, itemAction, phoneText, confirmation);
				else if(swipeAction != null)
					return dispatchSwipeAction(activity, swipeAction, phoneText, confirmation);
				else
					return callNumber(activity, phoneText, false, confirmation);
			case SIP:
				String sipText = getFieldText(contact, favoriteAction, subIndex, false);
				// A value that already starts with "sip:" is parsed as is. Any other value is
				// wrapped with Uri.fromParts, which encodes it as the scheme-specific part.
				Uri sipUri = sipText.startsWith("sip:") ? Uri.parse(sipText) : Uri.fromParts("sip", sipText, null);
				intent = new Intent(Intent.ACTION_CALL, sipUri);
				break;
			case WEB:
				success = false;
				String webText = getFieldText(contact, favoriteAction, subIndex, false);
				Uri webUri = Uri.parse(webText.indexOf(':') < 0 ? "http://" + webText : webText);
				intent = new Intent(Intent.ACTION_VIEW, webUri);
				break;
			case NOTE:
				break;
			case RINGTONE:
				// Request code 10 is passed to the ringtone chooser. Its result becomes success
				// directly, without an intent.
				success = DataDBContacts.chooseRingtone(activity, 10, contact);
				break;
			case GROUPS:
				((XPhoneActivity)activity).showDialog(34);
				break;
			case EXTRA:
				// The intent targets the data row by its id. Its MIME type is taken from the
				// field's getPackageName value.
				DataFieldExternal externalField = (DataFieldExternal)getDataField(contact, favoriteAction, subIndex);
				if(externalField != null){
					Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, externalField.getId());
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, externalField.getPackageName());
				}
				break;
			}
			if(intent != null){
				// The intent is started on AppHelper's context rather than the activity, so
				// NEW_TASK is set.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(AppHelper.startActivitySafe(AppHelper.getContext(), intent))
					success = true;
				if(!success && alternativeIntent != null){
					alternativeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(AppHelper.startActivitySafe(AppHelper.getContext(), alternativeIntent))
						success = true;
				}
				if(success)
					DataManager.setStopCause(StopCause.SEND_SMS_EMAIL_ETC);
			}else if(success) 
				DataManager.setRestoreOnStart(false);
		}catch(Exception e){
		}
		return success;
	}

	/**
	 * Maps a list-item action to one of the call variants. MAKE_CALL_SIM opens the chooser, and
	 * MAKE_CALL_SIMn forces that SIM. Any value without a case, such as SEND_MESSAGE, returns
	 * false.
	 */
	private static boolean dispatchListAction(Context context, ListItemAction listAction, String phoneText, CallConfirmation confirmation) {
		boolean success = false;
		switch (listAction){
		case MAKE_CALL: success = DataHelper.callNumber(context, phoneText, false, confirmation); break;
		case MAKE_CALL_SIM: success = DataHelper.callNumber(context, phoneText, true, confirmation); break;
		case MAKE_CALL_SIM1: success = DataHelper.callNumberWithConfirm(context, phoneText, SIM.SIM1, confirmation); break;
		case MAKE_CALL_SIM2: success = DataHelper.callNumberWithConfirm(context, phoneText, SIM.SIM2, confirmation); break;
		case MAKE_CALL_SIM3: success = DataHelper.callNumberWithConfirm(context, phoneText, SIM.SIM3, confirmation); break;
		}
		return success;
	}

	/**
	 * Same mapping as dispatchListAction, but for swipe actions. Values without a case return
	 * false.
	 */
	private static boolean dispatchSwipeAction(Context context, SwipeAction swipeAction, String phoneText, CallConfirmation confirmation) {
		boolean success = false;
		switch (swipeAction){
		case MAKE_CALL: success = DataHelper.callNumber(context, phoneText, false, confirmation); break;
		case MAKE_CALL_SIM: success = DataHelper.callNumber(context, phoneText, true, confirmation); break;
		case MAKE_CALL_SIM1: success = DataHelper.callNumberWithConfirm(context, phoneText, SIM.SIM1, confirmation); break;
		case MAKE_CALL_SIM2: success = DataHelper.callNumberWithConfirm(context, phoneText, SIM.SIM2, confirmation); break;
		case MAKE_CALL_SIM3: success = DataHelper.callNumberWithConfirm(context, phoneText, SIM.SIM3, confirmation); break;
		}
		return success;
	}

	/**
	 * An empty number is ignored. SEND_MESSAGE from either source wins over everything else.
	 * Unlike performFavoriteAction, a swipe action here takes precedence over a list action.
	 */
	public static void runItemAction(Context context, String phoneText, ListItemAction listAction, SwipeAction swipeAction, CallConfirmation confirmation){
		if(TextUtils.isEmpty(phoneText))
			return;
		if(swipeAction == SwipeAction.SEND_MESSAGE || listAction == ListItemAction.SEND_MESSAGE){
			sendText(context, phoneText);
			return;
		}
		if (swipeAction != null)
			dispatchSwipeAction(context, swipeAction, phoneText, confirmation);
		else if (listAction != null)
			dispatchListAction(context, listAction, phoneText, confirmation);
	}

	/**
	 * Returns display text for one field and never returns null. A null contact or a missing field
	 * yields "". GROUPS and RINGTONE ignore position and read the contact itself.
	 */
	public static String getFieldText(Contact contact, Action item, int position, boolean formatted){
		String data = "";
		if(contact == null) return data;
		DataField field = getDataField(contact, item, position);
		switch(item){
		case ADDRESS:
			if(field != null)
				data = field.getValue();
			break;
		case EMAIL:	
		case IM:
		case NICKNAME:
		case NOTE:
		case RELATION:
		case SIP:
		case WEB:
			if(field != null)
				data = field.getValue();
			break;
		case EVENT:
			if(field != null){
				data = field.getValue();
				Pair<Long, Boolean> parsed = TimeHelper.parseDate(data);
				// When parsed.second is true, the text is the long date followed by yearsSince in
				// parentheses. Otherwise it is day and month only. Unparseable values keep the raw
				// text.
				if(parsed.first != null)
					data = parsed.second ? TimeHelper.formatLongDate(parsed.first) + " (" + TimeHelper.yearsSince(parsed.first) + ")" : TimeHelper.formatDayMonth(parsed.first);
			}
			break;
		case GROUPS:
			List<Group> groups = new ArrayList<Group>(contact.getGroups());
			if(!groups.isEmpty()){
				Collections.sort(groups, DataContacts.groupOrder);
				StringBuilder builder = new StringBuilder();
				String nextGroup, currentGroup = "";
				for(Group it : groups){
					nextGroup = it.serialize();
					// After sorting, a group whose serialized name equals the previous one is
					// skipped. For example, names A, A, B join to "A; B".
					if(!TextUtils.equals(nextGroup, currentGroup)){
						if(builder.length() != 0)
							builder.append("; ");
					}else
						continue;
					builder.append(nextGroup);
					currentGroup = nextGroup;
				}
				data = builder.toString();
			}else{
				data = AppHelper.getString(R.string.details_value_none);
			}
			break;
		case PHONE:	
		case MESSAGE:
			if(field != null){
				data = field.getValue();
				// formatted switches from the stored value to the phone field's formatted number.
				// This relies on PHONE and MESSAGE fields being DataFieldPhone.
				if(formatted)
					data = ((DataFieldPhone)field).getFormattedNumber();
			}
			break;
		case EXTRA:
			if(field != null)
				data = ((DataFieldExternal)field).getFallbackData();
			break;
		case RINGTONE:
			// The contact title is shown, or the "default" string when the title is empty.
			data = contact.getTitle();
			if(data.length() == 0)
				data = AppHelper.getString(R.string.details_value_default);
			break;
		default:
			if(field != null)
				data = field.getValue();
		}
		return data == null ? "" : data;
	}
	
	/**
	 * Field types without a favorite action, such as NICKNAME, RELATION or EXTRA, and a null type
	 * all return null.
	 */
	public static Action actionForFieldType(FieldType type){
		Action action = null;
		if (type != null)
			switch(type) {
			case ADDRESS:
				action = Action.ADDRESS;
				break;

			case EMAIL:
				action = Action.EMAIL;
				break;

			case EVENT:
				action = Action.EVENT;
				break;

			case IM:
				action = Action.IM;
				break;

			case NOTE:
				action = Action.NOTE;
				break;

			case PHONE:
				action = Action.PHONE;
				break;

			case SIP:
				action = Action.SIP;
				break;

			case WEB:
				action = Action.WEB;
				break;

			default:
				break;
			}
		return action;
	}

	/**
	 * RINGTONE and GROUPS have no backing field and return null, as does a null contact. MESSAGE
	 * reads the PHONE field at the same position.
	 */
	public static DataField getDataField(Contact contact, Action item, int position){
		DataField data = null;
		if(contact != null){
			switch(item){
			case RINGTONE: 
			case GROUPS: break;

			case ADDRESS:
				data = contact.getField(FieldType.ADDRESS, position);
				break;
			case EMAIL:	
				data = contact.getField(FieldType.EMAIL, position);
				break;
			case IM:
				data = contact.getField(FieldType.IM, position);
				break;
			case NICKNAME:
				data = contact.getField(FieldType.NICKNAME, position);
				break;
			case NOTE:
				data = contact.getField(FieldType.NOTE, position);
				break;
			case RELATION:
				data = contact.getField(FieldType.RELATION, position);
				break;
			case EVENT:
				data = contact.getField(FieldType.EVENT, position);
				break;
			case EXTRA:
				data = contact.getField(FieldType.EXTRA, position);
				break;
			case WEB:
				data = contact.getField(FieldType.WEB, position);
				break;
			case SIP:
				data = contact.getField(FieldType.SIP, position);
				break;
			case PHONE:	
			case MESSAGE:
				data = contact.getField(FieldType.PHONE, position);
				break;
			}
		}
		return data;
	}

	/**
	 * Acts only in AUTOMATIC call mode while a SIM id is flagged as required. A negative id skips
	 * the subscription switch, but the voice prompt setting is applied either way. The flag is
	 * then cleared, so each request is applied once.
	 */
	public static void applyPendingSimSelection(){
		if(DataDualSIM.getCallMode() == CallMode.AUTOMATIC)
			if(DataDualSIM.isSimIdRequired()){
				long simId = DataDualSIM.getSimId();
				if (simId >= 0)
					TelephonySubscriptionWrapper.selectSubscription(simId);
				TelephonySubscriptionWrapper.setVoicePrompt(DataDualSIM.isVoicePromptEnabled());
				DataDualSIM.setSimIdRequired(false);
			}
	}

	public final static int [] lookupCodes = new int [] {
		43035243,
		38840939,
		5286507,
	};

	/**
	 * A null call returns null. Without a contact from either the argument or the call, the result
	 * is an empty label with a null icon. Otherwise it is the phone label for the call's phone
	 * index.
	 */
	public static Pair<String, IconDataType> getCallerDisplay(Contact contact, Call call){
		Pair<String, IconDataType> result = null;
		if(call != null){
			if (contact == null && call.hasContact())
				contact = call.getContact();
			if (contact == null)
				result = Pair.create("", null);
			else
				result = getFavoriteLabel(contact, Action.PHONE, call.getPhoneIndex());
		}
		return result;
	}

	static long lastSimId = -1;
	static long savedSimId = -1;
	static long pendingSimId = -1;
	static boolean pendingSimChoice;
	static boolean pendingCallSim;
	static boolean pendingSmsSim;
	static boolean pendingEmailSim;
	static boolean simDialogShown;
	static boolean simSelectionActive;
	static boolean subscriptionChecked = false;
	static Boolean cachedFlag;
	static Class cachedClass;
	/**
	 * SIM resolved by the most recent call request. It may be null or SIM_SELECT when no concrete
	 * SIM was chosen.
	 */
	static SIM selectedSim;
	/**
	 * Normalized dial number of the most recent call request. It is set before any dialog or
	 * chooser opens.
	 */
	private static String selectedPhone;
	/**
	 * Client handed to ActionHelper by registerActionHelper.
	 */
	public static ActionHelperClient actionHelperClient = new ActionHelperClient();
	static Object lock;
	
	/**
	 * Fills outResult with (action, field index) pairs for a contact's favorites list, replacing
	 * its previous content. Entries first go into a TreeSet ordered by FavoriteComparator, keyed
	 * by action, field index and a per-kind sort value. Entries the comparator reports as equal
	 * are kept only once. GROUPS is always added once. RINGTONE is added only when the contact has
	 * a phone number. A null contact leaves the list empty.
	 */
	public static void buildFavorites(Contact contact, ArrayList<Pair<Action, Integer>> outResult){
		outResult.clear();
		if (contact == null) return;
		Set<Pair<Action, Pair<Integer, Integer>>> result = new TreeSet<Pair<Action, Pair<Integer, Integer>>>(new FavoriteComparator());
		Action item = null;
		for (int i=0, count=contact.countFields(FieldType.PHONE); i<count; ++i){
			item = Action.PHONE;
			result.add(Pair.create(item, Pair.create(i, contact.getField(FieldType.PHONE, i).getType())));
		}
		for (int i=0, count=contact.countFields(FieldType.SIP); i<count; ++i) {
			item = Action.SIP;
			result.add(Pair.create(item, Pair.create(i, contact.getField(FieldType.SIP, i).getType())));
		}
		for (int i=0, count=contact.countFields(FieldType.EMAIL); i<count; ++i){
			item = Action.EMAIL;
			result.add(Pair.create(item, Pair.create(i, contact.getField(FieldType.EMAIL, i).getType())));
		}
		for (int i=0, count=contact.countFields(FieldType.IM); i<count; ++i) {
			item = Action.IM;
			// IM entries sort by protocol rather than by type.
			result.add(Pair.create(item, Pair.create(i, ((DataFieldIM)contact.getField(FieldType.IM, i)).getProtocol())));
		}
		for (int i=0, count=contact.countFields(FieldType.WEB); i<count; ++i) {
			item = Action.WEB;
			result.add(Pair.create(item, Pair.create(i, contact.getField(FieldType.WEB, i).getType())));
		}
		for (int i=0, count=contact.countFields(FieldType.ADDRESS); i<count; ++i) {
			item = Action.ADDRESS;
			result.add(Pair.create(item, Pair.create(i, contact.getField(FieldType.ADDRESS, i).getType())));
		}
		for (int i=0, count=contact.countFields(FieldType.EVENT); i<count; ++i) {
			item = Action.EVENT;
			int type = contact.getField(FieldType.EVENT, i).getType();
			// Event types are remapped so birthday gets 0, anniversary 1, other 2, and anything
			// else 3.
			switch (type){
			case Event.TYPE_BIRTHDAY: type = 0; break;
			case Event.TYPE_ANNIVERSARY: type = 1; break;
			case Event.TYPE_OTHER: type = 2; break;
			default: type = 3;
			}
			result.add(Pair.create(item, Pair.create(i, type)));
		}
		for (int i=0, count=contact.countFields(FieldType.NOTE); i<count; ++i) {
			item = Action.NOTE;
			// Notes, nicknames and relations use their own index as the sort value, so they stay
			// in stored order.
			result.add(Pair.create(item, Pair.create(i, i)));
		}
		// extra fields are grouped by mime type in order of first appearance
		HashMap<String, Integer> mimeTypeOrder = new HashMap<String, Integer>();
		for (int i=0, count=contact.countFields(FieldType.EXTRA); i<count; ++i){
			DataFieldExternal field = (DataFieldExternal)contact.getField(FieldType.EXTRA, i);
			// A MIME type not seen before gets the next ordinal: 0 for the first, 1 for the
			// second, and so on.
			Integer type = mimeTypeOrder.get(field.getMimeType());
			if(type == null){
				type = mimeTypeOrder.size();
				mimeTypeOrder.put(field.getMimeType(), type);
			}
			item = Action.EXTRA;
			// For example, an extra field of the second MIME type whose fallback text has 12
			// characters gets the sort value 1012. Fallback lengths of 1000 or more would cross
			// into the next type's block.
			result.add(Pair.create(item, Pair.create(/*field index*/i, /*options block order*/type.intValue() * 1000  + field.getFallbackData().length())));
		}
		for (int i=0, count=contact.countFields(FieldType.NICKNAME); i<count; ++i) {
			item = Action.NICKNAME;
			result.add(Pair.create(item, Pair.create(i, i)));
		}
		for (int i=0, count=contact.countFields(FieldType.RELATION); i<count; ++i) {
			item = Action.RELATION;
			result.add(Pair.create(item, Pair.create(i, i)));
		}
		item = Action.GROUPS;
		result.add(Pair.create(item, Pair.create(0, 0)));
		if (contact.countFields(FieldType.PHONE) != 0){
			item = Action.RINGTONE;
			result.add(Pair.create(item, Pair.create(0, 0)));
		}
		for(Pair<Action, Pair<Integer, Integer>> it : result)
			outResult.add(Pair.create(it.first, it.second.first));
	}

	/**
	 * Builds the label and icon for one favorite entry. It starts from an empty label and the
	 * mobile icon, which remain when the entry's field is missing.
	 */
	static public Pair<String, IconDataType> getFavoriteLabel(Contact contact, Action item, int position){
		String label = "";
		IconDataType iconData = IconDataType.PHONE_MOBILE;
		if(!(contact == null && item != Action.PHONE)){// contact can be null only in case of favorite phone item without real contact
			DataField data = null;
			switch(item){
			case ADDRESS:
				if(contact.hasField(FieldType.ADDRESS, position)){
					iconData = IconDataType.ADDRESS;
					int type = contact.getField(FieldType.ADDRESS, position).getType();
					switch(type){
					case StructuredPostal.TYPE_HOME: label = AppHelper.getString(R.string.details_title_address_home); break;
					case StructuredPostal.TYPE_WORK: label = AppHelper.getString(R.string.details_title_address_work); break;
					case StructuredPostal.TYPE_OTHER: label = AppHelper.getString(R.string.details_title_address_other); break;
					default: label = StructuredPostal.getTypeLabel(AppHelper.getResources(), type, contact.getField(FieldType.ADDRESS, position).getLabel()).toString();
					}
				}
				break;
			case EMAIL:
				if(contact.hasField(FieldType.EMAIL, position)){
					iconData = IconDataType.EMAIL;
					int type = contact.getField(FieldType.EMAIL, position).getType();
					switch(type){
					case CommonDataKinds.Email.TYPE_HOME: label = AppHelper.getString(R.string.details_title_email_home); break;
					case CommonDataKinds.Email.TYPE_WORK: label = AppHelper.getString(R.string.details_title_email_work); break;
					case CommonDataKinds.Email.TYPE_OTHER: label = AppHelper.getString(R.string.details_title_email_other); break;
					case CommonDataKinds.Email.TYPE_MOBILE: label = AppHelper.getString(R.string.details_title_email_mobile); break;
					default: label = CommonDataKinds.Email.getTypeLabel(AppHelper.getResources(), type, contact.getField(FieldType.EMAIL, position).getLabel()).toString();
					}
				}
				break;
			case MESSAGE:
			case PHONE:
				// A missing phone field is treated as a mobile number, so a favorite phone without
				// a real contact still gets the mobile label.
				data = contact != null && contact.hasField(FieldType.PHONE, position) ? contact.getField(FieldType.PHONE, position) : null;
				int type = data == null ? Phone.TYPE_MOBILE : data.getType();
				switch(type){
				case Phone.TYPE_HOME: label = AppHelper.getString(R.string.details_title_phone_home); iconData = IconDataType.PHONE_HOME; break;
				case Phone.TYPE_FAX_HOME: label = AppHelper.getString(R.string.details_title_phone_fax_home); iconData = IconDataType.PHONE_HOME; break;
				case Phone.TYPE_MOBILE: 
					// A mobile number on a local contact is shown as a SIM number with the SIM
					// icon.
					if(data != null && contact.isLocal()){
						iconData = IconDataType.PHONE_SIM;
						label = AppHelper.getString(R.string.details_title_phone_sim);
					}else{
						label = AppHelper.getString(R.string.details_title_phone_mobile);
						iconData = IconDataType.PHONE_MOBILE;
					}
					break;
				case Phone.TYPE_WORK_MOBILE: iconData = IconDataType.PHONE_WORK; break;
				case Phone.TYPE_WORK: label = AppHelper.getString(R.string.details_title_phone_work); iconData = IconDataType.PHONE_WORK; break;
				case Phone.TYPE_PAGER: 
				case Phone.TYPE_WORK_PAGER: label = AppHelper.getString(R.string.details_title_phone_pager); iconData = IconDataType.PHONE_PAGER; break;
				case Phone.TYPE_COMPANY_MAIN: label = AppHelper.getString(R.string.details_title_phone_company); iconData = IconDataType.PHONE_WORK; break;
				case Phone.TYPE_OTHER: label = AppHelper.getString(R.string.details_title_phone_other); iconData = IconDataType.PHONE_OTHER; break;
				case Phone.TYPE_CAR: label = AppHelper.getString(R.string.details_title_phone_car); iconData = IconDataType.PHONE_CAR; break;
				case Phone.TYPE_RADIO: label = AppHelper.getString(R.string.details_title_phone_radio); iconData = IconDataType.PHONE_RADIO; break;
				case Phone.TYPE_FAX_WORK: label = AppHelper.getString(R.string.details_title_phone_fax_work); iconData = IconDataType.PHONE_WORK; break;
				case Phone.TYPE_OTHER_FAX: label = AppHelper.getString(R.string.details_title_phone_fax_other); iconData = IconDataType.PHONE_OTHER; break;
				case Phone.TYPE_ISDN: 
				case Phone.TYPE_TTY_TDD: 
				case Phone.TYPE_MMS: iconData = IconDataType.PHONE_MOBILE; break;
				case Phone.TYPE_ASSISTANT: label = AppHelper.getString(R.string.details_title_phone_assistant); iconData = IconDataType.PHONE_OTHER; break;
				default: iconData = IconDataType.PHONE_MOBILE;
				}
				// Types given no fixed string above, such as WORK_MOBILE, ISDN, TTY_TDD, MMS or
				// unknown types, take the platform's type label. This happens only when a real
				// field exists.
				if(label.length() == 0 && contact != null && data !=null)
					label = Phone.getTypeLabel(AppHelper.getResources(), type, contact.getField(FieldType.PHONE, position).getLabel()).toString();
				// A MESSAGE entry reuses the phone lookup but always ends with the SMS icon and an
				// empty label.
				if(item == Action.MESSAGE){
					iconData = IconDataType.SMS;
					label = "";
				}
				break;

			case EXTRA: 
				label = ((DataFieldExternal)contact.getField(FieldType.EXTRA, position)).getPreferredData();
				// Extra fields have no icon type here, so callers receive null.
				iconData = null;
				break;

			case WEB:
				if(contact.hasField(FieldType.WEB, position)){
					iconData = IconDataType.WEB;
					switch(contact.getField(FieldType.WEB, position).getType()){
					case CommonDataKinds.Website.TYPE_CUSTOM: label = contact.getField(FieldType.WEB, position).getLabel(); break;
					case CommonDataKinds.Website.TYPE_FTP: label = AppHelper.getString(R.string.details_title_website_ftp); break;
					case CommonDataKinds.Website.TYPE_HOMEPAGE: 
					case CommonDataKinds.Website.TYPE_HOME: label = AppHelper.getString(R.string.details_title_website_home); break;
					case CommonDataKinds.Website.TYPE_WORK: label = AppHelper.getString(R.string.details_title_website_work); break;
					}
					if(label.length() == 0)
						label = AppHelper.getString(R.string.details_title_website);
				}
				break;

			case IM:
				if(contact.hasField(FieldType.IM, position)){
					DataFieldIM field = (DataFieldIM)contact.getField(FieldType.IM, position);
					label = field.getProtocolName();
					switch (field.getProtocol()){
					case Im.PROTOCOL_AIM: iconData = IconDataType.IM_AIM; break;
					case Im.PROTOCOL_MSN: iconData = IconDataType.IM_MSN; break;
					case Im.PROTOCOL_YAHOO: iconData = IconDataType.IM_YAHOO; break;
					case Im.PROTOCOL_SKYPE: iconData = IconDataType.IM_SKYPE; break;
					case Im.PROTOCOL_QQ: iconData = IconDataType.IM_QQ; break;
					case Im.PROTOCOL_GOOGLE_TALK: iconData = IconDataType.IM_GOOGLE; break;
					case Im.PROTOCOL_ICQ: iconData = IconDataType.IM_ICQ; break;
					case Im.PROTOCOL_JABBER: iconData = IconDataType.IM_JABBER; break;
					// Protocols without a case use the AIM icon.
					default: iconData = IconDataType.IM_AIM; break;
					}
					if(label.length() == 0)
						label = AppHelper.getString(R.string.details_title_im);
				}
				break;

			case NICKNAME:
				iconData = IconDataType.CONTACT; 
				label = AppHelper.getString(R.string.details_title_nickname); 
				break;

			case GROUPS:
				iconData = IconDataType.GROUPS; 
				label = AppHelper.getString(R.string.details_title_groups); 
				break;

			case NOTE:
				iconData = IconDataType.NOTES; 
				label = AppHelper.getString(R.string.details_title_note); 
				break;

			case RINGTONE: 
				iconData = IconDataType.RINGTONE; 
				label = AppHelper.getString(R.string.details_title_ringtone); 
				break;

			case RELATION:
				data = contact != null && contact.hasField(FieldType.RELATION, position) ? contact.getField(FieldType.RELATION, position) : null;
				if(data != null){ 
					int relationType = data.getType();
					iconData = IconDataType.CONTACT;
					// On API 11 and later the platform supplies the relation label. Older versions
					// use the local string table, with a type 0 (custom) relation showing its own
					// label when it is not empty.
					if (Build.VERSION.SDK_INT >= 11) {
						label = Relation.getTypeLabel(AppHelper.getResources(), relationType, data.getLabel()).toString();
					} else {
						if (relationType == 0 && !TextUtils.isEmpty(data.getLabel()))
							label = data.getLabel();
						else {
							int id;
							switch (relationType) {
								case Relation.TYPE_ASSISTANT:            id = R.string.details_relation_assistant;         break;
								case Relation.TYPE_BROTHER:              id = R.string.details_relation_brother;           break;
								case Relation.TYPE_CHILD:                id = R.string.details_relation_child;             break;
								case Relation.TYPE_DOMESTIC_PARTNER:     id = R.string.details_relation_domestic_partner;  break;
								case Relation.TYPE_FATHER:               id = R.string.details_relation_father;            break;
								case Relation.TYPE_FRIEND:               id = R.string.details_relation_friend;            break;
								case Relation.TYPE_MANAGER:              id = R.string.details_relation_manager;           break;
								case Relation.TYPE_MOTHER:               id = R.string.details_relation_mother;            break;
								case Relation.TYPE_PARENT:               id = R.string.details_relation_parent;            break;
								case Relation.TYPE_PARTNER:              id = R.string.details_relation_partner;           break;
								case Relation.TYPE_REFERRED_BY:          id = R.string.details_relation_reffered_by;       break;
								case Relation.TYPE_RELATIVE:             id = R.string.details_relation_relative;          break;
								case Relation.TYPE_SISTER:               id = R.string.details_relation_sister;            break;
								case Relation.TYPE_SPOUSE:               id = R.string.details_relation_spouse;            break;
								default:                                 id = R.string.details_relation;
							}
							label = AppHelper.getString(id);
						}
					}
				}
				break;

			case SIP: 
				if(contact.hasField(FieldType.SIP, position)){
					iconData = IconDataType.SIP;
					switch(contact.getField(FieldType.SIP, position).getType()){
					case SipAddress.TYPE_HOME: label = AppHelper.getString(R.string.details_title_sip_home); break;
					case SipAddress.TYPE_OTHER: label = AppHelper.getString(R.string.details_title_sip_other); break;
					case SipAddress.TYPE_WORK: label = AppHelper.getString(R.string.details_title_sip_work); break;
					case SipAddress.TYPE_CUSTOM: 
					// Custom and unknown SIP types show the stored label. An empty one falls back
					// to the "other" string below.
					default: label = contact.getField(FieldType.SIP, position).getLabel(); break;
					}
					if(label.length() == 0) 
						label = AppHelper.getString(R.string.details_title_sip_other);
				}
				break;

			case EVENT: 
				if(contact.hasField(FieldType.EVENT, position)){
					iconData = IconDataType.EVENT_OTHER;
					switch(contact.getField(FieldType.EVENT, position).getType()){
					case Event.TYPE_ANNIVERSARY: iconData = IconDataType.EVENT_ANNIVERSARY; label = AppHelper.getString(R.string.details_title_event_anniversary); break;
					case Event.TYPE_BIRTHDAY: iconData = IconDataType.EVENT_BIRTHDAY; label = AppHelper.getString(R.string.details_title_event_birthday); break;
					case Event.TYPE_OTHER: label = AppHelper.getString(R.string.details_title_event_other); break;
					default: label = contact.getField(FieldType.EVENT, position).getLabel(); break;
					}
					// Unknown event types use the stored label, which may be null, so both null
					// and empty fall back to "other".
					if(label == null || label.length() == 0)
						label = AppHelper.getString(R.string.details_title_event_other);
				}
				break;
			}
		}
		return new Pair<String, IconDataType>(label, iconData);
	}

	/**
	 * Opens the system phone-number picker. Restore-on-start is turned off only when the picker
	 * actually starts.
	 */
	public static void pickPhoneNumber(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/phone_v2");
		if(AppHelper.startActivityForResultSafe(activity, intent, requestCode))
			DataManager.setRestoreOnStart(false);
	}

	public static void registerActionHelper(){
		ActionHelper.setActionClient(actionHelperClient);
	}

	/**
	 * Opens the system contact picker. Restore-on-start is turned off only when the picker starts.
	 */
	public static void pickContact(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		if(AppHelper.startActivityForResultSafe(activity, intent, requestCode))
			DataManager.setRestoreOnStart(false);
	}

	/**
	 * Delegates to ActionHelper.sendSms. The stop cause is recorded only on success.
	 */
	public static boolean sendText(Context context, String phoneText) {
		boolean success = ActionHelper.sendSms(context, phoneText);
		if (success)
			DataManager.setStopCause(StopCause.SEND_SMS_EMAIL_ETC);
		return success;
	}

	/**
	 * Joins each contact's primary email with " ; " and sends all of them through sendMessage as
	 * one string. Contacts without a primary email are skipped, so an empty set passes "".
	 */
	public static boolean sendEmailToContacts(Context context, Set<Contact> contacts) {
		StringBuilder email = new StringBuilder();
		for(Contact contact : contacts){
			DataFieldEmail field = (DataFieldEmail)contact.getPrimaryField(FieldType.EMAIL);
			if(field != null){
				String value = field.getValue();
				if(email.length() != 0)
					email.append(" ; ");
				email.append(value);
			}
		}
		return DataHelper.sendMessage(context, email.toString());
	}

	/**
	 * Joins each contact's primary phone number with " ; " and hands the result to sendText.
	 * Contacts without a primary phone are skipped.
	 */
	public static boolean sendMessageToContacts(Context context, Set<Contact> contacts) {
		StringBuilder text = new StringBuilder();
		for(Contact contact : contacts){
			DataFieldPhone field = (DataFieldPhone)contact.getPrimaryField(FieldType.PHONE);
			if(field != null){
				String value = field.getNumber();
				if(text.length() != 0)
					text.append(" ; ");
				text.append(value);
			}
		}
		return DataHelper.sendText(context, text.toString());
	}

	/**
	 * True as soon as any contact has at least one email address. An empty set gives false.
	 */
	public static boolean hasEmailAddress(Set<Contact> contacts) {
		for (Contact item : contacts) 
			if (item.countFields(FieldType.EMAIL) != 0)
				return true;
		return false;
	}

	/**
	 * True as soon as any contact has at least one phone number. An empty set gives false.
	 */
	public static boolean hasPhoneNumber(Set<Contact> contacts){
		for (Contact shouldCall : contacts) 
			if (shouldCall.countFields(FieldType.PHONE) != 0)
				return true;
		return false;
	}

	// the icon sheet holds 10 icons per row
	public static int getIconCellSize(){
		// For example, a sheet 480 pixels wide gives 48-pixel cells. Callers use the same size for
		// both width and height.
		return ResourcesManager.getWidth(R.drawable.icons_list) / 10;
	}

	/**
	 * Draws the sprite for an icon type, centered on (x, y). Ordinal n sits at column n % 10 and
	 * row n / 10, so ordinal 23 is read from (3 × side, 2 × side). Simple-icon themes tint the
	 * sprite, with inverse choosing the second color. Otherwise it is drawn in full color, or at
	 * alpha 0x80 when colorize is false.
	 */
	public static void drawTypeIcon(Canvas canvas, IconDataType type, int x, int y, boolean inverse, boolean colorize){
		int side = getIconCellSize();
		if(ResourcesManager.hasResource(R.bool.details_list_icons_as_simple))
			DrawHelper.drawTintedSprite(canvas, ResourcesManager.getIntResource(inverse ? R.color.details_list_content_1 : R.color.details_list_content_0), R.drawable.icons_list, x - side / 2, y - side / 2, side, side, (type.ordinal() - type.ordinal() / 10 * 10) * side, type.ordinal() / 10 * side, side, side);
		else if(colorize)
			DrawHelper.drawSprite(canvas, R.drawable.icons_list, x - side / 2, y - side / 2, side, side, (type.ordinal() - type.ordinal() / 10 * 10) * side, type.ordinal() / 10 * side, side, side);
		else
			DrawHelper.drawSpriteWithAlpha(canvas, R.drawable.icons_list, 0x80, x - side / 2, y - side / 2, side, side, (type.ordinal() - type.ordinal() / 10 * 10) * side, type.ordinal() / 10 * side, side, side);
	}

	/**
	 * The panel sheet has one column per IconPanel value, and the cell width is the sheet width
	 * divided by that count. The icon is centered at x and raised by half the button height. In
	 * the untinted styles inverse reads the second row. The tinted style always reads row 0 and
	 * uses inverse only to pick the color.
	 */
	public static void drawPanelIcon(Canvas canvas, IconPanel type, int x, int y, boolean inverse, boolean colorize){
		int side = ResourcesManager.getWidth(R.drawable.icons_panel) / IconPanel.values().length;
		int button = ResourcesManager.getHeight(R.drawable.panel_icon_1);
		if(ResourcesManager.hasResource(R.bool.panel_icons_as_simple))
			DrawHelper.drawTintedSprite(canvas, ResourcesManager.getIntResource(inverse ? R.color.panel_main_icons_1 : R.color.panel_main_icons_0), R.drawable.icons_panel, x - side / 2, y - button / 2 - side / 2, side, side, type.ordinal() * side, 0, side, side);
		else if(colorize)
			DrawHelper.drawSprite(canvas, R.drawable.icons_panel, x - side / 2, y - button / 2 - side / 2, side, side, type.ordinal() * side, inverse ? side : 0, side, side);
		else
			DrawHelper.drawSpriteWithAlpha(canvas, R.drawable.icons_panel, 0x80, x - side / 2, y - button / 2 - side / 2, side, side, type.ordinal() * side, inverse ? side : 0, side, side);
	}

	/**
	 * Delegates storage to DataDBContacts.
	 */
	public static void saveField(DataField field) {
		DataDBContacts.saveField(field);
	}

	/**
	 * A null set is ignored. Otherwise DataDBCalls deletes the calls.
	 */
	public static void deleteCalls(Set<Call> calls) {
		if(calls != null)
			DataDBCalls.deleteCalls(calls);		
	}

	/**
	 * Delegates to DataDBCalls to remove every stored call.
	 */
	public static void clearCalls() {
		DataDBCalls.deleteAllCalls();
	}

	/**
	 * Returns the SIM and normalized number left by the most recent call request. Either may be
	 * null.
	 */
	public static Pair<SIM, String> getSelectedSimAndPhone() {
		return Pair.create(selectedSim, selectedPhone);
	}
}
