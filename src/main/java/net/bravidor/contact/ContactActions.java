/*
 * Turns a contact's stored data items into display text, labels and list icons, and turns taps on
 * detail rows, call-log groups and list entries into platform intents, dialogs and calls. A detail
 * screen gets its ordered (field type, index) rows from collectDetailItems. It then uses
 * getFieldText, getFieldLabel and drawContactIcon to render each row, and performAction when a row
 * is tapped. Calls go through callNumber or dispatchCall/dispatchCallFromSource into
 * callWithSimAndSource and callWithSim, which pick a SIM, or ask for one, on dual-SIM devices. The
 * static selectedSim and normalizedNumber are overwritten by every call attempt and read back
 * through getSimAndNumber, so they reflect only the latest attempt. Successful hand-offs to other
 * apps are reported to MainController as a pending exit reason.
 */
package net.bravidor.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import net.bravidor.ChooseSIMDialogActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.common.device.Language;
import net.bravidor.geocoder.PhoneGeocoder;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.DateUtils;
import net.bravidor.util.DialerHelper;
import net.bravidor.util.EmailItem;
import net.bravidor.util.ExtraItem;
import net.bravidor.util.ImItem;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.engine.data.DataStore;
import net.bravidor.model.FavoriteEntry;
import net.bravidor.utils.SearchInput;

import bravidor.xphonefree.R;

public class ContactActions {
	private static final Integer[] phoneTypeOrder = {2, 1, 3, 17, 10, 4, 5, 13, 9, 6, 18, 19, 7, 8, 11, 12, 14, 15, 16, 20, 0};

	private static final Integer[] sourceOrder = {4, 1, 2, 3, 0};

	static long lastIdA = -1L;
	static long lastIdB = -1L;
	static long lastIdC = -1L;
	private static String normalizedNumber;
	static SimSlot selectedSim;
	static final int[] simCodes = {43035243, 38840939, 5286507};
	/**
	 * Handed to DialerHelper as its call interceptor by initStore; the instance is created once,
	 * when the class loads.
	 */
	public static CallLauncher contactStore = new CallLauncher();

	/**
	 * The icons_list sheet holds ten square cells per row, so a cell's size is the sheet width
	 * divided by ten; a 480 px wide sheet gives 48 px cells.
	 */
	public static int getIconSize() {
		return ResourceCache.getWidth(R.drawable.icons_list).intValue() / 10;
	}

	public static int getIconResource(ContactFieldType fieldType) {
		// Starts as the address icon, so ADDRESS and GEO, which break without assigning, keep it;
		// any type not listed below gets the note icon.
		int iconRes = R.drawable.list_icon_address;

		switch (fieldType) {
			case PHONE_MOBILE:
				iconRes = R.drawable.list_icon_phone_mobile;
				break;
			case PHONE_HOME:
				iconRes = R.drawable.list_icon_phone_home;
				break;
			case PHONE_WORK:
				iconRes = R.drawable.list_icon_phone_work;
				break;
			case PHONE_OTHER:
				iconRes = R.drawable.list_icon_phone_other;
				break;
			case PHONE_RADIO:
				iconRes = R.drawable.list_icon_phone_radio;
				break;
			case PHONE_PAGER:
				iconRes = R.drawable.list_icon_phone_pager;
				break;
			case PHONE_CAR:
				iconRes = R.drawable.list_icon_phone_car;
				break;
			case PHONE_SIM:
			case PHONE_SIM1:
			case PHONE_SIM2:
				iconRes = R.drawable.list_icon_phone_sim;
				break;
			case EMAIL:
				iconRes = R.drawable.list_icon_email;
				break;
			case SIP:
				iconRes = R.drawable.list_icon_sip;
				break;
			case EVENT_OTHER:
				iconRes = R.drawable.list_icon_event;
				break;
			case EVENT_ANNIVERSARY:
				iconRes = R.drawable.list_icon_event_anniversary;
				break;
			case EVENT_BIRTHDAY:
				iconRes = R.drawable.list_icon_event_birthday;
				break;
			case ADDRESS:
			case GEO:
				break;
			case WEB:
				iconRes = R.drawable.list_icon_web;
				break;
			case NOTES:
				iconRes = R.drawable.list_icon_note;
				break;
			case IM_GOOGLE:
				iconRes = R.drawable.list_icon_im_gtalk;
				break;
			case IM_SKYPE:
				iconRes = R.drawable.list_icon_im_skype;
				break;
			case IM_AIM:
				iconRes = R.drawable.list_icon_im_aim;
				break;
			case IM_MSN:
				iconRes = R.drawable.list_icon_im_msn;
				break;
			case IM_ICQ:
				iconRes = R.drawable.list_icon_im_icq;
				break;
			case IM_YAHOO:
				iconRes = R.drawable.list_icon_im_yahoo;
				break;
			case IM_JABBER:
				iconRes = R.drawable.list_icon_im_jabber;
				break;
			case IM_QQ:
				iconRes = R.drawable.list_icon_im_qq;
				break;
			default:
				iconRes = R.drawable.list_icon_note;
				break;
		}
		return iconRes;
	}

	/**
	 * Draws the icon centred on (x, y). The cell is chosen by the field type's ordinal, ten cells
	 * per row: column is ordinal % 10 and row is ordinal / 10. So ordinal 23 reads the source
	 * rectangle at (3·sz, 2·sz).
	 */
	public static void drawContactIcon(Canvas canvas, ContactFieldType fieldType, int x, int y, boolean selected, boolean opaque) {
		final int sz = getIconSize();
		if (ResourceCache.hasResource(R.bool.details_list_icons_as_simple)) {
			// In simple mode the cell is tinted with the selected or unselected colour. Otherwise
			// the opaque flag chooses between drawing the cached bitmap region directly and the
			// resource path with its extra argument of 128.
			CanvasHelper.drawResourceTinted(canvas, ResourceCache.getCachedInt(selected ? R.color.details_list_content_1 : R.color.details_list_content_0),
				R.drawable.icons_list, x - sz / 2, y - sz / 2, sz, sz, (fieldType.ordinal() - fieldType.ordinal() / 10 * 10) * sz, fieldType.ordinal() / 10 * sz, sz, sz);
		} else {
			if (opaque) {
				CanvasHelper.drawBitmapRegion(canvas, ResourceCache.getBitmap(R.drawable.icons_list), x - sz / 2, y - sz / 2, sz, sz, (fieldType.ordinal() - fieldType.ordinal() / 10 * 10) * sz, fieldType
					.ordinal() / 10 * sz, sz, sz);
			} else {
				CanvasHelper.drawResource(canvas, R.drawable.icons_list, 128, x - sz / 2, y - sz / 2, sz, sz, (fieldType.ordinal() - fieldType.ordinal() / 10 * 10) * sz, fieldType
					.ordinal() / 10 * sz, sz, sz);
			}
		}
	}

	/**
	 * icons_panel has one column per ToolbarAction value, so the cell width is the sheet width
	 * divided by the number of actions. The icon is also raised by half the panel_icon_1 height
	 * above y.
	 */
	public static void drawPanelIcon(Canvas canvas, ToolbarAction panelAction, int x, int y, boolean selected, boolean opaque) {
		final int sz = ResourceCache.getWidth(R.drawable.icons_panel).intValue() / ToolbarAction.values().length;
		final int top = ResourceCache.getHeight(R.drawable.panel_icon_1);
		if (ResourceCache.hasResource(R.bool.panel_icons_as_simple)) {
			CanvasHelper.drawResourceTinted(canvas, ResourceCache.getCachedInt(selected ? R.color.panel_main_icons_1 : R.color.panel_main_icons_0),
				R.drawable.icons_panel, x - sz / 2, y - top / 2 - sz / 2, sz, sz, panelAction.ordinal() * sz, 0, sz, sz);
		} else {
			if (opaque) {
				// Unlike the tinted mode, both bitmap modes take the selected icon from the second
				// row of the sheet (source y = sz) and the unselected one from the first.
				CanvasHelper.drawBitmapRegion(canvas, ResourceCache.getBitmap(R.drawable.icons_panel), x - sz / 2, y - top / 2 - sz / 2, sz, sz, panelAction.ordinal() * sz, selected ? sz : 0, sz, sz);
			} else {
				CanvasHelper.drawResource(canvas, R.drawable.icons_panel, 128, x - sz / 2, y - top / 2 - sz / 2, sz, sz, panelAction.ordinal() * sz, selected ? sz : 0, sz, sz);
			}
		}
	}

