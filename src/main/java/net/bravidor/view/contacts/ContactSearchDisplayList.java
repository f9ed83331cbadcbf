/*
 * Builds and draws a scrollable list of contact settings in two modes chosen through setListMode.
 * The search mode holds option toggles and per-field checkboxes. The display mode holds name and
 * sort options, accounts with expandable groups, groups merged by title and one "other contacts"
 * row. rebuildList turns the current AppSettings and MainController data into BaseListItem rows
 * with measured heights, and fills countsMap with badge counts and expandedMap with expansion
 * state; drawItem, drawHeader and drawRow paint those rows, and drawOverlay paints the header
 * pinned at the top. Taps reach handleClick through onItemAction and onToggle; it flips an option,
 * a filter list or an expansion flag, and for display rows it rebuilds the list without a reset.
 * Row indexes are the keys of countsMap, pressedPosition and stickyPosition, so all three hold
 * only for the list built by the latest rebuildList.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.ChooseContactActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.ui.DialpadUtils;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.ContactSource;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.Screen;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.Account;
import net.bravidor.util.ActionPanel;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BaseListView;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactFieldType;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.BaseListItem;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScrollSpeed2;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;

import bravidor.xphonefree.R;

/**
 * The overridden callbacks further down are how BaseListView and LifecycleListener hand drawing,
 * layout and touch over to this class.
 */
public final class ContactSearchDisplayList extends BaseListView implements LifecycleListener {	
	/**
	 * Child panel that holds one list item at a time; getItem() is -1 when it holds none.
	 * hidePanel and onUpdate animate it, onLayoutChanged keeps it over its item, and drawItem
	 * tells drawRow that a row drawn into it is the pressed copy.
	 */
	private ActionPanel floatingHeader;
	/**
	 * Scratch rectangle shared by measureItemHeight, rebuildList and drawOverlay; every use
	 * overwrites it, so its contents mean nothing between calls.
	 */
	private Rect tempRect = new Rect();

	/**
	 * Chooses which rows rebuildList creates; while it is null neither branch runs and the list
	 * stays empty.
	 */
	private SearchTarget listMode;
	/**
	 * Single-line text heights, measured from "X" in LIST_TITLE and LIST_VALUE at the start of
	 * each rebuildList, before any row is measured.
	 */
	private int titleHeight;
	private int valueHeight;
	/**
	 * Height of the list_item_0 background. It is the minimum row height and also the width of the
	 * icon column, since text starts at itemHeight whenever a row has an icon or bitmap.
	 */
	private int itemHeight;

	/**
	 * Index of the row taken by the last onItemAction, or -1 when none is pressed; handleClick
	 * acts on this index.
	 */
	private int pressedPosition = -1;
	/**
	 * CHECKBOX when the last tap hit the right-hand strip of a row that has a checkbox. In that
	 * mode scrolling is blocked, and a tap on an expandable row toggles its filter instead of its
	 * expansion.
	 */
	private ItemKind touchMode = ItemKind.ITEM;
	/**
	 * Counters shown in the accounts and groups section headers, recounted by rebuildList.
	 */
	private int accountCount = 0;
	private int groupCount = 0;
	
	/**
	 * Index of the section header that drawOverlay pins at the top, or -1. onLayoutChanged sets it
	 * and rebuildList resets it; drawItem skips this header in the list so it is not painted
	 * twice.
	 */
	private int stickyPosition = -1;

	/**
	 * Maps a row index to (total, visible) contact counts. A null second value draws a one-number
	 * badge, a non-null one draws a two-number badge, and a row without an entry gets no badge.
	 */
	private HashMap<Integer, Pair<Integer, Integer>> countsMap = new HashMap<Integer, Pair<Integer, Integer>>();

	// account name -> (title, icon)
	private HashMap<String, Pair<String, Bitmap>> iconCache = new HashMap<String, Pair<String, Bitmap>>();
	/**
	 * Expansion flags keyed by an Account, by the first ContactGroup of a same-title set, or by
	 * SearchRowType.DISPLAY_GROUP_OTHER. A key is stored only for rows that can expand, so
	 * handleClick uses containsKey to choose between expanding and toggling a filter. The map is
	 * cleared only by a reset rebuild, so expansion survives ordinary rebuilds.
	 */
	private HashMap<Object, Boolean> expandedMap = new HashMap<Object, Boolean>();


	/**
	 * Sets the slow scrolling speed and adds the floating panel as a hidden child. Rows appear
	 * only once setListMode or onSizeChanged calls rebuildList.
	 */
	public ContactSearchDisplayList(Context context) {
		super(context);
		setScrollingSpeed(ScrollSpeed2.SLOW);

		floatingHeader = new ActionPanel(this,context);
		addView(floatingHeader);
		floatingHeader.setVisibility(INVISIBLE);
	}
	
	/**
	 * Returns the height a row needs. A row with content that is not an account or group row wraps
	 * its value text in the width between the icon column (or largeSpacing) and the checkbox, then
	 * adds one title line and spacing. Example: itemHeight 60, titleHeight 20, value wrapped to
	 * 48, mediumSpacing 8 and baseSpacing 6 give max(60, 48+20+4+12) = 84. Headers, panels and
	 * account or group rows count one title line and one value line, so their height does not
	 * depend on their text.
	 */
	private int measureItemHeight(int width, int height, SearchRowType rowType, ContactFieldType field, Account account,
			ContactGroup group, Set<Account> accounts, Set<ContactGroup> groups) {
		RowContent content = getRowContent(rowType, field, account, group, accounts, groups);
		int result;
		if (content != null && !isAccountOrGroupRow(rowType)) {
			String title = content.title;
			String value = content.value;
			int left;
			if (content.bitmap == null && content.icon == null) {
				left = CanvasHelper.largeSpacing;
			} else {
				left = itemHeight;
			}
			// Removes the checkbox width and the dialpad offset on both sides. Math.max keeps the
			// rect from turning negative when the view is narrower than those widths, for example
			// while the width is still 0.
			int right = Math.max(left, width - ResourceCache.getWidth(R.drawable.list_checkbox_1).intValue()
					- DialpadUtils.getDialpadOffset() * 2);
			int bottom = itemHeight;
			tempRect.set(left, 0, right, bottom);
			int titleTextHeight = this.titleHeight;
			tempRect.set(left, 0, right, bottom);
			CanvasHelper.measureTextBounds(value, tempRect, TextStyle.LIST_VALUE, 32);
			int valueTextHeight = tempRect.height();
			result = Math.max(itemHeight,
					valueTextHeight + titleTextHeight + CanvasHelper.mediumSpacing / 2 + CanvasHelper.baseSpacing * 2);
		} else {
			result = Math.max(itemHeight,
					CanvasHelper.baseSpacing * 2 + this.titleHeight + valueHeight + CanvasHelper.mediumSpacing / 2);
		}
		return result;
	}

	// (all contacts, visible contacts) of groups sharing one name
	private Pair<Integer, Integer> getGroupCounts(Set<ContactGroup> groups) {
		// Contacts are collected in sets, so a contact in two same-title groups counts once:
		// groups A {1,2} and B {2,3} with B filtered give (3, 2). A group adds to the visible set
		// only if neither the group nor its account is filtered out.
		HashSet allContacts = new HashSet<>();
		HashSet visibleContacts = new HashSet<>();
		for (ContactGroup group : groups) {
			if (group != null) {
				allContacts.addAll(group.getContacts());
				if (!MainController.getContactList().getFilterGroups().contains(group)
						&& !MainController.getContactList().getFilterAccounts().contains(group.getAccount())) {
					visibleContacts.addAll(group.getContacts());
				}
			}
		}
		// With a single group the second value is null, so drawRow shows only the total.
		return Pair.create(allContacts.size(), groups.size() > 1 ? Integer.valueOf(visibleContacts.size()) : null);
	}

	/**
	 * Returns an account's (display name, icon) pair, building it once per account name and
	 * caching it in iconCache with the icon at 80% of the contact icon size. SIM and device
	 * accounts are never added to the cache, so for them, and for a null account, the result is
	 * null and callers fall back to the raw name or a fixed label.
	 */
	private Pair<String, Bitmap> getAccountLabel(Account account) {
		Pair pair;
		if (account == null) {
			pair = null;
		} else {
			pair = iconCache.get(account.getName());
			if (pair == null && !account.isSim() && !account.isDevice()) {
				pair = Pair.create(account.getDisplayName(), account.getIcon((int) (ContactActions.getIconSize() * 0.8F)));
				iconCache.put(account.getName(), pair);
			}
		}
		return pair;
	}

	/**
	 * The first value is the account's contact count before any removal. The second is what
	 * remains after removing contacts of filtered groups and, when the account is in the
	 * unknown-accounts filter, the contacts of its getVisibleGroups set. Example: 10 contacts with
	 * one filtered group of 3 gives (10, 7). The second value is null when the account has no
	 * groups and is not in that filter, which gives a one-number badge.
	 */
	private Pair<Integer, Integer> getAccountCounts(Account account, Set<ContactGroup> groups) {
		HashSet<Contact> contacts = account.getGroups();
		Integer total = contacts.size();
		for (ContactGroup group : groups) {
			if (MainController.getContactList().getFilterGroups().contains(group) && group != null) {
				contacts.removeAll(group.getContacts());
			}
		}
		boolean otherHidden = MainController.getContactList().getFilterUnknownAccounts().contains(account);
		if (otherHidden && account != null) {
			contacts.removeAll(account.getVisibleGroups());
		}
		return Pair.create(total, groups.isEmpty() && !otherHidden ? null : Integer.valueOf(contacts.size()));
	}

	/**
	 * Count for a single group row or account row: the group's contact count, else the size of the
	 * account's getVisibleGroups set, else 0. The second value is always null, so these rows show
	 * one number.
	 */
	private Pair<Integer, Integer> getContactCount(Account account, ContactGroup group) {
		return group != null ? Pair.create(Integer.valueOf(group.getContacts().size()), null)
				: account != null ? Pair.create(Integer.valueOf(account.getVisibleGroups().size()), null)
				: Pair.create(Integer.valueOf(0), null);
	}

