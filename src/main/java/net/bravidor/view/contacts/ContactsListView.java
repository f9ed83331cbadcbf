/*
 * Builds and draws a scrollable list of contacts, search hits, groups or organizations on top of
 * ScrollWindow. setData stores the inputs and calls rebuildItems, which flattens them into typed
 * items with precomputed heights, section headers and alphabet-scroller sections. Drawing runs
 * drawItem → drawListItem → drawHeader or drawRow → drawContactText: lines are measured, search
 * matches are highlighted with spans and field action icons are placed. Touch handling records the
 * pressed row and sub-area, and the tap, swipe and scroll callbacks act through handleItemClick,
 * performItemAction and the overlay views. The shared state for this lives in pressedPosition,
 * swipedPosition, pressedArea and activePosition.
 */
package net.bravidor.view.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.bravidor.ChooseContactActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.data.DataContacts;
import net.bravidor.data.DataContacts$DefaultAvatar;
import net.bravidor.data.DataContacts$ViewType;
import net.bravidor.data.DataFavorites$Action;
import net.bravidor.data.DataHelper;
import net.bravidor.data.DataHelper$IconDataType;
import net.bravidor.data.DataManager;
import net.bravidor.data.DataManager$AState;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings$CallConfirmation;
import net.bravidor.data.Settings$Flag;
import net.bravidor.data.Settings$Font;
import net.bravidor.data.Settings$ListItemAction;
import net.bravidor.data.Settings$SwipeAction;
import net.bravidor.engine.Contact;
import net.bravidor.engine.Contact$DataField;
import net.bravidor.engine.Contact$DataFieldName;
import net.bravidor.engine.Contact$DataFieldPhone;
import net.bravidor.engine.Contact$FieldType;
import net.bravidor.engine.ContactsAvatarManager$AvatarUpdateListener;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.ContactsHelper$FieldsGroup;
import net.bravidor.engine.ContactsHelper$SearchRanges;
import net.bravidor.engine.ContactsHelper$SearchResult;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.Group;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.HashHelper;
import net.bravidor.engine.Organization;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.ScrollWindow;
import net.bravidor.engine.ScrollWindow$Item;
import net.bravidor.engine.ScrollWindow$ItemView;
import net.bravidor.engine.ScrollWindowScrollerABC;
import net.bravidor.engine.ScrollWindowScrollerABC$Data;
import net.bravidor.engine.ScrollWindowScrollerABC$OnScrollABCListener;
import net.bravidor.engine.data.DataDBGroups;
import net.bravidor.utils.ui.ScreenUtil;
import net.bravidor.view.LayoutPanel;
import net.bravidor.view.phonepad.PhonepadListView;

import bravidor.xphonefree.R;

/**
 * A ScrollWindow whose rows use the nested ItemType, ItemArea and HeaderType enums. It also
 * receives avatar-load notices, so one row can be redrawn, and alphabet-scroller selections, so
 * the list can jump to a section.
 */