	// returns the phone label and icon of the call log entry; falls back to the entry's own contact, empty label if there is none
	public static Pair<String, ContactFieldType> getPhoneAndIcon(Contact contact, CallEntry callLogEntry) {
		// Stays null when no call log entry is given, so callers receive no pair at all in that
		// case.
		Pair<String, ContactFieldType> phoneData = null;
		if (callLogEntry != null) {
			if (contact == null && callLogEntry.hasContacts()) {
				contact = callLogEntry.getContacts();
			}
			if (contact == null) {
				phoneData = new Pair<String, ContactFieldType>("", null);
			} else {
				// The entry's position selects which of the contact's phone items supplies the
				// label and icon.
				final int phoneIndex = callLogEntry.getPosition();
				phoneData = getFieldLabel(contact, FieldType.PHONE, phoneIndex);
			}
		}
		return phoneData;
	}

	/**
	 * Parses the number with countryIso as the default region and asks PhoneGeocoder for a country
	 * name in the app's locale. Empty input, or any parse or lookup exception, yields an empty
	 * string.
	 */
	public static String geocodeLocation(String number, String countryIso) {
		String result = "";
		if (!TextUtils.isEmpty(number)) {
			PhoneNumberUtil lookup = PhoneNumberUtil.getInstance();
			Locale locale = Language.getLocale();
			try {
				Phonenumber.PhoneNumber geolocationBean = lookup.parse(number, countryIso);
				result = PhoneGeocoder.getInstance().getCountry(geolocationBean, locale);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// returns the display text of (contact,fieldType,index)
	public static String getFieldText(Contact contact, FieldType fieldType, int index, boolean addHiddenChars) {
		String result = "";
		if (contact != null) {
			// Every branch below reads this item. Types that getFieldEntry does not map, such as
			// RINGTONE, GROUPS and GEO, get null here and use contact-level data instead.
			DataItem item = getFieldEntry(contact, fieldType, index);
			switch (fieldType) {
				case MESSAGE:
				case PHONE:
					if (item != null) {
						result = item.getValue();
						// With addHiddenChars the PhoneItem's formatted number replaces the raw
						// value. The cast holds because MESSAGE and PHONE both read DataKind.PHONE
						// items.
						if (addHiddenChars) {
							result = ((PhoneItem)item).getFormattedNumber();
						}
					}
					break;

				case EMAIL:
				case RELATION:
				case WEB:
				case NOTE:
				case SIP:
				case IM:
				case NICKNAME:
				default:
					if (item != null) {
						result = item.getValue();
					}
					break;

				case EXTRA:
					if (item != null) {
						result = ((ExtraItem)item).getPreferredFirst();
					}
					break;

				case EVENT:
					if (item != null) {
						result = item.getValue();
						// parseDate gives a time and a flag. With the flag set, the long date is
						// followed by DateUtils.yearsSince in parentheses; otherwise only day and
						// month are shown. An unparsable value stays as the raw text.
						final Pair<Long, Boolean> eventData = DateUtils.parseDate(result);
						if (eventData.first != null) {
							if (eventData.second) {
								result = DateUtils.formatLongDate(eventData.first) + " (" + DateUtils.yearsSince(eventData.first) + ")";
							} else {
								result = DateUtils.formatDayMonth(eventData.first);
							}
						}
					}
					break;

				case ADDRESS:
					if (item != null) {
						result = item.getValue();
					}
					break;

				case GEO:
					break;

				case RINGTONE:
					String fileName = contact.getFileNameFromUri();
					// An empty file name taken from the ringtone URI shows the localised default
					// text.
					if (fileName.length() == 0) {
						fileName = AppHelper.getString(R.string.details_value_default);
					}
					result = fileName;
					break;

				case GROUPS:
					// Groups are copied from the contact's account set, sorted, and joined with ";
					// ". A name equal to the one just written is skipped, so Family, Family, Work
					// gives "Family; Work".
					List<ContactGroup> groups = new ArrayList<ContactGroup>(contact.getAccountSet());
					if (groups.isEmpty()) {
						result = AppHelper.getString(R.string.details_value_none);
					} else {
						Collections.sort(groups, ContactListFilter.groupComparator);
						String groupName = "";
						String lastName = "";
						StringBuilder sb = new StringBuilder();
						for (ContactGroup group : groups) {
							groupName = group.getDisplayName();
							if (!TextUtils.equals(groupName, lastName)) {
								if (sb.length() != 0) {
									sb.append("; ");
								}
								sb.append(groupName);
								lastName = groupName;
							}
						}
						result = sb.toString();
					}
					break;
			}
			// Item getters may give null, so this keeps the result non-null for callers.
			if (result == null) {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Kinds with no detail field here, such as RELATION, EXTRA and NICKNAME, map to null, as does
	 * a null kind.
	 */
	public static FieldType toDetailField(DataKind datakind) {
		if (datakind == null) {
			return null;
		}
		switch (datakind) {
			case PHONE:
				return FieldType.PHONE;
			case SIP:
				return FieldType.SIP;
			case EMAIL:
				return FieldType.EMAIL;
			case IM:
				return FieldType.IM;
			case WEB:
				return FieldType.WEB;
			case ADDRESS:
				return FieldType.ADDRESS;
			case NOTE:
				return FieldType.NOTE;
			case EVENT:
				return FieldType.EVENT;
			default:
				return null;
		}
	}

	/**
	 * MESSAGE reads the same phone items as PHONE. RINGTONE, GROUPS and GEO have no data item and
	 * return null, as does a null contact.
	 */
	public static DataItem getFieldEntry(Contact contact, FieldType fieldType, int index) {
		DataItem result = null;
		if (contact != null) {
			switch (fieldType) {
				case MESSAGE:
				case PHONE:
					result = contact.getDataAt(DataKind.PHONE, index);
					break;
				case EMAIL:
					result = contact.getDataAt(DataKind.EMAIL, index);
					break;
				case ADDRESS:
					result = contact.getDataAt(DataKind.ADDRESS, index);
					break;
				case WEB:
					result = contact.getDataAt(DataKind.WEB, index);
					break;
				case NOTE:
					result = contact.getDataAt(DataKind.NOTE, index);
					break;
				case RELATION:
					result = contact.getDataAt(DataKind.RELATION, index);
					break;
				case SIP:
					result = contact.getDataAt(DataKind.SIP, index);
					break;
				case EVENT:
					result = contact.getDataAt(DataKind.EVENT, index);
					break;
				case IM:
					result = contact.getDataAt(DataKind.IM, index);
					break;
				case EXTRA:
					result = contact.getDataAt(DataKind.EXTRA, index);
					break;
				case NICKNAME:
					result = contact.getDataAt(DataKind.NICKNAME, index);
					break;
			}
		}
		return result;
	}

	// returns the label and icon of (contact,fieldType,index)
	public static Pair<String, ContactFieldType> getFieldLabel(Contact contact, FieldType fieldType, int index) {
		// The label starts empty and the icon starts as mobile; both stay so whenever the
		// requested item is missing.
		String label = "";
		DataItem relationItem = null;
		ContactFieldType fieldTypeMsg = ContactFieldType.PHONE_MOBILE;
		// Only PHONE is handled without a contact, and it then gets the mobile label. Every other
		// branch below can therefore dereference contact.
		if (contact != null || fieldType == FieldType.PHONE) {
			switch (fieldType) {
				case MESSAGE:
				case PHONE: {
					{
						DataItem item =
							(contact != null && contact.hasDataAt(DataKind.PHONE, index)) ? contact.getDataAt(DataKind.PHONE, index) : null;
						// With no item the subtype defaults to mobile, so the mobile label is used.
						int subType = item == null ? Phone.TYPE_MOBILE : item.getSubType();
						switch (subType) {
							case Phone.TYPE_HOME:
								label = AppHelper.getString(R.string.details_title_phone_home);
								fieldTypeMsg = ContactFieldType.PHONE_HOME;
								break;
							case Phone.TYPE_MOBILE:
								// A mobile number on a contact with a photo is labelled and drawn
								// as a SIM entry instead.
								if (item != null && contact.hasPhoto()) {
									fieldTypeMsg = ContactFieldType.PHONE_SIM;
									label = AppHelper.getString(R.string.details_title_phone_sim);
								} else {
									label = AppHelper.getString(R.string.details_title_phone_mobile);
									fieldTypeMsg = ContactFieldType.PHONE_MOBILE;
								}
								break;
							case Phone.TYPE_WORK:
								label = AppHelper.getString(R.string.details_title_phone_work);
								fieldTypeMsg = ContactFieldType.PHONE_WORK;
								break;
							case Phone.TYPE_OTHER:
								label = AppHelper.getString(R.string.details_title_phone_other);
								fieldTypeMsg = ContactFieldType.PHONE_OTHER;
								break;
							case Phone.TYPE_FAX_WORK:
								fieldTypeMsg = ContactFieldType.PHONE_WORK;
								label = AppHelper.getString(R.string.details_title_phone_fax_work);
								break;
							case Phone.TYPE_FAX_HOME:
								fieldTypeMsg = ContactFieldType.PHONE_HOME;
								label = AppHelper.getString(R.string.details_title_phone_fax_home);
								break;
							case Phone.TYPE_OTHER_FAX:
								fieldTypeMsg = ContactFieldType.PHONE_OTHER;
								label = AppHelper.getString(R.string.details_title_phone_fax_other);
								break;
							case Phone.TYPE_PAGER:
							case Phone.TYPE_WORK_PAGER:
								fieldTypeMsg = ContactFieldType.PHONE_PAGER;
								label = AppHelper.getString(R.string.details_title_phone_pager);
								break;
							case Phone.TYPE_COMPANY_MAIN:
								fieldTypeMsg = ContactFieldType.PHONE_WORK;
								label = AppHelper.getString(R.string.details_title_phone_company);
								break;
							case Phone.TYPE_ASSISTANT:
								fieldTypeMsg = ContactFieldType.PHONE_OTHER;
								label = AppHelper.getString(R.string.details_title_phone_assistant);
								break;
							case Phone.TYPE_CAR:
								fieldTypeMsg = ContactFieldType.PHONE_CAR;
								label = AppHelper.getString(R.string.details_title_phone_car);
								break;
							case Phone.TYPE_RADIO:
								fieldTypeMsg = ContactFieldType.PHONE_RADIO;
								label = AppHelper.getString(R.string.details_title_phone_radio);
								break;
							// Work mobile and unknown subtypes set no label here, so the platform
							// type label below fills it in.
							case Phone.TYPE_WORK_MOBILE:
								fieldTypeMsg = ContactFieldType.PHONE_WORK;
								break;
							default:
								fieldTypeMsg = ContactFieldType.PHONE_MOBILE;
								break;
						}
						// Falls back to Phone.getTypeLabel with the item's own custom label; this
						// runs only when an item exists.
						if (label.length() == 0 && contact != null && item != null) {
							label = Phone.getTypeLabel(AppHelper.getResources(), subType, contact.getDataAt(DataKind.PHONE, index).getLabel()).toString();
						}
						// A MESSAGE field always shows the SMS icon with no label, whatever the
						// phone subtype.
						if (fieldType == FieldType.MESSAGE) {

							fieldTypeMsg = ContactFieldType.SMS;
							label = "";
						}

					}
					break;
				}
				case EMAIL:
					if (contact.hasDataAt(DataKind.EMAIL, index)) {
						fieldTypeMsg = ContactFieldType.EMAIL;
						int subtype = contact.getDataAt(DataKind.EMAIL, index).getSubType();

						switch (subtype) {
							case Email.TYPE_HOME:
								label = AppHelper.getString(R.string.details_title_email_home);
								break;
							case Email.TYPE_WORK:
								label = AppHelper.getString(R.string.details_title_email_work);
								break;
							case Email.TYPE_OTHER:
								label = AppHelper.getString(R.string.details_title_email_other);
								break;
							case Email.TYPE_MOBILE:
								label = AppHelper.getString(R.string.details_title_email_mobile);
								break;
							default: // guess label
								label = Email.getTypeLabel(AppHelper.getResources(), subtype, contact.getDataAt(DataKind.EMAIL, index).getLabel()).toString();
								break;
						}
					}

					break;
				case EVENT:
					if (contact.hasDataAt(DataKind.EVENT, index)) {
						fieldTypeMsg = ContactFieldType.EVENT_OTHER;
						int subtype = contact.getDataAt(DataKind.EVENT, index).getSubType();
						switch (subtype) {
							case Event.TYPE_BIRTHDAY: {
								fieldTypeMsg = ContactFieldType.EVENT_BIRTHDAY;
								label = AppHelper.getString(R.string.details_title_event_birthday);
								break;
							}
							case Event.TYPE_ANNIVERSARY: {
								fieldTypeMsg = ContactFieldType.EVENT_ANNIVERSARY;
								label = AppHelper.getString(R.string.details_title_event_anniversary);
								break;
							}
							case Event.TYPE_OTHER: {
								label = AppHelper.getString(R.string.details_title_event_other);
								break;
							}
							default: // guess label
								// A custom event shows its own label; an empty or null one falls
								// back to the "other" event title below.
								label = contact.getDataAt(DataKind.EVENT, index).getLabel();
								break;
						}
						if (label == null || label.length() == 0) {
							label = AppHelper.getString(R.string.details_title_event_other);
						}
					}

					break;
				case IM:
					if (contact.hasDataAt(DataKind.IM, index)) {
						ImItem item = (ImItem)contact.getDataAt(DataKind.IM, index);
						// The protocol name becomes the label and the protocol picks the icon. An
						// unknown protocol uses the AIM icon, and an empty name uses the generic
						// IM title.
						label = item.getProtocolName();


						switch (item.getProtocol()) {
							case Im.PROTOCOL_AIM:
								fieldTypeMsg = ContactFieldType.IM_AIM;
								break;
							case Im.PROTOCOL_MSN:
								fieldTypeMsg = ContactFieldType.IM_MSN;
								break;
							case Im.PROTOCOL_YAHOO:
								fieldTypeMsg = ContactFieldType.IM_YAHOO;
								break;
							case Im.PROTOCOL_SKYPE:
								fieldTypeMsg = ContactFieldType.IM_SKYPE;
								break;
							case Im.PROTOCOL_QQ:
								fieldTypeMsg = ContactFieldType.IM_QQ;
								break;
							case Im.PROTOCOL_GOOGLE_TALK:
								fieldTypeMsg = ContactFieldType.IM_GOOGLE;
								break;
							case Im.PROTOCOL_ICQ:
								fieldTypeMsg = ContactFieldType.IM_ICQ;
								break;
							case Im.PROTOCOL_JABBER:
								fieldTypeMsg = ContactFieldType.IM_JABBER;
								break;
							default:
								fieldTypeMsg = ContactFieldType.IM_AIM;
								break;
						}
						if (label.length() == 0) { // none
							label = AppHelper.getString(R.string.details_title_im);
						}

					}
					break;

				case NICKNAME:
					fieldTypeMsg = ContactFieldType.CONTACT;
					label = AppHelper.getString(R.string.details_title_nickname);
					break;
				case RELATION: {
					if (contact != null && contact.hasDataAt(DataKind.RELATION, index)) {
						relationItem = contact.getDataAt(DataKind.RELATION, index);
					}
					DataItem item = relationItem;
					if (item != null) {
						int subtype = item.getSubType();
						fieldTypeMsg = ContactFieldType.CONTACT;
						// From Honeycomb on, the platform's Relation type label is used. Older
						// releases use the custom label when one is set, or else the app's own
						// string for each type, with a generic relation string for unlisted types.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							label = Relation.getTypeLabel(AppHelper.getResources(), subtype, item.getLabel()).toString();
						} else {
							if (subtype == Relation.TYPE_CUSTOM && !TextUtils.isEmpty(item.getLabel())) {
								label = item.getLabel();
							} else {
								int stringId = R.string.details_relation;
								switch (subtype) {
									case Relation.TYPE_ASSISTANT: {
										stringId = R.string.details_relation_assistant;
										break;
									}
									case Relation.TYPE_BROTHER: {
										stringId = R.string.details_relation_brother;
										break;
									}
									case Relation.TYPE_CHILD: {
										stringId = R.string.details_relation_child;
										break;
									}
									case Relation.TYPE_DOMESTIC_PARTNER: {
										stringId = R.string.details_relation_domestic_partner;
										break;
									}
									case Relation.TYPE_FATHER: {
										stringId = R.string.details_relation_father;
										break;
									}
									case Relation.TYPE_FRIEND: {
										stringId = R.string.details_relation_friend;
										break;
									}
									case Relation.TYPE_MANAGER: {
										stringId = R.string.details_relation_manager;
										break;
									}
									case Relation.TYPE_MOTHER: {
										stringId = R.string.details_relation_mother;
										break;
									}
									case Relation.TYPE_PARENT: {
										stringId = R.string.details_relation_parent;
										break;
									}
									case Relation.TYPE_PARTNER: {
										stringId = R.string.details_relation_partner;
										break;
									}
									case Relation.TYPE_REFERRED_BY: {
										stringId = R.string.details_relation_reffered_by;
										break;
									}
									case Relation.TYPE_RELATIVE: {
										stringId = R.string.details_relation_relative;
										break;
									}
									case Relation.TYPE_SISTER: {
										stringId = R.string.details_relation_sister;
										break;
									}
									case Relation.TYPE_SPOUSE: {
										stringId = R.string.details_relation_spouse;
										break;
									}
									default:
										break;
								}
								label = AppHelper.getString(stringId);
							}
						}
					}

					break;
				}
				case RINGTONE:
					fieldTypeMsg = ContactFieldType.RINGTONE;
					label = AppHelper.getString(R.string.details_title_ringtone);
					break;
				case ADDRESS:
					if (contact.hasDataAt(DataKind.ADDRESS, index)) {
						fieldTypeMsg = ContactFieldType.ADDRESS;
						int subtype = contact.getDataAt(DataKind.ADDRESS, index).getSubType();
						switch (subtype) {
							case StructuredPostal.TYPE_HOME:
								label = AppHelper.getString(R.string.details_title_address_home);
								break;
							case StructuredPostal.TYPE_WORK:
								label = AppHelper.getString(R.string.details_title_address_work);
								break;
							case StructuredPostal.TYPE_OTHER:
								label = AppHelper.getString(R.string.details_title_address_other);
								break;
							default: // guess label
								label = StructuredPostal.getTypeLabel(AppHelper.getResources(), subtype, contact.getDataAt(DataKind.ADDRESS, index).getLabel()).toString();
								break;
						}
					}
					break;
				case NOTE:
					fieldTypeMsg = ContactFieldType.NOTES;
					label = AppHelper.getString(R.string.details_title_note);
					break;
				case EXTRA:
					// Extra items take their label from the second part and get a null icon type,
					// which callers of this pair must handle.
					ExtraItem item = (ExtraItem)contact.getDataAt(DataKind.EXTRA, index);
					label = item.getSecondPart();
					fieldTypeMsg = null;

					break;
				case WEB:
					if (contact.hasDataAt(DataKind.WEB, index)) {
						fieldTypeMsg = ContactFieldType.WEB;
						int subtype = contact.getDataAt(DataKind.WEB, index).getSubType();
						switch (subtype) {
							case Website.TYPE_HOMEPAGE:
							case Website.TYPE_HOME:
								label = AppHelper.getString(R.string.details_title_website_home);
								break;
							case Website.TYPE_WORK:
								label = AppHelper.getString(R.string.details_title_website_work);
								break;
							case Website.TYPE_FTP:
								label = AppHelper.getString(R.string.details_title_website_ftp);
								break;
							case Website.TYPE_CUSTOM:
								label = contact.getDataAt(DataKind.WEB, index).getLabel();
								break;
							// Unlisted website subtypes leave the label empty, so they get the
							// generic website title below.
							default:
								break;
						}
						if (label.length() == 0) {
							label = AppHelper.getString(R.string.details_title_website);
						}
					}
					break;
				case GEO:
					fieldTypeMsg = ContactFieldType.GEO;
					label = AppHelper.getString(R.string.details_title_geo);
					break;
				case GROUPS:
					fieldTypeMsg = ContactFieldType.GROUPS;
					label = AppHelper.getString(R.string.details_title_groups);
					break;
				case SIP:
					if (contact.hasDataAt(DataKind.SIP, index)) {
						fieldTypeMsg = ContactFieldType.SIP;
						int subtype = contact.getDataAt(DataKind.SIP, index).getSubType();
						switch (subtype) {
							case SipAddress.TYPE_HOME:
								label = AppHelper.getString(R.string.details_title_sip_home);
								break;
							case SipAddress.TYPE_WORK:
								label = AppHelper.getString(R.string.details_title_sip_work);
								break;
							case SipAddress.TYPE_OTHER:
								label = AppHelper.getString(R.string.details_title_sip_other);
								break;
							default:
								// Unlisted SIP subtypes use the item's own label, and an empty one
								// uses the "other" SIP title.
								label = contact.getDataAt(DataKind.SIP, index).getLabel();
								break;
						}
						if (label.length() == 0) { // none
							label = AppHelper.getString(R.string.details_title_sip_other);
						}
					}
					break;
				default:
					break;
			}
		}
		return new Pair<String, ContactFieldType>(label, fieldTypeMsg);
	}

	public static boolean performAction(Contact contact, Activity activity, TapAction touchActionCallMain, SwipeAction swipeActionCallToday,
										FieldType fieldType, int index, TouchAction mailMethodSelected) {
		// Calls, messages and e-mails go through their helpers and return at once. The other types
		// build an intent that is started after the switch. Any exception thrown on the way is
		// caught, and calledFunc is returned as it stood.
		if (contact == null) {
			return false;
		}

		boolean calledFunc = false;
		try {
			String line = null;
			Intent intent = null;
			Intent actionIntent = null;
			switch (fieldType) {

				case PHONE: {
					AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-single call number");
					line = getFieldText(contact, fieldType, index, false);
					// A configured tap action wins over a swipe action; with neither, the number
					// is called with automatic SIM choice and the touch source.
					if (touchActionCallMain != null) {
						return dispatchCall(activity, touchActionCallMain, line, mailMethodSelected);
					}
					if (swipeActionCallToday != null) {
						return dispatchCallFromSource(activity, swipeActionCallToday, line, mailMethodSelected);
					}
					return callNumber(activity, line, false, mailMethodSelected);
				}
				case MESSAGE:
					line = getFieldText(contact, fieldType, index, false);
					return sendSms(activity, line);
				case EVENT:
					line = contact.getDataAt(DataKind.EVENT, index).getValue();
					Pair<String, ContactFieldType> eventKeys = getFieldLabel(contact, fieldType, index);
					// The calendar edit intent is built only for a parsable date. It starts and
					// ends at the event time and is titled with the contact's name and the event
					// label, such as "Name (Birthday)".
					Pair<Long, Boolean> eventTime = DateUtils.parseDate(line);
					if (eventTime.first != null) {
						String title = String.format("%s (%s)", contact.getDisplayName(AppSettings.getHistoryName()), eventKeys.first);
						actionIntent = new Intent(Intent.ACTION_EDIT);
						actionIntent.setType("vnd.android.cursor.item/event");
						actionIntent.putExtra("title", title);
						actionIntent.putExtra("beginTime", eventTime.first);
						actionIntent.putExtra("endTime", eventTime.first);
					}
					break;
				case ADDRESS:
					// The address goes URI-encoded as the query of a geo URI at 0,0, so the map
					// app searches for the text.
					StringBuilder geo = new StringBuilder();
					geo.append("geo:");
					geo.append("0,0");
					geo.append("?q=");
					String address = getFieldText(contact, fieldType, index, false);
					geo.append(Uri.encode(address));
					String geoUri = geo.toString();
					Uri uri = Uri.parse(geoUri);
					actionIntent = new Intent(Intent.ACTION_VIEW, uri);
					break;
				case EMAIL:
					line = getFieldText(contact, fieldType, index, false);
					return sendEmail(activity, line);
				case WEB:
					line = getFieldText(contact, fieldType, index, false);
					if (line.indexOf(':') < 0) {
						line = "http://" + line;
					}
					uri = Uri.parse(line);
					actionIntent = new Intent(Intent.ACTION_VIEW, uri);
					break;
				case SIP:
					line = getFieldText(contact, fieldType, index, false);
					// Values already starting with sip: are parsed as they are; others become the
					// scheme-specific part of a new sip URI.
					uri = line.startsWith("sip:") ? Uri.parse(line) : Uri.fromParts("sip", line, null);
					actionIntent = new Intent(Intent.ACTION_CALL, uri);
					break;

				case IM:
					line = getFieldText(contact, fieldType, index, false);
					if (line.length() == 0) {
						break;
					}
					ImItem item = (ImItem)contact.getDataAt(DataKind.IM, index);
					String protocolData = item.getProtocolKey();
					if (protocolData == null || protocolData.length() == 0) {
						break;
					}
					// Skype is tried first with its own app when the generic IM intent can't be handled
					if (item.getProtocol() == Im.PROTOCOL_SKYPE) {
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setClassName("com.skype.raider", "com.skype.raider.Main");
						intent.setData(Uri.parse("skype:" + line));
					}
					// The main intent uses an imto URI whose authority is the protocol key and
					// whose path is the account. An empty account or key ends this case with no
					// intent at all.
					uri = new Uri.Builder().scheme("imto").authority(protocolData).build();
					actionIntent = new Intent(Intent.ACTION_SENDTO, uri.buildUpon().path(line).build());
					break;

				case EXTRA:
					ExtraItem info = (ExtraItem)getFieldEntry(contact, fieldType, index);
					if (info != null) {
						// The row's Data URI is opened with the item's first part as MIME type, so
						// whichever app handles that type receives it.
						uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, info.getDataId());
						actionIntent = new Intent(Intent.ACTION_VIEW);
						actionIntent.setDataAndType(uri, info.getFirstPart());
					}
					break;
				case RINGTONE:
					// The ringtone action runs inside ContactRepository, and its result becomes
					// the return value. Having no intent, it only leads to the controller being
					// deactivated below.
					calledFunc = ContactRepository.runAction(activity, 10, contact);
					break;
				case GROUPS:
					((XPhoneActivity)activity).showDialog(34);
					break;
				default:
					break;
			}
			// The second intent, set only for Skype accounts, is tried only after the main intent
			// fails to start.
			if (actionIntent != null) {
				actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (AppHelper.startActivitySafe(AppHelper.getContext(), actionIntent)) {
					calledFunc = true;
				}
				if (!calledFunc && intent != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (AppHelper.startActivitySafe(AppHelper.getContext(), intent)) {
						calledFunc = true;
					}
				}
				// Success through an intent records a pending exit reason. Success without one,
				// from the ringtone case, marks the controller inactive instead.
				if (calledFunc) {
					MainController.setPendingAction(ExitReason.SEND_SMS_EMAIL_ETC);
				}
			} else if (calledFunc) {
				MainController.setActive(false);
			}
		} catch (Exception e) {
		}

		return calledFunc;
	}

	public static void collectDetailItems(Contact contact, ArrayList<Pair<FieldType, Integer>> result) {
		// The list is cleared first, so a null contact leaves it empty. Rows are ordered by
		// SortComparator over (field type, (index, sort key)) while they sit in the TreeSet.
		result.clear();

		if (contact != null) {
			Set<Pair<FieldType, Pair<Integer, Integer>>> items = new TreeSet<Pair<FieldType, Pair<Integer, Integer>>>(new SortComparator());

			int count = contact.countData(DataKind.PHONE);
			for (int i = 0; i < count; i++) {
				// Phones, SIP, e-mail, web and addresses use their subtype as sort key; IM uses
				// its protocol instead.
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.PHONE, Pair.create(i, contact.getDataAt(DataKind.PHONE, i).getSubType())));
			}

			count = contact.countData(DataKind.SIP);
			for (int i = 0; i < count; i++) {
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.SIP, Pair.create(i, contact.getDataAt(DataKind.SIP, i).getSubType())));
			}

			count = contact.countData(DataKind.EMAIL);
			for (int i = 0; i < count; i++) {
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.EMAIL, Pair.create(i, contact.getDataAt(DataKind.EMAIL, i).getSubType())));
			}