	/**
	 * Resolves a row's title, value, icon type and optional bitmap. Each case sets either a string
	 * resource id or a literal string, and the resource wins whenever its id is non-zero. Headers
	 * and the filler panel return null, which callers treat as nothing to measure or draw.
	 * DISPLAY_PHONE and DISPLAY_SIM read the account without a null check, so callers must pass
	 * one for those types.
	 */
	private RowContent getRowContent(SearchRowType rowType, ContactFieldType field, Account account, ContactGroup group,
			Set<Account> accounts, Set<ContactGroup> groups) {
		net.bravidor.contact.ContactFieldType icon = null;
		String value = "";
		int valueRes;
		String title;
		Bitmap bitmap;
		int titleRes;
		switch (rowType) {
			// Search field rows take both texts from resources. The icon is a ContactFieldType
			// from the contact package, used only to pick the drawn glyph.
			case SEARCH_FIELD:
				switch (field) {
					case NAME:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_name;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_name_desc;
						icon = net.bravidor.contact.ContactFieldType.CONTACT;
						break;
					case PHONE:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_phone;
						icon = net.bravidor.contact.ContactFieldType.PHONE_MOBILE;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_phone_desc;
						break;
					case EMAIL:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_email;
						icon = net.bravidor.contact.ContactFieldType.EMAIL;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_email_desc;
						break;
					case ADDRESS:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_address;
						icon = net.bravidor.contact.ContactFieldType.ADDRESS;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_address_desc;
						break;
					case IM:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_im;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_im_desc;
						icon = net.bravidor.contact.ContactFieldType.IM_AIM;
						break;
					case ORGANIZATION:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_company;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_company_desc;
						icon = net.bravidor.contact.ContactFieldType.PHONE_WORK;
						break;
					case NICKNAME:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_nickname;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_nickname_desc;
						icon = net.bravidor.contact.ContactFieldType.CONTACT;
						break;
					case NOTE:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_note;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_note_desc;
						icon = net.bravidor.contact.ContactFieldType.NOTES;
						break;
					case WEB:
						titleRes = R.string.prefs_phone_t9_contact_fields_entry_web;
						valueRes = R.string.prefs_phone_t9_contact_fields_entry_web_desc;
						icon = net.bravidor.contact.ContactFieldType.WEB;
						break;
					default:
						valueRes = 0;
						titleRes = 0;
						break;
				}
				value = "";
				title = "";
				bitmap = null;
				break;
			case SEARCH_IN_HIDED_CONTACTS:
				valueRes = R.string.prefs_contacts_search_in_hided_contacts_desc;
				title = "";
				bitmap = null;
				titleRes = R.string.prefs_contacts_search_in_hided_contacts;
				value = "";
				icon = null;
				break;
			case SEARCH_FIRST_LETTER:
				// The description follows the current setting. drawRow calls this method on every
				// draw, so the new text shows as soon as the row is invalidated.
				if (AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_FIRST_LETTER)) {
					valueRes = R.string.prefs_contacts_search_match_first_letter_desc_on;
				} else {
					valueRes = R.string.prefs_contacts_search_match_first_letter_desc_off;
				}
				title = "";
				bitmap = null;
				icon = null;
				titleRes = R.string.prefs_contacts_search_match_first_letter;
				value = "";
				break;
			case SEARCH_VIEW_GROUP_BY_FIELDS:
				valueRes = R.string.prefs_contacts_search_view_group_by_fields_desc;
				title = "";
				bitmap = null;
				titleRes = R.string.prefs_contacts_search_view_group_by_fields;
				value = "";
				icon = null;
				break;
			case SEARCH_VIEW_SORT_BY_NAME:
				valueRes = R.string.prefs_contacts_search_view_sort_by_name_desc;
				title = "";
				bitmap = null;
				titleRes = R.string.prefs_contacts_search_view_sort_by_name;
				value = "";
				icon = null;
				break;
			case SEARCH_ADVANCED:
				if (AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_ADVANCED)) {
					valueRes = R.string.prefs_contacts_search_advanced_desc_on;
				} else {
					valueRes = R.string.prefs_contacts_search_advanced_desc_off;
				}
				title = "";
				bitmap = null;
				icon = null;
				titleRes = R.string.prefs_contacts_search_advanced;
				value = "";
				break;
			case DISPLAY_NAME:
				value = AppSettings.getNameDisplayOrderLabel(AppSettings.getContactsDisplayName());
				icon = net.bravidor.contact.ContactFieldType.DISPLAY_NAME;
				valueRes = 0;
				title = "";
				bitmap = null;
				titleRes = R.string.prefs_contacts_display_name;
				break;
			case DISPLAY_SORT_ORDER:
				value = AppSettings.getSortOrderLabel(AppSettings.getDefaultSortOrder());
				icon = net.bravidor.contact.ContactFieldType.SORT_ORDER;
				valueRes = 0;
				title = "";
				bitmap = null;
				titleRes = R.string.prefs_contacts_default_contacts_sort_order;
				break;
			case DISPLAY_ONLY_WITH_PHONES:
				valueRes = R.string.prefs_contacts_show_contacts_only_with_phones_desc;
				title = "";
				bitmap = null;
				titleRes = R.string.prefs_contacts_show_contacts_only_with_phones;
				value = "";
				icon = null;
				break;
			case DISPLAY_PHONE:
				title = account.getDisplayName();
				value = account.getTypeLabel();
				icon = net.bravidor.contact.ContactFieldType.PHONE_MOBILE;
				valueRes = 0;
				bitmap = null;
				titleRes = 0;
				break;
			case DISPLAY_SIM:
				title = account.getDisplayName();
				value = account.getTypeLabel();
				icon = net.bravidor.contact.ContactFieldType.PHONE_SIM;
				valueRes = 0;
				bitmap = null;
				titleRes = 0;
				break;
			case DISPLAY_ACCOUNT:
				{
					// getAccountLabel may return null; a non-null account then falls back to its
					// raw name with no bitmap. The CONTACT icon is set only when there is no
					// bitmap, because drawRow draws a non-EMPTY icon in preference to a bitmap.
					Pair<String, Bitmap> pair = getAccountLabel(account);
					if (pair != null) {
						title = pair.first;
						bitmap = pair.second;
					} else if (account != null) {
						title = account.getName();
						bitmap = null;
					} else {
						title = "";
						bitmap = null;
					}
					icon = bitmap != null ? null : net.bravidor.contact.ContactFieldType.CONTACT;
					value = account != null ? account.getTypeLabel() : "";
					titleRes = 0;
					valueRes = 0;
					break;
				}
			case DISPLAY_ACCOUNT_GROUP:
			case DISPLAY_ACCOUNT_GROUP_OTHER:
				// The EMPTY icon draws nothing in drawRow but still starts the text at the icon
				// column, so group rows line up under their account.
				icon = net.bravidor.contact.ContactFieldType.EMPTY;
				// A null group marks an account's "other contacts" row. When a group is given, any
				// passed account is replaced with the group's own account. rebuildList and drawRow
				// pass a null account for DISPLAY_ACCOUNT_GROUP, so only
				// DISPLAY_ACCOUNT_GROUP_OTHER reaches the account branch below.
				if (group == null) {
					title = AppHelper.getString(R.string.other_contacts);
				} else {
					title = group.getTitle();
					if (account != null) {
						account = group.getAccount();
					}
				}
				if (account != null) {
					if (account.isSim()) {
						titleRes = 0;
						value = "";
						valueRes = R.string.contacts_display_sim;
						bitmap = null;
						break;
					}
					if (account.isDevice()) {
						titleRes = 0;
						value = "";
						valueRes = R.string.contacts_display_phone;
						bitmap = null;
						break;
					}
					Pair pair = getAccountLabel(account);
					// Label rule, shared with DISPLAY_GROUP and DISPLAY_GROUP_OTHER: the cached
					// display name alone when no other account has the same name, "display name
					// (type)" when another account does, and "name (type)" when nothing is cached.
					value = pair != null ? isUniqueAccountName(account) ? (String) pair.first
							: String.format("%s (%s)", pair.first, account.getTypeLabel())
							: String.format("%s (%s)", account.getName(), account.getTypeLabel());
					valueRes = 0;
					bitmap = null;
					titleRes = 0;
					break;
				}
				titleRes = 0;
				value = "";
				valueRes = 0;
				bitmap = null;
				break;
			case DISPLAY_GROUP:
				icon = net.bravidor.contact.ContactFieldType.GROUPS;
				// The title comes from the first group of the set, so the set must not be empty.
				// The value lists the account label of every member that has an account.
				title = groups.iterator().next().getTitle();
				value = "";
				for (ContactGroup member : groups) {
					Account memberAccount = member.getAccount();
					if (memberAccount != null) {
						String label;
						if (memberAccount.isSim()) {
							label = AppHelper.getString(R.string.contacts_display_sim);
						} else if (memberAccount.isDevice()) {
							label = AppHelper.getString(R.string.contacts_display_phone);
						} else {
							Pair pair = getAccountLabel(memberAccount);
							label = pair != null
									? isUniqueAccountName(memberAccount) ? (String) pair.first
									: String.format("%s (%s)", pair.first, memberAccount.getTypeLabel())
									: String.format("%s (%s)", memberAccount.getName(), memberAccount.getTypeLabel());
						}
						// The isEmpty check puts ", " only between labels, so a single account
						// yields just its label.
						value = (!TextUtils.isEmpty(value) ? value + ", " : value) + label;
					}
				}
				titleRes = 0;
				valueRes = 0;
				bitmap = null;
				break;
			case DISPLAY_GROUP_OTHER_ACCOUNT:
			case DISPLAY_GROUP_ACCOUNT:
				// Accounts that are neither device nor SIM use the cached display name when there
				// is one; SIM and device accounts use getDisplayName. A null account leaves both
				// title and value empty.
				if (account != null) {
					if (!account.isDevice() && !account.isSim()) {
						Pair<String, Bitmap> pair = getAccountLabel(account);
						title = pair != null ? pair.first : account.getName();
						value = account.getTypeLabel();
					} else {
						title = account.getDisplayName();
						value = account.getTypeLabel();
					}
				} else {
					title = "";
				}
				icon = net.bravidor.contact.ContactFieldType.EMPTY;
				bitmap = null;
				valueRes = 0;
				titleRes = 0;
				break;
			case DISPLAY_GROUP_OTHER:
				icon = net.bravidor.contact.ContactFieldType.GROUPS;
				title = AppHelper.getString(R.string.other_contacts);
				value = "";
				// accounts is the shared TreeSet that rebuildList fills after creating this row,
				// so when the row is measured it may be empty and the value blank, while later
				// draws list every account added. The height is not affected, because this type
				// uses the fixed formula in measureItemHeight.
				for (Account member : accounts) {
					if (member != null) {
						String label;
						if (member.isSim()) {
							label = AppHelper.getString(R.string.contacts_display_sim);
						} else if (member.isDevice()) {
							label = AppHelper.getString(R.string.contacts_display_phone);
						} else {
							Pair pair = getAccountLabel(member);
							label = pair != null
									? isUniqueAccountName(member) ? (String) pair.first
									: String.format("%s (%s)", pair.first, member.getTypeLabel())
									: String.format("%s (%s)", member.getName(), member.getTypeLabel());
						}
						value = (!TextUtils.isEmpty(value) ? value + ", " : value) + label;
					}
				}
				titleRes = 0;
				valueRes = 0;
				bitmap = null;
				break;
			case HEADER:
			case PANEL:
				return null;
			default:
				valueRes = 0;
				title = "";
				bitmap = null;
				titleRes = 0;
				value = "";
				icon = null;
				break;
		}
		// A non-zero resource id replaces the literal title or value set above.
		String titleText = titleRes != 0 ? AppHelper.getString(titleRes) : title;
		String valueText = valueRes != 0 ? AppHelper.getString(valueRes) : value;
		return new RowContent(this, titleText, valueText, icon, bitmap);
	}

	/**
	 * Rebuilds every row from the current settings and data. With reset it also clears expansion
	 * state, scrolls to the top and hides the floating panel. Without reset, expansion is kept and
	 * neither the scroll nor the panel is touched, which is how click handling and onSizeChanged
	 * call it.
	 */
	private void rebuildList(int width, int height, boolean reset) {
		stickyPosition = -1;
		// itemHeight and the text heights are set first because measureItemHeight uses them for
		// every row below.
		itemHeight = ResourceCache.getHeight(R.drawable.list_item_0);
		CanvasHelper.measureTextBounds("X", tempRect, TextStyle.LIST_TITLE, 0);
		titleHeight = tempRect.height();
		CanvasHelper.measureTextBounds("X", tempRect, TextStyle.LIST_VALUE, 0);
		valueHeight = tempRect.height();
		countsMap.clear();
		if (reset) {
			expandedMap.clear();
		}
		ArrayList<BaseListItem> items = new ArrayList<>();
		if (listMode == SearchTarget.ACCOUNTS) {
			// Each header's index is stored in its rows as their parent index; onLayoutChanged
			// follows it to find the sticky header.
			int generalHeader = items.size();
			items.add(new BaseListItem(SearchRowType.HEADER, ResourceCache.getHeight(R.drawable.list_item_header).intValue(),
					SectionType.DISPLAY_GENERAL));
			items.add(new BaseListItem(SearchRowType.DISPLAY_NAME,
					measureItemHeight(width, height, SearchRowType.DISPLAY_NAME, null, null, null, null, null), null, true,
					generalHeader));
			items.add(new BaseListItem(SearchRowType.DISPLAY_SORT_ORDER,
					measureItemHeight(width, height, SearchRowType.DISPLAY_SORT_ORDER, null, null, null, null, null), null,
					true, generalHeader));
			int headerIndex = items.size();
			items.add(new BaseListItem(SearchRowType.HEADER, ResourceCache.getHeight(R.drawable.list_item_header).intValue(),
					SectionType.DISPLAY_CONTACTS));
			// Count keys are the index the next row will get, so each put comes just before the
			// matching add. The contacts row shows (all contacts, filtered contacts).
			countsMap.put(items.size(), Pair.create(ContactRepository.getContacts().size(), ContactRepository.getFilteredContacts().size()));
			items.add(new BaseListItem(SearchRowType.DISPLAY_ONLY_WITH_PHONES,
					measureItemHeight(width, height, SearchRowType.DISPLAY_ONLY_WITH_PHONES, null, null, null, null, null),
					null, true, headerIndex));
			if (MainController.isDataReady()) {
				List<Account> accounts = MainController.getContactList().getSortedAccounts();
				List<ContactGroup> groups = MainController.getContactList().getGroupsSorted(false, true, true, false);
				// Accounts with an empty getGroups set are skipped entirely. The accounts header
				// is added only before the first account that is shown, so an empty section gets
				// no header.
				if (!accounts.isEmpty()) {
					int accountsHeaderAdded = 0;
					accountCount = 0;
					for (Account account : accounts) {
						if (!account.getGroups().isEmpty()) {
							if (accountsHeaderAdded == 0) {
								accountsHeaderAdded = 1;
								headerIndex = items.size();
								items.add(new BaseListItem(SearchRowType.HEADER,
										ResourceCache.getHeight(R.drawable.list_item_header).intValue(),
										SectionType.DISPLAY_ACCOUNTS));
							}
							// The account's groups, held in groupComparator order; expanded group
							// rows follow that order.
							TreeSet accountGroups = new TreeSet<>(ContactListFilter.groupComparator);
							accountGroups.addAll(account.getRawContacts(true, true, true, false));
							countsMap.put(items.size(), getAccountCounts(account, accountGroups));
							SearchRowType rowType;
							// Device and SIM accounts get their own row types with fixed icons;
							// every other account class becomes DISPLAY_ACCOUNT.
							switch (account.getAccountClass()) {
								case DEVICE:
									rowType = SearchRowType.DISPLAY_PHONE;
									break;
								case SIM:
									rowType = SearchRowType.DISPLAY_SIM;
									break;
								default:
									rowType = SearchRowType.DISPLAY_ACCOUNT;
									break;
							}
							items.add(new BaseListItem(rowType,
									measureItemHeight(width, height, rowType, null, account, null, null, null), account,
									true, headerIndex));
							Boolean expanded = expandedMap.get(account);
							// the "other contacts" row is shown only for contacts outside of any group
							int hasOtherRow;
							// No "other contacts" row when the account has no groups and is
							// outside the unknown-accounts filter, or when its getVisibleGroups
							// set is empty.
							if (accountGroups.isEmpty() && !MainController.getContactList().getFilterUnknownAccounts().contains(account)
									|| account.getVisibleGroups().isEmpty()) {
								hasOtherRow = 0;
							} else {
								hasOtherRow = 1;
							}
							// A newly seen account starts collapsed. Its key is stored only when
							// there is something to expand, so a tap on an account with nothing to
							// expand toggles its filter.
							if (expanded == null) {
								expanded = false;
								if (!accountGroups.isEmpty() || hasOtherRow != 0) {
									expandedMap.put(account, expanded);
								}
							}
							if (expanded) {
								for (ContactGroup group : (TreeSet<ContactGroup>) accountGroups) {
									// The identity check keeps out groups whose account is a
									// different Account object.
									if (group.getAccount() == account) {
										countsMap.put(items.size(), getContactCount(account, group));
										items.add(new BaseListItem(SearchRowType.DISPLAY_ACCOUNT_GROUP,
												measureItemHeight(width, height, SearchRowType.DISPLAY_ACCOUNT_GROUP, null,
														null, group, null, null),
												group, true, headerIndex));
									}
								}
								if (hasOtherRow != 0) {
									countsMap.put(items.size(), getContactCount(account, null));
									items.add(new BaseListItem(SearchRowType.DISPLAY_ACCOUNT_GROUP_OTHER,
											measureItemHeight(width, height, SearchRowType.DISPLAY_ACCOUNT_GROUP_OTHER, null,
													account, null, null, null),
											account, true, headerIndex));
								}
							}
							// accountCount counts the accounts shown, not the rows.
							accountCount++;
						}
					}
				}
				// Groups come in getGroupsSorted order. Only groups with an account are listed,
				// and the groups header is added before the first of them.
				groupCount = 0;
				Map seenNames = new HashMap<>();
				int groupsHeaderAdded = 0;
				for (ContactGroup group : groups) {
					if (group.getAccount() != null) {
						if (groupsHeaderAdded == 0) {
							groupsHeaderAdded = 1;
							headerIndex = items.size();
							items.add(new BaseListItem(SearchRowType.HEADER,
									ResourceCache.getHeight(R.drawable.list_item_header).intValue(),
									SectionType.DISPLAY_GROUPS));
						}
						// groups with the same name in different accounts are shown as one row
						Set sameNameGroups = new TreeSet<>(ContactListFilter.groupComparator);
						// The same-title set is filled before the seen-title check and dropped
						// when that title was already handled, so each title yields exactly one
						// row whose data is the whole set.
						GroupLoader.addGroupsByTitle(group.getTitle(), sameNameGroups);
						if (seenNames.containsKey(group.getTitle())) {
							continue;
						}
						seenNames.put(group.getTitle(), true);
						// The first group in comparator order is the expansion key for the set.
						// handleClick takes groups.iterator().next() from the same set, so both
						// sides agree on the key.
						ContactGroup firstGroup = (ContactGroup) sameNameGroups.iterator().next();
						countsMap.put(items.size(), getGroupCounts(sameNameGroups));
						items.add(new BaseListItem(SearchRowType.DISPLAY_GROUP,
								measureItemHeight(width, height, SearchRowType.DISPLAY_GROUP, null, null, null, null,
										sameNameGroups),
								sameNameGroups, true, headerIndex));
						groupCount++;
						// A title held by a single group cannot expand and gets no expandedMap
						// entry.
						if (sameNameGroups.size() > 1) {
							Boolean expanded = expandedMap.get(firstGroup);
							if (expanded == null) {
								expanded = false;
								expandedMap.put(firstGroup, expanded);
							}
							if (expanded) {
								// Each member becomes a DISPLAY_GROUP_ACCOUNT row with its own
								// one-number count. The member group is the row data, and its
								// account is passed only for measuring.
								for (ContactGroup member : (Set<ContactGroup>) sameNameGroups) {
									countsMap.put(items.size(), getContactCount(member.getAccount(), member));
									items.add(new BaseListItem(SearchRowType.DISPLAY_GROUP_ACCOUNT,
											measureItemHeight(width, height, SearchRowType.DISPLAY_GROUP_ACCOUNT, null,
													member.getAccount(), null, null, null),
											member, true, headerIndex));
								}
							}
						}
					}
				}
				// Builds one DISPLAY_GROUP_OTHER row covering every account whose getVisibleGroups
				// set is not empty. The row is added at the first such account, while
				// otherContacts is still empty; later accounts only join otherAccounts and the
				// totals.
				HashSet otherContacts = new HashSet<>();
				HashSet visibleOtherContacts = new HashSet<>();
				// Read once before the loop, so one expansion state applies to every account in
				// this pass.
				Boolean otherExpanded = expandedMap.get(SearchRowType.DISPLAY_GROUP_OTHER);
				TreeSet otherAccounts = new TreeSet<>(ContactListFilter.accountComparator);
				int otherRowIndex = 0;
				for (Account account : accounts) {
					HashSet<Contact> ungrouped = account.getVisibleGroups();
					if (!ungrouped.isEmpty()) {
						if (groupsHeaderAdded == 0) {
							groupsHeaderAdded = 1;
							headerIndex = items.size();
							items.add(new BaseListItem(SearchRowType.HEADER,
									ResourceCache.getHeight(R.drawable.list_item_header).intValue(),
									SectionType.DISPLAY_GROUPS));
						}
						if (otherContacts.isEmpty()) {
							if (otherExpanded == null) {
								otherExpanded = false;
								expandedMap.put(SearchRowType.DISPLAY_GROUP_OTHER, otherExpanded);
							}
							otherRowIndex = items.size();
							items.add(new BaseListItem(SearchRowType.DISPLAY_GROUP_OTHER,
									measureItemHeight(width, height, SearchRowType.DISPLAY_GROUP_OTHER, null, null, null,
											otherAccounts, null),
									otherAccounts, true, headerIndex));
						}
						otherAccounts.add(account);
						// Contacts are unioned, so a contact under two accounts counts once.
						// Visible contacts come only from accounts in neither filter.
						otherContacts.addAll(ungrouped);
						if (!MainController.getContactList().getFilterAccounts().contains(account)
								&& !MainController.getContactList().getFilterUnknownAccounts().contains(account)) {
							visibleOtherContacts.addAll(ungrouped);
						}
						if (otherExpanded) {
							countsMap.put(items.size(), getContactCount(account, null));
							items.add(new BaseListItem(SearchRowType.DISPLAY_GROUP_OTHER_ACCOUNT,
									measureItemHeight(width, height, SearchRowType.DISPLAY_GROUP_OTHER_ACCOUNT, null, account,
											null, null, null),
									account, true, headerIndex));
						}
					}
				}
				// The count is stored after the loop because the totals are known only then;
				// otherRowIndex points at the row added above.
				if (otherExpanded != null) {
					countsMap.put(otherRowIndex, Pair.create(otherContacts.size(), visibleOtherContacts.size()));
				}
			}
		} else if (listMode == SearchTarget.SEARCH_FIELDS) {
			int viewHeader = items.size();
			items.add(new BaseListItem(SearchRowType.HEADER, ResourceCache.getHeight(R.drawable.list_item_header).intValue(),
					SectionType.SEARCH_VIEW));
			items.add(new BaseListItem(SearchRowType.SEARCH_VIEW_SORT_BY_NAME,
					measureItemHeight(width, height, SearchRowType.SEARCH_VIEW_SORT_BY_NAME, null, null, null, null, null),
					null, true, viewHeader));
			// The group-by-fields row appears only while the contact list shows
			// ContactSource.CONTACTS.
			if (MainController.getContactList().getViewType() == ContactSource.CONTACTS) {
				items.add(new BaseListItem(SearchRowType.SEARCH_VIEW_GROUP_BY_FIELDS,
						measureItemHeight(width, height, SearchRowType.SEARCH_VIEW_GROUP_BY_FIELDS, null, null, null, null,
								null),
						null, true, viewHeader));
			}
			int settingsHeader = items.size();
			items.add(new BaseListItem(SearchRowType.HEADER, ResourceCache.getHeight(R.drawable.list_item_header).intValue(),
					SectionType.SEARCH_SETTINGS));
			items.add(new BaseListItem(SearchRowType.SEARCH_IN_HIDED_CONTACTS,
					measureItemHeight(width, height, SearchRowType.SEARCH_IN_HIDED_CONTACTS, null, null, null, null, null),
					null, true, settingsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIRST_LETTER,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIRST_LETTER, null, null, null, null, null), null,
					true, settingsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_ADVANCED,
					measureItemHeight(width, height, SearchRowType.SEARCH_ADVANCED, null, null, null, null, null), null,
					true, settingsHeader));
			int fieldsHeader = items.size();
			items.add(new BaseListItem(SearchRowType.HEADER, ResourceCache.getHeight(R.drawable.list_item_header).intValue(),
					SectionType.SEARCH_CONTACT_FIELDS));
			// Field rows follow this fixed order. Their row data is the ContactFieldType that
			// drawRow looks up in AppSettings.getContactsFields and handleClick toggles.
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.NAME, null, null, null,
							null),
					ContactFieldType.NAME, true, fieldsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.NICKNAME, null, null,
							null, null),
					ContactFieldType.NICKNAME, true, fieldsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.ORGANIZATION, null, null,
							null, null),
					ContactFieldType.ORGANIZATION, true, fieldsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.PHONE, null, null, null,
							null),
					ContactFieldType.PHONE, true, fieldsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.EMAIL, null, null, null,
							null),
					ContactFieldType.EMAIL, true, fieldsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.IM, null, null, null,
							null),
					ContactFieldType.IM, true, fieldsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.WEB, null, null, null,
							null),
					ContactFieldType.WEB, true, fieldsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.ADDRESS, null, null,
							null, null),
					ContactFieldType.ADDRESS, true, fieldsHeader));
			items.add(new BaseListItem(SearchRowType.SEARCH_FIELD,
					measureItemHeight(width, height, SearchRowType.SEARCH_FIELD, ContactFieldType.NOTE, null, null, null,
							null),
					ContactFieldType.NOTE, true, fieldsHeader));
		}
		// Pads the list so that it always fills the view. Example: with a view height of 800 and
		// rows summing to 620, a 180 px panel is appended; while getHeight() is still 0, no panel
		// is added.
		if (!items.isEmpty()) {
			int totalHeight = 0;
			for (BaseListItem item : items) {
				totalHeight = item.getHeight() + totalHeight;
			}
			// fill the rest of the view with an empty panel
			if (totalHeight < getHeight()) {
				items.add(new BaseListItem(SearchRowType.PANEL, getHeight() - totalHeight, null, false, -1));
			}
		}
		// The new rows are installed first, so that scrolling to the top, the scrollbar refresh
		// and hiding the panel all act on them.
		setItems(items, reset, false);
		if (reset) {
			scrollToItem(-1, true, true);
		}
		onScrollBarUpdate(0, 0, 1);
		if (reset) {
			hidePanel(false);
		}
	}

	/**
	 * Draws a section header: the background slice, the title and a counter. Only the accounts and
	 * groups sections fill the counter from accountCount or groupCount; all others draw an empty
	 * string. The counter's right edge is moved left by the list_scroller_simple width. rect comes
	 * from drawItem, or from drawOverlay for the pinned header.
	 */
	private void drawHeader(Canvas canvas, Rect rect, int position) {
		SectionType section = (SectionType) getItemAt(position).getData();
		String counter;
		String title;
		switch (section) {
			case SEARCH_SETTINGS:
				title = AppHelper.getString(R.string.panel_contacts_search_in_contacts);
				counter = "";
				break;
			case SEARCH_CONTACT_FIELDS:
				title = AppHelper.getString(R.string.panel_contacts_search_in_contacts_fields);
				counter = "";
				break;
			case SEARCH_VIEW:
				title = AppHelper.getString(R.string.panel_contacts_search_display);
				counter = "";
				break;
			case DISPLAY_GENERAL:
				title = AppHelper.getString(R.string.panel_contacts_display_general);
				counter = "";
				break;
			case DISPLAY_CONTACTS:
				title = AppHelper.getString(R.string.panel_contacts);
				counter = "";
				break;
			case DISPLAY_DEVICE:
				title = AppHelper.getString(R.string.panel_contacts_display_device);
				counter = "";
				break;
			case DISPLAY_ACCOUNTS:
				title = AppHelper.getString(R.string.panel_contacts_display_accounts);
				counter = Integer.toString(accountCount);
				break;
			case DISPLAY_GROUPS:
				title = AppHelper.getString(R.string.menu_contacts_all_groups);
				counter = Integer.toString(groupCount);
				break;
			default:
				counter = "";
				title = "";
				break;
		}
		CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.list_item_header, 0, (float) rect.left, (float) rect.top,
				rect.width());
		int padding = DialpadUtils.getDialpadOffset();
		CanvasHelper.drawText(canvas, title, rect.left + padding, rect.top, rect.right - padding, rect.bottom, 8,
				TextStyle.SEPARATOR, R.array.text_list_header);
		if (counter != null) {
			CanvasHelper.drawText(canvas, counter, rect.left + padding, rect.top,
					rect.right - ResourceCache.getWidth(R.drawable.list_scroller_simple).intValue() - padding,
					rect.bottom, 9, TextStyle.SEPARATOR, R.array.text_list_header);
		}
	}

	/**
	 * Paints one row: background, separators, icon or bitmap, checkbox, count badge, then title
	 * and value. checked mirrors the state a tap would change; for filter rows it is true when the
	 * item is absent from the filter list, since those lists hold what is hidden. pressed is true
	 * only when the row is drawn inside the floating panel in ITEM mode, and a disabled row is
	 * never drawn pressed.
	 */
	private void drawRow(Canvas canvas, Rect rect, int position, boolean panelItem) {
		boolean enabled = isItemEnabled(position);
		boolean checked = false;
		boolean pressed = panelItem && touchMode == ItemKind.ITEM;
		BaseListItem item = getItemAt(position);
		SearchRowType rowType = (SearchRowType) item.getType();
		Set accounts;
		Set groups;
		ContactGroup group;
		Account account;
		ContactFieldType field;
		switch (rowType) {
			case SEARCH_FIELD:
				field = (ContactFieldType) item.getData();
				checked = AppSettings.getContactsFields().contains(field);
				accounts = null;
				groups = null;
				group = null;
				account = null;
				break;
			case SEARCH_IN_HIDED_CONTACTS:
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS);
				accounts = null;
				groups = null;
				group = null;
				account = null;
				field = null;
				break;
			case SEARCH_FIRST_LETTER:
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_FIRST_LETTER);
				accounts = null;
				groups = null;
				group = null;
				account = null;
				field = null;
				break;
			case SEARCH_VIEW_GROUP_BY_FIELDS:
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_GROUP_BY_FIELD);
				accounts = null;
				groups = null;
				group = null;
				account = null;
				field = null;
				break;
			case SEARCH_VIEW_SORT_BY_NAME:
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_SORT_BY_NAME);
				accounts = null;
				groups = null;
				group = null;
				account = null;
				field = null;
				break;
			case SEARCH_ADVANCED:
				checked = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_ADVANCED);
				accounts = null;
				groups = null;
				group = null;
				account = null;
				field = null;
				break;
			case DISPLAY_ONLY_WITH_PHONES:
				{
					// On the CHOOSE_PHONE screen this option is drawn checked whatever the
					// setting; isItemEnabled disables the row on that screen.
					int choosePhone = MainController.getScreen() == Screen.CHOOSE_PHONE ? 1 : 0;
					checked = AppSettings.isEnabled(PrefKey.CONTACTS_WITH_PHONES) || choosePhone != 0;
					accounts = null;
					groups = null;
					group = null;
					account = null;
					field = null;
					break;
				}
			case DISPLAY_PHONE:
				account = (Account) item.getData();
				checked = !MainController.getContactList().getFilterAccounts().contains(account);
				accounts = null;
				groups = null;
				group = null;
				field = null;
				break;
			case DISPLAY_SIM:
				account = (Account) item.getData();
				checked = !MainController.getContactList().getFilterAccounts().contains(account);
				accounts = null;
				groups = null;
				group = null;
				field = null;
				break;
			case DISPLAY_ACCOUNT:
				account = (Account) item.getData();
				checked = !MainController.getContactList().getFilterAccounts().contains(account);
				accounts = null;
				groups = null;
				group = null;
				field = null;
				break;
			case DISPLAY_ACCOUNT_GROUP:
				group = (ContactGroup) item.getData();
				checked = !MainController.getContactList().getFilterGroups().contains(group);
				accounts = null;
				groups = null;
				account = null;
				field = null;
				break;
			case DISPLAY_ACCOUNT_GROUP_OTHER:
				account = (Account) item.getData();
				checked = !MainController.getContactList().getFilterUnknownAccounts().contains(account);
				accounts = null;
				groups = null;
				group = null;
				field = null;
				break;
			case DISPLAY_GROUP:
				{
					// Checked when any group of the set is outside the group filter; an empty set
					// stays unchecked.
					groups = (Set) item.getData();
					Iterator iterator = groups.iterator();
					while (true) {
						if (!iterator.hasNext()) {
							checked = false;
							break;
						}
						ContactGroup member = (ContactGroup) iterator.next();
						if (!MainController.getContactList().getFilterGroups().contains(member)) {
							checked = true;
							break;
						}
					}
					accounts = null;
					group = null;
					account = null;
					field = null;
					break;
				}
			case DISPLAY_GROUP_OTHER_ACCOUNT:
				account = (Account) item.getData();
				checked = !MainController.getContactList().getFilterUnknownAccounts().contains(account);
				accounts = null;
				groups = null;
				group = null;
				field = null;
				break;
			case DISPLAY_GROUP_ACCOUNT:
				group = (ContactGroup) item.getData();
				account = group == null ? null : group.getAccount();
				checked = !MainController.getContactList().getFilterGroups().contains(group);
				accounts = null;
				groups = null;
				field = null;
				break;
			case DISPLAY_GROUP_OTHER:
				// Checked when any account of the set is outside the unknown-accounts filter; a
				// null set leaves the row unchecked.
				accounts = (Set) item.getData();
				if (accounts != null) {
					for (Account member : (Set<Account>) accounts) {
						if (!MainController.getContactList().getFilterUnknownAccounts().contains(member)) {
							checked = true;
							break;
						}
					}
					groups = null;
					group = null;
					account = null;
					field = null;
					break;
				}
				groups = null;
				group = null;
				account = null;
				field = null;
				checked = false;
				break;
			default:
				accounts = null;
				groups = null;
				group = null;
				account = null;
				field = null;
				checked = false;
				break;
		}
		if (!enabled) {
			pressed = false;
		}
		int highlighted;
		if (pressed && touchMode == ItemKind.ITEM) {
			highlighted = 1;
		} else {
			highlighted = 0;
		}
		// The background drawable has a fixed height. Rows taller than it, such as rows with
		// wrapped text, get the rest filled with the matching color.
		CanvasHelper.drawResourceHorizontalSlices(canvas, highlighted != 0 ? R.drawable.list_item_1 : R.drawable.list_item_0, 0,
				(float) rect.left, (float) rect.top, rect.width());
		int backgroundHeight = ResourceCache.getHeight(highlighted != 0 ? R.drawable.list_item_1 : R.drawable.list_item_0);
		if (rect.height() > backgroundHeight) {
			CanvasHelper.fillResourceColor(canvas, highlighted != 0 ? R.color.list_item_1 : R.color.list_item_0, rect.left,
					rect.top + backgroundHeight, rect.right, rect.bottom);
		}
		// The separator sprite is split into two halves. The upper row of a boundary draws the
		// sprite's top half at its bottom edge and the lower row draws the bottom half at its top
		// edge, so two adjacent rows form one whole separator; no half is drawn next to a header.
		int separatorHeight = ResourceCache.getHeight(R.drawable.list_item_separator).intValue() / 2;
		BaseListItem previous = getItemAt(position - 1);
		BaseListItem next = getItemAt(position + 1);
		if (next != null && next.getType() != SearchRowType.HEADER) {
			CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_separator, rect.left, rect.bottom - separatorHeight,
					rect.width(), separatorHeight, 0, 0, 0, separatorHeight);
		}
		if (previous != null && previous.getType() != SearchRowType.HEADER) {
			CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_separator, rect.left, rect.top, rect.width(),
					separatorHeight, 0, separatorHeight, 0, separatorHeight);
		}
		// Shifts the content by the dialpad offset. This edits the caller's rect in place;
		// drawItem creates a new rect for every call.
		rect.left += DialpadUtils.getDialpadOffset();
		int left = rect.left;
		int top = rect.top;
		int right = rect.right;
		int bottom = rect.bottom;
		RowContent content = getRowContent(rowType, field, account, group, accounts, groups);
		// Badge counts are looked up by position, which matches only the rows of the latest
		// rebuildList.
		Pair counts = countsMap.get(position);
		if (content != null) {
			String title = content.title;
			String value = content.value;
			net.bravidor.contact.ContactFieldType icon = content.icon;
			Bitmap bitmap = content.bitmap;
			int iconWidth = ResourceCache.getWidth(R.drawable.details_list_icon_button_0);
			int centerY = top + rect.height() / 2;
			int textLeft;
			// Text starts at largeSpacing when there is neither icon nor bitmap, otherwise at
			// itemHeight. These are the same left offsets measureItemHeight uses.
			if (bitmap == null && icon == null) {
				textLeft = CanvasHelper.largeSpacing + left;
			} else {
				int iconCenterX = left + iconWidth / 2;
				// A non-EMPTY icon type is drawn on a button background and takes precedence over
				// a bitmap. EMPTY draws nothing but keeps the indent.
				if (icon != null && icon != net.bravidor.contact.ContactFieldType.EMPTY) {
					if (enabled) {
						CanvasHelper.drawResource(canvas, R.drawable.details_list_icon_button_0, 12, iconCenterX, centerY);
					} else {
						CanvasHelper.drawResource(canvas, R.drawable.details_list_icon_button_0, 128, 12,
								(float) iconCenterX, (float) centerY);
					}
					ContactActions.drawContactIcon(canvas, icon, iconCenterX, centerY, pressed, enabled);
				} else if (bitmap != null) {
					if (enabled) {
						CanvasHelper.drawBitmapAnchored(canvas, bitmap, 12, iconCenterX, centerY);
					} else {
						CanvasHelper.drawBitmapAnchored(canvas, bitmap, 128, 12, (float) iconCenterX, (float) centerY);
					}
				}
				textLeft = itemHeight + left;
			}
			int textRight = right - DialpadUtils.getDialpadOffset();
			// The checkbox sits at the right edge, and its width plus mediumSpacing is taken off
			// the text area. DISPLAY_NAME and DISPLAY_SORT_ORDER rows have no checkbox.
			if (hasCheckbox(item)) {
				if (enabled) {
					CanvasHelper.drawResource(canvas, checked ? R.drawable.list_checkbox_1 : R.drawable.list_checkbox_0, 9,
							textRight, centerY);
				} else {
					CanvasHelper.drawResource(canvas, checked ? R.drawable.list_checkbox_1 : R.drawable.list_checkbox_0,
							128, 9, (float) textRight, (float) centerY);
				}
				textRight -= ResourceCache.getWidth(R.drawable.list_checkbox_1).intValue() + CanvasHelper.mediumSpacing;
			}
			Rect textRect = new Rect(textLeft, top, textRight, bottom);
			CanvasHelper.measureTextBounds(title, textRect, TextStyle.LIST_TITLE, 16);
			int titleTextHeight = textRect.height();
			textRect.set(textLeft, top, textRight, bottom);
			CanvasHelper.measureTextBounds(value, textRect, TextStyle.LIST_VALUE, isAccountOrGroupRow(rowType) ? 16 : 32);
			int valueTextHeight = textRect.height();
			// Centers title and value as one block. Example: row 84, title 20, value 48 and
			// mediumSpacing 8 give (84-20-48-4)/2 = 6 px above the title and 6 px below the value.
			int verticalGap = (bottom - top - titleTextHeight - valueTextHeight - CanvasHelper.mediumSpacing / 2) / 2;
			// The badge is drawn right of the text and moves textRight left by its full width, so
			// the title and value stop before it.
			if (counts != null) {
				// counter badge is cut from a 3x3 sprite
				int counterHeight = ResourceCache.getHeight(R.drawable.list_counts_contacts).intValue() / 3;
				int counterPart = ResourceCache.getWidth(R.drawable.list_counts_contacts).intValue() / 3;
				int halfWidth = ResourceCache.getWidth(R.drawable.list_counts_contacts).intValue() / 2;
				// The counter text size is set to two thirds of one sprite cell's height. This
				// changes the shared LIST_COUNTER paint, and measureTextWidth then measures the
				// numbers at that size.
				AppSettings.getPaint(TextStyle.LIST_COUNTER).setTextSize(counterHeight * 0.67F);
				// One-number badge: a left cap, a middle stretched to the number's width and a
				// right cap, all taken from the sprite's middle row; it is 2*counterPart plus the
				// number's width wide.
				if (counts.second == null) {
					int firstWidth = CanvasHelper.measureTextWidth(Integer.toString(((Integer) counts.first).intValue()),
							TextStyle.LIST_COUNTER);
					textRight -= counterPart * 2 + firstWidth;
					int counterTop = rect.height() / 2 + top - counterHeight / 2;
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_counts_contacts, textRight, counterTop, counterPart,
							counterHeight, 0, counterHeight, counterPart, counterHeight);
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_counts_contacts, textRight + counterPart, counterTop,
							firstWidth, counterHeight, counterPart, counterHeight, counterPart, counterHeight);
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_counts_contacts, textRight + counterPart + firstWidth,
							counterTop, counterPart, counterHeight, counterPart * 2, counterHeight, counterPart,
							counterHeight);
					CanvasHelper.drawText(canvas, Integer.toString(((Integer) counts.first).intValue()), textRight,
							counterTop, counterPart * 2 + textRight + firstWidth, counterHeight + counterTop, 12,
							TextStyle.LIST_COUNTER,
							enabled ? highlighted != 0 ? R.array.text_list_title_1 : R.array.text_list_title_0
							: R.array.text_list_title_d);
				} else {
					// Two-number badge: a top-row left cap and a middle stretched for the first
					// number, a divider two cells wide cut from the bottom row at halfWidth -
					// counterPart, then a middle-row stretch and right cap for the second number.
					// Example: counterPart 10 with number widths 15 and 9 takes 4*10 + 15 + 9 = 64
					// px off textRight.
					int firstWidth = CanvasHelper.measureTextWidth(Integer.toString(((Integer) counts.first).intValue()),
							TextStyle.LIST_COUNTER);
					int secondWidth = CanvasHelper.measureTextWidth(Integer.toString(((Integer) counts.second).intValue()),
							TextStyle.LIST_COUNTER);
					textRight -= firstWidth + secondWidth + counterPart * 4;
					int counterTop = rect.height() / 2 + top - counterHeight / 2;
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_counts_contacts, textRight, counterTop, counterPart,
							counterHeight, 0, 0, counterPart, counterHeight);
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_counts_contacts, textRight + counterPart, counterTop,
							firstWidth, counterHeight, counterPart, 0, counterPart, counterHeight);
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_counts_contacts, textRight + counterPart + firstWidth,
							counterTop, counterPart * 2, counterHeight, halfWidth - counterPart, counterHeight * 2,
							counterPart * 2, counterHeight);
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_counts_contacts,
							textRight + counterPart + firstWidth + counterPart * 2, counterTop, secondWidth,
							counterHeight, counterPart, counterHeight, counterPart, counterHeight);
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_counts_contacts,
							textRight + counterPart + firstWidth + counterPart * 2 + secondWidth, counterTop, counterPart,
							counterHeight, counterPart * 2, counterHeight, counterPart, counterHeight);
					// Each number gets a box of its own width plus two cells, and the two boxes
					// meet in the middle of the divider.
					CanvasHelper.drawText(canvas, Integer.toString(((Integer) counts.first).intValue()), textRight,
							counterTop, counterPart * 2 + textRight + firstWidth, counterTop + counterHeight, 12,
							TextStyle.LIST_COUNTER,
							enabled ? highlighted != 0 ? R.array.text_list_title_1 : R.array.text_list_title_0
							: R.array.text_list_title_d);
					CanvasHelper.drawText(canvas, Integer.toString(((Integer) counts.second).intValue()),
							counterPart * 2 + textRight + firstWidth, counterTop,
							counterPart * 4 + textRight + firstWidth + secondWidth, counterTop + counterHeight, 12,
							TextStyle.LIST_COUNTER,
							enabled ? highlighted != 0 ? R.array.text_list_title_1 : R.array.text_list_title_0
							: R.array.text_list_title_d);
				}
			}
			// The title is drawn last, in the width left after the checkbox and badge, less
			// mediumSpacing.
			textRect.set(textLeft, top + verticalGap, textRight - CanvasHelper.mediumSpacing,
					top + verticalGap + titleTextHeight);
			CanvasHelper.drawText(canvas, title, textRect, 16, TextStyle.LIST_TITLE,
					enabled ? highlighted != 0 ? R.array.text_list_title_1 : R.array.text_list_title_0
					: R.array.text_list_title_d);
			textRect.set(textLeft, bottom - verticalGap - valueTextHeight, textRight - CanvasHelper.mediumSpacing,
					bottom - verticalGap);
			CanvasHelper.drawText(canvas, value, textRect, isAccountOrGroupRow(rowType) ? 16 : 32,
					TextStyle.LIST_VALUE,
					enabled ? highlighted != 0 ? R.array.text_list_desc_1 : R.array.text_list_desc_0
					: R.array.text_list_desc_d);
		}
	}

	/**
	 * Sends an analytics event whose label embeds the field's enum name through string
	 * concatenation.
	 */
	private void logSearchFieldClick(ContactFieldType field) {
		String label = "contacts-search settings-" + field + "-checkbox";
		AnalyticsTracker.getInstance().sendEvent("contacts-manu-top", "action_click", label);
	}

	/**
	 * Only the two dialog rows lack a checkbox. Every other type, headers and the filler panel
	 * included, counts as having one, but rows with no content draw no checkbox because drawRow
	 * draws it only when there is content.
	 */
	private boolean hasCheckbox(BaseListItem item) {
		boolean result;
		switch ((SearchRowType) item.getType()) {
			case DISPLAY_NAME:
			case DISPLAY_SORT_ORDER:
				result = false;
				break;
			default:
				result = true;
				break;
		}
		return result;
	}

	/**
	 * These rows are measured with the fixed-height formula in measureItemHeight and are drawn
	 * with flag 16 instead of 32 for the value text.
	 */
	private boolean isAccountOrGroupRow(SearchRowType rowType) {
		return rowType == SearchRowType.DISPLAY_ACCOUNT || rowType == SearchRowType.DISPLAY_ACCOUNT_GROUP
				|| rowType == SearchRowType.DISPLAY_ACCOUNT_GROUP_OTHER || rowType == SearchRowType.DISPLAY_GROUP
				|| rowType == SearchRowType.DISPLAY_GROUP_ACCOUNT || rowType == SearchRowType.DISPLAY_GROUP_OTHER
				|| rowType == SearchRowType.DISPLAY_GROUP_OTHER_ACCOUNT;
	}

	/**
	 * True when no other account instance in ContactRepository has an equal name. Two null names count
	 * as equal.
	 */
	private boolean isUniqueAccountName(Account account) {
		boolean unique;
		// Example: when two accounts share one name, both return false here and each label gains
		// its type in parentheses.
		for (Account other : ContactRepository.getAccounts()) {
			if (other != account && other != null && TextUtils.equals(other.getName(), account.getName())) {
				unique = false;
				return unique;
			}
		}
		unique = true;
		return unique;
	}

	/**
	 * Hides the floating panel and clears pressedPosition. With animate false this always happens
	 * (reset rebuild, detach); with animate true it happens only while a row is pressed, so
	 * onReset with nothing pressed does nothing.
	 */
	private void hidePanel(boolean animate) {
		if (pressedPosition != -1 || !animate) {
			if (floatingHeader != null) {
				floatingHeader.animateItem(floatingHeader.getItem(), false, animate);
			}
			pressedPosition = -1;
		}
	}

	/**
	 * Decides whether a row reacts to taps and whether it is drawn in the disabled style. A
	 * missing item is disabled. The advanced search row follows the first-letter setting, and the
	 * only-with-phones row is disabled on the CHOOSE_PHONE screen. Rows whose account is in the
	 * account filter are disabled. A group set, or an "other contacts" set, stays enabled while
	 * any member is outside that filter.
	 */
	private boolean isItemEnabled(int position) {
		boolean enabled = true;
		BaseListItem item = getItemAt(position);
		if (item == null) {
			enabled = false;
		} else {
			SearchRowType rowType = (SearchRowType) item.getType();
			switch (rowType) {
				case SEARCH_ADVANCED:
					enabled = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_FIRST_LETTER);
					break;
				case DISPLAY_ONLY_WITH_PHONES:
					enabled = MainController.getScreen() != Screen.CHOOSE_PHONE;
					break;
				case DISPLAY_ACCOUNT_GROUP:
				case DISPLAY_GROUP_ACCOUNT:
					{
						ContactGroup group = (ContactGroup) item.getData();
						// A null group disables the row as well.
						if (group != null && !MainController.getContactList().getFilterAccounts().contains(group.getAccount())) {
							break;
						}
						enabled = false;
						break;
					}
				case DISPLAY_ACCOUNT_GROUP_OTHER:
				case DISPLAY_GROUP_OTHER_ACCOUNT:
					{
						Account account = (Account) item.getData();
						if (MainController.getContactList().getFilterAccounts().contains(account)) {
							enabled = false;
						}
						break;
					}
				case DISPLAY_GROUP:
					{
						Iterator iterator = ((Set) item.getData()).iterator();
						ContactGroup group;
						// Scans members until it finds a non-null group whose account is not
						// filtered, which leaves enabled true. Running out of members, including
						// an empty set, sets it false.
						do {
							if (!iterator.hasNext()) {
								enabled = false;
								break;
							}
							group = (ContactGroup) iterator.next();
						} while (group == null || MainController.getContactList().getFilterAccounts().contains(group.getAccount()));
						break;
					}
				case DISPLAY_GROUP_OTHER:
					{
						Iterator iterator = ((Set) item.getData()).iterator();
						Account account;
						do {
							if (!iterator.hasNext()) {
								enabled = false;
								break;
							}
							account = (Account) iterator.next();
						} while (MainController.getContactList().getFilterAccounts().contains(account));
						break;
					}
				default:
					break;
			}
		}
		return enabled;
	}

	/**
	 * Applies a tap to the row at pressedPosition and always returns false. Options flip in
	 * AppSettings. Filter rows edit a clone of the filter list and pass it to the setter.
	 * Expandable rows flip expandedMap in ITEM mode. Display rows that change structure or counts
	 * call rebuildList without a reset, so expansion survives.
	 */
	private boolean handleClick() {
		// enabled stays true throughout, so each isEnabled(key) ? false : enabled below simply
		// negates the setting.
		boolean enabled = true;
		BaseListItem item = getItemAt(pressedPosition);
		if (item != null) {
			invalidateItem(pressedPosition);
			switch ((SearchRowType) item.getType()) {
				case SEARCH_FIELD:
					{
						ContactFieldType field = (ContactFieldType) item.getData();
						logSearchFieldClick(field);
						// Works on a clone of the field set: removes the field if it is present,
						// otherwise adds it, then passes the new set to setContactsFields.
						TreeSet fields = (TreeSet) AppSettings.getContactsFields().clone();
						if (!fields.remove(field)) {
							fields.add(field);
						}
						AppSettings.setContactsFields(fields);
						break;
					}
				case SEARCH_IN_HIDED_CONTACTS:
					{
						AnalyticsTracker.getInstance()
								.sendEvent("contacts-manu-top", "action_click", "contacts-search settings-in hided contacts");
						AppSettings.setPrefEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS,
								!AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS));
						break;
					}
				case SEARCH_FIRST_LETTER:
					{
						AnalyticsTracker.getInstance()
								.sendEvent("contacts-manu-top", "action_click",
								"contacts-search settings-from the beginning of words");
						AppSettings.setPrefEnabled(PrefKey.CONTACTS_SEARCH_FIRST_LETTER,
								AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_FIRST_LETTER) ? false : enabled);
						// the advanced search row below depends on this option
						invalidateItem(pressedPosition + 1);
						break;
					}
				case SEARCH_VIEW_GROUP_BY_FIELDS:
					{
						AnalyticsTracker.getInstance()
								.sendEvent("contacts-manu-top", "action_click", "contacts-search settings-group by fields");
						AppSettings.setPrefEnabled(PrefKey.CONTACTS_SEARCH_GROUP_BY_FIELD,
								AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_GROUP_BY_FIELD) ? false : enabled);
						break;
					}
				case SEARCH_VIEW_SORT_BY_NAME:
					{
						AnalyticsTracker.getInstance()
								.sendEvent("contacts-manu-top", "action_click", "contacts-search settings-sort by name");
						AppSettings.setPrefEnabled(PrefKey.CONTACTS_SEARCH_SORT_BY_NAME,
								AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_SORT_BY_NAME) ? false : enabled);
						break;
					}
				case SEARCH_ADVANCED:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click",
							"contacts-search settings-in two words at the same time");
					// The advanced option changes only while first-letter matching is on, the same
					// rule that disables its row in isItemEnabled.
					if (AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_FIRST_LETTER)) {
						AppSettings.setPrefEnabled(PrefKey.CONTACTS_SEARCH_ADVANCED,
								AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_ADVANCED) ? false : enabled);
					}
					break;
				case DISPLAY_NAME:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-contact display name");
					// Opens a dialog on whichever activity hosts the view; the two activities use
					// different dialog ids, and any other host gets no dialog.
					if (getContext() instanceof XPhoneActivity) {
						((XPhoneActivity) getContext()).showDialog(55);
						break;
					}
					if (getContext() instanceof ChooseContactActivity) {
						((ChooseContactActivity) getContext()).showDialog(2);
					}
					break;
				case DISPLAY_SORT_ORDER:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-contact sort order");
					if (getContext() instanceof XPhoneActivity) {
						((XPhoneActivity) getContext()).showDialog(56);
						break;
					}
					if (getContext() instanceof ChooseContactActivity) {
						((ChooseContactActivity) getContext()).showDialog(3);
					}
					break;
				case DISPLAY_ONLY_WITH_PHONES:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-only with phones");
					// On the CHOOSE_PHONE screen the option is left as it is, matching the
					// disabled row.
					if (MainController.getScreen() != Screen.CHOOSE_PHONE) {
						AppSettings.setPrefEnabled(PrefKey.CONTACTS_WITH_PHONES,
								AppSettings.isEnabled(PrefKey.CONTACTS_WITH_PHONES) ? false : enabled);
					}
					break;
				case DISPLAY_PHONE:
				case DISPLAY_SIM:
				case DISPLAY_ACCOUNT:
					{
						AnalyticsTracker.getInstance()
								.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-account");
						Account account = (Account) item.getData();
						// In ITEM mode, a tap on an expandable account flips its expansion. A tap
						// in the checkbox strip, or on an account with nothing to expand, toggles
						// the account in the account filter instead. The list is rebuilt in either
						// case, since expansion adds or removes rows and filtering changes counts.
						if (touchMode == ItemKind.ITEM && expandedMap.containsKey(account)) {
							expandedMap.put(account, expandedMap.get(account).booleanValue() ? false : enabled);
						} else if (isItemEnabled(pressedPosition)) {
							// remove returns false when the account was absent; it is then added.
							// Either way its membership in the list is flipped.
							ArrayList list = (ArrayList) MainController.getContactList().getFilterAccounts().clone();
							if (!list.remove(account)) {
								list.add(account);
							}
							MainController.getContactList().setFilterAccounts(list);
						}
						rebuildList(getWidth(), getHeight(), false);
						break;
					}
				case DISPLAY_ACCOUNT_GROUP:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-account-group");
					// Only an enabled row changes the filter, and the list is rebuilt only then,
					// to refresh counts and enabled states.
					if (isItemEnabled(pressedPosition)) {
						ContactGroup group = (ContactGroup) item.getData();
						ArrayList list = (ArrayList) MainController.getContactList().getFilterGroups().clone();
						if (!list.remove(group)) {
							list.add(group);
						}
						MainController.getContactList().setFilterGroups(list);
						rebuildList(getWidth(), getHeight(), false);
					}
					break;
				case DISPLAY_ACCOUNT_GROUP_OTHER:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-account-other-group");
					if (isItemEnabled(pressedPosition)) {
						Account account = (Account) item.getData();
						ArrayList list = (ArrayList) MainController.getContactList().getFilterUnknownAccounts().clone();
						if (!list.remove(account)) {
							list.add(account);
						}
						MainController.getContactList().setFilterUnknownAccounts(list);
						rebuildList(getWidth(), getHeight(), false);
					}
					break;
				case DISPLAY_GROUP:
					{
						AnalyticsTracker.getInstance()
								.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-group");
						Set groups = (Set) item.getData();
						// The first member is the same expansion key that rebuildList stored for
						// this set.
						ContactGroup firstGroup = (ContactGroup) groups.iterator().next();
						if (touchMode == ItemKind.ITEM && expandedMap.containsKey(firstGroup)) {
							expandedMap.put(firstGroup, expandedMap.get(firstGroup).booleanValue() ? false : enabled);
						} else if (isItemEnabled(pressedPosition)) {
							ArrayList list = (ArrayList) MainController.getContactList().getFilterGroups().clone();
							// Toggles the whole set at once: if every member is hidden, all are
							// shown; otherwise all are hidden. Example: set {A, B} with only A
							// hidden removes A and then adds both, so each is hidden once.
							if (list.containsAll(groups)) {
								list.removeAll(groups);
							} else {
								list.removeAll(groups);
								list.addAll(groups);
							}
							MainController.getContactList().setFilterGroups(list);
						}
						rebuildList(getWidth(), getHeight(), false);
						break;
					}
				case DISPLAY_GROUP_OTHER_ACCOUNT:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-group-other-account");
					if (isItemEnabled(pressedPosition)) {
						Account account = (Account) item.getData();
						ArrayList list = (ArrayList) MainController.getContactList().getFilterUnknownAccounts().clone();
						if (!list.remove(account)) {
							list.add(account);
						}
						MainController.getContactList().setFilterUnknownAccounts(list);
						rebuildList(getWidth(), getHeight(), false);
					}
					break;
				case DISPLAY_GROUP_ACCOUNT:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-group-account");
					if (isItemEnabled(pressedPosition)) {
						ContactGroup group = (ContactGroup) item.getData();
						ArrayList list = (ArrayList) MainController.getContactList().getFilterGroups().clone();
						if (!list.remove(group)) {
							list.add(group);
						}
						MainController.getContactList().setFilterGroups(list);
						rebuildList(getWidth(), getHeight(), false);
					}
					break;
				case DISPLAY_GROUP_OTHER:
					AnalyticsTracker.getInstance()
							.sendEvent("contacts-manu-top", "action_click", "contacts-display settings-group-other");
					// Same pattern as the account rows, keyed by the row type constant. The filter
					// branch toggles every account of the row in the unknown-accounts filter as
					// one set.
					if (touchMode == ItemKind.ITEM && expandedMap.containsKey(SearchRowType.DISPLAY_GROUP_OTHER)) {
						expandedMap.put(SearchRowType.DISPLAY_GROUP_OTHER,
								expandedMap.get(SearchRowType.DISPLAY_GROUP_OTHER).booleanValue() ? false : enabled);
					} else if (isItemEnabled(pressedPosition)) {
						Set accounts = (Set) item.getData();
						ArrayList list = (ArrayList) MainController.getContactList().getFilterUnknownAccounts().clone();
						if (list.containsAll(accounts)) {
							list.removeAll(accounts);
						} else {
							list.removeAll(accounts);
							list.addAll(accounts);
						}
						MainController.getContactList().setFilterUnknownAccounts(list);
					}
					rebuildList(getWidth(), getHeight(), false);
					break;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * While a row is pressed, the floating panel is kept on it and animated on each update.
	 */
	@Override
	public void onUpdate() {
		if (pressedPosition != -1) {
			floatingHeader.animateItem(pressedPosition, true, true);
		}
	}

	/**
	 * Draws the sticky header over the list rows, at the top of the view.
	 */
	@Override
	public void drawOverlay(Canvas canvas) {
		if (stickyPosition != -1) {
			BaseListItem header = getItemAt(stickyPosition);
			int offset;
			// During overscroll the header stays at offset 0.
			if (!isOverscrollActive()) {
				// push the sticky header up when the next header reaches it
				BaseListItem next = getItemAt(getPositionItem() + 1);
				// Example: header height 40, next header top 1000 and scroll position 980 leave a
				// gap of 20, so the offset is -(40-20) = -20.
				offset = next != null && next.getType() == SearchRowType.HEADER
						? -Math.max(0, header.getHeight() - (next.getTop() - getPosition())) : 0;
			} else {
				offset = 0;
			}
			tempRect.left = 0;
			tempRect.top = offset;
			tempRect.right = getWidth() - tempRect.left;
			tempRect.bottom = tempRect.top + header.getHeight();
			drawHeader(canvas, tempRect, stickyPosition);
		}
	}

	/**
	 * Clears the slot to the background color, then draws one of three things. A position without
	 * an item gets the empty filler, plus an edge separator only at -1 and at itemsCount. A header
	 * is drawn unless it is the sticky one. Anything else is a row, drawn as pressed when the
	 * panel is the floating one.
	 */
	@Override
	public void drawItem(Canvas canvas, ActionPanel panel, int top, int position, int height) {
		Rect rect = new Rect();
		rect.top = top;
		rect.bottom = rect.top + height;
		rect.left = 0;
		rect.right = rect.left + getWidth();
		CanvasHelper.fillColor(canvas, ResourceCache.getCachedInt(R.color.background), 0, top, getWidth(), top + height);
		BaseListItem item = getItemAt(position);
		if (item == null) {
			CanvasHelper.drawResource(canvas, R.drawable.list_item_empty, 0.0F, top, getWidth(), height);
			if (getItemsCount() != 0) {
				int separatorHeight = ResourceCache.getHeight(R.drawable.list_item_empty_separator).intValue() / 2;
				if (position == -1) {
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_empty_separator, rect.left,
							rect.bottom - separatorHeight, rect.width(), separatorHeight, 0, 0, 0, separatorHeight);
				} else if (position == getItemsCount()) {
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_empty_separator, rect.left, rect.top,
							rect.width(), separatorHeight, 0, separatorHeight, 0, separatorHeight);
				}
			}
		} else {
			switch ((SearchRowType) item.getType()) {
				case HEADER:
					if (stickyPosition != position) {
						drawHeader(canvas, rect, position);
					}
					break;
				default:
					drawRow(canvas, rect, position, panel == this.floatingHeader);
					break;
			}
		}
	}

	/**
	 * Public entry point: stores the mode and rebuilds the list. A reset also clears expansion and
	 * scrolls to the top.
	 */
	public void setListMode(SearchTarget listMode, boolean reset) {
		this.listMode = listMode;
		rebuildList(getWidth(), getHeight(), reset);
	}

	/**
	 * When the base list asks for the cache to be cleared, the cached account icons are recycled
	 * and dropped; getAccountLabel recreates them when asked.
	 */
	@Override
	public void onVisibilityChanged(boolean clearCache) {
		super.onVisibilityChanged(clearCache);
		if (clearCache) {
			for (Pair<String, Bitmap> pair : iconCache.values()) {
				if (pair != null) {
					BitmapUtils.recycle(pair.second);
				}
			}
			iconCache.clear();
		}
	}

	/**
	 * A touch applies handleClick to the current pressedPosition through onToggle and is never
	 * consumed.
	 */
	@Override
	public boolean onItemTouch(int x, int y) {
		onToggle(false);
		return false;
	}

	/**
	 * Ignored while the list scrolls, and for missing or disabled items. handleClick runs first,
	 * with pressedPosition and touchMode still as the earlier action left them; both are then set
	 * for this tap. touchMode becomes CHECKBOX when the row has a checkbox and x lies within one
	 * icon-button width of the right edge.
	 */
	@Override
	public boolean onItemAction(int position, int x, int y) {
		boolean handled = false;
		if (!isScrolling()) {
			BaseListItem item = getItemAt(position);
			if (item != null && item.isEnabled()) {
				handleClick();
				touchMode = hasCheckbox(item)
						&& x >= getWidth() - ResourceCache.getWidth(R.drawable.details_list_icon_button_0).intValue()
						? ItemKind.CHECKBOX : ItemKind.ITEM;
				this.pressedPosition = position;
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public long getItemId(int position, int x, int y) {
		return 0L;
	}

	/**
	 * Keeps the floating panel over its item, at the item's top minus the scroll position. Then it
	 * finds the sticky header: the item at the scroll position if that item is a header, else that
	 * item's parent index. The filler panel has parent -1, so no header is pinned over it. The old
	 * and new sticky headers are invalidated, so drawItem repaints them out of or into the list.
	 */
	@Override
	public void onLayoutChanged() {
		BaseListItem panelItem;
		if (this.floatingHeader != null) {
			panelItem = getItemAt(this.floatingHeader.getItem());
		} else {
			panelItem = null;
		}
		if (panelItem != null) {
			int offset = panelItem.getTop() - getPosition();
			this.floatingHeader.layout(0, offset, getWidth(), panelItem.getHeight() + offset);
		}
		int position = getPosition();
		int header = findItemIndex(position);
		BaseListItem item;
		// A negative scroll position or one past the last item leaves no sticky header.
		if (position >= 0 && header < getItemsCount() && (item = getItemAt(header)) != null) {
			if (item.getType() != SearchRowType.HEADER) {
				header = item.getParentIndex();
			}
			if (getItemAt(header) == null) {
				header = -1;
			}
		} else {
			header = -1;
		}
		if (header != stickyPosition) {
			if (stickyPosition != -1) {
				invalidateItem(stickyPosition);
			}
			if (header != -1) {
				invalidateItem(header);
			}
			stickyPosition = header;
		}
		// The base class runs last, after the panel and the sticky index are updated.
		super.onLayoutChanged();
	}

	/**
	 * No per-item touch state is kept here.
	 */
	@Override
	public void setItemState(int x, int y) {}

	/**
	 * Applies the pending click; cancelled is ignored.
	 */
	@Override
	public boolean onToggle(boolean cancelled) {
		return handleClick();
	}

	/**
	 * A press in the checkbox strip blocks scrolling until touchMode changes.
	 */
	@Override
	public boolean canScroll() {
		return touchMode != ItemKind.CHECKBOX;
	}

	/**
	 * Animated hide, which does nothing when no row is pressed.
	 */
	@Override
	public void onReset() {
		hidePanel(true);
	}

	/**
	 * Nothing happens here; in this class the list is rebuilt only by setListMode, onSizeChanged
	 * and click handling.
	 */
	@Override
	public void onDataSetChanged() {}

	/**
	 * Hides the panel without animation and clears the pressed row before the view leaves the
	 * window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		hidePanel(false);
		super.onDetachedFromWindow();
	}

	/**
	 * While the floating panel holds no item, it is laid out at the top, one list item high; once
	 * it holds an item, onLayoutChanged positions it. Nothing is laid out while the width is 0.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		if (width != 0) {
			int panelHeight = AppSettings.getListItemHeight();
			if (this.floatingHeader != null && this.floatingHeader.getItem() == -1) {
				this.floatingHeader.layout(0, 0, width, panelHeight);
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Rebuilds without a reset, because wrapped text makes row heights depend on the width;
	 * expansion and the pressed row are kept.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		rebuildList(w, h, false);
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