public final class ContactsListView
		extends ScrollWindow
		implements ContactsAvatarManager$AvatarUpdateListener, AppHelper$ActivityListener,
		ScrollWindowScrollerABC$OnScrollABCListener {
	
	/**
	 * Priority order of the field types that may supply the value lines under a contact's name.
	 * measureContact, drawRow and getSwipeAction each stop at the first type in this order that
	 * the contact actually has, so PHONE wins over SIP, SIP over EMAIL, and so on.
	 */
	public  static final Contact$FieldType[] contactFieldTypes = {
		Contact$FieldType.PHONE,
		Contact$FieldType.SIP,
		Contact$FieldType.EMAIL,
		Contact$FieldType.IM,
		Contact$FieldType.WEB,
		Contact$FieldType.ADDRESS
	};
	
	/**
	 * Field types whose search matches are drawn as wrapped multi-line text, capped at four value
	 * lines each, instead of one line per match. measureContact and drawRow both test membership
	 * with HashHelper.indexOfObject, so the two stay in step.
	 */
	public  static final Contact$FieldType[] otherFieldTypes = {
		Contact$FieldType.ADDRESS,
		Contact$FieldType.GROUP,
		Contact$FieldType.WEB,
		Contact$FieldType.NOTE,
		Contact$FieldType.OTHER
	};
	
	/**
	 * Set just before a popup dialog is shown from handleItemClick and read back through the
	 * static getters. Being static, these three are shared by every instance and keep the last
	 * value until the next popup.
	 */
	private static Contact menuContact;
	private static Group menuGroup;
	private static Organization menuOrganization;
	
	/**
	 * Screen mode that decides layout extras and click handling. initState stores it only while it
	 * is still null, or when null is passed.
	 */
	private DataManager$AState appState;
	
	/**
	 * Query used by drawRow to re-match phone numbers and labels for highlight ranges. When it is
	 * empty, rebuildItems lists every group or organization instead of grouping search hits under
	 * them.
	 */
	private String searchQuery;
	
	/**
	 * In multi-select, rows show a checkbox on the right and taps toggle selection. Swipes, avatar
	 * taps and fast scroll are turned off.
	 */
	private boolean multiSelect;
	
	/**
	 * Supplied by setData; rebuildItems does nothing while either set is null. A non-empty set of
	 * search results takes precedence over the plain contact set.
	 */
	private Set<Contact> contacts;
	private Set<ContactsHelper$SearchResult> searchResults;
	/**
	 * Read only to draw checkbox state. Toggling a selection goes through DataManager.
	 */
	private Set<Contact> selectedContacts;
	private Group filterGroup;
	private Organization filterOrganization;
	
	// Внутренние переменные визуализации
	private int itemHeight;
	/**
	 * Height of a capital X in the title font and in the value font. rebuildItems measures them,
	 * and measureContact and drawContactText use them as line heights.
	 */
	private int titleHeight;
	private int valueHeight;
	/**
	 * Width kept free at a row's right edge for the checkbox and/or the scroller. onFlingAt treats
	 * a touch at x >= getWidth() - rightInset as a hit on the right icon area.
	 */
	private int rightInset;
	/**
	 * Non-zero only while the alphabet scroller is active. drawRow then leaves the right padding
	 * in place, and measureItem widens a leftward swipe by this amount.
	 */
	private int scrollerWidth;
	/**
	 * Most values of one field type a plain contact row lists. Values beyond it become an ellipsis
	 * line and null placeholders.
	 */
	private int maxFieldLines;
	/**
	 * Copied from Settings at each rebuild, so measuring and drawing use the same switches until
	 * the next rebuild.
	 */
	private boolean showOrganization;
	private boolean showPhoneNumber;
	private boolean showAvatar;
	
	// Внутренние переменные обработки событий
	private int pressedPosition = -1;
	/**
	 * Row being swiped, or -1. isItemSelectable sets it and onScrollEnd clears it. While it is
	 * set, the action panel and the floating row copy sit over that row.
	 */
	private int swipedPosition = -1;
	/**
	 * Section header pinned at the top, or -1. drawBackground paints it there and drawListItem
	 * skips drawing it in place, so it never appears twice.
	 */
	private int activePosition = -1;
	/**
	 * Part of the pressed row that was hit: avatar, body or checkbox. onFlingAt computes it and
	 * falls back to ITEM when that part is inactive for the row.
	 */
	private ContactsListView$ItemArea pressedArea = ContactsListView$ItemArea.ITEM;
	
	// Оптимизированые временные области рисования
	private Rect tempRect = new Rect();

	/**
	 * Scratch bounds for text measuring in drawContactText. Every measurement overwrites it, so it
	 * carries no value between calls; it is static and shared by all instances.
	 */
	private final static Rect ellipsisBounds = new Rect();
	/**
	 * TreeSet ordered by ContactsHelper.scoreComparator; elements that the comparator ranks equal
	 * count as duplicates.
	 */
	private final Set<ContactsHelper$SearchResult> sortedSearchResults = new TreeSet<>(ContactsHelper.scoreComparator);

	// Количество найденных элементов для заголовков
	private TreeMap<ContactsListView$HeaderType, Integer> headerCounts = new TreeMap<>();
	/**
	 * Hit counts per group and per organization, refilled on each search rebuild. drawHeader shows
	 * a count in that header only when it is above one.
	 */
	private HashMap<Group, Integer> groupCounts = new HashMap<>();
	private HashMap<Organization, Integer> organizationCounts = new HashMap<>();
	
	// Диапазоны совпадений при поиске
	private final ContactsHelper$SearchRanges searchRanges = new ContactsHelper$SearchRanges();
	
	// Внутренние компоненты отображения
	private ContactsListView$QuickABCView quickAbcView;
	/**
	 * Panel that slides in beside a swiped row to show the swipe action. isItemSelectable
	 * positions it, and onSwipeOffset and getHeaderSize move it.
	 */
	private ContactsListView$ActionView   swipeActionView;
	/**
	 * Floating copy of the swiped row that moves with the finger. In drawItem the in-list row at
	 * swipedPosition gets only its background, while this copy draws the content.
	 */
	private    ScrollWindow$ItemView  swipeItemView;
	/**
	 * Overlay for the pressed row. Only this view is drawn with pressed=true, and
	 * onPositionChanged keeps it aligned with its row while scrolling.
	 */
	private    ScrollWindow$ItemView  selectedItemView;
	/**
	 * Alphabet scroller beside the list. rebuildItems feeds it section data, and the scroll
	 * callbacks keep its selection in step with the list position.
	 */
	private ScrollWindowScrollerABC  scroller2;
	
	/**
	 * Together with filterGroup and filterOrganization, picks the contacts, group-list or
	 * organization-list layout.
	 */
	private DataContacts$ViewType viewType = DataContacts$ViewType.CONTACTS;
	
	/**
	 * Универсальный список для всех экранов приложения,
	 * связанных с применением списков контактов.
	 * @param context Контекст.
	 */
	public ContactsListView(Context context, ScrollWindowScrollerABC sc2, DataManager$AState state) {
		super(context);
		// The screen mode is fixed before anything else; later non-null calls to initState cannot
		// change it.
		initState(state);
		scroller2 = sc2;
		// Section taps on the scroller arrive in onScrollItemSelected.
		scroller2.setOnScrollABCListener(this);

		// Children are added in drawing order, so later ones sit above earlier ones: the action
		// panel, then the swiped-row copy, then the pressed row, then the letter bubble.
		swipeActionView = new ContactsListView$ActionView(this, context);
		addView(swipeActionView);
		swipeItemView = new ScrollWindow$ItemView(this, context);
		addView(swipeItemView);
		selectedItemView = new ScrollWindow$ItemView(this, context);
		addView(selectedItemView);
		quickAbcView = new ContactsListView$QuickABCView(this, context);
		addView(quickAbcView);
		// All overlays start hidden. They appear only during a swipe, a press or fast scrolling.
		swipeActionView.setVisibility(INVISIBLE);
		swipeItemView.setVisibility(INVISIBLE);
		selectedItemView.setVisibility(INVISIBLE);
		quickAbcView.setVisibility(INVISIBLE);
	}

	//-----------------------------------------------------------------------
	// Системные события
	//-----------------------------------------------------------------------

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// A zero width means the view is not measured yet, so no overlay size is set.
		if (width != 0) {
			int itemHeight = Settings.getListItemHeight();
			// Overlays not bound to a row get a default one-row box, so their first draw has a
			// size. Bound overlays keep the place set by isItemSelectable or onPositionChanged.
			if (selectedItemView.getItem() == -1) {
				selectedItemView.layout(0, 0, width, itemHeight);
			}
			if (swipeItemView.getItem() == -1) {
				swipeItemView.layout(0, 0, width, itemHeight);
			}
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Row heights depend on the width, because measureContact wraps multi-line fields to it.
		// That is why a resize rebuilds all items.
		rebuildItems(w, h, false);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Clears the pressed overlay without animation, so a re-attached list does not show a
		// stale pressed row.
		resetPressed(false);
		super.onDetachedFromWindow();
	}

	//-----------------------------------------------------------------------
	// Режим работы списка
	//-----------------------------------------------------------------------

	private boolean isMainScreen() { // Это главный экран?
		return appState == DataManager$AState.MAIN;
	}
	private boolean isChooseContactScreen() {
		return appState == DataManager$AState.CHOOSE_CONTACT;
	}
	private boolean isChooseContactsScreen() { // Это экран отбора нескольких контактов?
		return appState == DataManager$AState.CHOOSE_CONTACTS;
	}
	private boolean isChoosePhoneScreen() {
		return appState == DataManager$AState.CHOOSE_PHONE;
	}
	private boolean isSaveToContactsScreen() {
		return appState == DataManager$AState.SAVE_TO_CONTACTS;
	}
	/**
	 * Returns true when the state was stored. Once a non-null state is set, further non-null calls
	 * are ignored and return false. Passing null clears it, so the next call can set a new mode.
	 */
	public boolean initState(DataManager$AState state) { // Однократная инициализация начального состояния
		if (appState == null || state == null) {
			appState = state;
			return true;
		}
		return false;
	}

	//-----------------------------------------------------------------------
	// Подготовка страницы
	//-----------------------------------------------------------------------
	
	public boolean isSelectable(ScrollWindow$Item item) { // Можно выделить элемент?
		// Only main-screen rows outside multi-select qualify. This gates swipes (isItemSelectable)
		// and avatar taps (isAreaActive).
		return item != null && isMainScreen() && !multiSelect;
	}

	@Override
	public int measureItem(ScrollWindow$Item item, boolean swiped) {
		// Distance a swipe opens: the configured action width, plus scrollerWidth when called for
		// a leftward swipe so the panel clears the scroller. getHeaderSize and onSwipeOffset pass
		// the direction as the flag.
		return Settings.getSwipeActionWidth() + (swiped ? scrollerWidth : 0);
	}
	
	@Override
	public boolean canScrollToEdge(boolean left) {
		// A side can be swiped only when the action resolved for the swiped row is not NONE.
		// getSwipeAction also yields NONE when there is no row.
		return getSwipeAction(swipedPosition, left) != Settings$SwipeAction.NONE;
	}

	/**
	 * Перестройка всех контактов на экране.
	 * @param w Ширина панели контактов.
	 * @param h Высота панели контактов.
	 * @param reset Обновление страниц панели контактов.
	 */
	private void rebuildItems(int w, int h, boolean reset) {
		// Nothing can be built until setData has supplied both sets and the view has a width.
		if (contacts == null || searchResults == null || w == 0) {
			return;
		}
		// Flags and metrics are reread from Settings on every rebuild, so a settings change shows
		// at the next setData or resize.
		showOrganization = Settings.isEnabled(Settings$Flag.CONTACTS_SHOW_ORGANIZATION);
		showPhoneNumber = Settings.isEnabled(Settings$Flag.CONTACTS_SHOW_PHONE_NUMBER);
		showAvatar = Settings.isEnabled(Settings$Flag.CONTACTS_SHOW_AVATAR);
		itemHeight = Settings.getListItemHeight();
		maxFieldLines = Settings.getMaxFieldLines();
		// With the alphabet scroller active, the inset is checkbox (multi-select only) + scroller
		// + padding. Otherwise it is the checkbox width in multi-select, else the width of the
		// simple scroller image.
		if (isPositionOutOfBounds()) {
			scrollerWidth = scroller2.getScrollerWidth();
			rightInset = (multiSelect ? ResourcesManager.getDrawableWidth(R.drawable.list_checkbox_1) : 0)
						+ scrollerWidth + DrawHelper.padding;
		} else {
			scrollerWidth = 0;
			rightInset = multiSelect ? ResourcesManager.getDrawableWidth(R.drawable.list_checkbox_1)
									 : ResourcesManager.getDrawableWidth(R.drawable.list_scroller_simple);
		}
		
		// Line heights come from measuring one capital letter; measureText writes the bounds into
		// tempRect.
		DrawHelper.measureText("X", tempRect, Settings$Font.LIST_TITLE, 0);
		titleHeight = tempRect.height();
		DrawHelper.measureText("X", tempRect, Settings$Font.LIST_VALUE, 0);
		valueHeight = tempRect.height();
		// Item indexes are about to change, so the pinned header is dropped; onPositionChanged
		// picks a new one.
		activePosition = -1;
		
		// The capacity guess is one slot per entry plus room for headers: half the entry count,
		// but at most 40. For example, 100 contacts reserve 140 slots. Search results are counted
		// only when the contact set is empty.
		final int itemCount = contacts.isEmpty() ? searchResults.size() : contacts.size();
		final ArrayList<ScrollWindow$Item> items = new ArrayList<>(
				itemCount
				+ Math.min(itemCount / 2, 40));
		
		// One entry per letter section for the alphabet scroller: label, number of rows and index
		// of the header.
		final ArrayList<ScrollWindowScrollerABC$Data> scrollerSO = new ArrayList<>();
		
		// The save-to-contacts picker starts with a new-contact row, at least one title line plus
		// top and bottom padding tall.
		if (isSaveToContactsScreen()) {
			items.add(new ScrollWindow$Item(ContactsListView$ItemType.NEW_CONTACT,
					Math.max(itemHeight, titleHeight + DrawHelper.padding * 2),
					null, true, -1));
		}
		
		// Index of the header that following rows belong to. Each row stores it, which lets
		// drawBackground and the letter bubble find a row's section.
		int lastHeader = -1;

		// Специальные страницы для вывода списка Групп или Организаций контактов
		if (isMainScreen()
				&& viewType == DataContacts$ViewType.GROUPS && filterGroup == null) {
			
			// Group rows show a name and a count line, so they are at least title + value + half
			// spacing + both paddings tall.
			final int groupHeight = Math.max(itemHeight,
					titleHeight + valueHeight + DrawHelper.spacing / 2 + DrawHelper.padding * 2);
			final List<Group> list = DataManager.getInstance().getGroups();

			if (!list.isEmpty()) {

				// With no query, every group is listed. With a query, the list becomes search hits
				// grouped under each group that contains them.
				if (TextUtils.isEmpty(searchQuery)) {

					boolean addedOtherSection = false;
					
					// The ungrouped group and the special group are listed under an "other"
					// header, added once before the first of them. The ungrouped group is left out
					// while it has no contacts.
					final Group defaultGroup = DataDBGroups.getUngroupedGroup();
					final Group availableGroup = DataDBGroups.getSpecialGroup(true);
					
					for (Group group : list) {
						
						// Если контактов нет - эти системные группы не выводим
						if (group == defaultGroup || group == availableGroup) {
							if (group == defaultGroup
									&& DataManager.getInstance().getGroupContacts(group).size() == 0) {
								continue;
							}
							if (!addedOtherSection) {
								lastHeader = items.size();
								items.add(new ScrollWindow$Item(ContactsListView$ItemType.HEADER_OTHER,
										ResourcesManager.getDrawableHeight(R.drawable.list_item_header), null));
								addedOtherSection = true;
							}
						} else if (lastHeader == -1) {
							// An ordinary group gets the groups header only if no header exists
							// yet. If a system group came first, later ordinary groups stay under
							// the "other" header.
							lastHeader = items.size();
							items.add(new ScrollWindow$Item(ContactsListView$ItemType.HEADER_GROUPS,
									ResourcesManager.getDrawableHeight(R.drawable.list_item_header), null));
						}
						
						items.add(new ScrollWindow$Item(ContactsListView$ItemType.GROUP, groupHeight, group, true,
								lastHeader));
					}
					
				} else {
					
					// Counts are rebuilt from scratch for drawHeader. A contact in several groups
					// is listed once under each of them.
					groupCounts.clear();
					
					for (Group group : list) {
						int groupMatches = 0;
						for (ContactsHelper$SearchResult result : searchResults) {
							if (DataDBGroups
									.isInGroup(result.getContact(), group.getId())) {
								
								// The group header is added on the group's first hit, so groups
								// without hits get no header at all.
								if (groupMatches == 0) {
									lastHeader = items.size();
									items.add(new ScrollWindow$Item(
											ContactsListView$ItemType.HEADER_GROUP,
											ResourcesManager.getDrawableHeight(R.drawable.list_item_header),
											group));
								}
								
								items.add(new ScrollWindow$Item(
										ContactsListView$ItemType.SEARCH_RESULT,
										measureContact(
												w, result.getContact(), result),
										result, true, lastHeader));
								
								groupMatches++;
							}
						}
						if (groupMatches != 0) {
							groupCounts.put(group, groupMatches);
						}
					}
				}
			}
			
		} else if (isMainScreen()
				&& viewType == DataContacts$ViewType.ORGANIZATIONS && filterOrganization == null) {
			
			final List<Organization> list = DataManager.getInstance().getOrganizations();
			
			if (!list.isEmpty()) {
				
				final int orgHeight = Math.max(itemHeight,
						titleHeight + valueHeight + DrawHelper.spacing / 2 + DrawHelper.padding * 2);
				
				if (TextUtils.isEmpty(searchQuery)) {
					
					// The no-organization entry is skipped while empty. Otherwise it gets an
					// ellipsis character as its section key instead of a first letter.
					final Organization emptyOrg = DataDBGroups
							.getNoOrganization();
					
					int lastAbcEntries = 0;
					
					char compareSymbol = '\0';
					char cN = 0;
					
					// A PRIMARY collator ignores case and accents, so a new letter header starts
					// only when the base letter changes. compareSymbol skips the collator while
					// the raw character is unchanged.
					final Collator collator = Collator.getInstance();
					collator.setStrength(Collator.PRIMARY);
					
					String compareString = "";

					for (Organization org : list) {
						// Если контактов нет - эту организацию не выводим
						if (org == emptyOrg
								&& DataManager.getInstance().getOrganizationContacts(emptyOrg).size() == 0) {
							continue;
						}
						final String name = org.getName();
						cN = org == emptyOrg
								? '\u2026'
								: ContactsHelper.getFirstLetter(name);
						if (cN != compareSymbol) {
							compareSymbol = cN;
							final String nextString = Character.toString(cN);
							if (collator.compare(nextString, compareString) != 0) {
								compareString = nextString;
								if (lastHeader != -1) {
									// Each new letter closes the previous section for the
									// scroller. The first section closed is stored with count 100
									// and start 0. Later ones use their real size: header A at 0
									// with three rows, then header B at 4 with two rows; when C
									// arrives items.size() is 7, so B is stored as count 7-4-1 =
									// 2, start 4.
									scrollerSO.add(new ScrollWindowScrollerABC$Data(
											(String) items.get(lastHeader).getData(),
											lastAbcEntries == 0 ? 100 : items.size() - lastHeader - 1,
											lastAbcEntries == 0 ? 0 : lastHeader));
									lastAbcEntries++;
								}
								lastHeader = items.size();
								items.add(new ScrollWindow$Item(ContactsListView$ItemType.HEADER_ABC,
										ResourcesManager.getDrawableHeight(R.drawable.list_item_header),
										nextString.toUpperCase()));
							}
						}
						items.add(new ScrollWindow$Item(ContactsListView$ItemType.ORGANIZATION, orgHeight, org, true,
								lastHeader));
					}
					// The last section has no later header to close it, so it is pushed here with
					// its real row count.
					if (lastHeader != -1) { // Актуально для работы scroller
						scrollerSO.add(new ScrollWindowScrollerABC$Data((String) items.get(lastHeader).getData(),
								items.size() - lastHeader - 1, lastHeader));
					}
					
				} else {
					
					// Same scheme as the group search: one header per organization with hits, and
					// its count kept for drawHeader.
					organizationCounts.clear();
					
					for (Organization org : list) {
						int orgMatches = 0;
						for (ContactsHelper$SearchResult result : searchResults) {
							if (org.contains(result.getContact())) {
								
								if (orgMatches == 0) {
									lastHeader = items.size();
									items.add(new ScrollWindow$Item(
											ContactsListView$ItemType.HEADER_ORGANIZATION,
											ResourcesManager.getDrawableHeight(R.drawable.list_item_header),
											org));
								}
								
								items.add(new ScrollWindow$Item(
										ContactsListView$ItemType.SEARCH_RESULT,
										measureContact(w, result.getContact(), result),
										result, true, lastHeader));
								
								orgMatches++;
							}
						}
						if (orgMatches != 0) {
							organizationCounts.put(org, orgMatches);
						}
					}
				}
			}
			
		// Для результатов поиска контактов мы используем особый тип вывода
		} else if (!searchResults.isEmpty()) {
			
		    // With field grouping, each run of results matched on one field kind gets its own
		    // header. Otherwise one contacts header shows the total number of results.
		    boolean sortByKey = Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_GROUP_BY_FIELD);
			lastHeader = items.size();

		    if (!sortByKey) {
			    items.add(new ScrollWindow$Item(ContactsListView$ItemType.HEADER_CONTACTS,
					    ResourcesManager.getDrawableHeight(R.drawable.list_item_header), searchResults.size()));
		    }
			
			ContactsListView$HeaderType lastType = null;
			// Rows in the current field section, stored into headerCounts when the section closes.
			int keyCount = 0;
			
			for (ContactsHelper$SearchResult result : searchResults) {
				
		        if (sortByKey) {
			        // Field types outside this switch leave type null; drawHeader labels such a
			        // section "other".
			        ContactsListView$HeaderType type = null;
			        switch (result.getFieldType()) {
				        case NAME: case NICKNAME:
					        type = ContactsListView$HeaderType.CONTACTS_NAME;
					        break;
			            case ORGANIZATION:
				            type = ContactsListView$HeaderType.CONTACTS_ORGANIZATION;
				            break;
			            case PHONE:
				            type = ContactsListView$HeaderType.CONTACTS_PHONE;
				            break;
				        case EMAIL:
				        case IM:
				        case WEB:
					        type = ContactsListView$HeaderType.CONTACTS_WEB;
				            break;
			            case ADDRESS:
				            type = ContactsListView$HeaderType.CONTACTS_ADDRESS;
				            break;
			            case NOTE:
				            type = ContactsListView$HeaderType.CONTACTS_NOTE;
				            break;
			            default:
				            break;
			        }
				    // A new field header starts with the first result and whenever the field type
				    // differs from the previous result. Results of one type form a single section
				    // only if they arrive next to each other.
				    if (lastType != type || keyCount == 0) {
					    if (lastType != null && keyCount != 0) {
						    // Closes the previous section's count. If the same field kind starts a
						    // later run, put overwrites its earlier count, so the header shows the
						    // last run's size; runs N,N,P,N store NAME=2, then PHONE=1, then
						    // NAME=1.
						    headerCounts.put(lastType, keyCount);
					    }
					    lastType = type;
					    lastHeader = items.size();
					    items.add(new ScrollWindow$Item(ContactsListView$ItemType.HEADER_FIELD,
							    ResourcesManager.getDrawableHeight(R.drawable.list_item_header), type));
					    keyCount = 0;
				    }
		        }
				
				// Rows are counted in the plain layout too, but with lastType null nothing is
				// stored.
				keyCount++;
				
				items.add(new ScrollWindow$Item(ContactsListView$ItemType.SEARCH_RESULT,
						measureContact(w, result.getContact(), result),
						result, true, lastHeader));
			}
			// The final field section has no following header to close it.
			if (lastType != null && keyCount != 0) {
				headerCounts.put(lastType, keyCount);
			}
			
		// Иначе, обычный алфавитный список контактов
		} else if (!contacts.isEmpty()) {
			
			int lastAbcEntries = 0;
			char compareSymbol = '\0';
			char cN = 0;
			final Collator collator = Collator.getInstance();
			collator.setStrength(Collator.PRIMARY);
			String compareString = "";
			for (Contact contact : contacts) {
				// The section letter comes from the sort name under the current sort order, so
				// headers follow the same order setting the names use.
				cN = ContactsHelper.getFirstLetter(
						contact.getSortName(Settings.getSortOrder()).getSourceString());
				if (cN != compareSymbol) {
					compareSymbol = cN;
					final String nextString = Character.toString(cN);
					if (collator.compare(nextString, compareString) != 0) {
						compareString = nextString;
						if (lastHeader != -1) {
							scrollerSO.add(new ScrollWindowScrollerABC$Data((String) items.get(lastHeader).getData(),
									lastAbcEntries == 0 ? 100 : items.size() - lastHeader - 1,
									lastAbcEntries == 0 ? 0 : lastHeader));
							lastAbcEntries++;
						}
						lastHeader = items.size();
						items.add(new ScrollWindow$Item(ContactsListView$ItemType.HEADER_ABC,
								ResourcesManager.getDrawableHeight(R.drawable.list_item_header),
								nextString.toUpperCase()));
					}
				}
				// Row height depends on how many field lines the contact shows; see
				// measureContact.
				items.add(new ScrollWindow$Item(ContactsListView$ItemType.CONTACT, measureContact(w, contact, null),
						contact, true, lastHeader));
			}
			if (lastHeader != -1) { // Актуально для работы со скроллером.
				scrollerSO.add(new ScrollWindowScrollerABC$Data((String) items.get(lastHeader).getData(),
						items.size() - lastHeader - 1, lastHeader));
			}
		}
		
		// Считаем итоговую высоту всех элементов списка
		int totalSize = 0;
		for (int i = 0; i < items.size(); i++) {
			totalSize += items.get(i).getHeight();
		}
		
		// The main screen and the multi-choose screen keep room for the bottom panel.
		int panelHeight = isMainScreen() || isChooseContactsScreen() ? LayoutPanel.getPanelHeight(false, false) : 0;
		
		// Если элементы не заполняют окно, то добавляем внизу панель,
		// закрывающую оставшееся пространство.
		// В противном случае добавляем панель только под
		// панель быстрого доступа
		if (totalSize < getHeight() - panelHeight) {
			// The filler PANEL row makes the list at least as tall as the view. With view 800,
			// rows 500 and panel 120: 500 < 680, so a 300-pixel filler is added. Otherwise a
			// panel-height filler keeps the last row clear of the panel.
			items.add(new ScrollWindow$Item(ContactsListView$ItemType.PANEL, getHeight() - totalSize, null, false,
					lastHeader));
		} else if (panelHeight != 0) {
			items.add(new ScrollWindow$Item(ContactsListView$ItemType.PANEL, panelHeight, null, false, lastHeader));
		}
		
		setItems(items, reset, false);
		
		// The scroller gets the section list built above; it stays empty for group, organization
		// and search layouts.
		if (scroller2 != null) {
			scroller2.setData(scrollerSO);
		}
		
		updateScrollBar(0, panelHeight, 0);
		
		// After a reset, the pressed index may point at a different row, so the press is cleared.
		if (reset) resetPressed(false);
	}
	
	/**
	 * Returns a row height: at least itemHeight, larger when the stacked title, organization,
	 * field lines and wrapped fields need more room. The line counts here must match what drawRow
	 * draws, or rows clip or leave gaps.
	 */
	private int measureContact(int width, Contact contact, ContactsHelper$SearchResult result) {
		final boolean hasOrganization = showOrganization
				&& !TextUtils.isEmpty(contact.getOrganizationName(Settings.getNameFormat(), false));
		int fieldCount = 0;
		int otherFieldHeight = 0;
		// Plain contact: only the first field type the contact has counts, and it collapses to one
		// line when a default value exists. Three phones with a default give 1 line; three without
		// a default give min(3, maxFieldLines). With field lines off the count stays 0.
		if (result == null) {
			if (showPhoneNumber) {
				for (Contact$FieldType fieldType : contactFieldTypes) {
					fieldCount = contact.getFieldCount(fieldType);
					if (fieldCount != 0) {
						if (fieldCount > 1) {
							int index = fieldType == Contact$FieldType.PHONE
									? contact.getDefaultPhoneIndex(Settings.getDefaultPhoneMode())
									: contact.getDefaultFieldIndex(fieldType);
							if (index != -1) {
								fieldCount = 1;
							}
						}
						break;
					}
				}
			}
			fieldCount = Math.min(fieldCount, maxFieldLines);
		} else {
			// Name and organization hits are measured like plain contacts, but only when field
			// lines are on.
			switch (result.getFieldType()) {
				case NAME: case ORGANIZATION:
					if (showPhoneNumber) {
						for (Contact$FieldType type : contactFieldTypes) {
							fieldCount = contact.getFieldCount(type);
							if (fieldCount != 0) {
								if (fieldCount > 1) {
									int index = type == Contact$FieldType.PHONE
											? contact.getDefaultPhoneIndex(Settings.getDefaultPhoneMode())
											: contact.getDefaultFieldIndex(type);
									if (index != -1) {
										fieldCount = 1;
									}
								}
								break;
							}
						}
						fieldCount = Math.min(fieldCount, maxFieldLines);
					}
					break;
				case PHONE:
					fieldCount = result.getFieldIndexes().length;
					int primaryIndex = contact.getDefaultPhoneIndex(Settings.getDefaultPhoneMode());
					if (primaryIndex != -1
							&& HashHelper
							.indexOf(result.getFieldIndexes(), primaryIndex) == -1) {
						fieldCount++;
					}
					break;
				default:
					// Other hits: first the contact's usual field line (phone, else the first type
					// present), then the matched values.
					fieldCount = contact.getFieldCount(Contact$FieldType.PHONE);
					if (fieldCount == 0) {
						findFieldCount:
						for (Contact$FieldType type : contactFieldTypes) {
							fieldCount = contact.getFieldCount(type);
							if (fieldCount != 0) {
								// When the first type present is the matched type, the default
								// value gets a line only if it is not a match. Matches are listed
								// on their own lines anyway.
								if (type == result.getFieldType()) {
									int index = contact.getDefaultFieldIndex(type);
									if (index != -1
											&& HashHelper
											.indexOf(result.getFieldIndexes(), index) == -1) {
										fieldCount = 1;
									} else {
										fieldCount = 0;
									}
								} else {
									if (fieldCount > 1) {
										int index = contact.getDefaultFieldIndex(type);
										if (index != -1) {
											fieldCount = 1;
										}
									}
									fieldCount = showPhoneNumber ? Math.min(fieldCount, maxFieldLines) : 0;
								}
								break findFieldCount;
							}
						}
					} else {
						if (fieldCount > 1) {
							int index = contact.getDefaultPhoneIndex(Settings.getDefaultPhoneMode());
							if (index != -1) {
								fieldCount = 1;
							}
						}
						fieldCount = showPhoneNumber ? Math.min(fieldCount, maxFieldLines) : 0;
					}
					
					// Single-line types add one line per match. Multi-line types are wrapped to
					// the text width and each is capped at four value lines.
					if (HashHelper.indexOfObject(otherFieldTypes, result.getFieldType()) == -1) {
						fieldCount += (result.getFieldIndexes()).length;
					} else {
						// Многострочные поля измеряем по ширине текстовой области
						int textLeft = showAvatar
								? itemHeight + (DrawHelper.padding + DrawHelper.spacing) / 2
								: DrawHelper.textIndent;
						int[] scores = result.getFieldIndexes();
						for (int score : scores) {
							final String text = contact.getFieldText(result.getFieldType(), score);
							final Rect rect = tempRect;
							rect.set(textLeft, 0,
									width - rightInset, itemHeight);
							// measureText fits the text inside rect and updates its height, which
							// is then read back.
							DrawHelper.measureText(text, rect, Settings$Font.LIST_VALUE, 32);
							otherFieldHeight += Math.min(valueHeight * 4, rect.height());
						}
					}
					break;
			}
		}
		
		
		// Compares the avatar-sized top with the stacked text block and grows the row by the
		// excess. itemHeight 60 and text 75: min(0, -15) = -15, so 60 + 15 = 75. Text 50 stays at
		// 60.
		int topSize = itemHeight;
		int bottomSize = DrawHelper.spacing + titleHeight + (hasOrganization ? valueHeight : 0)
				+ valueHeight * fieldCount + otherFieldHeight
				+ (fieldCount == 0 && otherFieldHeight == 0 && !hasOrganization ? 0 : DrawHelper.spacing / 2)
				+ DrawHelper.spacing;
		
		return Math.max(itemHeight, itemHeight - Math.min(0, topSize - bottomSize));
	}
	
	//-----------------------------------------------------------------------
	// Разметка панели
	//-----------------------------------------------------------------------
	
	private void drawHeader(Canvas canvas, Rect r, int position) {
		
		// Picks a label and an optional count for each header kind. Then paints the header image
		// stretched across the row and draws both texts over it.
		final ScrollWindow$Item item = getItem(position);
		String keyText = "";
		String valueText = "";
		
		switch ((ContactsListView$ItemType) item.getType()) {
		    case HEADER_CONTACTS:
				keyText = AppHelper.getString(R.string.panel_contacts);
				valueText = item.getData().toString();
				break;
		    case HEADER_GROUPS:
				keyText = AppHelper.getString(R.string.menu_contacts_all_groups);
				final ArrayList<Group> groups = DataManager.getInstance().getGroups();
				// The two system groups are not counted, and the count shows only when above one.
				final int groupCount = groups.size()
						- (groups.contains(DataDBGroups.getUngroupedGroup()) ? 1 : 0)
						- (groups.contains(DataDBGroups.getSpecialGroup(true)) ? 1 : 0);
				valueText = groupCount > 1 ? Integer.toString(groupCount) : "";
		        break;
			case HEADER_OTHER:
				keyText = AppHelper.getString(R.string.details_group_other);
				break;
		    case HEADER_ORGANIZATIONS:
				keyText = AppHelper.getString(R.string.menu_contacts_all_organizations);
				final int filterSize = DataManager.getInstance().getOrganizations().size()
						- (DataManager.getInstance().getOrganizations()
						.contains(DataDBGroups.getNoOrganization()) ? 1 : 0);
				valueText = filterSize > 1 ? Integer.toString(filterSize) : "";
		        break;
	        case HEADER_ABC:
		    	keyText = (String) item.getData();
			    break;
			case HEADER_GROUP:
				Group group = (Group) item.getData();
				keyText = group.getName();
				// Counts come from the last search rebuild; a group missing from the map shows no
				// count.
				int size = groupCounts.containsKey(group)
						? groupCounts.get(group) : 0;
				valueText = size > 1 ? Integer.toString(size) : "";
				break;
			case HEADER_ORGANIZATION:
				Organization organization = (Organization) item.getData();
				keyText = organization.getName();
				int orgSize = organizationCounts.containsKey(organization)
						? organizationCounts.get(organization)
						: 0;
				valueText = orgSize > 1 ? Integer.toString(orgSize) : "";
				break;
			case HEADER_FIELD:
				ContactsListView$HeaderType type = (ContactsListView$HeaderType) item.getData();
				// A null type marks results whose field kind rebuildItems did not map.
				if (type == null) {
					keyText = AppHelper.getString(R.string.details_group_other);
					break;
				}
				switch (type) {
					case CONTACTS_PHONE:
						keyText = AppHelper.getString(R.string.details_group_phone);
						// Per-section counts show only when there is more than one result overall.
						if (searchResults.size() > 1) {
							valueText = Integer.toString(headerCounts.get(type));
						}
						break;
					case CONTACTS_NAME:
						keyText = AppHelper.getString(R.string.details_group_name);
						if (searchResults.size() > 1) {
							valueText = Integer.toString(headerCounts.get(type));
						}
						break;
					case CONTACTS_ORGANIZATION:
						keyText = AppHelper.getString(R.string.details_group_company);
						if (searchResults.size() > 1) {
							valueText = Integer.toString(headerCounts.get(type));
						}
						break;
					case CONTACTS_WEB:
						keyText = AppHelper.getString(R.string.details_group_web);
						if (searchResults.size() > 1) {
							valueText = Integer.toString(headerCounts.get(type));
						}
						break;
					case CONTACTS_NOTE:
						keyText = AppHelper.getString(R.string.details_group_note);
						if (searchResults.size() > 1) {
							valueText = Integer.toString(headerCounts.get(type));
						}
						break;
					case CONTACTS_ADDRESS:
						keyText = AppHelper.getString(R.string.details_group_address);
						if (searchResults.size() > 1) {
							valueText = Integer.toString(headerCounts.get(type));
						}
						break;
					default:
						break;
				}
				break;
	        default:
				keyText = (String) item.getData();
				break;
		}
		
		
		DrawHelper.drawImageStretched(canvas, R.drawable.list_item_header, 0,
				(float) r.left, (float) r.top, r.width());
		final int padding = ScreenUtil.getPadding();
		// keyText can be null when the default branch casts null header data.
		if (keyText != null) {
			DrawHelper.drawText(canvas, keyText,
					r.left + padding, r.top,
					r.right - DrawHelper.spacing, r.bottom,
					8,
					Settings$Font.SEPARATOR, R.array.text_list_header);
		}
		if (valueText != null) {
			// The value text stops short of the scroller image width, so it does not sit under the
			// scroller.
			DrawHelper.drawText(canvas, valueText, r.left + DrawHelper.spacing, r.top,
					r.right - ResourcesManager.getDrawableWidth(R.drawable.list_scroller_simple), r.bottom,
					9,
					Settings$Font.SEPARATOR, R.array.text_list_header);
		}
	}
	
	/**
	 * Paints one row. Headers are drawn directly unless pinned. Other rows get their background,
	 * then a pressed shadow or separators to neighbouring rows, then content through drawRow.
	 * isFloatingView is true for the in-list copy of a swiped row, which gets background only;
	 * pressed is true only for the pressed overlay.
	 */
	private void drawListItem(Canvas canvas, Rect r, int position, boolean isFloatingView, boolean pressed) {
		
		final ScrollWindow$Item item = getItem(position);
		final boolean isPressedNow = pressed && item.isEnabled();
		final boolean itemIsSelected = isPressedNow
				&& pressedArea == ContactsListView$ItemArea.ITEM;
		final ContactsListView$ItemType type = (ContactsListView$ItemType) item.getType();
		// A sub-area (avatar or checkbox) is used only while that part of the row is pressed.
		// Otherwise drawing treats the whole row as ITEM.
		final ContactsListView$ItemArea area = !itemIsSelected && isPressedNow
				? pressedArea : ContactsListView$ItemArea.ITEM;
		
		if (isHeaderType(type)) {
			// The pinned header is drawn by drawBackground at the top, so it is skipped here.
			if (activePosition != position) {
				drawHeader(canvas, r, position);
			}
			
		} else if ((position != swipedPosition || isFloatingView) && area == ContactsListView$ItemArea.ITEM) {

			// The swiped row's own slot gets no background here; the floating copy covers it.
			DrawHelper.drawImageStretched(canvas,
					itemIsSelected
							? R.drawable.list_item_1
							: R.drawable.list_item_0,
					0, (float) r.left, (float) r.top, r.width());
			
			final int atParentTop = ResourcesManager.getDrawableHeight(itemIsSelected
					? R.drawable.list_item_1
					: R.drawable.list_item_0);
			// A row taller than the background image is filled below the image with the matching
			// colour.
			if (r.height() > atParentTop) {
				DrawHelper.fillRect(canvas, itemIsSelected
								? R.color.list_item_1
								: R.color.list_item_0,
						r.left, r.top + atParentTop, r.right, r.bottom);
			}

			// Shadows and separators start after the avatar column.
			final int left = ResourcesManager.getDrawableWidth(Settings.getAvatarDrawable())
					+ ScreenUtil.getPadding() * 2;
			
			if (itemIsSelected) {
				final int shadow = ResourcesManager.getDrawableHeight(R.drawable.list_item_1_shadow) / 2;
				DrawHelper.drawImagePart(canvas, R.drawable.list_item_1_shadow,
						r.left + left, r.bottom - shadow,
						r.width(), shadow, 0, 0, 0, shadow);
				DrawHelper.drawImagePart(canvas, R.drawable.list_item_1_shadow,
						r.left + left, r.top,
						r.width(), shadow, 0, shadow, 0, shadow);
			} else {
				final int separator = ResourcesManager.getDrawableHeight(R.drawable.list_item_separator)
						/ 2;
				// Separators are drawn only between neighbouring non-header rows. Half of the
				// image goes at each row's edge, so two rows together form one full separator.
				ScrollWindow$Item prev = getItem(position - 1);
				ScrollWindow$Item next = getItem(position + 1);
				
				if (next != null && !isHeaderType(next.getType())) {
					DrawHelper.drawImagePart(canvas, R.drawable.list_item_separator,
							r.left + left, r.bottom - separator,
							r.width(), separator, 0, 0, 0, separator);
				}
				if (prev != null && !isHeaderType(prev.getType())) {
					DrawHelper.drawImagePart(canvas, R.drawable.list_item_separator,
							r.left + left, r.top,
							r.width(), separator, 0, separator, 0, separator);
				}
			}
		}
		
		// The in-list copy of a swiped row stops at the background.
		if (!isFloatingView) {
			r.left += ScreenUtil.getPadding();
			switch (type) {
				case NEW_CONTACT:
					drawRow(canvas, isPressedNow, r, null, null, null, null, item, area, position);
					break;
				case GROUP:
					drawRow(canvas, isPressedNow, r, null, null, (Group) item.getData(), null, item, area, position);
					break;
				case ORGANIZATION:
					drawRow(canvas, isPressedNow, r, null, null, null, (Organization) item.getData(), item, area,
							position);
					break;
				case CONTACT:
					drawRow(canvas, isPressedNow, r, null, (Contact) item.getData(), null, null, item, area, position);
					break;
				case SEARCH_RESULT:
					drawRow(canvas, isPressedNow, r, (ContactsHelper$SearchResult) item.getData(), null, null, null,
							item, area, position);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds the row's lines: index 0 is the title, 1 the organization (or null), 2 onward the
	 * field values. data runs parallel but offset by two, so data.get(i - 2) is the field for line
	 * i. selects holds the highlight ranges for each line. Then draws the avatar, the checkbox and
	 * the text.
	 */
	public void drawRow(Canvas canvas, boolean pressed, Rect r, ContactsHelper$SearchResult result, Contact c,
			Group group, Organization organization, ScrollWindow$Item item, ContactsListView$ItemArea area,
			int position) {
		
		final ContactsListView$ItemType type = (ContactsListView$ItemType) item.getType();
		final boolean isPressedNow = pressed && pressedArea == ContactsListView$ItemArea.ITEM;

		// Search-result rows arrive with only the result, so the contact is taken from it.
		if (c == null) {
			c = result != null ? result.getContact() : null;
		}

		final ArrayList<String> lines = new ArrayList<>();
		final ArrayList<Contact$DataField> data = new ArrayList<>();
		int highlightIndex = -1;
		
		switch (type) {
			
			case NEW_CONTACT:
				lines.add(AppHelper.getString(R.string.item_contact_new));
				break;
			
			case GROUP:
				lines.add(group.getName());
				lines.add(null);
				lines.add(multiSelect && isAreaActive(ContactsListView$ItemArea.ICON_RIGHT, item)
						? String.format(AppHelper.getString(R.string.contacts_selected_n),
						DataManager.getInstance().getSelectedGroupCount(group),
						DataManager.getInstance().getGroupContacts(group).size())
						: String.format(AppHelper.getString(R.string.contacts_n),
						DataManager.getInstance().getGroupContacts(group).size()));
				data.add(null);
				break;
			
			case ORGANIZATION:
				lines.add(organization.getName());
				lines.add(null);
				lines.add(multiSelect && isAreaActive(ContactsListView$ItemArea.ICON_RIGHT, item)
						? String.format(AppHelper.getString(R.string.contacts_selected_n),
						DataManager.getInstance().getSelectedOrganizationCount(organization),
						DataManager.getInstance().getOrganizationContacts(organization).size())
						: String.format(AppHelper.getString(R.string.contacts_n),
						DataManager.getInstance().getOrganizationContacts(organization).size()));
				data.add(null);
				break;
			
			case CONTACT: case SEARCH_RESULT: {
				
				String pureField = c.getDisplayName(Settings.getNameFormat());
				
				lines.add(TextUtils.isEmpty(pureField)
						? AppHelper.getString(R.string.calls_unknown_contact)
						: pureField);
				
				lines.add(showOrganization
						? c.getOrganizationName(Settings.getNameFormat(), false)
						: null);
				
				// Uses the first field type the contact has. With a default value, that one value
				// is shown when field lines are on or the type was matched. Without one, it lists
				// values: with 4 phones and maxFieldLines 3 the lines are v0, v1, "…", null, and
				// all four fields stay in data for the icons.
				fieldLoop:
				for (Contact$FieldType fieldType : contactFieldTypes) {
					final int fieldCount = c.getFieldCount(fieldType);
					if (fieldCount != 0) {
						int fieldIndex;
						if (fieldType == Contact$FieldType.PHONE) {
							fieldIndex = c.getDefaultPhoneIndex(Settings.getDefaultPhoneMode());
						} else {
							fieldIndex = c.getDefaultFieldIndex(fieldType);
						}
						if (fieldIndex != -1) {
							
							if (showPhoneNumber || (result != null && fieldType == result.getFieldType())) {
								
								if (result != null
										&& fieldType == result.getFieldType()) {
									highlightIndex = fieldIndex;
								}
								
								final Contact$DataField dataField = c.getField(
										fieldType, fieldIndex);
								
								data.add(dataField);
								
								final String s = c.getFieldValue(
										fieldType, dataField);
								
								lines.add(dataField.hasArgument()
										? s + " " + dataField.getArgument() : s);
								
								break fieldLoop;
							}
							// A default exists, but field lines are off and this type was not
							// matched: no field line for any type.
							break;
						}
						
						if (showPhoneNumber
								&& (result == null
								|| fieldType != result.getFieldType())) {
							for (int i = 0; i < fieldCount; i++) {
								
								final Contact$DataField dataField = c.getField(fieldType, i);
								
								data.add(dataField);
								
								if (i >= maxFieldLines) {
									lines.add(null);
								} else if (i == maxFieldLines - 1
										&& fieldCount != maxFieldLines) {
									lines.add("\u2026");
								} else {
									final String s = c.getFieldValue(
											fieldType, dataField);
									lines.add(dataField.hasArgument()
											? s + " " + dataField.getArgument() : s);
								}
								
							}
							break fieldLoop;
						}
						break;
					}
				}
			} break;
			
            default:
	            break;
		}

		final int size = lines.size();
		// One slot per line, plus one per matched field index, so the lines appended below for
		// matches still have a slot.
		final int[][] selects = new int[(result != null ? result.getFieldIndexes().length : 0) + size][];
		
		for (int i = 0; i < selects.length; i++) {
			selects[i] = null;
		}
		
		// Lines from this index on are wrapped. Starting past the end means no line is wrapped.
		int linesToCheck = selects.length + 1;
		
		if (result != null) {
			switch (result.getFieldType()) {
				case NAME: {
					// A name hit replaces the title with the matched name variant and highlights
					// it.
					final int itemIndex = result.getFieldIndexes()[0];
					if (itemIndex != -1) {
						final Contact$DataFieldName name =
								(Contact$DataFieldName) c.getField(Contact$FieldType.NAME, itemIndex);
						if (name != null) {
							lines.set(0, name.getFormattedName(Settings.getNameFormat()));
						}
					}
					selects[0] = result.getSelection(0);
				} break;
				case ORGANIZATION: {
					final int itemIndex = result.getFieldIndexes()[0];
					if (itemIndex != -1) {
						lines.set(1, c.getFieldText(Contact$FieldType.ORGANIZATION, itemIndex));
					}
					selects[1] = result.getSelection(0);
				} break;
				case PHONE: {
					
					final int[] scores = result.getFieldIndexes();
					
					for (int score : scores) {
						
						final Contact$DataFieldPhone dataField =
								(Contact$DataFieldPhone) (c.getField(Contact$FieldType.PHONE, score));
						
						if (dataField != null) {
							String s = dataField.getNumber();
							final String argument = dataField.getArgument();
							final boolean hasArgument = dataField.hasArgument();
							if (hasArgument && ContactsHelper.match(false, ContactsHelper$FieldsGroup.OTHER,
									searchQuery, argument, true, searchRanges)) {
								final int[] selection = searchRanges.getRanges();
								// The label is drawn after the number and a space, so label ranges
								// shift by number length + 1. A 10-character number with a label
								// match 0..4 becomes 11..15.
								final int increase = s.length() + 1;
								// Сдвигаем границы выделения на длину строки + пробел, который добавляем к номеру
								for (int j = 0; j < selection.length; j++) {
									selection[j] += increase;
								}
								if (score == highlightIndex) {
									selects[2] = selection;
								} else {
									// The slot index is taken before the line is added, so it
									// matches the new line's index.
									selects[lines.size()] = selection;
									lines.add(s + " " + argument);
									data.add(dataField);
								}
							} else if (ContactsHelper.match(false, ContactsHelper$FieldsGroup.PHONE,
									searchQuery, s, true, searchRanges)) {
								if (score == highlightIndex) {
									selects[2] = searchRanges.getRanges();
								} else {
									selects[lines.size()] = searchRanges.getRanges();
									if (hasArgument) {
										s = s + " " + argument;
									}
									lines.add(s);
									data.add(dataField);
								}
							}
						}
					}
				} break;
				default: {
				    /*
					 * Проверяем: требуется ли вывод редко используемых полей
					 * в виде многострочного поля, которое вмещает все вхождения
					 */
					final boolean multiLine = HashHelper.indexOfObject(otherFieldTypes,
							result.getFieldType()) != -1;
					linesToCheck = multiLine ? lines.size() : linesToCheck;
					final int[] scores = result.getFieldIndexes();
					for (int itemIndex = 0; itemIndex < scores.length; itemIndex++) {
						final int score = scores[itemIndex];
						final Contact$DataField dataField = c.getField(result.getFieldType(), score);
						if (dataField != null) {
							String s = c.getFieldValue(result.getFieldType(), dataField);
							if (score == highlightIndex) {
								selects[2] = result.getSelection(itemIndex);
								if (multiLine) {
									linesToCheck = 2;
								}
							} else {
								selects[lines.size()] = result.getSelection(itemIndex);
								if (dataField.hasArgument()) {
									s = s + " " + dataField.getArgument();
								}
								lines.add(s);
								data.add(dataField);
							}
						}
					}
				} break;
			}
		}
		
		/*
		 * Проверяем номера контакта на предмет нахождения
		 * их в черном списке. Если такой номер обнаружен, то вместо
		 * аватарки контакта мы рисуем значок черного списка.
		 */
		boolean black = false;
		
		if (c != null) {
			final ArrayList<Contact$DataField> phones = c.getFields(Contact$FieldType.PHONE);
			if (phones != null) {
				for (int i = 0; i < phones.size(); i++) {
					// Each raw phone value is checked against the block list, and the scan stops
					// at the first hit.
					final String phone = c.getRawValue(phones.get(i));
					if (DataManager.getBlackList().isBlocked(phone)) {
						black = true; break;
					}
				}
			}
		}

		final int left = ScreenUtil.getPadding();
		
		// Рисуем аватарку контакта(или пустое поле)
		if (showAvatar) {
			final int avatarSpace = ResourcesManager.getDrawableWidth(Settings.getAvatarDrawable());
			// The avatar is centred half an avatar width in. r.left moves to that centre now, and
			// later past the other half plus padding, so the text starts after the avatar column.
			final int offX   = r.left + avatarSpace / 2; r.left = offX;
			final int centerY = r.centerY();
			// Подсвечивать или нет область аватарки контакта?
			boolean makeSimple = !isPressedNow && pressed && pressedArea == ContactsListView$ItemArea.ICON_LEFT;
			final int src    = ResourcesManager.getDrawableWidth(Settings.getAvatarDrawable());
			
			// While the checkbox area is the pressed sub-area, this overlay skips the avatar.
			if (area != ContactsListView$ItemArea.ICON_RIGHT) {
				final int iconFlags = 12;
				
				if (black) { // В данном контакте обнаружен номер из черного списка
					DrawHelper.drawImage(canvas, R.drawable.black_list_icon, iconFlags, offX, centerY);
					
				} else {
					
					if (type == ContactsListView$ItemType.NEW_CONTACT) {
						DrawHelper.drawImage(canvas, makeSimple
										? R.drawable.details_list_icon_button_1
										: R.drawable.details_list_icon_button_0,
								iconFlags, offX, centerY);
						DataHelper.drawIcon(canvas,
								DataHelper$IconDataType.ADD_TO_CONTACTS,
								offX, centerY,
								pressed, true);
					} else {
						
						Bitmap bitmap = null;
						Bitmap avatar;
						
						switch (type) {
							case GROUP:
								avatar = DataContacts.getDefaultAvatar(
										DataContacts$DefaultAvatar.GROUP);
								break;
							case ORGANIZATION:
								avatar = DataContacts.getDefaultAvatar(
										DataContacts$DefaultAvatar.ORGANIZATION);
								break;
							default:
								// The loader gets this list and the position. onAvatarUpdated
								// expects that position back as an Integer and redraws only that
								// row; until then the default avatar is used.
								bitmap = DataContacts.getAvatarLoader().getAvatar(c,
										this, position, true);
								if (bitmap != null) {
									avatar = bitmap;
								} else {
									// Своего аватара нет - берем стандартный
									avatar = DataContacts
											.getDefaultAvatar(c.isCompany()
									                 ? DataContacts$DefaultAvatar.ORGANIZATION
									                 : DataContacts$DefaultAvatar.CONTACT);
								}
								break;
						}
						
						/*
						 * Для нажатого элемента без собственного аватара
						 * можно вывести простой цветной значок
						 */
						if (isPressedNow && pressed && bitmap == null
								&& ResourcesManager.getBoolean(R.bool.list_icons_as_simple)) {
							DrawHelper.drawBitmapTinted(canvas, ResourcesManager.getColor(R.color.list_content_1),
									avatar, iconFlags, offX, centerY);
						} else {
							// Avatars of a different size are scaled into a square of the avatar
							// image width, centred on the same point.
							if (avatar.getWidth() == src) {
								DrawHelper.drawBitmap(canvas, avatar, iconFlags, offX, centerY);
							} else {
								// Скалируем изображение, если его размер отличается
								final int srcHalfWidth = src / 2;
								DrawHelper.drawBitmapScaled(canvas, avatar, offX - srcHalfWidth,
										centerY - srcHalfWidth, src, src, 0, 0, avatar.getWidth(),
										avatar.getHeight(), null);
							}
						}
						
						// Подсвечиваем нажатую аватарку
						if (pressed && pressedArea == ContactsListView$ItemArea.ICON_LEFT) {
							DrawHelper.drawBitmapTinted(canvas, ResourcesManager.getColor(R.color.face_select),
									avatar, iconFlags, offX, centerY);
						}
					}
				}
			}
			
			r.left += avatarSpace / 2 + left;
		} else {
			r.left += DrawHelper.textIndent;
		}

		// Without the alphabet scroller, the right side gets the same padding as the left.
		if (scrollerWidth <= 0) {
			r.right -= left;
		}
		
		/*
		 * Для переключения выделения элементов списка мы используем иконку
		 * типа чекбокса, которая справа выводится для каждого элемента
		 */
		if (multiSelect) {

			if (isAreaActive(ContactsListView$ItemArea.ICON_RIGHT, item)) {

				// Contacts are checked against selectedContacts; groups and organizations ask
				// DataManager.
				final boolean selected = c != null ? selectedContacts.contains(c)
						: (group != null ? DataManager.getInstance().isGroupSelected(group)
						: DataManager.getInstance().isOrganizationSelected(organization));

				if (area != ContactsListView$ItemArea.ICON_LEFT) {
					DrawHelper.drawImage(canvas, selected ? R.drawable.list_checkbox_1
							: R.drawable.list_checkbox_0, 9, r.right
							- scrollerWidth, r.centerY());
				}

				r.right -= rightInset;

			} else {
				// Inactive rows, such as empty groups, get back the checkbox width but keep the
				// rest of the inset.
				r.right -= rightInset
						- ResourcesManager.getDrawableWidth(R.drawable.list_checkbox_1);
			}

		} else {
            r.right -= rightInset;
		}
		
		// Текст выводится только для основной области элемента
		if (area == ContactsListView$ItemArea.ITEM) {
			drawContactText(canvas, r, isPressedNow, c, lines, selects, data, linesToCheck);
		}
	}
	
	public void drawContactText(Canvas canvas, Rect r, boolean pressed, Contact c, ArrayList<String> lines,
	                            int[][] selects, ArrayList<Contact$DataField> fields, int linesToCheck) {
		final Settings$Font headerFont = Settings$Font.LIST_TITLE;
		final Settings$Font defaultFont = Settings$Font.LIST_VALUE;
		final int len = lines.size();
		int lcount = 0;
		// Ends up as the vertical space left after subtracting every measured line height.
		int max = r.height();
		final int[] lheights = new int[len];
		final Rect x = new Rect();
		
		// Измеряем высоту строк
		for (int i = 0; i < len; i++) {
			final String s = lines.get(i);
			// Empty or null lines get height 0; the layout skips them but still counts them in the
			// index.
			if (TextUtils.isEmpty(s)) {
				lheights[i] = 0;
			} else {
				x.set(r);
				DrawHelper.measureText(s, x, (i == 0 ? headerFont : defaultFont),
						(i >= linesToCheck ? 32 : 0));
				// Wrapped lines are capped at four value lines high.
				final int height = i >= linesToCheck
						? Math.min(valueHeight * 4, x.height()) : x.height();
				lheights[i] = height;
				max -= height;
				lcount++;
			}
		}
		
		// Рисуем текст
		if (lcount != 0) {
			int count = 0;
			for (int i = 0; i < len; i++) {
				if (lheights[i] == 0) {
					continue;
				}
				final int top = r.top;
				int posY;
				switch (lcount) {
					case 1:
						posY = (max >> 1) + top;
						break;
					default: {
						int textGap = DrawHelper.spacing / 2;
						final int offset = (max - textGap) / 2;
						switch (count) {
							case 0:
								posY = top + offset;
								break;
							default:
								// Отступ между строками добавляется только после первых двух строк
								if (i <= 1 && lcount != 2) {
									textGap = 0;
								}
								posY = top + (textGap + offset);
								for (int j = 0; j < i; j++) {
									posY += lheights[j];
								}
								break;
						}
					} break;
				}
				
				x.set(r.left, posY, r.right, lheights[i] + posY);
				
				if (i >= 2) {
					// An ellipsis line also draws the icons of the null placeholders after it,
					// side by side, so hidden values still show their icons.
					if (TextUtils.equals(lines.get(i), "\u2026")) {
						for (int start = i; start < len && (start == i || lines.get(start) == null); start++) {
							drawFieldIcon(canvas, x, pressed,
									c, fields.get(start - 2));
						}
					} else {
						drawFieldIcon(canvas, x, pressed,
								c, fields.get(i - 2));
					}
				}
				
				final Settings$Font font = i == 0 ? headerFont : defaultFont;
				final String str = lines.get(i);
				CharSequence text = str;
				boolean xl = true;
				if (selects[i] != null) {
					CharSequence plain = text;
					boolean failed = false;
					try {
						final int[] s = selects[i];
						final int sCount = s.length >> 1;
						// Only single-line text is shortened. The span from the earliest range
						// start i0 to the latest end i1 must fit the width minus one ellipsis.
						if (i < linesToCheck) {
							DrawHelper.measureText("\u2026", ellipsisBounds, font, 0);
							int w0 = Math.max(0, x.width()
									- ellipsisBounds.width());
							int i0 = s[0], i1 = s[1];
							for (int j = 1; j < sCount; j++) {
								i0 = s[j * 2    ] < i0 ? s[j * 2    ] : i0;
								i1 = s[j * 2 + 1] > i1 ? s[j * 2 + 1] : i1;
							}
							// If the text up to i1 fits, nothing changes. If the text from i0
							// fits, xl is cleared so drawing keeps the end. If only the match
							// itself fits, the text starts a little before i0. If even the match
							// does not fit, it becomes "…" plus the text from i0.
							if (i0 != 0) {
								String tmpStr;
								try {
									tmpStr = str.substring(0, i1);
								} catch (Exception e) {
									// Logs the text and bounds, then rethrows; the outer catch
									// turns this into an unhighlighted line.
									AppHelper.log("QWERTY",
											"0 - " + str + " i0=" + 0 + " i1=" + i1);
									throw e;
								}
								DrawHelper.measureText(tmpStr, ellipsisBounds, font, 0);
								if (ellipsisBounds.width() > w0) {
									try {
										tmpStr = str.substring(i0);
									} catch (Exception e) {
										AppHelper.log("QWERTY",
												"1 - " + str + " i0=" + i0);
										throw e;
									}
									DrawHelper.measureText(tmpStr, ellipsisBounds, font, 0);
									if (ellipsisBounds.width() > w0) {
										try {
											tmpStr = str.substring(i0, i1);
										} catch (Exception e) {
											AppHelper.log("QWERTY",
													"0 - " + str + " i0=" + i0 + " i1=" + i1);
											throw e;
										}
										DrawHelper.measureText(tmpStr, ellipsisBounds, font, 0);
										if (ellipsisBounds.width() > w0) {
											text = "\u2026" + str.substring(i0);
											selects[i] = new int[s.length];
											System.arraycopy(s, 0,
													selects[i], 0, s.length);
											for (int j = 0; j < sCount; j++) {
												// Ranges move left by i0 and right by one for the
												// leading ellipsis: a range 12..15 with i0 = 12
												// becomes 1..4.
												selects[i][j * 2    ] -= i0 - 1;
												selects[i][j * 2 + 1] -= i0 - 1;
											}
										} else {
											int mainStringStart;
											try {
												// Starts up to five characters before the match, but
												// not before the start of the word that holds it.
												// For "John Smithson" with i0 = 7, the last space is
												// at 4, so the start is max(2, 5) = 5.
												mainStringStart = Math.max(i0 - 5,
														str.substring(0, i0).lastIndexOf(' ') + 1);
											} catch (Exception e) {
												AppHelper.log("QWERTY",
														"0 - " + str + " i0=" + 0 + " i1=" + i0);
												throw e;
											}
											if (mainStringStart > 0) {
												String mainString;
												try {
													mainString = str.substring(mainStringStart, i1);
												} catch (Exception e) {
													AppHelper.log("QWERTY",
															"0 - " + str + " i0=" + mainStringStart + " i1=" + i1);
													throw e;
												}
												DrawHelper.measureText(mainString, ellipsisBounds, font, 0);
												// The earlier start is kept only if the wider slice
												// fits; otherwise the text still starts at i0.
												i0 = ellipsisBounds.width() < w0 ? mainStringStart : i0;
												text = "\u2026" + str.substring(i0);
												selects[i] = new int[s.length];
												System.arraycopy(s, 0,
														selects[i], 0, s.length);
												for (int j = 0; j < sCount; j++) {
													selects[i][j * 2    ] -= i0 - 1;
													selects[i][j * 2 + 1] -= i0 - 1;
												}
											}
										}
									} else {
										// Начало строки не помещается, а конец с выделением помещается
										xl = false;
									}
								}
							}
						}
						// plain keeps the possibly shortened text, so a failure while adding spans
						// falls back to it.
						plain = text;
					} catch (Exception e) {
						failed = true;
					}
					if (!failed) {
						try {
							final SpannableString spannable = new SpannableString(plain);
							text = spannable;
							final int sCount = selects[i].length >> 1;
							for (int j = 0; j < sCount; j++) {
								final int i0 = selects[i][j * 2    ];
								final int i1 = selects[i][j * 2 + 1];
								spannable.setSpan(new BackgroundColorSpan(ResourcesManager.getColor(pressed
										? R.color.text_list_back_1 : R.color.text_list_back_0)), i0, i1,
										SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannable.setSpan(new ForegroundColorSpan(ResourcesManager.getColor(pressed
										? R.color.text_list_fore_1 : R.color.text_list_fore_0)), i0, i1,
										SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						} catch (Exception e) {
							text = plain;
							failed = true;
						}
					}
					// On failure the line is drawn without highlight, and the ranges and query are
					// logged and flushed.
					if (failed) {
						final int[] select = selects[i];
						final int sCount = select.length >> 1;
						int i0 = select[0], i1 = select[1];
						for (int j = 1; j < sCount; j++) {
							i0 = select[j * 2    ] < i0 ? select[j * 2    ] : i0;
							i1 = select[j * 2 + 1] > i1 ? select[j * 2 + 1] : i1;
						}
						AppHelper.log("QWERTY", "line = " + i + "sLine=" + lines.get(i) +
								" t9=" + searchQuery + " nSelections=" + sCount + " start=" + i0 + " end=" + i1);
						for (int j = 0; j < selects[i].length; j++) {
							AppHelper.log("QWERTY", "selection[" + j + "]=" + selects[i][j]);
						}
						AppHelper.flushLog();
					}
				}
				
				// The title and the other lines use different colour sets, each with a pressed
				// variant.
				final int atSelectX = i < 1
						? (pressed ? R.array.text_list_title_1
						: R.array.text_list_title_0) : (pressed
						? R.array.text_list_desc_1
						: R.array.text_list_desc_0);
				final int left = x.left; // Добавляем отступ, для читаемости
				// Wrapped lines use their own flag, and the other lines use a flag that depends on
				// xl.
				x.left = DrawHelper.drawTextInRect(canvas, text, x,
						i >= linesToCheck ? 32 : (xl ? 0 : 1) | 0x10, font, atSelectX)
						+ DrawHelper.padding + left;
				
				count++;
			}
		}
	}

	/**
	 * Draws the action icon for one field at r.left, lowered by half a value-line height. Moves
	 * r.left past the icon so the next icon or the text follows it. Null fields and field types
	 * without an action draw nothing.
	 */
	private static void drawFieldIcon(Canvas canvas, Rect r, boolean pressed, Contact contact,
			Contact$DataField field) {

		if (field == null) {
			return;
		}

		DataFavorites$Action favAction = null;
		switch (field.getType()) {

			case SIP:
				favAction = DataFavorites$Action.SIP;
				break;

			case EMAIL:
				favAction = DataFavorites$Action.EMAIL;
				break;

			case IM:
				favAction = DataFavorites$Action.IM;
				break;

			case WEB:
				favAction = DataFavorites$Action.WEB;
				break;

			case NOTE:
				favAction = DataFavorites$Action.NOTE;
				break;

			case ADDRESS:
				favAction = DataFavorites$Action.ADDRESS;
				break;

			case PHONE:
				favAction = DataFavorites$Action.PHONE;
				break;

			default:
				break;
		}
		if (favAction != null) { // Действия нет - значка не выводим

			// No icon is drawn when the helper returns null for this field's data.
			Pair icon = DataHelper.getActionIcon(contact, favAction,
					contact.getFieldData(field.getType(), field.getIndex()));

			if (icon != null) {
				final Rect rect = new Rect();
				DrawHelper.measureTextLine("X", rect, Settings$Font.LIST_VALUE);
				final int iconRes = DataHelper.getIconResource((DataHelper$IconDataType) icon.second);
				PhonepadListView.drawActionIcon(canvas, iconRes, pressed, 8,
						               r.left, r.top + (rect.height() >> 1), false);
				r.left += ResourcesManager.getDrawableWidth(iconRes);
			}
		}
	}

	/**
	 * Moves the view to (left, top) at once. With a non-zero duration it also plays a translation
	 * from the old spot to the new one. A delay is set as the start offset, and the animation is
	 * attached rather than started.
	 */
	private void animateLayout(View view, int left, int top, int duration, int delay,
			Animation.AnimationListener listener) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (duration != 0) {
			Animation animation = new TranslateAnimation(Animation.ABSOLUTE, view.getLeft() - left,
					Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, view.getTop() - top, Animation.ABSOLUTE, 0.0F);
			animation.setDuration(duration);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(listener);
			if (delay == 0) {
				view.startAnimation(animation);
			} else {
				animation.setStartOffset(delay);
				view.setAnimation(animation);
			}
		}
		view.layout(left, top, left + width, top + height);
	}

	private void resetPressed(boolean animate) {
		// Without animation the overlay is always cleared. With animation it is cleared only while
		// a row is pressed.
		if (pressedPosition != -1 || !animate) {
			selectedItemView.setItemPressed(selectedItemView.getItem(), false, animate);
			pressedPosition = -1;
		}
	}

	//-----------------------------------------------------------------------
	// Выполнение действий
	//-----------------------------------------------------------------------
	private boolean isHeaderType(Enum<?> value) {
		return  value == ContactsListView$ItemType.HEADER_ABC
				|| value == ContactsListView$ItemType.HEADER_ACTION
				|| value == ContactsListView$ItemType.HEADER_FIELD
				|| value == ContactsListView$ItemType.HEADER_CONTACTS
				|| value == ContactsListView$ItemType.HEADER_GROUPS
				|| value == ContactsListView$ItemType.HEADER_GROUP
				|| value == ContactsListView$ItemType.HEADER_ORGANIZATIONS
				|| value == ContactsListView$ItemType.HEADER_ORGANIZATION
				|| value == ContactsListView$ItemType.HEADER_OTHER;
	}
	
	
	/**
	 * Forwards contact and search-result rows to the hosting activity with either a list action or
	 * a swipe action; other row kinds do nothing. getContext() must be that activity.
	 */
	private void performItemAction(Settings$ListItemAction actionType, Settings$SwipeAction swipeAction,
			ScrollWindow$Item item, Settings$CallConfirmation mode) {
		switch ((ContactsListView$ItemType) item.getType()) {
			
			case CONTACT: {
				final Contact c = (Contact) item.getData();
				((XPhoneActivity) getContext())
						.performContactAction(c, null, null, actionType, swipeAction, mode);
			} break;
			
			case SEARCH_RESULT: {
				final ContactsHelper$SearchResult result = (ContactsHelper$SearchResult) item.getData();
				((XPhoneActivity) getContext())
						.performContactAction(result.getContact(), null, result, actionType, swipeAction, mode);
			} break;

			default:
				break;
		}
	}
	
	public static void showQuickContact(ScrollWindow sc, ScrollWindow$Item item, Contact c) {
		// The anchor is a square the size of the row height at the left edge, over the avatar,
		// placed at the row's top minus the scroll position.
		final int top = item.getTop() - sc.getPosition();
		final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getId());
		try {
			ContactsContract.QuickContact.showQuickContact(
					sc.getContext(),
					new Rect(0, top, item.getHeight(), item.getHeight() + top),
					uri, ContactsContract.QuickContact.MODE_LARGE, null);
		} catch (Exception e) {
			// If the large card throws, the small card is tried; a second failure is ignored.
			try {
				ContactsContract.QuickContact.showQuickContact(
						sc.getContext(),
						new Rect(0, top, item.getHeight(), item.getHeight() + top),
						uri, ContactsContract.QuickContact.MODE_SMALL, null);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Acts on the row at pressedPosition according to the screen mode. Returns false when no row
	 * is pressed and after selection toggles; otherwise returns true.
	 */
	private boolean handleItemClick(final Settings$ListItemAction itemAction, boolean safeCall,
			Settings$CallConfirmation callConfirmation) {
		final ScrollWindow$Item item = getItem(pressedPosition);

		if (item == null) {
			return false;
		}

		// The row is redrawn first, so its pressed look updates whatever the action does.
		invalidateItem(pressedPosition);

		// В зависимости от режима решаем как поступить
		if (isSaveToContactsScreen()) {
			// The new-contact row has no contact, and the resulting null is passed on as it is.
			Contact c = null;
			switch ((ContactsListView$ItemType) item.getType()) {
                case CONTACT:
                    c = (Contact) item.getData();
					break;
				case SEARCH_RESULT:
					c = ((ContactsHelper$SearchResult) item.getData()).getContact();
                    break;
				default:
					break;
			}
			((ChooseContactActivity) getContext()).onSaveToContactSelected(c);

		} else if (isChooseContactScreen()) {
			Contact c = null;
			switch ((ContactsListView$ItemType) item.getType()) {
                case CONTACT:
                    c = (Contact) item.getData();
					break;
				case SEARCH_RESULT:
					c = ((ContactsHelper$SearchResult) item.getData()).getContact();
                    break;
				default:
					break;
			}
			if (c != null) {
				((ChooseContactActivity) getContext()).onContactSelected(c);
			}

		} else if (isChooseContactsScreen()) {
			Contact c = null;
			switch ((ContactsListView$ItemType) item.getType()) {
                case CONTACT:
                    c = (Contact) item.getData();
					break;
				case SEARCH_RESULT:
					c = ((ContactsHelper$SearchResult) item.getData()).getContact();
                    break;
				default:
					break;
			}
			// Multi-choose adds the contact to the chosen list and stays on the screen.
			if (c != null) {
				DataManager.getInstance().addChosenContact(c);
				return false;
			}

		} else if (isChoosePhoneScreen()) {
			Contact c = null;
			switch ((ContactsListView$ItemType) item.getType()) {
                case CONTACT:
                    c = (Contact) item.getData();
					break;
				case SEARCH_RESULT:
					c = ((ContactsHelper$SearchResult) item.getData()).getContact();
                    break;
				default:
					break;
			}
			if (c != null) {
				((ChooseContactActivity) getContext()).onPhoneContactSelected(c);
			}

		} else if (isMainScreen()) {
			// A checkbox hit toggles the row's selection, whatever the configured tap action.
			if (pressedArea == ContactsListView$ItemArea.ICON_RIGHT && isAreaActive(pressedArea, item)) {
				switch ((ContactsListView$ItemType) item.getType()) {
					case GROUP:
						DataManager.getInstance().toggleGroupSelection((Group) item.getData());
						break;
					case ORGANIZATION:
						DataManager.getInstance().toggleOrganizationSelection((Organization) item.getData());
						break;
					case CONTACT:
					case SEARCH_RESULT: {
						Contact c = null;
						switch ((ContactsListView$ItemType) item.getType()) {
	                        case CONTACT:
	                            c = (Contact) item.getData();
								break;
							case SEARCH_RESULT:
								c = ((ContactsHelper$SearchResult) item.getData()).getContact();
		                        break;
							default:
								break;
						}
						if (c != null) {
							DataManager.getInstance().toggleContactSelection(c);
						}
					} break;
					default:
						break;
				}
				return false;
			}

			// Avatar hits give haptic feedback. With safeCall the quick contact card opens;
			// otherwise the contact's details open.
			if (pressedArea == ContactsListView$ItemArea.ICON_LEFT && isAreaActive(pressedArea, item)) {

				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				Contact c = null;
				switch ((ContactsListView$ItemType) item.getType()) {
                    case CONTACT:
                        c = (Contact) item.getData();
						break;
					case SEARCH_RESULT:
						c = ((ContactsHelper$SearchResult) item.getData()).getContact();
                        break;
					default:
						break;
				}
				if (c != null) {
					if (pressedArea == ContactsListView$ItemArea.ICON_LEFT && safeCall) {
						// Вывод диалога быстрого просмотра контакта
						showQuickContact(this, item, c);
					} else {
						// Переход на ветку отображения деталей контакта
						DataManager.openContact(
								getContext(), c, null, false);
					}
				}
			} else {
				switch ((ContactsListView$ItemType) item.getType()) {
					case GROUP: {
						final Group group = (Group) item.getData();
						switch (itemAction) {
							case OPEN_POPUP_MENU:
								// The group is stored before the dialog is shown, so dialog code
								// can read it through getOptionsMenuGroupData.
								menuGroup = group;
								((XPhoneActivity) getContext()).showDialog(39);
								break;
							default:
								DataManager.showGroup(getContext(), group);
								break;
						}
					} break;
					case ORGANIZATION: {
						final Organization organization = (Organization) item.getData();
						switch (itemAction) {
							case OPEN_POPUP_MENU:
			                    menuOrganization = organization;
				                ((XPhoneActivity) getContext()).showDialog(47);
								break;
							default:
								DataManager.showOrganization(getContext(), organization);
								break;
						}
					} break;
					case CONTACT:
					case SEARCH_RESULT:
						// In multi-select a body tap on a contact also toggles selection instead
						// of running the action.
						if (multiSelect) {
							Contact c = null;
							switch ((ContactsListView$ItemType) item.getType()) {
		                        case CONTACT:
		                            c = (Contact) item.getData();
			                        break;
								case SEARCH_RESULT:
								    c = ((ContactsHelper$SearchResult) item.getData()).getContact();
			                        break;
								default:
									break;
							}

							if (c != null) {
								DataManager.getInstance().toggleContactSelection(c);
							}
							return false;
						}

						switch (itemAction) {
							case OPEN_POPUP_MENU: {
								Contact c = null;
								switch ((ContactsListView$ItemType) item.getType()) {
			                        case CONTACT:
			                            c = (Contact) item.getData();
				                        break;
									case SEARCH_RESULT:
										c = ((ContactsHelper$SearchResult) item.getData()).getContact();
										break;
									default: break;
								}
								if (c != null) {
									menuContact = c;
									((XPhoneActivity) getContext()).showDialog(33);
								}
							} break;
							case MAKE_CALL:
							case MAKE_CALL_SIM:
							case MAKE_CALL_SIM1:
							case MAKE_CALL_SIM2:
							case MAKE_CALL_SIM3:
							case SEND_MESSAGE: {
								// Calls and messages go through performItemAction with no swipe
								// action.
								performItemAction(itemAction, null, item, callConfirmation);
							} break;
		                    case OPEN_CONTACT: {
			                    Contact c = null;
			                    switch ((ContactsListView$ItemType) item.getType()) {
		                            case CONTACT:
			                            c = (Contact) item.getData();
				                        break;
				                    case SEARCH_RESULT:
					                    c = ((ContactsHelper$SearchResult) item.getData()).getContact();
					                    break;
				                    default:
					                    break;
			                    }
			                    if (c != null) {
				                    DataManager.openContact(
						                    getContext(), c, null, false);
			                    }
		                    } break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
		}
		return true;
	}
	
	//-----------------------------------------------------------------------
	// Обработка нажатий
	//-----------------------------------------------------------------------
	
	@Override
	public void drawBackground(Canvas canvas) {

		// Draws the pinned section header at the top. When the next row is a header, the pinned
		// one is pushed up by the overlap: header height 40 with the next header 25 pixels below
		// the top gives offset -15. During a fast fling it is not pushed.
		if (activePosition != -1) {
			final ScrollWindow$Item item = getItem(activePosition);
			int offset = 0;
			if (!isFastFling()) {
				ScrollWindow$Item next = getItem(getPositionItem() + 1);
				if (next != null && isHeaderType(next.getType())) {
					// Следующий заголовок выталкивает текущий вверх
					offset = -Math.max(0,
							item.getHeight() - (next.getTop() - getPosition()));
				}
			}
			tempRect.left = 0;
			tempRect.top = offset;
			tempRect.right = getWidth() - tempRect.left;
			tempRect.bottom = tempRect.top + item.getHeight();
			drawHeader(canvas, tempRect, activePosition);
		}

		String text = null;
		// While the alphabet scroller is active and the list scrolls fast or the scroller is
		// dragged, the current section letter shows in a bubble. Content rows map to their header,
		// and only String header data becomes a letter.
		if (isPositionOutOfBounds() && (isScrolling() && isFastScrolling() || scroller2.isDragging())) {
			ScrollWindow$Item item = getItem(scroller2.isDragging()
					? scroller2.getSelectedItem() : getPositionItem());
			if (item != null) {
				if (item.getType() != ContactsListView$ItemType.HEADER_ABC) {
					item = item.getType() == ContactsListView$ItemType.CONTACT
							|| item.getType() == ContactsListView$ItemType.ORGANIZATION
							|| item.getType() == ContactsListView$ItemType.SEARCH_RESULT
						? getItem(item.getHeaderIndex()) : null;
				}
				if (item != null && item.getData() instanceof String) {
					text = (String) item.getData();
				}
			}
		}

		if (text != null) {
			// The bubble is centred in the list area left of the scroller, between the scroller's
			// top and bottom offsets, and fades in once.
			if (quickAbcView.getVisibility() != VISIBLE) {
				final int top = scroller2.getOffsetTop();
				final int bottom = getHeight() - scroller2.getOffsetBottom();
				final int size = ResourcesManager.getDrawableWidth(R.drawable.list_scroller_abc_info);
				final int spaceX = (getWidth() - scroller2.getScrollerWidth() - size) / 2;
				final int spaceY = top + (bottom - top - size) / 2;
				quickAbcView.layout(spaceX, spaceY, spaceX + size, spaceY + size);
				quickAbcView.setVisibility(VISIBLE);
				Animation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setDuration(150);
				quickAbcView.startAnimation(fadeIn);
			}
			quickAbcView.setLetter(text);
		} else {
			if (quickAbcView.getVisibility() == VISIBLE) {
				quickAbcView.setVisibility(INVISIBLE);
				Animation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setDuration(350);
				fadeOut.setInterpolator(new AccelerateInterpolator());
				quickAbcView.startAnimation(fadeOut);
			}
		}
	}
	
	@Override
	public boolean isItemSelectable(int position) {
		// Starts a swipe, but only for contact or search rows on the main screen outside
		// multi-select, and only when at least one swipe direction has an action. Places the
		// action panel and the floating row copy over the row and returns true.
		ScrollWindow$Item item = getItem(position);
		if (isSelectable(item) && (item.getType() == ContactsListView$ItemType.CONTACT
				|| item.getType() == ContactsListView$ItemType.SEARCH_RESULT)
				&& (Settings.getSwipeLeftAction() != Settings$SwipeAction.NONE
					|| Settings.getSwipeRightAction() != Settings$SwipeAction.NONE)) {
			this.swipedPosition = position;
			final int top = item.getTop() - getPosition();
			swipeActionView.layout(0, top, swipeActionView.getActionWidth(), top + item.getHeight());
			swipeActionView.setVisibility(VISIBLE);
			swipeItemView.setItem(swipedPosition);
			swipeItemView.layout(0, top, getWidth(), top + item.getHeight());
			swipeItemView.setVisibility(VISIBLE);
			invalidateItem(swipedPosition);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTapAt(int x, int y) {
		if (pressedPosition != -1) {
			// Uses the long-press action outside multi-select and the tap action inside it.
			// safeCall true lets an avatar hit open the quick contact card.
			handleItemClick(multiSelect ? Settings.getTapAction() : Settings.getLongPressAction(),
					true, Settings$CallConfirmation.LONG_PRESS);
		}
		return false;
	}
	
	@Override
	public boolean onFlingAt(int pressedPosition, int x, int y) {
		// Touches during a scroll are ignored. Otherwise the touched row, when enabled, becomes
		// pressedPosition with the sub-area it was hit in.
		if (isScrolling()) {
			return false;
		}
		final ScrollWindow$Item item = getItem(pressedPosition);
		if (item != null && item.isEnabled()) {
			if (multiSelect) {
				final Settings$ListItemAction actionType = Settings.getTapAction();
				handleItemClick(actionType, false,
						Settings$CallConfirmation.SINGLE_TAP);
			}

			ResourcesManager.getDrawableWidth(R.drawable.details_list_icon_button_0);
			final int selectBegin = getWidth() - rightInset;
			final int selectEnd = Settings.getListItemHeight();
			// The hit area comes from x. With width 480, inset 60 and item height 72: x = 450 is
			// the checkbox area, x = 50 the avatar area and x = 200 the body.
			pressedArea = x >= selectBegin
					? ContactsListView$ItemArea.ICON_RIGHT
					: (x <= selectEnd ? ContactsListView$ItemArea.ICON_LEFT : ContactsListView$ItemArea.ITEM);
			this.pressedPosition = pressedPosition;

			// Areas inactive for this row fall back to the body, so a hit there acts like a normal
			// tap.
			if (!isAreaActive(pressedArea, item)) {
				pressedArea = ContactsListView$ItemArea.ITEM;
			}
			
			return true;
		}
		return false;
	}
	
	@Override
	public int getHeaderSize(boolean left, boolean animate) {
		// Slides the floating row and the action panel to open (animate) or closed positions over
		// 150 ms. Returns 150 as the duration, or 0 when no row is swiped.
		int translate = 0;
		if (swipedPosition != -1) {
			int width = measureItem(getItem(swipedPosition), left);
			if (left) {
				if (!canScrollToEdge(left)) {
					animateLayout(swipeItemView, animate ? -width : 0,
							swipeItemView.getTop(), 150, 0, null);
				} else {
					animateLayout(swipeActionView, animate ? getWidth() - width : getWidth(),
							swipeActionView.getTop(), 150, 0, null);
					animateLayout(swipeItemView, animate ? -width : 0,
							swipeItemView.getTop(), 150, 0, null);
				}
			} else {
				if (canScrollToEdge(left)) {
					animateLayout(swipeActionView, animate ? 0 : -width,
							swipeActionView.getTop(), 150, 0, null);
				}
				animateLayout(swipeItemView, animate ? width : 0,
						swipeItemView.getTop(), 150, 0, null);
			}
			resetPressed(false);
			translate = 150;
		}
		return translate;
	}

	@Override
	public void drawItem(Canvas canvas, ScrollWindow$ItemView view, int top, int position, int height) {

		Rect r = new Rect();
		r.left = 0;
		r.right = getWidth();
		r.top = top;
		r.bottom = r.top + height;
		
		ScrollWindow$Item item = getItem(position);

		// Missing or EMPTY rows draw the empty background. Separators go on the edge that faces
		// the list: one row above the list gets a bottom edge, one row past the end a top edge,
		// and the row behind a swipe gets both.
		if (item == null || item.getType() == ContactsListView$ItemType.EMPTY) {

			DrawHelper.drawImageScaled(canvas, R.drawable.list_item_empty,
					0.0F, top, getWidth(), height);

			if (getItemsCount() != 0) {
				final int separator = ResourcesManager.getDrawableHeight(R.drawable.list_item_empty_separator)
						/ 2;
				if (position == -1 || position == swipedPosition) {
					DrawHelper.drawImagePart(canvas, R.drawable.list_item_empty_separator, r.left,
							r.bottom - separator, r.width(), separator, 0, 0, 0, separator);
				}
				if (position == getItemsCount() || position == swipedPosition) {
					DrawHelper.drawImagePart(canvas, R.drawable.list_item_empty_separator, r.left, r.top,
							r.width(), separator, 0, separator, 0, separator);
				}
			}

		} else if (item != null) {
			// Only the pressed overlay draws with pressed=true. The in-list copy of a swiped row
			// is treated as floating, so it gets only its background.
			drawListItem(canvas, r, position,
					view != swipeItemView && position == swipedPosition, view == selectedItemView);
		}
	}

	public static Contact getOptionsMenuContactData() {
		return menuContact;
	}

	public static Group getOptionsMenuGroupData() {
		return menuGroup;
	}

	public static Organization getOptionsMenuOrganizationData() {
		return menuOrganization;
	}

	/**
	 * Replaces all inputs at once and rebuilds. The sets are kept by reference, so later changes
	 * to them show only after the next rebuild.
	 */
	public void setData(boolean reset, DataContacts$ViewType viewType,
						Group filterGroup, Organization filterOrganization, boolean multiSelect, String searchQuery,
						Set<Contact> contacts, Set<ContactsHelper$SearchResult> searchResults,
						Set<Contact> selectedContacts) {
			this.viewType = viewType;
			this.filterGroup = filterGroup;
			this.filterOrganization = filterOrganization;
			this.multiSelect = multiSelect;
			this.searchQuery = searchQuery;
			this.contacts = contacts;
			this.searchResults = searchResults;
			this.selectedContacts = selectedContacts;
			rebuildItems(getWidth(), getHeight(), reset);
	}

	/**
	 * Avatar area: single-select main-screen rows with avatars shown, excluding groups and
	 * organizations. Checkbox area: multi-select, excluding groups and organizations with no
	 * contacts. Body: always.
	 */
	private boolean isAreaActive(ContactsListView$ItemArea area, ScrollWindow$Item item) {
		final boolean group = item.getType() == ContactsListView$ItemType.GROUP;
		final boolean organization = item.getType() == ContactsListView$ItemType.ORGANIZATION;
		switch (area) {
			case ICON_LEFT:
				return !multiSelect && showAvatar && isSelectable(item) && !group && !organization;
			case ICON_RIGHT:
				return multiSelect && (!group
						|| !DataManager.getInstance().getGroupContacts((Group) item.getData()).isEmpty())
						&& (!organization
						|| !DataManager.getInstance().getOrganizationContacts((Organization) item.getData()).isEmpty());
			default:
				return true;
		}
	}

	private Settings$SwipeAction getSwipeAction(int i, boolean left) {

		// Starts from the configured swipe for that side. Call and message actions are then
		// adjusted to the row.
		Settings$SwipeAction result = left ? Settings.getSwipeLeftAction() : Settings.getSwipeRightAction();
		final ScrollWindow$Item item = getItem(i);

		if (item == null) {
			return Settings$SwipeAction.NONE;
		}

		switch (result) {

			case MAKE_CALL:
			case MAKE_CALL_SIM:
			case MAKE_CALL_SIM1:
			case MAKE_CALL_SIM2:
			case MAKE_CALL_SIM3:
			case SEND_MESSAGE: {
				switch ((ContactsListView$ItemType) item.getType()) {
					case CONTACT: {

						boolean defaultAction = true;
						final Contact c = (Contact) item.getData();

						// A contact whose first field type present is not PHONE gets MAKE_ACTION.
						// A contact with none of these field types opens the contact instead.
						for (Contact$FieldType fieldType : contactFieldTypes) {
							if (c.getFieldCount(fieldType) != 0) {
								defaultAction = false;
								if (fieldType != Contact$FieldType.PHONE) {
									result = Settings$SwipeAction.MAKE_ACTION;
								}
								break;
							}
						}
						if (defaultAction) {
							result = Settings$SwipeAction.OPEN_CONTACT;
						}

					} break;

					case SEARCH_RESULT: {

						final ContactsHelper$SearchResult sr = (ContactsHelper$SearchResult) item.getData();
						// A hit on a phone keeps the setting. Otherwise a hit on any type in
						// contactFieldTypes, or a first type present other than PHONE, gives
						// MAKE_ACTION; no such fields opens the contact.
						if (sr.getFieldType() != Contact$FieldType.PHONE) {
							boolean defaultAction = true;
							final Contact c = sr.getContact();

							for (Contact$FieldType fieldType : contactFieldTypes) {
								if (c.getFieldCount(fieldType) != 0) {
									defaultAction = false;
									if (HashHelper.indexOfObject(contactFieldTypes, sr.getFieldType()) != -1) {
										result = Settings$SwipeAction.MAKE_ACTION;
									} else if (fieldType != Contact$FieldType.PHONE) {
										result = Settings$SwipeAction.MAKE_ACTION;
									}
									break;
								}
							}
							if (defaultAction) {
								result = Settings$SwipeAction.OPEN_CONTACT;
							}
						}
					} break;

					default:
						break;
				}
			} break;

			default:
				break;
		}

		return result;
	}

	@Override
	public boolean tryScroll(boolean left) {
		// left true picks the double-tap action and confirmation, false the single-tap ones.
		// Returns handleItemClick's result.
		return handleItemClick(
				left ? Settings.getDoubleTapAction() : Settings.getTapAction(),
				false, left ? Settings$CallConfirmation.DOUBLE_TAP : Settings$CallConfirmation.SINGLE_TAP);
	}

	@Override
	public void onScrollStarted(boolean left) {
		// Acts on the row under the floating copy. performItemAction receives the configured swipe
		// setting for that side.
		final Settings$SwipeAction actionType = left ? Settings.getSwipeLeftAction() : Settings.getSwipeRightAction();
		final ScrollWindow$Item item = getItem(swipeItemView.getItem());
		switch (actionType) {
			case MAKE_ACTION:
			case MAKE_CALL:
            case MAKE_CALL_SIM:
			case MAKE_CALL_SIM1:
			case MAKE_CALL_SIM2:
			case MAKE_CALL_SIM3:
			case SEND_MESSAGE:
				performItemAction(null,
						left ? Settings.getSwipeLeftAction() : Settings.getSwipeRightAction(),
						item, Settings$CallConfirmation.SWIPE);
				break;
			case OPEN_CONTACT: {
				Contact c = null;
				switch ((ContactsListView$ItemType) item.getType()) {
                    case CONTACT:
                        c = (Contact) item.getData();
						break;
					case SEARCH_RESULT:
						c = ((ContactsHelper$SearchResult) item.getData()).getContact();
	                    break;
					default:
						break;
				}
				if (c != null) {
					DataManager.openContact(
							getContext(), c, null, false);
				}
			} break;
			default:
				break;
		}
	}

	// Сдвиг элемента при свайпе: выдвигаем панель действия с нужной стороны
	@Override
	public void onSwipeOffset(int offset) {
		// Positive offsets slide the panel in from the left: its left edge follows offset minus
		// the panel width until offset passes the action width, then it rests at 0. Negative
		// offsets bring it in from the right, and it rests at getWidth() - width once fully shown.
		// A zero offset, or a side with no action, parks the panel off-screen to the left.
		if (swipedPosition != -1) {
			if (offset != 0 && canScrollToEdge(offset < 0)) {
				if (offset > 0) {
					final int width = measureItem(getItem(swipedPosition), false);
					swipeActionView.setAction(getSwipeAction(swipedPosition, false));
					swipeActionView.offsetLeftAndRight(
							(offset > width ? 0 : offset - swipeActionView.getWidth()) - swipeActionView.getLeft());
				} else {
					final int width = measureItem(getItem(swipedPosition), true);
					swipeActionView.setAction(getSwipeAction(swipedPosition, true));
					swipeActionView.offsetLeftAndRight(
							(-offset > width ? -width : offset) + getWidth() - swipeActionView.getLeft());
				}
			} else {
				swipeActionView.offsetLeftAndRight(-swipeActionView.getWidth() - swipeActionView.getLeft());
			}
			// offsetLeftAndRight takes a delta, so each view subtracts its current left to land
			// exactly at offset.
			swipeItemView.offsetLeftAndRight(offset - swipeItemView.getLeft());
			selectedItemView.offsetLeftAndRight(offset - selectedItemView.getLeft());
			invalidate(0, swipeItemView.getTop(), getWidth(), swipeItemView.getBottom());
		}
	}

	@Override
	public void onScrollDelta(int distanceX, int distanceY) {
	}

	@Override
	public void onGestureEnd() {
		resetPressed(true);
	}

	@Override
	public void onScrollEnd() {
		// Ends a swipe: redraws the row, stops the animations, hides both swipe overlays and
		// clears the press.
		if (swipedPosition != -1) {
			invalidateItem(swipedPosition);
			swipedPosition = -1;
			swipeActionView.clearAnimation();
			swipeItemView.clearAnimation();
			swipeItemView.setVisibility(INVISIBLE);
			swipeActionView.setVisibility(INVISIBLE);
			resetPressed(false);
		}
	}

	@Override
	public void onLongPress() {
	}

	@Override
	public long getAutoScrollDelay(int scrollerPos, int scrollerStart, int scrollerSize) {
		return 0L;
	}

	@Override
	public void onItemsLoaded() {
		// After new items load, the still-pressed row is shown pressed again on the overlay.
		if (pressedPosition != -1) {
			selectedItemView.setItemPressed(pressedPosition, true, true);
		}
	}

	@Override
	public void onScrollStateChanged(boolean jumpTo) {
		// Scrolling stops here. While the alphabet scroller is active, it is moved to the item at
		// the current position.
		stopScroll();
		if (isPositionOutOfBounds()) {
			scroller2.setSelection(getItemIndexAt(getPosition()));
		}
	}

	@Override
	public void onPositionChanged() {
		// Keeps the pressed overlay over its row as the list scrolls.
		if (selectedItemView.getItem() != -1) {
			final ScrollWindow$Item item = getItem(selectedItemView.getItem());
			if (item != null) {
				int top = item.getTop() - getPosition();
				selectedItemView.layout(0, top, getWidth(), top + item.getHeight());
			}
		}
		if (isPositionOutOfBounds()) {
			scroller2.setSelection(getItemIndexAt(getPosition()));
		}

		final int position = getPosition();
		// The pinned header is the row at the scroll top if that row is a header, otherwise that
		// row's header. It is -1 above the top or past the end.
		int newActivePosition = getItemIndexAt(position);
		if (position < 0 || newActivePosition >= getItemsCount()) {
			newActivePosition = -1;
		} else {
			final ScrollWindow$Item item = getItem(newActivePosition);
			if (item == null) {
				newActivePosition = -1;
			} else {
				if (!isHeaderType(item.getType())) {
					newActivePosition = item.getHeaderIndex();
				}
				// Дополнительная валидация данных
				if (getItem(newActivePosition) == null) {
					newActivePosition = -1;
				}
			}
		}
		// Old and new pinned headers are redrawn only when the pinned header changes.
		if (newActivePosition != activePosition) {
			// Перерисовываем прежний и новый закрепленный заголовок
			if (activePosition != -1) {
				invalidateItem(activePosition);
			}
			if (newActivePosition != -1) {
				invalidateItem(newActivePosition);
			}
			activePosition = newActivePosition;
		}
	}

	@Override
	public void prepareItem(int position) {
		// Requests avatars for rows about to come on screen. It passes false where drawRow passes
		// true, and does nothing when avatars are hidden.
		if (showAvatar) {
			final ScrollWindow$Item item = getItem(position);
			if (item != null) {
				Contact c = null;
				switch ((ContactsListView$ItemType) item.getType()) {
	                case CONTACT:
	                    c = (Contact) item.getData();
						break;
					case SEARCH_RESULT:
						c = ((ContactsHelper$SearchResult) item.getData()).getContact();
	                    break;
					default:
						break;
				}
				if (c != null) {
					DataContacts.getAvatarLoader().getAvatar(c,
							this, position, false);
				}
			}
		}
	}

	@Override
	public boolean isFastScrollable() {
		return isMainScreen() && Settings.getDoubleTapAction() != Settings$ListItemAction.NONE
				&& !multiSelect;
	}

	@Override
	public boolean canRecognizeTap() {
		// Presses on the checkbox area are left out of tap recognition.
		return pressedArea != ContactsListView$ItemArea.ICON_RIGHT;
	}

	public boolean isPositionOutOfBounds() {
		// True only when the contact list is not empty, no search text is active or results are
		// sorted by name without field grouping, and the view shows contacts, one filtered group,
		// or organizations.
		final boolean hasContacts = !DataManager.getInstance().getContactList().isEmpty();
		final boolean reqSearch = DataManager.getInstance().getSearchText(false).length() != 0;
		final boolean orderByName = !Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_GROUP_BY_FIELD)
				&& Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_SORT_BY_NAME);
		// Определяет, используется ли ABC-скроллер
		return  hasContacts && (!reqSearch || orderByName) && (viewType == DataContacts$ViewType.CONTACTS
		        || (viewType == DataContacts$ViewType.GROUPS && filterGroup != null)
		        || viewType == DataContacts$ViewType.ORGANIZATIONS);
	}
	
	@Override
	public void resetPosition() {
		// The letter bubble is hidden before the base class resets the position.
		quickAbcView.setVisibility(INVISIBLE);
		super.resetPosition();
	}

	@Override
	public void onAvatarUpdated(Object pickedObject) {
		// The loader passes back the row position given to getAvatar, so only that row is redrawn.
		invalidateItem(((Integer) pickedObject).intValue());
	}

	@Override
	public void onScrollItemSelected(int category) {
		// category is an item index from the scroller data, such as a section's header index; the
		// list jumps to that item's top without animation.
		ScrollWindow$Item item = getItem(category);
		if (item != null) {
			scrollToPosition(item.getTop(), false);
			invalidate();
		}
	}
}