			count = contact.countData(DataKind.IM);
			for (int i = 0; i < count; i++) {
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.IM, Pair.create(i, ((ImItem)contact.getDataAt(DataKind.IM, i)).getProtocol())));
			}

			count = contact.countData(DataKind.WEB);
			for (int i = 0; i < count; i++) {
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.WEB, Pair.create(i, contact.getDataAt(DataKind.WEB, i).getSubType())));
			}

			count = contact.countData(DataKind.ADDRESS);
			for (int i = 0; i < count; i++) {
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.ADDRESS, Pair.create(i, contact.getDataAt(DataKind.ADDRESS, i).getSubType())));
			}

			count = contact.countData(DataKind.EVENT);
			for (int i = 0; i < count; i++) {
				// Events get a remapped key: anniversary 1, other 2 and any unlisted subtype 3.
				int subtype = contact.getDataAt(DataKind.EVENT, i).getSubType();
				// birthdays sort first
				switch (subtype) {
					case Event.TYPE_ANNIVERSARY:
						subtype = 1;
						break;
					case Event.TYPE_OTHER:
						subtype = 2;
						break;
					case Event.TYPE_BIRTHDAY:
						subtype = 0;
						break;
					default:
						subtype = 3;
						break;
				}
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.EVENT, Pair.create(i, subtype)));
			}

			count = contact.countData(DataKind.NOTE);
			for (int i = 0; i < count; i++) {
				// Notes, nicknames and relations use their index as key, which keeps their stored
				// order within the type.
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.NOTE, Pair.create(i, i)));
			}

			count = contact.countData(DataKind.EXTRA);
			// Each distinct second part gets a number in first-seen order. The key is that number
			// times 1000 plus the length of the preferred first part, so the second namespace with
			// a 12-character value gets 1012.
			final HashMap<String, Integer> namespaces = new HashMap<String, Integer>();
			for (int i = 0; i < count; i++) {
				ExtraItem item = (ExtraItem)contact.getDataAt(DataKind.EXTRA, i);
				Integer idx = namespaces.get(item.getSecondPart());
				if (idx == null) {
					namespaces.put(item.getSecondPart(), idx = namespaces.size());
				}
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.EXTRA, Pair.create(i, idx * 1000 + item.getPreferredFirst().length())));
			}

			count = contact.countData(DataKind.NICKNAME);
			for (int i = 0; i < count; i++) {
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.NICKNAME, Pair.create(i, i)));
			}

			count = contact.countData(DataKind.RELATION);
			for (int i = 0; i < count; i++) {
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.RELATION, Pair.create(i, i)));
			}

			// A groups row is always added; a ringtone row is added only when the contact has at
			// least one phone.
			items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.GROUPS, Pair.create(0, 0)));

			if (contact.countData(DataKind.PHONE) != 0) {
				items.add(Pair.<FieldType, Pair<Integer, Integer>>create(FieldType.RINGTONE, Pair.create(0, 0)));
			}

			// Only the field type and index reach the caller; the sort key is dropped here.
			for (Pair<FieldType, Pair<Integer, Integer>> item : items) {
				result.add(Pair.create(item.first, item.second.first));
			}
		}
	}

	public static void editDataItem(DataItem item) {
		// Editing is delegated entirely to CallLogManager.
		CallLogManager.editDataItem(item);
	}

	/**
	 * Opens the later design's contact screen for a contact, or for a bare number when the id is
	 * -1.
	 */
	public static void openContact(Context context, long contactId) {
		openContact(context, contactId, null);
	}

	public static void openContact(Context context, long contactId, String number) {
		// Passes the number on as given, which may be null, with the history tab off.
		openDetails(context, contactId, number, false);
	}

	/** The same screen on its call history tab. */
	public static void openHistory(Context context, long contactId, String number) {
		openDetails(context, contactId, number, true);
	}

	/**
	 * Starts the detail activity by class name, with the contact id, number and history flag as
	 * extras; a failed start is left to startActivitySafe.
	 */
	private static void openDetails(Context context, long contactId, String number, boolean showHistory) {
		Intent intent = new Intent().setClassName(context, "net.bravidor.module.contacts.contact.detail.ContactDetailActivity");
		intent.putExtra("contactId", contactId);
		intent.putExtra("phone", number);
		intent.putExtra("showHistory", showHistory);
		AppHelper.startActivitySafe(context, intent);
	}

	/**
	 * Runs an item of the menu of a call log group (ActionMenu.create(HistoryGroup)): 1 message,
	 * 3 copy the number, 4 view the contact, 6 edit the number before calling, 7 save it as a
	 * contact, 9 create a reminder, 11 unblock the number, 12 delete the calls.
	 */
	public static void performCallLogAction(int action, HistoryGroup calls, Context context) {
		final String number = calls.getNumber();
		// Action ids not listed in the comment above do nothing.
		switch (action) {
			case 1:
				sendSms(context, number);
				break;
			case 3:
				AppHelper.copyToClipboard(number);
				AppHelper.showToast(AppHelper.getString(R.string.message_copy_successfull), true);
				break;
			case 4:
				openContact(context, calls.getContact().getId(), number);
				break;
			case 6:
				SearchInput.getInstance().setInput(number);
				break;
			case 7:
				MainController.savePhone(context, number, true);
				break;
			case 9:
				// The reminder is titled with the call entry's display name and carries the
				// group's number.
				MainController.createAppointment(context, calls.getEntry().getDisplayName(), number);
				break;
			case 11:
				MainController.getBlacklist().remove(number);
				break;
			case 12:
				CallLogManager.deleteCalls(calls.toSet());
				break;
		}
	}

	/** Opens the later design's settings screen on one category. */
	public static void openSettings(Context context, int settingType) {
		// The category is passed to the settings activity as the setting_type extra.
		Intent intent = new Intent().setClassName(context, "net.bravidor.module.setting.SettingActivity");
		intent.putExtra("setting_type", settingType);
		AppHelper.startActivitySafe(context, intent);
	}

	/** Asks for a name and creates a group with it, as the phone's group menu does. */
	public static void createGroup(Context context) {
		showGroupNameDialog(context, null);
	}

	public static void renameGroup(Context context, ContactGroup group) {
		showGroupNameDialog(context, group);
	}

	/**
	 * One dialog serves both creating and renaming. With a group, its title prefills the field.
	 * The text is read only when OK is pressed, and cancel does nothing.
	 */
	private static void showGroupNameDialog(Context context, final ContactGroup group) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_group_caption_edit, null);
		final EditText name = (EditText) v.findViewById(R.id.edit_group_name);
		if (group != null) {
			name.setText(group.getTitle());
		}
		new AlertDialog.Builder(context).setTitle(R.string.dialog_group_name).setIcon(android.R.drawable.ic_dialog_info).setView(v)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (group == null) {
							GroupLoader.createGroups(null, name.getText().toString());
						} else {
							MainController.getContactList().renameGroup(group, name.getText().toString());
						}
					}
				}).setNegativeButton(R.string.btn_cancel, null).show();
	}

	/** Asks before the group is deleted. */
	public static void deleteGroup(Context context, final ContactGroup group) {
		// The group is deleted only from the OK button of the confirmation.
		new AlertDialog.Builder(context).setTitle(R.string.dialog_group_name_delete).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.message_group_delete)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainController.getContactList().deleteGroup(group);
					}
				}).setNegativeButton(R.string.btn_cancel, null).show();
	}

	public static void pickContact(Activity activity, int requestCode) {
		// The controller is marked inactive only when the picker actually started, since control
		// then leaves the app for the result.
		if (AppHelper.startActivityForResultSafe(activity, new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode)) {
			MainController.setActive(false);
		}
	}

	public static void pickPhone(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picks a single phone number row rather than a whole contact, using the phone_v2
		// directory type.
		intent.setType("vnd.android.cursor.dir/phone_v2");
		if (AppHelper.startActivityForResultSafe(activity, intent, requestCode)) {
			MainController.setActive(false);
		}
	}

	public static void handleNumberAction(Context context, String number, TapAction tapAction, SwipeAction swipeAction, TouchAction touchAction) {
		// An empty number does nothing. If either action is SEND_MESSAGE, a message is sent.
		// Otherwise the swipe action wins over the tap action, and with both null nothing happens.
		if (!TextUtils.isEmpty(number)) {
			if (swipeAction != SwipeAction.SEND_MESSAGE && tapAction != TapAction.SEND_MESSAGE) {
				if (swipeAction != null) {
					dispatchCallFromSource(context, swipeAction, number, touchAction);
				} else if (tapAction != null) {
					dispatchCall(context, tapAction, number, touchAction);
				}
			} else {
				sendSms(context, number);
			}
		}
	}

	public static boolean sendEmail(Context context, String list) {
		// The pending exit reason is set only when DialerHelper reports that sending started.
		if (DialerHelper.sendEmail(context, list)) {
			MainController.setPendingAction(ExitReason.SEND_SMS_EMAIL_ETC);
			return true;
		}
		return false;
	}

	public static boolean sendEmailToAll(Context context, Set<Contact> selectedItems) {
		// Joins each selected contact's primary e-mail with " ; " in set order, skipping contacts
		// without one. An empty selection still calls sendEmail with an empty list.
		StringBuilder sb = new StringBuilder();
		for (Contact contact : selectedItems) {
			EmailItem item = (EmailItem)contact.getPrimaryData(DataKind.EMAIL);
			if (item != null) {
				String line = item.getValue();
				if (sb.length() != 0) {
					sb.append(" ; ");
				}
				sb.append(line);
			}
		}
		return sendEmail(context, sb.toString());
	}

	public static boolean sendSms(Context context, String list) {
		if (DialerHelper.sendSms(context, list)) {
			MainController.setPendingAction(ExitReason.SEND_SMS_EMAIL_ETC);
			return true;
		}
		return false;
	}

	public static boolean sendSmsToAll(Context context, Set<Contact> selectedItems) {
		StringBuilder sb = new StringBuilder();
		for (Contact contact : selectedItems) {
			PhoneItem item = (PhoneItem)contact.getPrimaryData(DataKind.PHONE);
			if (item != null) {
				// Uses the normalized form of each primary number, joined the same way as in
				// sendEmailToAll.
				String line = item.getNormalizedNumber();
				if (sb.length() != 0) {
					sb.append(" ; ");
				}
				sb.append(line);
			}
		}
		return sendSms(context, sb.toString());
	}

	public static boolean hasAnyPhone(Set<Contact> selectedItems) {
		// True as soon as one contact has a phone item; false for an empty set.
		for (Contact contact : selectedItems) {
			if (contact.countData(DataKind.PHONE) != 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasAnyEmail(Set<Contact> selectedItems) {
		// Same test as hasAnyPhone, for e-mail items.
		for (Contact contact : selectedItems) {
			if (contact.countData(DataKind.EMAIL) != 0) {
				return true;
			}
		}
		return false;
	}

	public static void deleteCalls(Set<CallEntry> selectedItems) {
		// A null selection is ignored rather than passed on.
		if (selectedItems != null) {
			CallLogManager.deleteCalls(selectedItems);
		}
	}

	public static void clearCallLog() {
		CallLogManager.clearCallLog();
	}

	public static boolean callWithDefaults(Context context) {
		// Calls with no number through the normal path, as a long press would.
		return callNumber(context, null, false, TouchAction.LONG_PRESS);
	}

	/**
	 * Special numbers, and emergency numbers that another dialer takes, are handed off at once.
	 * Single-SIM devices go straight to callWithSimAndSource. On dual-SIM devices a SIM comes from
	 * contact or mask associations, the call mode setting, or the chooser dialog. The method
	 * returns true except when the final callWithSimAndSource reports failure.
	 */
	public static boolean callNumber(Context context, String number, boolean manualSim, TouchAction touchAction) {
		// Both statics are reset here, so getSimAndNumber never reports a SIM left from an earlier
		// call.
		selectedSim = null;
		normalizedNumber = T9Matcher.extractDialNumber(number);
		// An emergency number is cut short only when another dialer accepts it; otherwise it
		// continues down the normal path.
		if (DialerHelper.handleSpecialNumber(context, normalizedNumber, false) ||
			(!TextUtils.isEmpty(normalizedNumber) && PhoneNumberUtils.isEmergencyNumber(normalizedNumber) && DialerHelper.dialWithOtherDialer(context, normalizedNumber))) {
			return true;
		}
		if (!DualSimSettings.isDualSimActive()) {
			return callWithSimAndSource(context, number, null, touchAction);
		} else if (manualSim) {
			// With manualSim the chooser always opens, preselecting the number's SIM if one is
			// known; teaching mode is forced when none is known.
			selectedSim = DualSimSettings.findSimForNumber(normalizedNumber);
			final Intent intent = new Intent(context, ChooseSIMDialogActivity.class);
			intent.putExtra("eSIM", selectedSim == null ? SimSlot.SIM_SELECT.ordinal() : selectedSim.ordinal());
			intent.putExtra("sPhone", normalizedNumber);
			intent.putExtra("bSelection", true);
			intent.putExtra("bTeaching", DualSimSettings.getDisplayMode() == SimPolicy.TEACHING || selectedSim == null);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppHelper.startActivitySafe(context, intent);
		} else {
			// contactSim is kept as the chooser's suggestion even when using contact associations
			// is switched off.
			SimSlot contactSim = DualSimSettings.findContactSim(normalizedNumber);
			selectedSim = AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_CONTACTS) ? contactSim : null;
			String simMask = null;
			// With no contact SIM, a mask entry supplies the suggestion. It also supplies the
			// toast text and the SIM, but only when mask associations are enabled.
			if (selectedSim == null) {
				final Pair<SimSlot, String> sim = DualSimSettings.findMaskEntry(normalizedNumber);
				if (sim != null) {
					contactSim = sim.first;
					if (AppSettings.isEnabled(PrefKey.DUAL_SIM_USE_ASSOC_MASKS)) {
						simMask = sim.second;
						selectedSim = contactSim;
					}
				}
			} else {
				// With a contact SIM, the toast text is the best-matching contact's name, or else
				// the label stored with the contact association.
				final Pair<Contact, Integer> pair = T9Matcher.findBestContact(normalizedNumber);
				if (pair != null) {
					simMask = pair.first.getDisplayName(AppSettings.getHistoryName());
				} else {
					simMask = DualSimSettings.getContactEntries().get(DualSimSettings.findContactIndex(normalizedNumber)).second;
				}
			}
			final SimPolicy callMode = DualSimSettings.getEffectiveDisplayMode();
			// A SIM_SELECT association asks the user, except in SYSTEM mode or when attached with
			// a Bluetooth display mode other than DONT_CHANGE.
			if (selectedSim == SimSlot.SIM_SELECT && callMode != SimPolicy.SYSTEM && (!DualSimSettings.isAttached() || DualSimSettings.getDisplayModeBluetooth() == SimPolicy.DONT_CHANGE)) {
				final Intent intent = new Intent(context, ChooseSIMDialogActivity.class);
				intent.putExtra("eSIM", contactSim == null ? SimSlot.SIM_SELECT.ordinal() : contactSim.ordinal());
				intent.putExtra("sPhone", normalizedNumber);
				intent.putExtra("bSelection", true);
				intent.putExtra("bTeaching", DualSimSettings.getDisplayMode() == SimPolicy.TEACHING);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppHelper.startActivitySafe(context, intent);
			} else {
				// Without a concrete SIM the call mode decides. A fixed SIM mode picks that SIM,
				// and TEACHING and MANUALLY open the chooser and return. Any other mode calls with
				// the SIM left as it is, possibly null or SIM_SELECT.
				if (selectedSim != SimSlot.SIM1 && selectedSim != SimSlot.SIM2 && selectedSim != SimSlot.SIM3) {
					switch (callMode) {
						case SIM1:
							selectedSim = SimSlot.SIM1;
							break;
						case SIM2:
							selectedSim = SimSlot.SIM2;
							break;
						case SIM3:
							selectedSim = SimSlot.SIM3;
							break;
						case TEACHING:
						case MANUALLY: {
							final Intent intent = new Intent(context, ChooseSIMDialogActivity.class);
							intent.putExtra("eSIM", selectedSim == null ? contactSim == null ? SimSlot.SIM_SELECT.ordinal() : contactSim.ordinal() : selectedSim.ordinal());
							intent.putExtra("sPhone", normalizedNumber);
							intent.putExtra("bSelection", true);
							intent.putExtra("bTeaching", callMode == SimPolicy.TEACHING);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AppHelper.startActivitySafe(context, intent);
							return true;
						}
						default:
							break;
					}
				} else if (AppSettings.isEnabled(PrefKey.DUAL_SIM_SHOW_TOAST) && simMask != null) {
					// With a concrete SIM and some text, the toast reads "SIM name - text", for
					// example the SIM2 name followed by the contact's name.
					final String simMaskShow = String
							.format("%s - %s", selectedSim == SimSlot.SIM1 ? DualSimSettings.getSim1Name() : selectedSim == SimSlot.SIM2 ? DualSimSettings.getSim2Name() : DualSimSettings.getSim3Name(), simMask);
					AppHelper.showToast(simMaskShow, true);
				}
				// The raw number, not normalizedNumber, is passed on, and the callee normalizes it
				// again.
				return callWithSimAndSource(context, number, selectedSim, touchAction);
			}
		}
		return true;
	}

	/**
	 * MAKE_CALL and MAKE_CALL_SIM go through callNumber, the latter forcing the chooser. The
	 * fixed-SIM actions go straight to callWithSimAndSource, so they skip callNumber's special and
	 * emergency number handling. Other actions return false without calling.
	 */
	private static boolean dispatchCallFromSource(Context context, SwipeAction tapActionAtSourceAction, String normalizedNumber, TouchAction mailMethodSelected) {
		boolean ret = false;
		switch (tapActionAtSourceAction) {
			case MAKE_CALL:
				ret = callNumber(context, normalizedNumber, false, mailMethodSelected);
				break;
			case MAKE_CALL_SIM:
				ret = callNumber(context, normalizedNumber, true, mailMethodSelected);
				break;
			case MAKE_CALL_SIM1:
				ret = callWithSimAndSource(context, normalizedNumber, SimSlot.SIM1, mailMethodSelected);
				break;
			case MAKE_CALL_SIM2:
				ret = callWithSimAndSource(context, normalizedNumber, SimSlot.SIM2, mailMethodSelected);
				break;
			case MAKE_CALL_SIM3:
				ret = callWithSimAndSource(context, normalizedNumber, SimSlot.SIM3, mailMethodSelected);
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * Same mapping as dispatchCallFromSource, keyed by tap actions instead of swipe actions.
	 */
	private static boolean dispatchCall(Context context, TapAction dblclickAction, String normalizedNumber, TouchAction mailMethodSelected) {
		boolean ret = false;
		switch (dblclickAction) {
			case MAKE_CALL:
				ret = callNumber(context, normalizedNumber, false, mailMethodSelected);
				break;
			case MAKE_CALL_SIM:
				ret = callNumber(context, normalizedNumber, true, mailMethodSelected);
				break;
			case MAKE_CALL_SIM1:
				ret = callWithSimAndSource(context, normalizedNumber, SimSlot.SIM1, mailMethodSelected);
				break;
			case MAKE_CALL_SIM2:
				ret = callWithSimAndSource(context, normalizedNumber, SimSlot.SIM2, mailMethodSelected);
				break;
			case MAKE_CALL_SIM3:
				ret = callWithSimAndSource(context, normalizedNumber, SimSlot.SIM3, mailMethodSelected);
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * Stores the SIM and normalized number for getSimAndNumber. It then shows dialog 53 when the
	 * source touch is one of the configured call types, calls directly on single-SIM devices, or
	 * opens the chooser with the SIM preselected and selection off. Only the direct call can
	 * return false.
	 */
	public static boolean callWithSimAndSource(Context context, String number, SimSlot sim, TouchAction sourceTouch) {
		selectedSim = sim;
		normalizedNumber = T9Matcher.extractDialNumber(number);

		if (sourceTouch != null && AppSettings.getCallTypes().contains(sourceTouch)) {
			((Activity)context).showDialog(53);
		} else if (!DualSimSettings.isDualSimActive()) {
			return callWithSim(context, number, null);
		} else {
			final Intent intent = new Intent(context, ChooseSIMDialogActivity.class);
			intent.putExtra("eSIM", selectedSim == null ? SimSlot.SIM_SELECT.ordinal() : selectedSim.ordinal());
			intent.putExtra("sPhone", normalizedNumber);
			intent.putExtra("bSelection", false);
			intent.putExtra("bTeaching", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppHelper.startActivitySafe(context, intent);
		}
		return true;
	}

	/**
	 * The SIM is only stored in selectedSim and is not passed to DialerHelper.call; on success
	 * MAKE_CALL becomes the pending exit reason.
	 */
	public static boolean callWithSim(Context context, String number, SimSlot sim) {
		selectedSim = sim;
		normalizedNumber = T9Matcher.extractDialNumber(number);
		if (DialerHelper.call(context, normalizedNumber, false)) {
			MainController.setPendingAction(ExitReason.MAKE_CALL);
			return true;
		}
		return false;
	}

	/**
	 * Reflects the latest call attempt only. Either part may be null; for example, selectedSim is
	 * null after callNumber on a single-SIM device.
	 */
	public static Pair<SimSlot, String> getSimAndNumber() {
		return Pair.create(selectedSim, normalizedNumber);
	}

	/**
	 * Acts only in AUTOMATIC call mode with the read flag set. It restores the saved subscription
	 * id as the default data subscription when that id is not negative, and sets data enabled from
	 * the visual prefs setting. It then clears the flag, so it runs once until the flag is set
	 * again.
	 */
	public static void useAutomaticSim() {
		if (DualSimSettings.getCallMode() == CallMode.AUTOMATIC && DualSimSettings.isSimIdReadEnabled()) {
			long savedId = DualSimSettings.getSimId();
			if (savedId >= 0L) {
				SubscriptionHelper.setDefaultDataSubId(savedId);
			}
			SubscriptionHelper.setDataEnabled(DualSimSettings.isVisualPrefsEnabled());
			DualSimSettings.setSimIdReadEnabled(false);
		}
	}

	static boolean buildPrefixMatch;
	static boolean telephonyVendor;
	static boolean noSlotExtVendor;
	static boolean subExtraVendor;
	static boolean multiSlotExtrasVendor;
	static boolean stringExtraVendor;
	static boolean initialized = false;

	/**
	 * Hands the shared contactStore instance to DialerHelper as its call interceptor; calling this
	 * again registers the same instance.
	 */
	public static void initStore() {
		DialerHelper.setCallInterceptor(contactStore);
	}

	static Object pendingTarget;
	static Class pendingClass;
	static Boolean cachedResult;

	/**
	 * Runs an item of a list of the later design on what the list is about (ActionMenu's action
	 * ids). A contact: 4 view, 5 edit, 6 edit its number before calling, 8 send, 9 create a
	 * reminder, 13 delete it, 35 edit its groups. A call: 1 send a message to its number. A group:
	 * 1 send its contacts a message, 19 rename, 20 delete it. Picked contacts: 1 send them a
	 * message, 20 pick their ringtone, 21 send them an e-mail. A favourite number: 4 view its
	 * contact, 17 remove it from the favourites. A field of a contact: its own action.
	 */
	@SuppressWarnings("unchecked")
	public static void performAction(int action, Object target, Context context) {
		// Targets are tested in this order, and an action id not listed for the target's type does
		// nothing.
		if (target instanceof Contact) {
			final Contact contact = (Contact) target;
			// The primary phone may be null; cases 6 and 9 check for that before using it.
			final PhoneItem phone = (PhoneItem) contact.getPrimaryData(DataKind.PHONE);
			switch (action) {
				case 4:
					openContact(context, contact.getId());
					break;
				case 5:
				case 35:
					MainController.getContactList().editContact(context, contact);
					break;
				case 6:
					if (phone != null) {
						// Opens the app's own dialer activity with the number filled in, rather
						// than placing the call.
						AppHelper.startActivitySafe(context, new Intent(Intent.ACTION_DIAL,
								Uri.fromParts("tel", phone.getNumber(), null)).setClass(context, XPhoneActivity.class));
					}
					break;
				case 8:
					MainController.shareContact(context, contact, true);
					break;
				case 9:
					MainController.createAppointment(context, contact.getDisplayName(AppSettings.getHistoryName()),
							phone == null ? "" : phone.getNumber());
					break;
				case 13:
					MainController.getContactList().deleteContact(contact);
					break;
			}
		} else if (target instanceof CallEntry) {
			if (action == 1) {
				sendSms(context, ((CallEntry) target).getPhone());
			}
		} else if (target instanceof ContactGroup) {
			final ContactGroup group = (ContactGroup) target;
			switch (action) {
				case 1:
					sendSmsToAll(context, group.getContacts());
					break;
				case 19:
					renameGroup(context, group);
					break;
				case 20:
					deleteGroup(context, group);
					break;
			}
		} else if (target instanceof Set) {
			final Set<Contact> contacts = (Set<Contact>) target;
			switch (action) {
				case 1:
					sendSmsToAll(context, contacts);
					break;
				case 20:
					// The given set replaces the contact list's current selection before
					// ContactRepository's action 20 runs on it.
					MainController.getContactList().getSelectedContacts().clear();
					MainController.getContactList().getSelectedContacts().addAll(contacts);
					ContactRepository.runAction((Activity) context, 20, null);
					break;
				case 21:
					sendEmailToAll(context, contacts);
					break;
			}
		} else if (target instanceof FavoriteEntry) {
			final FavoriteEntry favorite = (FavoriteEntry) target;
			if (action == 4) {
				openContact(context, favorite.getContactId());
			} else if (action == 17) {
				DataStore.removeFavorite(favorite);
			}
		} else if (target instanceof DataItem) {
			final DataItem field = (DataItem) target;
			// A field is resolved to its contact and to its index among that contact's items of
			// the same kind, then handled like a tap on that detail row. A missing contact does
			// nothing.
			final Contact contact = ContactRepository.getContactById(field.getContactId());
			if (contact != null) {
				performAction(contact, (Activity) context, null, null, toDetailField(field.getKind()),
						contact.indexOfData(field.getKind(), field.getDataId()), null);
			}
		}
	}
}
