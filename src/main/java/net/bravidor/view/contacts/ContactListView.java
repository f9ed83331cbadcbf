/*
 * Shows contacts, groups, organizations or search results as a scrolling list with letter headers,
 * highlighted matches, avatars, checkboxes and swipe actions. setData stores the filters and sets,
 * then rebuildItems turns them into BaseListItem rows. Each row has a precomputed height and a
 * parent header index, and the alphabet scroller gets SectionIndex entries. drawItem and
 * drawContactRow paint those rows later. Touch callbacks from BaseListView record the pressed row
 * and the zone that was touched. handleTap or commitFling then turn these into activity or
 * controller calls, chosen by the Screen mode. Child views for the pressed row, the swiped row,
 * the swipe icon and a letter bubble are moved over the list during gestures.
 */
package net.bravidor.view.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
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
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.bravidor.ChooseContactActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactFieldType;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.ContactSource;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.ImageKind;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.Screen;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.TextStyle;
import net.bravidor.contact.TouchAction;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.ui.DialpadUtils;
import net.bravidor.util.ActionPanel;
import net.bravidor.util.AlphabetScrollView;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ArrayUtils;
import net.bravidor.util.BaseListView;
import net.bravidor.util.CallItem;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.ImageCallback;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.BaseListItem;
import net.bravidor.util.MatchHighlight;
import net.bravidor.util.NameItem;
import net.bravidor.util.OnScrollListener;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.SearchResult;
import net.bravidor.util.SectionIndex;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.view.BottomPanelView;
import net.bravidor.view.phonepad.PhonepadListView;

import bravidor.xphonefree.R;

@SuppressWarnings("unchecked")
public final class ContactListView extends BaseListView implements ImageCallback, LifecycleListener, OnScrollListener {

	/**
	 * Order matters: measureItemHeight, drawContactRow and getSwipeAction each use only the first
	 * kind in this array that has data. So a contact with phones never shows its SIP, email or
	 * other values under the name.
	 */
	public final static DataKind[] contactValueKinds = { DataKind.PHONE, DataKind.SIP, DataKind.EMAIL, DataKind.IM, DataKind.WEB, DataKind.ADDRESS };
	/**
	 * Kinds whose matched values are measured and drawn as wrapped text blocks rather than single
	 * lines. ADDRESS and WEB are in both arrays.
	 */
	public final static DataKind[] secondaryValueKinds= { DataKind.ADDRESS, DataKind.GROUP, DataKind.WEB, DataKind.NOTE, DataKind.OTHER };

	// Данные для контекстных меню
	private static ContactGroup optionsMenuGroup;
	/**
	 * These three are set by handleTap just before a popup dialog is shown and are read back
	 * through the static getters. Being static, they hold only the most recent tap across all
	 * instances.
	 */
	private static CallItem optionsMenuOrganization;
	private static Contact	optionsMenuContact;

	/**
	 * Shared scratch rectangle for the width tests in drawTextLines. Its contents are overwritten
	 * on every measurement.
	 */
	private static Rect measureRect = new Rect();

	// Состояние окна
	private Screen mode;
	/**
	 * The show flags and the heights below are refreshed in rebuildItems. measureItemHeight and
	 * drawContactRow both read them, so a row's stored height and its drawn lines follow the same
	 * settings.
	 */
	private boolean showOrganization;
	private boolean showAvatar;
	private boolean showPhoneNumbers;
	/**
	 * Height of a capital X in the title style. It is used as the height of one title line.
	 */
	private int		titleHeight;
	/**
	 * Height of a capital X in the value style. It is used as one value line and, times four, as
	 * the cap for a wrapped value.
	 */
	private int		valueHeight;
	/**
	 * Settings limit on how many values of one kind are listed under a name. drawContactRow turns
	 * the last allowed line into an ellipsis when more values exist.
	 */
	private int 	maxValueLines;
	private int		itemMinHeight;
	/**
	 * Space reserved at the right of each row for the scroller, the checkbox and the dialpad
	 * offset. onItemAction also uses it as the right touch zone.
	 */
	private int		rightColumnWidth;
	/**
	 * Zero when the alphabet scroller is not in use. drawContactRow trims the dialpad offset from
	 * the right edge only in that case.
	 */
	private int 	scrollerWidth;
	/**
	 * The fields from here down to resultSet are replaced together by setData. rebuildItems does
	 * nothing until contactSet and resultSet are non-null.
	 */
	private String	searchText;
	private boolean checkMode;
	private ContactGroup  groupFilter;
	private CallItem	  organizationFilter;
	private Set<Contact>	contactSet;
	private Set<Contact>	checkedContacts;
	private Set<SearchResult> resultSet;

	/**
	 * Part of the pressed row that was touched: ITEM for the body, ICON_LEFT for the avatar,
	 * ICON_RIGHT for the checkbox. It falls back to ITEM when the icon action is not allowed for
	 * that row.
	 */
	private IconSlot touchZone = IconSlot.ITEM;
	/**
	 * Scratch rectangle reused by measureItemHeight, rebuildItems and drawOverlay. Only one of
	 * them uses it at a time.
	 */
	private Rect	 tempRect = new Rect();

	private final Set<SearchResult> sortedResults = new TreeSet<SearchResult>(T9Matcher.primaryComparator);
	/**
	 * Number of search results under each HEADER_FIELD header. rebuildItems fills it and
	 * drawHeader reads it for the count shown beside the field title.
	 */
	private TreeMap<ContactField, Integer> sectionCounts = new TreeMap<ContactField, Integer>();
	/**
	 * Results per group and per organization in search mode. Each map is cleared before it is
	 * refilled, and drawHeader reads it for the header counts.
	 */
	private HashMap<ContactGroup, Integer> groupCounts = new HashMap<ContactGroup, Integer>();
	private HashMap<CallItem, Integer> organizationCounts = new HashMap<CallItem, Integer>();
	/**
	 * Reused output holder for T9Matcher.matchText in drawContactRow. The range array taken from
	 * it is shifted there when the match lies in a phone label.
	 */
	private MatchHighlight matchRanges = new MatchHighlight();

	// Тип отображаемого списка
	private ContactSource listType = ContactSource.CONTACTS;
	/**
	 * Index of the header pinned at the top by drawOverlay, or -1 when none is pinned.
	 * onLayoutChanged sets it, and rebuildItems resets it because row indices change. drawItem
	 * skips this header inline so it is not drawn twice.
	 */
	private int expandedItem = -1;

	// Контрол скроллера
	private AlphabetScrollView	scroller;
	// Контрол иконки действия свайпа
	private SwipeActionIcon 	actionPanel;
	// Контрол свайп-панели
	private ActionPanel 		swipeActionRow;
	// Контрол выделения строки
	private ActionPanel 		pressedRow;
	// Контрол информации о текущей букве
	private AbcScrollerInfo 	abcInfoView;

	// Нажатый и свайпнутый элементы
	private int pressedItem = -1;
	/**
	 * Row currently being swiped, or -1. canFlingItem sets it and onFlingStopped clears it. While
	 * it is set, the list draws only that row's background and the swipe row child draws the
	 * contents.
	 */
	private int swipedItem = -1;

	// ctor
	public ContactListView(Context context, AlphabetScrollView scroller, Screen mode) {
		// The mode is set first because setMode accepts a value only while no mode is stored.
		super(context);
		setMode(mode);
		this.scroller = scroller;
		// The list becomes the scroller's listener, so onSectionChanged is called when the user
		// picks a letter.
		this.scroller.setOnScrollABCListener(this);

		// The children are added in this order, so the letter bubble is drawn above the pressed
		// row, which is drawn above the swipe row and the swipe icon.
		actionPanel = new SwipeActionIcon(this, context); addView(actionPanel);
		swipeActionRow = new ActionPanel(this, context); addView(swipeActionRow);
		pressedRow = new ActionPanel(this, context); addView(pressedRow);
		abcInfoView = new AbcScrollerInfo(this, context); addView(abcInfoView);

		// All overlays start hidden. canFlingItem, drawOverlay and the ActionPanel animations show
		// them only while a gesture needs them.
		actionPanel.setVisibility(View.INVISIBLE);
		swipeActionRow.setVisibility(View.INVISIBLE);
		pressedRow.setVisibility(View.INVISIBLE);
		abcInfoView.setVisibility(View.INVISIBLE);
	}

	// Проверки текущего режима
	private boolean isChooseContactMode() { return mode == Screen.CHOOSE_CONTACT; }
	private boolean isChooseContactsMode() { return mode == Screen.CHOOSE_CONTACTS; }
	private boolean isChoosePhoneMode() { return mode == Screen.CHOOSE_PHONE; }

	// Расчет высоты отдельного элемента на основе итоговой ширины списка
	private int measureItemHeight(int viewWidth, Contact data, SearchResult result) {
		// Computes a row's height from the lines drawContactRow will lay out into it. The height
		// is stored in the BaseListItem when the list is built, so both methods must count lines the
		// same way. Otherwise text overflows the row or leaves gaps.
		int numberLines = 0;
		int additionalHeight = 0;
		int phoneIndex;
		// The organization line counts only when it is enabled and the contact has a non-empty
		// organization. drawContactRow skips the null or empty line in the same way.
		boolean hasOrganization = showOrganization && !TextUtils.isEmpty(data.getOrganizationDisplay(AppSettings.getHistoryName(),false));

		// A plain contact row shows the values of the first kind that has data. One value is shown
		// if a primary exists, otherwise all values, capped by maxValueLines.
		if (result == null) {
			// данные для обычного контакта
			if (showPhoneNumbers) {
				// Example: three phones with no primary and maxValueLines 2 give 3, then the cap
				// gives 2 lines. Three phones with a primary give 1 line.
				for (DataKind k : contactValueKinds) {
					numberLines = data.countData(k);
					if (numberLines == 0) continue;
					if (numberLines > 1) {
						if (k == DataKind.PHONE)
							phoneIndex = data.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
						else
							phoneIndex = data.findPrimaryDataIndex(k);
						if (phoneIndex != -1) numberLines = 1;
					}
					break;
				}
			}
			numberLines = Math.min(numberLines, maxValueLines);
		} else {
			// данные для результата поиска
			DataKind kind = result.getKind();
			// The kind of the match decides which extra lines the row gets beyond the plain
			// contact layout.
			switch (kind) {
				case NAME:
				case ORGANIZATION:
					if (showPhoneNumbers) {
						for (DataKind k : contactValueKinds) {
							numberLines = data.countData(k);
							if (numberLines == 0) continue;
							if (numberLines > 1) {
								if (k == DataKind.PHONE)
									phoneIndex = data.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
								else
									phoneIndex = data.findPrimaryDataIndex(k);
								if (phoneIndex != -1) numberLines = 1;
							}
							break;
						}
					}
					numberLines = Math.min(numberLines, maxValueLines);
					break;

				// One line for each matched phone, plus one for the primary phone when that phone
				// is not among the matches. Example: positions {1, 3} with primary 0 give 3 lines.
				// This count is not capped by maxValueLines.
				case PHONE:
					numberLines = result.getPositions().length;
					phoneIndex = data.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
					if (phoneIndex != -1 && ArrayUtils.indexOf(result.getPositions(), phoneIndex) == -1) {
						numberLines++;
					}
					break;

				default:
					// Other kinds first show phones if numbers are shown, collapsed to the primary one if it exists.
					// Only when there are no phones is the first kind with data used, where the
					// matched kind counts only if its primary value is not itself a match.
					numberLines = data.countData(DataKind.PHONE);
					if (numberLines != 0) {
						if (numberLines > 1) {
							phoneIndex = data.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
							if (phoneIndex != -1) numberLines = 1;
						}
						// Phone lines are dropped entirely when numbers are hidden. The matched
						// values are then counted after the switch.
						numberLines = showPhoneNumbers ? Math.min(numberLines, maxValueLines) : 0;
					} else { // телефонов нет
						for (DataKind k : contactValueKinds) {
							numberLines = data.countData(k);
							if (numberLines == 0) continue;
							// For the matched kind, a line for its primary value is needed only
							// when that primary is not itself a match. Matched values are added
							// separately below, so a primary that is a match would otherwise be
							// counted twice.
							if (k == kind) {
								phoneIndex = data.findPrimaryDataIndex(kind);
								if (phoneIndex != -1 && ArrayUtils.indexOf(result.getPositions(), phoneIndex) == -1) {
									numberLines = 1;
								} else {
									numberLines = 0;
								}
								break;
							} else {
								// Another kind with data collapses to its primary line when one
								// exists. It is capped and counted only when numbers are shown.
								if (numberLines > 1 && data.findPrimaryDataIndex(k) != -1) {
									numberLines = 1;
								}
								numberLines = showPhoneNumbers ? Math.min(numberLines, maxValueLines) : 0;
								break;
							}
						}
					}
					// проверяем тип дополнительной информации
					if (ArrayUtils.indexOf(secondaryValueKinds, kind) != -1) {
						// вычисляем высоту дополнительного result
						int maxHeight = itemMinHeight;
						int itemLeft = 0;
						// Estimated text column: it starts after the avatar square, or after
						// largeSpacing without avatars, and stops before the reserved right
						// column. Wrapping the matched values in this width gives their block
						// height.
						if (showAvatar)	itemLeft += itemMinHeight + (CanvasHelper.baseSpacing + CanvasHelper.mediumSpacing) / 2;
						else			itemLeft += CanvasHelper.largeSpacing;
						int itemRight = viewWidth - rightColumnWidth;
						for (int index : result.getPositions()) {
							String text = data.getDataDisplayAt(kind, index);
							tempRect.set(itemLeft, 0, itemRight, maxHeight);
							CanvasHelper.measureTextBounds(text, tempRect, TextStyle.LIST_VALUE, 32);
							// не допускаем, чтобы результат слишком распухал
							additionalHeight += Math.min(valueHeight * Math.min(4, 2 + 2), tempRect.height());
						}
					} else {
						// Matched values of other kinds each take one single line, added to the
						// lines already counted.
						numberLines += result.getPositions().length;
					}
					break;
			}
		}
		// расчет высоты
		int textHeight = titleHeight;
		textHeight += hasOrganization? valueHeight: 0;
		textHeight += valueHeight * numberLines + additionalHeight;
		// Half a mediumSpacing gap separates the title from what follows. It is added only when
		// something follows the title.
		textHeight += (numberLines != 0 || additionalHeight  != 0 || hasOrganization)? CanvasHelper.mediumSpacing/2: 0;
		// This equals max(itemMinHeight, textHeight + 2 * mediumSpacing). Example: itemMinHeight
		// 72, mediumSpacing 8, textHeight 70 give 72 - 8 - 70 - 8 = -14, so the row is 86. With
		// textHeight 40 the row stays 72.
		return Math.max(itemMinHeight, itemMinHeight - Math.min(0, itemMinHeight - CanvasHelper.mediumSpacing - textHeight - CanvasHelper.mediumSpacing));
	}

	// Пересоздание содержимого
	private void rebuildItems(int viewWidth, int viewHeight, boolean animate) {
		// Returns without building until setData has supplied both sets and the view has a width.
		// onSizeChanged calls again once the view has a size.
		if (contactSet == null || resultSet == null || viewWidth == 0) {
			return;
		}
		// читаем активные настройки
		showOrganization = AppSettings.isEnabled(PrefKey.CONTACTS_SHOW_ORGANIZATION);
		showPhoneNumbers = AppSettings.isEnabled(PrefKey.CONTACTS_SHOW_PHONE_NUMBER);
		showAvatar = AppSettings.isEnabled(PrefKey.CONTACTS_SHOW_AVATAR);
		itemMinHeight = AppSettings.getListItemHeightScaled();
		maxValueLines = AppSettings.getNumberLinesLimit();

		// With the alphabet scroller, the right column holds the scroller, baseSpacing and an
		// optional checkbox. Without it, the column holds a checkbox or a simple scroller mark,
		// plus the dialpad offset.
		if (isSearchListShown()) {
			scrollerWidth = scroller.getScrollerWidth();
			rightColumnWidth = scrollerWidth + CanvasHelper.baseSpacing;
			rightColumnWidth += checkMode ? ResourceCache.getWidth(R.drawable.list_checkbox_1) : 0;
		} else {
			scrollerWidth = 0;
			rightColumnWidth = checkMode ? ResourceCache.getWidth(R.drawable.list_checkbox_1) : ResourceCache.getWidth(R.drawable.list_scroller_simple);
			rightColumnWidth += DialpadUtils.getDialpadOffset();
		}
		// The capital X heights are measured again because text styles can change between
		// rebuilds.
		CanvasHelper.measureTextBounds("X", tempRect, TextStyle.LIST_TITLE, 0); titleHeight = tempRect.height();
		CanvasHelper.measureTextBounds("X", tempRect, TextStyle.LIST_VALUE, 0); valueHeight = tempRect.height();
		// Row indices are about to change, so any pinned header index would point at the wrong
		// row.
		expandedItem = -1;

		// Capacity is based on the contacts, or on the results when there are no contacts. The
		// extra room for headers is half that count, at most 40. Example: 100 contacts reserve 140
		// slots.
		int size = contactSet.isEmpty() ? resultSet.size() : contactSet.size();
		int allocationSize = size + Math.min(size / 2, 40);
		ArrayList<BaseListItem> items = new ArrayList<BaseListItem>(allocationSize);
		final ArrayList<SectionIndex> sections = new ArrayList<SectionIndex>();

		int sectionCount, headerIndex = -1;
		String lastChar;
		ContactGroup group;
		Collator col;

		// кнопка "создать контакт" в списке при активных выборах
		if (isSaveToContactsMode()) {
			// The create-contact button is at least one item tall and at least one title line plus
			// two baseSpacing margins.
			int buttonHeight = Math.max(itemMinHeight, titleHeight + CanvasHelper.baseSpacing * 2);
			items.add(new BaseListItem(ListItemType.NEW_CONTACT, buttonHeight, null, true, -1));
		}

		// Добавление в лист заголовков и данных
		if (isMainMode() && listType == ContactSource.GROUPS && groupFilter == null) {
			// Group and organization rows always show a title and a count line, so their height is
			// fixed rather than measured.
			int groupHeight = Math.max(itemMinHeight, titleHeight + valueHeight + CanvasHelper.mediumSpacing / 2 + CanvasHelper.baseSpacing * 2);

			ArrayList<ContactGroup> groups = MainController.getContactList().getGroups();
			if (!groups.isEmpty()) {
				// Without search text every group is listed once. Each header is added at most
				// once: HEADER_OTHER before the first ungrouped or favorites entry, and
				// HEADER_GROUPS before the first ordinary group seen while no header exists yet.
				// Every row is parented to the latest header.
				if (TextUtils.isEmpty(searchText)) {
					ContactGroup contactGroup;
					ContactGroup ungrouped = GroupLoader.getUngroupedGroup();
					ContactGroup favorites = GroupLoader.findGroup(true);
					int otherGroups = 0;
					for (int i = 0, iEnd = groups.size(); i < iEnd; i++) {
						contactGroup = groups.get(i);
						if (contactGroup == ungrouped || contactGroup == favorites) {
							// пустая группа "без группы" не показывается
							if (contactGroup == ungrouped && MainController.getContactList().getGroupContacts(contactGroup).size() == 0) {
								continue;
							}
							// otherGroups only ensures that the HEADER_OTHER header is added a
							// single time.
							if (otherGroups == 0) {
								otherGroups = 1;
								headerIndex = items.size();
								items.add(new BaseListItem(ListItemType.HEADER_OTHER, ResourceCache.getHeight(R.drawable.list_item_header), null));
							}
						} else if (headerIndex == -1) {
							headerIndex = items.size();
							items.add(new BaseListItem(ListItemType.HEADER_GROUPS, ResourceCache.getHeight(R.drawable.list_item_header), null));
						}
						items.add(new BaseListItem(ListItemType.GROUP, groupHeight, contactGroup, true, headerIndex));
					}
				} else {
					// поисковый режим - добавляем результаты для каждой группы отдельно
					int groupCount;
					// With search text, each group gets its own header followed by the results
					// whose contact is a member. A contact in several groups therefore appears
					// several times. Groups without matches get neither a header nor a count.
					groupCounts.clear();
					for (int i = 0, iEnd = groups.size(); i < iEnd; i++) {
						group = groups.get(i);
						groupCount = 0;
						for (SearchResult result : resultSet) {
							if (GroupLoader.isMemberOf(result.getContact(), group.getTitle())) {
								if (groupCount == 0) {
									headerIndex = items.size();
									items.add(new BaseListItem(ListItemType.HEADER_GROUP, ResourceCache.getHeight(R.drawable.list_item_header), group));
								}
								int dataHeight = measureItemHeight(viewWidth, result.getContact(), result);
								items.add(new BaseListItem(ListItemType.SEARCH_RESULT, dataHeight, result, true, headerIndex));
								groupCount++;
							}
						}
						if (groupCount != 0) {
							groupCounts.put(group, groupCount);
						}
					}
				}
			}

		} else if (isMainMode() && listType == ContactSource.ORGANIZATIONS && organizationFilter == null) {
			ArrayList<CallItem> labels = MainController.getContactList().getOrganizations();
			if (!labels.isEmpty()) {
				int groupHeight = Math.max(itemMinHeight, titleHeight + valueHeight + CanvasHelper.mediumSpacing / 2 + CanvasHelper.baseSpacing * 2);

				if (TextUtils.isEmpty(searchText)) {
					CallItem labelItem;
					CallItem ungrouped = GroupLoader.getUngroupedLabel();
					sectionCount = 0;
					// At PRIMARY strength the collator ignores case and accents. Keys such as "A"
					// and "a" therefore share a header.
					col = Collator.getInstance();
					col.setStrength(Collator.PRIMARY);
					lastChar = "";
					headerIndex = -1;
					char prevChar = '\0';
					for (int i = 0, iEnd = labels.size(); i < iEnd; i++) {
						labelItem = labels.get(i);
						if (labelItem == ungrouped && MainController.getContactList().getOrganizationContacts(ungrouped).size() == 0) {
							continue;
						}
						String labelTitle = labelItem.getTitle();
						// The ungrouped organization is keyed under an ellipsis character instead
						// of a letter from its title.
						char ch = ((labelItem == ungrouped) ? '\u2026' : T9Matcher.getIndexKey(labelTitle));
						String charText = lastChar;
						// A new header is added only when the key differs from the previous key
						// and the collator also sees it as different. Example: keys A, a, B: 'a'
						// compares equal to "A", so charText keeps "A" and the row joins the A
						// section.
						if (ch != prevChar) {
							charText = Character.toString(ch);
							if (col.compare(charText, lastChar) != 0) {
								// Before a new header starts, the previous section is closed with
								// its letter, the number of rows added after its header and the
								// header's index. The first closed section gets the fixed values
								// shown instead.
								if (headerIndex != -1) {
									// первая секция начинается с верха списка
									sections.add(new SectionIndex((String) items.get(headerIndex).getData(),
											sectionCount == 0 ? 100 : items.size() - headerIndex - 1, sectionCount == 0 ? 0 : headerIndex));
									sectionCount++;
								}
								headerIndex = items.size();
								items.add(new BaseListItem(ListItemType.HEADER_ABC, ResourceCache.getHeight(R.drawable.list_item_header), charText.toUpperCase()));
							} else {
								charText = lastChar;
							}
						}
						items.add(new BaseListItem(ListItemType.ORGANIZATION, groupHeight, labelItem, true, headerIndex));
						lastChar = charText;
						prevChar = ch;
					}
					// The loop closes a section only when the next header starts, so the last
					// section is closed here.
					if (headerIndex != -1) {
						sections.add(new SectionIndex((String) items.get(headerIndex).getData(), items.size() - headerIndex - 1, headerIndex));
					}
				} else {
					// поисковый режим - добавляем результаты для каждой организации отдельно
					int groupCount;
					// The counts are cleared first so organizations that no longer match do not
					// keep old numbers.
					organizationCounts.clear();
					for (int i = 0, iEnd = labels.size(); i < iEnd; i++) {
						groupCount = 0;
						CallItem labelGroup = labels.get(i);
						for (SearchResult result : resultSet) {
							if (labelGroup.contains(result.getContact())) {
								if (groupCount == 0) {
									headerIndex = items.size();
									items.add(new BaseListItem(ListItemType.HEADER_ORGANIZATION, ResourceCache.getHeight(R.drawable.list_item_header), labelGroup));
								}
								int dataHeight = measureItemHeight(viewWidth, result.getContact(), result);
								items.add(new BaseListItem(ListItemType.SEARCH_RESULT, dataHeight, result, true, headerIndex));
								groupCount++;
							}
						}
						if (groupCount != 0) {
							organizationCounts.put(labelGroup, groupCount);
						}
					}
				}
			}
		} else {
			// When there are results, results are listed. Otherwise the contacts are listed with
			// letter sections. Nothing is added when both sets are empty.
			if (!this.resultSet.isEmpty()) {
				ContactField currentField = null;
				int sectionSize = 0;
				boolean groupByField = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_GROUP_BY_FIELD);
				headerIndex = items.size();

				// Without grouping by field, one header shows the total result count, and every
				// result is parented to it.
				if (!groupByField) {
					int resultsCount = this.resultSet.size();
					items.add(new BaseListItem(ListItemType.HEADER_CONTACTS, ResourceCache.getHeight(R.drawable.list_item_header), resultsCount));
				}

				int dataHeight;
				for (SearchResult result : this.resultSet) {
					ContactField field = null;
					// Email, IM and web share one field header, and name and nickname share
					// another. Any other kind maps to a null field.
					if (groupByField) {
						switch (result.getKind()) {
							case PHONE:		field = ContactField.CONTACTS_PHONE; break;
							case EMAIL:
							case IM:
							case WEB:		field = ContactField.CONTACTS_WEB; break;
							case ADDRESS:	field = ContactField.CONTACTS_ADDRESS; break;
							case ORGANIZATION: field = ContactField.CONTACTS_ORGANIZATION; break;
							case NOTE: 		field = ContactField.CONTACTS_NOTE; break;
							case NAME:
							case NICKNAME:	field = ContactField.CONTACTS_NAME; break;
							default: break;
						}
						// A header is added whenever the field changes between consecutive
						// results. A field gets a single header only if its results are adjacent
						// in resultSet's order. sectionCounts keeps one count per field, so a
						// later run of the same field overwrites it.
						if (currentField != field) {
							if (currentField != null && sectionSize != 0) {
								sectionCounts.put(currentField, sectionSize);
							}

							headerIndex = items.size();
							items.add(new BaseListItem(ListItemType.HEADER_FIELD, ResourceCache.getHeight(R.drawable.list_item_header), field));
							currentField = field;
							sectionSize = 0;
						}
					}
					dataHeight = measureItemHeight(viewWidth, result.getContact(), result);
					items.add(new BaseListItem(ListItemType.SEARCH_RESULT, dataHeight, result, true, headerIndex));
					sectionSize++;
				}
				// The last field run has no following change, so its count is stored here.
				if (currentField != null && sectionSize != 0) {
					sectionCounts.put(currentField, sectionSize);
				}

			} else if (!contactSet.isEmpty()) {
				int dataHeight = 0;
				sectionCount = 0;
				col = Collator.getInstance();
				col.setStrength(Collator.PRIMARY);
				lastChar = "";
				headerIndex = -1;
				char prevChar = '\0';
				for (Contact contact : contactSet) {
					// The section letter comes from the sort key for the default sort order. The
					// contacts must therefore arrive sorted by that key for each letter to form
					// one section.
					char ch = T9Matcher.getIndexKey(contact.getSortKey(AppSettings.getDefaultSortOrder()).getSourceString());
					String charText = lastChar;
					if (ch != prevChar) {
						charText = Character.toString(ch);
						if (col.compare(charText, lastChar) != 0) {
							if (headerIndex != -1) {
								// первая секция начинается с верха списка
								sections.add(new SectionIndex((String) items.get(headerIndex).getData(),
										sectionCount == 0 ? 100 : items.size() - headerIndex - 1, sectionCount == 0 ? 0 : headerIndex));
								sectionCount++;
							}
							headerIndex = items.size();
							items.add(new BaseListItem(ListItemType.HEADER_ABC, ResourceCache.getHeight(R.drawable.list_item_header), charText.toUpperCase()));
						} else {
							charText = lastChar;
						}
					}
					dataHeight = measureItemHeight(viewWidth,contact,null);
					items.add(new BaseListItem(ListItemType.CONTACT, dataHeight, contact, true, headerIndex));
					lastChar = charText;
					prevChar = ch;
				}
				if (headerIndex != -1) {
					sections.add(new SectionIndex((String) items.get(headerIndex).getData(), items.size() - headerIndex - 1, headerIndex));
				}
			}
		}

		// добавляем нижнюю пустую панель
		int totalHeight = 0;
		for (int i = 0; i < items.size(); i++) {
			totalHeight += items.get(i).getHeight();
		}
		int height = 0;
		if (isMainMode() || isChooseContactsMode()) {
			height = BottomPanelView.computePanelHeight(false, false);
		}
		// If the rows do not fill the view minus the bottom panel, a filler row takes the rest of
		// the view. Example: view 800, rows 500 gives a 300 px filler. Otherwise, in MAIN and
		// CHOOSE_CONTACTS, a spacer as tall as the bottom panel keeps the last row reachable.
		if (totalHeight < getHeight() - height) {
			items.add(new BaseListItem(ListItemType.PANEL, getHeight() - totalHeight, null, false, headerIndex));
		} else if (height != 0) {
			items.add(new BaseListItem(ListItemType.PANEL, height, null, false, headerIndex));
		}

		// Передача сгенеренной дата-сет
		setItems(items, animate, false);
		if (scroller != null) {
			scroller.setData(sections);
		}

		onScrollBarUpdate(0, height, 0);
		// An animated rebuild also drops the pressed highlight, whose row index may no longer be
		// valid.
		if (animate) {
			clearSwipeRow(false);
		}
	}

	// Отрисовка заголовка
	private void drawHeader(Canvas canvas, Rect dst, int index) {
		BaseListItem item = getItemAt(index);
		// Определение текста и доп-информации
		String title = "";
		String info = "";
		// Picks the title and an optional count for each header type. The count is left empty when
		// it is one or less.
		switch ((ListItemType) item.getType()) {

			case HEADER_GROUPS:
				title = AppHelper.getString(R.string.menu_contacts_all_groups);
				ArrayList<ContactGroup> groups = MainController.getContactList().getGroups();
				// The ungrouped and favorites entries are not counted as groups.
				int groupSize = groups.size() - (groups.contains(GroupLoader.getUngroupedGroup()) ? 1 : 0) - (groups.contains(GroupLoader.findGroup(true)) ? 1 : 0);
				info = groupSize > 1 ? Integer.toString(groupSize) : info;
				break;
			case HEADER_ORGANIZATIONS:
				title = AppHelper.getString(R.string.menu_contacts_all_organizations);
				// The ungrouped organization is likewise excluded from the organization count.
				int labelSize = MainController.getContactList().getOrganizations().size() - (MainController.getContactList().getOrganizations().contains(GroupLoader.getUngroupedLabel()) ? 1 : 0);
				info = labelSize > 1 ? Integer.toString(labelSize) : info;
				break;
			case HEADER_OTHER:
				title = AppHelper.getString(R.string.details_group_other);
				break;
			case HEADER_GROUP:
				ContactGroup group = (ContactGroup) item.getData();
				title = group.getDisplayName();
				int size = groupCounts.containsKey(group) ? groupCounts.get(group) : 0;
				info = size > 1 ? Integer.toString(size) : info;
				break;
			case HEADER_ORGANIZATION:
				CallItem callItem = (CallItem) item.getData();
				title = callItem.getTitle();
				size = organizationCounts.containsKey(callItem) ? organizationCounts.get(callItem) : 0;
				info = size > 1 ? Integer.toString(size) : info;
				break;
			case HEADER_CONTACTS:
				title = AppHelper.getString(R.string.panel_contacts);
				// This header's data is the total number of results, stored as an Integer in
				// rebuildItems.
				info = item.getData().toString();
				break;
			case HEADER_FIELD:
				ContactField key = (ContactField) item.getData();
				switch (key) {
					case CONTACTS_NAME: title = AppHelper.getString(R.string.details_group_name); 
						// Field counts are shown only when there is more than one result in all.
						// sectionCounts must hold an entry for the field, or unboxing the missing
						// value throws.
						if (resultSet.size() > 1) info = Integer.toString(sectionCounts.get(key));
						break;
					case CONTACTS_PHONE:
						title = AppHelper.getString(R.string.details_group_phone);
						if (resultSet.size() > 1) info = Integer.toString(sectionCounts.get(key));
						break;
					case CONTACTS_ADDRESS:
						title = AppHelper.getString(R.string.details_group_address);
						if (resultSet.size() > 1) info = Integer.toString(sectionCounts.get(key));
						break;
					case CONTACTS_ORGANIZATION:
						title = AppHelper.getString(R.string.details_group_company);
						if (resultSet.size() > 1) info = Integer.toString(sectionCounts.get(key));
						break;
					case CONTACTS_WEB: title = AppHelper.getString(R.string.details_group_web);
						if (resultSet.size() > 1) info = Integer.toString(sectionCounts.get(key));
						break;
					case CONTACTS_NOTE: title = AppHelper.getString(R.string.details_group_note);
						if (resultSet.size() > 1) info = Integer.toString(sectionCounts.get(key));
						break;
					default: break;
				}
				break;
			// Letter headers store their uppercase letter String as data.
			default: title = (String) item.getData(); break;
		}
		// Отрисовка фона заголовка
		CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.list_item_header, 0, (float) dst.left, (float) dst.top, dst.width());

		// The title is moved right by the dialpad offset, matching how row contents are shifted in
		// drawItem.
		int dialpadOffset = DialpadUtils.getDialpadOffset();
		// Отрисовка текста заголовка
		if (title != null) {
			CanvasHelper.drawText(canvas, title, dst.left + dialpadOffset, dst.top, dst.right - CanvasHelper.mediumSpacing, dst.bottom,
					8, TextStyle.SEPARATOR, R.array.text_list_header);
		}
		if (info != null) {
			// The count is drawn in the same band with a different alignment, stopping short of
			// the simple scroller mark at the right.
			CanvasHelper.drawText(canvas, info, dst.left + CanvasHelper.mediumSpacing, dst.top, dst.right - ResourceCache.getWidth(R.drawable.list_scroller_simple),
					dst.bottom, 9, TextStyle.SEPARATOR, R.array.text_list_header);
		}
	}

	// Отрисовка обычного списка
	private void drawItem(Canvas canvas, Rect dst, int index, boolean obscureBackground, boolean drawInPressedRow) {
		BaseListItem item = getItemAt(index);
		if (item == null) return;
		// Only the pressed-row overlay draws pressed states, and disabled rows such as the filler
		// never look pressed.
		boolean pressed = drawInPressedRow && item.isEnabled();
		boolean selected = pressed && touchZone == IconSlot.ITEM;
		ListItemType type = (ListItemType) item.getType();
		// When an icon was pressed rather than the row body, slot names that icon. The overlay
		// then repaints only the icon and skips the row background and text.
		IconSlot slot = (!selected && pressed)? touchZone : IconSlot.ITEM;

		if (isHeaderType(type)) {
			// The pinned header is drawn by drawOverlay, so its inline copy is skipped to avoid a
			// double image.
			if (this.expandedItem != index) {
				drawHeader(canvas, dst, index);
			}
		} else {
			// For the swiped row the list draws only the background and returns early. The swipe
			// row overlay draws the contents without repainting that background.
			if (index != this.swipedItem || obscureBackground) {
				if (slot == IconSlot.ITEM) {
					// Отрисовка фона элемента списка
					CanvasHelper.drawResourceHorizontalSlices(canvas, selected ? R.drawable.list_item_1 : R.drawable.list_item_0, 0, (float) dst.left,
							(float) dst.top, dst.width());
					// The background drawable covers only its own height. A taller row is filled
					// below it with the matching color.
					int split = ResourceCache.getHeight(selected ? R.drawable.list_item_1 : R.drawable.list_item_0);
					if (dst.height() > split) {
						CanvasHelper.fillResourceColor(canvas, selected ? R.color.list_item_1 : R.color.list_item_0,
								dst.left, dst.top + split, dst.right, dst.bottom);
					}

					// Отрисовка разделителя
					int offset = ResourceCache.getWidth(AppSettings.getAvatarMaskResource()) + DialpadUtils.getDialpadOffset() * 2;
					int splitSize = ResourceCache.getHeight(R.drawable.list_item_separator) / 2;
					BaseListItem itemPrev = getItemAt(index - 1), itemNext = getItemAt(index + 1);
					if (itemNext != null && !isHeaderType(itemNext.getType())) {
						CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_separator, dst.left + offset, dst.bottom - splitSize, dst.width(),
								splitSize, 0, 0, 0, splitSize);
					}
					if (itemPrev != null && !isHeaderType(itemPrev.getType())) {
						CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_separator, dst.left + offset, dst.top, dst.width(),
								splitSize, 0, splitSize, 0, splitSize);
					}
				}
			}
		}

		if (obscureBackground) {
			return;
		}
		// dst is changed in place, so drawContactRow receives a rectangle already shifted by the
		// dialpad offset.
		dst.left += DialpadUtils.getDialpadOffset();

		// Exactly one data argument is passed for each row type. drawContactRow derives the
		// contact from the search result when needed.
		switch (type) {
			case NEW_CONTACT:
				drawContactRow(canvas, pressed, dst, null, null, null, null, item, slot, index);
				break;
			case GROUP:
				drawContactRow(canvas, pressed, dst, null, null, (ContactGroup) item.getData(), null, item, slot, index);
				break;
			case ORGANIZATION:
				drawContactRow(canvas, pressed, dst, null, null, null, (CallItem) item.getData(), item, slot, index);
				break;
			case CONTACT:
				drawContactRow(canvas, pressed, dst, null, (Contact) item.getData(), null, null, item, slot, index);
				break;
			case SEARCH_RESULT:
				drawContactRow(canvas, pressed, dst, (SearchResult) item.getData(), null, null, null, item, slot, index);
				break;
			default: break;
		}
	}

	// Определение подходящей иконки и его отрисовка
	private static void drawValueIcon(Canvas canvas, Rect dst, boolean selected, Contact contact, DataItem dataItem) {
		// Group and organization rows add a null DataItem, so no icon is drawn for them.
		if (dataItem == null) return;
		FieldType fieldType = null;
		boolean found = false;
		// Only these kinds get a field icon. Any other kind leaves dst unchanged.
		switch (dataItem.getKind()) {
			case PHONE: fieldType = FieldType.PHONE; 	found = true; break;
			case EMAIL: fieldType = FieldType.EMAIL; 	found = true; break;
			case IM: 	fieldType = FieldType.IM; 		found = true; break;
			case WEB: 	fieldType = FieldType.WEB; 		found = true; break;
			case ADDRESS: fieldType = FieldType.ADDRESS; found = true; break;
			case NOTE:  fieldType = FieldType.NOTE; 	found = true; break;
			case SIP: 	fieldType = FieldType.SIP; 		found = true; break;
			default: break;
		}

		if (found) {
			// The label, and from it the icon, is looked up by the position of this item's data id
			// within its kind. Nothing is drawn when no label is found.
			Pair<?, ?> fieldInfo = ContactActions.getFieldLabel(contact, fieldType, contact.indexOfData(dataItem.getKind(), dataItem.getDataId()));
			if (fieldInfo == null) return;
			Rect rect = new Rect();
			CanvasHelper.measureTextBounds("X", rect, TextStyle.LIST_VALUE);
			int resId = ContactActions.getIconResource((ContactFieldType) fieldInfo.second);
			PhonepadListView.drawIconCached(canvas, resId, selected, 8, dst.left, dst.top + (rect.height() >> 1), false);
			// dst.left is advanced past the icon, so the caller's text starts after it.
			dst.left += ResourceCache.getWidth(resId);
		}
	}

	// Плавный перенос панели в новое положение
	private void animateViewTo(View view, int left, int top, int duration, int delay, Animation.AnimationListener listener) {
		// The view is laid out at its target at once. The TranslateAnimation starts at the old
		// offset and ends at zero, so it appears to slide there. A duration of zero just jumps.
		int width = view.getWidth();
		int height = view.getHeight();
		if (duration != 0) {
			Animation animation = new TranslateAnimation(Animation.ABSOLUTE, view.getLeft() - left, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, view.getTop() - top, Animation.ABSOLUTE, 0.0f);
			animation.setDuration(duration);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(listener);
			// With no delay the animation starts now. With a delay it is attached with a start
			// offset and runs on the next draw.
			if (delay == 0) {
				view.startAnimation(animation);
			} else {
				animation.setStartOffset(delay);
				view.setAnimation(animation);
			}
		}
		view.layout(left, top, left + width, top + height);
	}

	// Передача действия над контактом в активити
	private void performAction(TapAction tapAction, SwipeAction swipeAction, BaseListItem item, TouchAction touch) {
		// Only contact and search result rows are forwarded, and the context must be the
		// XPhoneActivity. A search result also passes the result itself, so the activity can act
		// on the matched value.
		switch ((ListItemType) item.getType()) {
			case CONTACT: {
				Contact contact = (Contact) item.getData();
				((XPhoneActivity) getContext()).resolveContactAction(contact, null, null, tapAction, swipeAction, touch);
				break;
			}
			case SEARCH_RESULT: {
				SearchResult result = (SearchResult) item.getData();
				((XPhoneActivity) getContext()).resolveContactAction(result.getContact(), null, result, tapAction, swipeAction, touch);
				break;
			}
			default: break;
		}
	}

	// Показ системной быстрой карточки контакта
	public static void showQuickContact(BaseListView list, BaseListItem item, Contact contact) {
		// The item's top is in list coordinates. Subtracting the scroll position gives its
		// on-screen top, and the anchor rect is a square as tall as the row at the left edge.
		int top = item.getTop() - list.getPosition();
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
		// If showing the card throws, it is tried once more with another mode value. A second
		// failure is ignored.
		try {
			ContactsContract.QuickContact.showQuickContact(list.getContext(), new Rect(0, top, item.getHeight(), item.getHeight() + top),
					uri, 3, null);
		} catch (Exception e) {
			try {
				ContactsContract.QuickContact.showQuickContact(list.getContext(), new Rect(0, top, item.getHeight(), item.getHeight() + top),
						uri, 1, null);
			} catch (Exception e2) {}
		}
	}

	/**
	 * Any type not listed here is treated as content, including the filler and the new-contact
	 * button. This matters for separators, pinned headers and the letter bubble.
	 */
	private boolean isHeaderType(Enum<?> type) {
		return type == ListItemType.HEADER_ABC || type == ListItemType.HEADER_ACTION || type == ListItemType.HEADER_FIELD
				|| type == ListItemType.HEADER_CONTACTS || type == ListItemType.HEADER_GROUPS || type == ListItemType.HEADER_GROUP
				|| type == ListItemType.HEADER_ORGANIZATIONS || type == ListItemType.HEADER_ORGANIZATION || type == ListItemType.HEADER_OTHER;
	}

	// Выполнение действия над нажатым элементом
	private boolean handleTap(TapAction action, boolean longPress, TouchAction touch) {
		// Returns false when there is no pressed row or when the tap only toggled a selection.
		// Otherwise it returns true, even if no action matched.
		Contact contact = null;
		BaseListItem item = getItemAt(pressedItem);
		if (item == null) {
			return false;
		}
		// The pressed row is redrawn first so its highlight reflects the new state after the
		// action.
		invalidateItem(pressedItem);
		// Choose and save screens check their modes before the main screen. Each takes only the
		// contact from a contact or result row.
		if (isSaveToContactsMode()) {
			switch ((ListItemType) item.getType()) {
				case CONTACT: contact = (Contact) item.getData(); break;
				case SEARCH_RESULT: contact = ((SearchResult) item.getData()).getContact(); break;
				default: break;
			}
			((ChooseContactActivity) getContext()).saveToContact(contact);
		} else if (isChooseContactMode()) {
			switch ((ListItemType) item.getType()) {
				case CONTACT: contact = (Contact) item.getData(); break;
				case SEARCH_RESULT: contact = ((SearchResult) item.getData()).getContact(); break;
				default: break;
			}
			if (contact != null) {
				((ChooseContactActivity) getContext()).chooseContact(contact);
			}
		} else if (isChooseContactsMode()) {
			switch ((ListItemType) item.getType()) {
				case CONTACT: contact = (Contact) item.getData(); break;
				case SEARCH_RESULT: contact = ((SearchResult) item.getData()).getContact(); break;
				default: break;
			}
			if (contact != null) {
				MainController.getContactList().toggleContact(contact);
				return false;
			}
		} else if (isChoosePhoneMode()) {
			switch ((ListItemType) item.getType()) {
				case CONTACT: contact = (Contact) item.getData(); break;
				case SEARCH_RESULT: contact = ((SearchResult) item.getData()).getContact(); break;
				default: break;
			}
			if (contact != null) {
				((ChooseContactActivity) getContext()).choosePhone(contact);
			}
		} else if (isMainMode()) {
			// нажатие на чекбокс
			if (touchZone == IconSlot.ICON_RIGHT && isIconActionAllowed(touchZone, item)) {
				switch ((ListItemType) item.getType()) {
					case GROUP:
						MainController.getContactList().toggleGroup((ContactGroup) item.getData());
						break;
					case ORGANIZATION:
						MainController.getContactList().toggleOrganization((CallItem) item.getData());
						break;
					case CONTACT:
					case SEARCH_RESULT:
						contact = item.getType() == ListItemType.CONTACT ? (Contact) item.getData() : ((SearchResult) item.getData()).getContact();
						if (contact != null) {
							MainController.getContactList().toggleSelectedContact(contact);
						}
						break;
					default: break;
				}
				return false;
			}
			// нажатие на аватар
			if (touchZone == IconSlot.ICON_LEFT && isIconActionAllowed(touchZone, item)) {
				// Avatar taps give haptic feedback. A long press opens the system quick contact
				// card, and a short tap opens the app's details screen.
				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				switch ((ListItemType) item.getType()) {
					case CONTACT: contact = (Contact) item.getData(); break;
					case SEARCH_RESULT: contact = ((SearchResult) item.getData()).getContact(); break;
					default: contact = null; break;
				}
				if (contact != null) {
					if (touchZone == IconSlot.ICON_LEFT && longPress) {
						showQuickContact(this, item, contact);
					} else {
						MainController.showContactDetails(getContext(), contact, null, false);
					}
				}
			} else {
				switch ((ListItemType) item.getType()) {
					case GROUP: {
						ContactGroup group = (ContactGroup) item.getData();
						// The group is stored in the static field before the dialog opens, so the
						// dialog can read it through getOptionsMenuGroupData.
						switch (action) {
							case OPEN_POPUP_MENU:
								optionsMenuGroup = group;
								((XPhoneActivity) getContext()).showDialog(39);
								break;
							default:
								MainController.showItem(getContext(), group);
								break;
						}
						break;
					}
					case ORGANIZATION: {
						CallItem label = (CallItem) item.getData();
						switch (action) {
							case OPEN_POPUP_MENU:
								optionsMenuOrganization = label;
								((XPhoneActivity) getContext()).showDialog(47);
								break;
							default:
								MainController.showCallItem(getContext(), label);
								break;
						}
						break;
					}
					case CONTACT:
					case SEARCH_RESULT:
						// In check mode any tap on a contact toggles its selection, whatever tap
						// action is configured.
						if (checkMode) {
							contact = item.getType() == ListItemType.CONTACT ? (Contact) item.getData() : ((SearchResult) item.getData()).getContact();
							if (contact != null) {
								MainController.getContactList().toggleSelectedContact(contact);
							}
							return false;
						}
						switch (action) {
							case OPEN_POPUP_MENU:
								contact = item.getType() == ListItemType.CONTACT ? (Contact) item.getData() : ((SearchResult) item.getData()).getContact();
								if (contact != null) {
									optionsMenuContact = contact;
									((XPhoneActivity) getContext()).showDialog(33);
								}
								break;
							// Call and message actions are passed on to the activity with the
							// row's data.
							case MAKE_CALL:
							case MAKE_CALL_SIM:
							case MAKE_CALL_SIM1:
							case MAKE_CALL_SIM2:
							case MAKE_CALL_SIM3:
							case SEND_MESSAGE:
								performAction(action, null, item, touch);
								break;
							case OPEN_CONTACT:
								contact = item.getType() == ListItemType.CONTACT ? (Contact) item.getData() : ((SearchResult) item.getData()).getContact();
								if (contact != null) {
									MainController.showContactDetails(getContext(), contact, null, false);
								}
								break;
							default: break;
						}
						break;
					default: break;
				}
			}
		}
		return true;
	}

	// Доступно ли действие по нажатию на иконку
	private boolean isIconActionAllowed(IconSlot slot, BaseListItem item) {
		// The avatar zone needs avatars shown, a swipeable row (main mode, no check mode) and a
		// contact or result row. The checkbox zone needs check mode, and a group or organization
		// must have members. Example: an empty group in check mode has no checkbox, so a tap there
		// acts on the row.
		boolean allowed = true;
		boolean isGroup = item.getType() == ListItemType.GROUP;
		boolean isOrganization = item.getType() == ListItemType.ORGANIZATION;
		switch (slot) {
			case ICON_LEFT:
				if (checkMode) {
					allowed = false;
					break;
				}
				if (showAvatar && isSwipeable(item) && !isGroup && !isOrganization) {
					break;
				}
				allowed = false;
				break;
			case ICON_RIGHT:
				if (checkMode && (!isGroup || !MainController.getContactList().getGroupContacts((ContactGroup) item.getData()).isEmpty())
						&& (!isOrganization || !MainController.getContactList().getOrganizationContacts((CallItem) item.getData()).isEmpty())) {
					break;
				}
				allowed = false;
				break;
			default: break;
		}
		return allowed;
	}

	// Действие свайпа для конкретного элемента
	private SwipeAction getSwipeAction(int index, boolean right) {
		// right means the row moves left to reveal the right panel, which uses the swipe-left
		// setting. A missing row, such as swipedItem -1, yields NONE.
		SwipeAction action = right ? AppSettings.getContactsSwipeLeft() : AppSettings.getContactsSwipeRight();
		BaseListItem item = getItemAt(index);
		if (item == null) {
			return SwipeAction.NONE;
		}
		switch (action) {
			case MAKE_CALL:
			case MAKE_CALL_SIM:
			case MAKE_CALL_SIM1:
			case MAKE_CALL_SIM2:
			case MAKE_CALL_SIM3:
			case SEND_MESSAGE:
				// Call and message settings are adapted to the row. A contact with no values opens
				// the contact, and one whose first value kind is not a phone gets MAKE_ACTION.
				// Example: a contact with only an email, swiped with MAKE_CALL, gets MAKE_ACTION.
				switch ((ListItemType) item.getType()) {
					case CONTACT: {
						Contact contact = (Contact) item.getData();
						DataKind firstKind = null;
						for (DataKind k : contactValueKinds) {
							if (contact.countData(k) != 0) {
								firstKind = k;
								break;
							}
						}
						// нет данных для действия - открываем контакт
						if (firstKind == null) {
							action = SwipeAction.OPEN_CONTACT;
						} else if (firstKind != DataKind.PHONE) {
							action = SwipeAction.MAKE_ACTION;
						}
						break;
					}
					case SEARCH_RESULT: {
						SearchResult result = (SearchResult) item.getData();
						// A phone match keeps the configured action. Other matches get MAKE_ACTION
						// when the matched kind is a value kind or the contact's first kind is not
						// a phone.
						if (result.getKind() != DataKind.PHONE) {
							Contact contact = result.getContact();
							DataKind firstKind = null;
							for (DataKind k : contactValueKinds) {
								if (contact.countData(k) != 0) {
									firstKind = k;
									break;
								}
							}
							if (firstKind == null) {
								action = SwipeAction.OPEN_CONTACT;
							} else if (ArrayUtils.indexOf(contactValueKinds, result.getKind()) != -1 || firstKind != DataKind.PHONE) {
								action = SwipeAction.MAKE_ACTION;
							}
						}
						break;
					}
					default: break;
				}
				break;
			default: break;
		}
		return action;
	}

	// Снятие выделения с нажатой строки
	private void clearSwipeRow(boolean animate) {
		// A non-animated clear always resets the pressed overlay, even when nothing is pressed, so
		// detach and fling stop leave it blank. An animated clear runs only when a row is pressed.
		if (pressedItem != -1 || !animate) {
			pressedRow.animateItem(pressedRow.getItem(), false, animate);
			pressedItem = -1;
		}
	}

	/**
	 * Returns the contact stored by the last popup-menu tap, or null if none has been stored yet.
	 */
	public static Contact getOptionsMenuContactData() {
		return optionsMenuContact;
	}

	public static ContactGroup getOptionsMenuGroupData() {
		return optionsMenuGroup;
	}

	public static CallItem getOptionsMenuOrganizationData() {
		return optionsMenuOrganization;
	}

	private boolean isMainMode() { return mode == Screen.MAIN; }
	private boolean isSaveToContactsMode() { return mode == Screen.SAVE_TO_CONTACTS; }

	// Ширина панели действия свайпа
	@Override
	public int getFlingThreshold(BaseListItem item, boolean right) {
		// The right-side threshold adds scrollerWidth, which is zero when no alphabet scroller is
		// shown. Example: swipe width 120 and scroller 30 give 150 to the right and 120 to the
		// left.
		int width = actionPanel.getSwipeWidth();
		return (right ? scrollerWidth : 0) + width;
	}

	// Анимация свайп-панелей, возвращает длительность
	@Override
	public int getFlingDelay(boolean right, boolean open) {
		// Slides the swiped row and the icon panel to open or closed positions over 150 ms and
		// returns that duration, or 0 when nothing is being swiped. The icon panel moves only when
		// the swipe direction has an action.
		int duration = 0;
		if (swipedItem != -1) {
			int width = getFlingThreshold(getItemAt(swipedItem), right);
			if (right) {
				if (!canFling(right)) {
					animateViewTo(swipeActionRow, open ? -width : 0, swipeActionRow.getTop(), 150, 0, null);
				} else {
					animateViewTo(actionPanel, open ? getWidth() - width : getWidth(), actionPanel.getTop(), 150, 0, null);
					animateViewTo(swipeActionRow, open ? -width : 0, swipeActionRow.getTop(), 150, 0, null);
				}
			} else {
				if (canFling(right)) {
					animateViewTo(actionPanel, open ? 0 : -width, actionPanel.getTop(), 150, 0, null);
				}
				animateViewTo(swipeActionRow, open ? width : 0, swipeActionRow.getTop(), 150, 0, null);
			}
			// The pressed highlight is dropped once a fling settles, so it does not stay drawn
			// over the moved row.
			clearSwipeRow(false);
			duration = 150;
		}
		return duration;
	}

	// Отрисовка текущего pressedItem
	@Override
	public void onUpdate() {
		// The pressed overlay is animated onto the current pressed row whenever BaseListView asks
		// for an update.
		if (this.pressedItem != -1) {
			// Отрисовка выделения
			pressedRow.animateItem(this.pressedItem, true, true);
		}
	}

	// Отрисовка закрепленного заголовка и текущей буквы скроллера
	@Override
	public void drawOverlay(Canvas canvas) {
		// The pinned header is drawn at the top of the view. The next header pushes it up by the
		// part that overlaps. Example: header 40 px with the next header 25 px below the top gives
		// a shift of -15. During overscroll it stays fixed.
		if (expandedItem != -1) {
			BaseListItem header = getItemAt(expandedItem);
			int shift;
			if (!isOverscrollActive()) {
				// следующий заголовок выталкивает текущий
				BaseListItem next = getItemAt(getPositionItem() + 1);
				shift = next != null && isHeaderType(next.getType()) ? -Math.max(0, header.getHeight() - (next.getTop() - getPosition())) : 0;
			} else {
				shift = 0;
			}
			tempRect.left = 0;
			tempRect.top = shift;
			tempRect.right = getWidth() - tempRect.left;
			tempRect.bottom = header.getHeight() + tempRect.top;
			drawHeader(canvas, tempRect, expandedItem);
		}
		String letter = null;
		// The letter bubble is shown only when the alphabet scroller is in use, and while the list
		// is overscrolling as it scrolls or the scroller is dragged.
		if (isSearchListShown() && (isScrolling() && isOverscrollActive() || scroller.isScrolling())) {
			BaseListItem item = getItemAt(scroller.isScrolling() ? scroller.getSelectedItem() : getPositionItem());
			if (item != null) {
				// Content rows are mapped to their parent header. Only headers whose data is a
				// String, which are letter headers, give a letter. Group or field headers show no
				// bubble.
				if (item.getType() != ListItemType.HEADER_ABC) {
					if (item.getType() != ListItemType.CONTACT && item.getType() != ListItemType.ORGANIZATION
							&& item.getType() != ListItemType.SEARCH_RESULT) {
						item = null;
					} else {
						item = getItemAt(item.getParentIndex());
					}
				}
				if (item != null && item.getData() instanceof String) {
					letter = (String) item.getData();
				}
			}
		}
		if (letter != null) {
			// On first show the bubble is centred in the area left of the scroller, between its
			// top and bottom offsets, and fades in over 150 ms. Hiding it fades out over 350 ms.
			if (abcInfoView.getVisibility() != View.VISIBLE) {
				int offsetTop = scroller.getOffsetTop();
				int bottom = getHeight() - scroller.getOffsetBottom();
				int size = ResourceCache.getWidth(R.drawable.list_scroller_abc_info);
				int left = (getWidth() - scroller.getScrollerWidth() - size) / 2;
				int top = offsetTop + (bottom - offsetTop - size) / 2;
				abcInfoView.layout(left, top, left + size, size + top);
				abcInfoView.setVisibility(View.VISIBLE);
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(150L);
				abcInfoView.startAnimation(animation);
			}
			abcInfoView.setText(letter);
		} else if (abcInfoView.getVisibility() == View.VISIBLE) {
			abcInfoView.setVisibility(View.INVISIBLE);
			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(350L);
			animation.setInterpolator(new AccelerateInterpolator());
			abcInfoView.startAnimation(animation);
		}
	}

	// Отрисовка текстовых строк элемента с подсветкой совпадений
	public void drawTextLines(Canvas canvas, Rect dst, boolean hasBackground, Contact contact, ArrayList<String> textArray,
							  int[][] highlight, ArrayList<DataItem> itemArray, int titleIndex) {
		int color1, color2 ,lineIndex = 0;
		TextStyle style1 = TextStyle.LIST_TITLE;
		TextStyle style2 = TextStyle.LIST_VALUE;
		int lineCount = textArray.size();
		int lines = 0, height = dst.height();
		int[] lineHeights = new int[lineCount];
		Rect testBounds = new Rect();

		// Расчет высоты строк
		for (int i = 0; i < lineCount; i++) {
			String line = textArray.get(i);
			if (TextUtils.isEmpty(line)) {
				lineHeights[i] = 0;
				continue;
			}
			testBounds.set(dst);
			int lineHeight;
			// Lines at or after titleIndex are wrapped and capped at four value heights, as in
			// measureItemHeight. drawContactRow sets titleIndex past the end unless a
			// secondary-kind match needs wrapping.
			CanvasHelper.measureTextBounds(line, testBounds, (i == 0) ? style1 : style2, (i >= titleIndex) ? 32 : 0);
			if (i >= titleIndex) {
				lineHeight = Math.min(valueHeight * Math.min(4, 2 + 2), testBounds.height());
			} else {
				lineHeight = testBounds.height();
			}
			lineHeights[i] = lineHeight;
			height -= lineHeight;
			lines++;
		}
		if (lines == 0) return;

		// Отрисовка строк
		for (int i = 0; i < lineCount; i++) {
			if (lineHeights[i] == 0) continue;
			int centerY = dst.top;
			// One line is centred vertically. With several lines the first is placed at padding,
			// half of the free space minus a quarter of mediumSpacing. Later lines are placed
			// below the heights of all earlier lines.
			switch (lines) {
				case 1:	centerY += height >> 1; break;
				default:
					boolean padMed;
					int padding = (height - CanvasHelper.mediumSpacing / 2) / 2;
					switch (lineIndex) {
						case 0: centerY += padding; break;
						default:
							// The half-mediumSpacing gap goes before value lines, and before the
							// organization line only when exactly two lines are drawn. Example:
							// height 80, title 20 and value 16 leave 44, so padding is 20, the
							// title starts at 20 and the value at 44.
							padMed = !(i <= 1 && lines != 2);
							centerY += (padMed ? CanvasHelper.mediumSpacing / 2 : 0) + padding;
							for (int m = 0; m < i; m++) { // учитываем высоту предыдущих строк
								centerY += lineHeights[m];
							}
							break;
					}
					break;
			}
			testBounds.set(dst.left, centerY, dst.right, centerY + lineHeights[i]);

			// рисуем иконку для строки номера
			if (i >= 2) {
				if (TextUtils.equals(textArray.get(i), "\u2026")) {
					for (int m = i; m < lineCount && (m == i || textArray.get(m) == null); m++) {
						drawValueIcon(canvas, testBounds, hasBackground, contact,
								itemArray.get(m-2));
					}
				} else {
					drawValueIcon(canvas, testBounds, hasBackground, contact,
							itemArray.get(i-2));
				}
			}
			TextStyle textStyle = ((i == 0) ? style1 : style2);

			CharSequence text = textArray.get(i);
			// текст обрезается с начала, если его хвост влезает целиком
			boolean cutStart = false;
			// highlight holds start and end pairs for each line. Single-line text whose matches
			// start past 0 and would be cut off is trimmed so the matched part stays visible.
			if (highlight[i] != null) {
				boolean highlighted = false;
				try {
					int[] ranges = highlight[i];
					int nSelections = ranges.length >> 1;
					if (i < titleIndex) {
						// влезет ли строка?
						CanvasHelper.measureTextBounds("\u2026", measureRect, textStyle, 0);
						int maxWidth = Math.max(0, testBounds.width() - measureRect.width());
						int i0 = ranges[0];
						int i1 = ranges[1];
						for (int j = 1; j < nSelections; j++) {
							if (ranges[j * 2] < i0) i0 = ranges[j * 2];
							if (ranges[j * 2 + 1] > i1) i1 = ranges[j * 2 + 1];
						}
						if (i0 != 0) {
							String sLine = textArray.get(i);
							String part;
							try {
								part = sLine.substring(0, i1);
							} catch (Exception e) {
								AppHelper.logError("QWERTY", "0 - " + sLine + " i0=" + 0 + " i1=" + i1);
								throw e;
							}
							CanvasHelper.measureTextBounds(part, measureRect, textStyle, 0);
							// If the text up to the last match end does not fit, the tail from the
							// first match is tried. If the tail fits, cutStart asks drawText to
							// cut from the start instead.
							if (measureRect.width() > maxWidth) {
								try {
									part = sLine.substring(i0);
								} catch (Exception e) {
									AppHelper.logError("QWERTY", "1 - " + sLine + " i0=" + i0);
									throw e;
								}
								CanvasHelper.measureTextBounds(part, measureRect, textStyle, 0);
								if (measureRect.width() > maxWidth) {
									try {
										part = sLine.substring(i0, i1);
									} catch (Exception e) {
										AppHelper.logError("QWERTY", "0 - " + sLine + " i0=" + i0 + " i1=" + i1);
										throw e;
									}
									CanvasHelper.measureTextBounds(part, measureRect, textStyle, 0);
									if (measureRect.width() > maxWidth) {
										// The one-character ellipsis replaces everything before
										// i0, so ranges shift by i0 - 1. Example: i0 = 10 moves a
										// range 10..13 to 1..4. A fresh copy is shifted, leaving
										// the array passed in unchanged.
										text = "\u2026" + sLine.substring(i0);
										int delta = i0 - 1;
										highlight[i] = new int[ranges.length];
										System.arraycopy(ranges, 0, highlight[i], 0, ranges.length);
										for (int j = 0; j < nSelections; j++) {
											highlight[i][j * 2] -= delta;
											highlight[i][j * 2 + 1] -= delta;
										}
									} else {
										// ищем слово поближе к совпадению
										String head;
										try {
											head = sLine.substring(0, i0);
										} catch (Exception e) {
											AppHelper.logError("QWERTY", "0 - " + sLine + " i0=" + 0 + " i1=" + i0);
											throw e;
										}
										// Backs up to the start of the word containing the match,
										// but no more than five characters. Example: in "Main
										// Strxx" with the match at 8, the last space is at 4, so
										// the start is max(3, 5) = 5.
										int i0_1 = Math.max(i0 - 5, head.lastIndexOf(' ') + 1);

										if (i0_1 > 0) {
											try {
												part = sLine.substring(i0_1, i1);
											} catch (Exception e) {
												AppHelper.logError("QWERTY", "0 - " + sLine + " i0=" + i0_1 + " i1=" + i1);
												throw e;
											}
											CanvasHelper.measureTextBounds(part, measureRect, textStyle, 0);
											if (measureRect.width() < maxWidth) {
												i0 = i0_1;
											}
											text = "\u2026" + sLine.substring(i0);
											int delta = i0 - 1;
											highlight[i] = new int[ranges.length];
											System.arraycopy(ranges, 0, highlight[i], 0, ranges.length);
											for (int j = 0; j < nSelections; j++) {
												highlight[i][j * 2] -= delta;
												highlight[i][j * 2 + 1] -= delta;
											}
										}
									}
								} else {
									cutStart = true;
								}
							}
						}
					}
					// A background and a foreground color span mark each range. If a range does
					// not fit the text, the span throws and the plain text is drawn.
					CharSequence plainText = text;
					try {
						SpannableString spanString = new SpannableString(plainText);
						text = spanString;
						for (int j = 0; j < nSelections; j++) {
							int i0 = highlight[i][j * 2];
							int i1 = highlight[i][j * 2 + 1];
							// подсветка выделенных букв
							BackgroundColorSpan bcs = new BackgroundColorSpan(ResourceCache.getCachedInt(hasBackground ? R.color.text_list_back_1 : R.color.text_list_back_0));
							spanString.setSpan(bcs, i0, i1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan fcs = new ForegroundColorSpan(ResourceCache.getCachedInt(hasBackground ? R.color.text_list_fore_1 : R.color.text_list_fore_0));
							spanString.setSpan(fcs, i0, i1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						highlighted = true;
					} catch (Exception e) {
						text = plainText;
					}
				} catch (Exception e) {
				}
				// Any failure above, including the rethrown substring errors caught by the outer
				// handler, leaves the line unhighlighted. The line, the search text and the ranges
				// are logged.
				if (!highlighted) {
					int[] ranges = highlight[i];
					int nSelections = ranges.length >> 1;
					int i0 = ranges[0];
					int i1 = ranges[1];
					for (int j = 1; j < nSelections; j++) {
						if (ranges[j * 2] < i0) i0 = ranges[j * 2];
						if (ranges[j * 2 + 1] > i1) i1 = ranges[j * 2 + 1];
					}
					AppHelper.logError("QWERTY", "line = " + i + "sLine=" + textArray.get(i)
							+ " t9=" + searchText + " nSelections=" + nSelections + " start=" + i0 + " end=" + i1);
					for (int j = 0; j < highlight[i].length; j++)
						AppHelper.logError("QWERTY", "selection[" + j + "]=" + highlight[i][j]);
					AppHelper.showLogLocation();
				}
			}
			// рисуем текст
			if (i < 1) {
				color1 = R.array.text_list_title_0;
				color2 = R.array.text_list_title_1;
			} else {
				color1 = R.array.text_list_desc_0;
				color2 = R.array.text_list_desc_1;
			}
			int color = hasBackground ? color2 : color1;
			int startX = testBounds.left;
			testBounds.left = CanvasHelper.drawText(canvas, text, testBounds, i >= titleIndex ? 32 : (cutStart ? 1 : 0) | 0x10, textStyle, color)
					+ CanvasHelper.baseSpacing + startX;
			lineIndex++;
		}
	}

	// Отрисовка строки списка
	@Override
	public void drawItem(Canvas canvas, ActionPanel panel, int y, int index, int height) {
		// Если рисуется обычная пустая панель то достаточно только самой заглушки
		Rect item = new Rect();
		// BaseListView and the overlay panels call this for each visible row, with y in the
		// caller's own coordinates.
		item.left = 0; item.right = getWidth();
		item.top = y; item.bottom = item.top + height;
		BaseListItem itemData = getItemAt(index);

		if (itemData == null || itemData.getType() == ListItemType.EMPTY) {
			CanvasHelper.drawResource(canvas, R.drawable.list_item_empty, 0.0f, y, getWidth(), height);
			if (getItemsCount() != 0) {
				int size = ResourceCache.getHeight(R.drawable.list_item_empty_separator) / 2;
				// Filler rows draw half separators: index -1 above the first row gets one at its
				// bottom edge, the row past the last gets one at its top edge, and the swiped row
				// gets both.
				if (index == -1 || index == swipedItem) {
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_empty_separator, item.left, item.bottom - size, item.width(), size, 0, 0, 0, size);
				}
				if (index == getItemsCount() || index == swipedItem){
					CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_empty_separator, item.left, item.top, item.width(), size, 0, size, 0, size);
				}
			}
		} else {
			if (itemData != null) {
				// obscureBackground is true when something other than the swipe row draws the
				// swiped row. drawInPressedRow is true only for the pressed overlay.
				drawItem(canvas, item, index, panel != swipeActionRow && index == swipedItem, panel == pressedRow);
			}
		}
	}

	// Отрисовка отдельного элемента списка
	public void drawContactRow(Canvas canvas, boolean selected, Rect dst, SearchResult result,
							   Contact contact, ContactGroup group, CallItem label, BaseListItem item, IconSlot slot, int index) {
		// lines and items are built in step. lines holds the title, the organization, then values,
		// and items holds one DataItem for each value line. Highlight ranges follow, then the
		// avatar, checkbox and text are drawn into dst, which is narrowed as each part is placed.
		ListItemType type = (ListItemType) item.getType();
		boolean selectedItem = selected && touchZone == IconSlot.ITEM;
		if (contact == null) {
			contact = result != null? result.getContact(): null;
		}

		// массивы отображаемых данных
		ArrayList<String> lines = new ArrayList<String>();
		ArrayList<DataItem> items = new ArrayList<DataItem>();
		int matchIndex = -1, titleIndex;

		// Отрисовка в зависимости от типа строки результата
		switch (type) {
			case NEW_CONTACT:
				lines.add(AppHelper.getString(R.string.item_contact_new));
				break;
			case GROUP:
				lines.add(null);
				lines.add(null);
				String groupDependentText = checkMode && isIconActionAllowed(IconSlot.ICON_RIGHT, item) ?
						String.format(AppHelper.getString(R.string.contacts_selected_n),
								MainController.getContactList().countSelectedInGroup(group), MainController.getContactList().getGroupContacts(group).size())
						: String.format(AppHelper.getString(R.string.contacts_n), MainController.getContactList().getGroupContacts(group).size());
				lines.add(groupDependentText);
				items.add(null);
				lines.set(0, group.getDisplayName());
				break;
			case ORGANIZATION:
				lines.add(null);
				lines.add(null);
				String organizationDependentText = checkMode && isIconActionAllowed(IconSlot.ICON_RIGHT, item) ?
						String.format(AppHelper.getString(R.string.contacts_selected_n),
								MainController.getContactList().countSelectedInOrganization(label), MainController.getContactList().getOrganizationContacts(label).size())
						: String.format(AppHelper.getString(R.string.contacts_n), MainController.getContactList().getOrganizationContacts(label).size());
				lines.add(organizationDependentText);
				items.add(null);
				lines.set(0, label.getTitle());
				break;
				
			case SEARCH_RESULT:
			case CONTACT:
				String name = contact.getDisplayName(AppSettings.getHistoryName());
				name = TextUtils.isEmpty(name) ? AppHelper.getString(R.string.calls_unknown_contact) : name;
				lines.add(name);
				lines.add(showOrganization ? contact.getOrganizationDisplay(AppSettings.getHistoryName(),false) : null);
				int primaryIndex;
				for (DataKind k : contactValueKinds) {
					int count = contact.countData(k);
					if (count == 0) continue;
					if (k == DataKind.PHONE)
						primaryIndex = contact.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
					else
						primaryIndex = contact.findPrimaryDataIndex(k);
					if (primaryIndex != -1) {
						if (!showPhoneNumbers && (result == null || k != result.getKind())) {
							break;
						}
						matchIndex = (result == null || k != result.getKind()) ? -1 : primaryIndex;
						DataItem item1 = contact.getDataAt(k, primaryIndex);
						items.add(item1);
						String number = contact.getDataDisplayValue(k, item1);
						lines.add(item1.hasCustomLabel() ? number + " " + item1.getLabel() : number);
					} else if (showPhoneNumbers && (result == null || k != result.getKind())) {
						matchIndex = -1;
						// выводим весь список
						for (int i = 0; i < count; i++) {
							DataItem item1 = contact.getDataAt(k, i);
							items.add(item1);
							if (i >= maxValueLines) {
								lines.add(null);
							} else if (i == maxValueLines - 1 && count != maxValueLines) {
								lines.add("\u2026"); // строка из трех точек
							} else {
								String number = contact.getDataDisplayValue(k, item1);
								number = item1.hasCustomLabel() ? number + " " + item1.getLabel() : number;
								lines.add(number);
							}
						}
					}
					break;
				}
				break;

			default: break;
		}


		// массив данных для выделенных позиций
		int nSelections = result != null? result.getPositions().length: 0;
		int[][] ranges = new int[lines.size() + nSelections][];
		for (int i = 0; i < ranges.length; i++) {
			ranges[i] = null;
		}
		// A titleIndex past every line means no line is wrapped unless a secondary match lowers
		// it.
		titleIndex = ranges.length + 1;

		// обработка результатов поиска
		if (result != null) {
			switch (result.getKind()) {
				case NAME: // все выделения относятся к строке контакта, и только с 1 номером
					int position = result.getPositions()[0];
					if (position != -1) {
						NameItem nameItem = (NameItem) contact.getDataAt(DataKind.NAME, position);
						if (nameItem != null) {
							// The title shows the matched name variant, so the highlight ranges
							// index into the text that was actually matched.
							lines.set(0, nameItem.getDisplayName(AppSettings.getHistoryName()));
						}
					}
					ranges[0] = result.getHighlight(0);
					break;
				case ORGANIZATION:
					position = result.getPositions()[0];
					if (position != -1) {
						String text = contact.getDataDisplayAt(DataKind.ORGANIZATION, position);
						lines.set(1, text);
					}
					ranges[1] = result.getHighlight(0);
					break;
				case PHONE: // выделения по каждому заданному положению
					for (int index1 : result.getPositions()) {
						PhoneItem phone = (PhoneItem) contact.getDataAt(DataKind.PHONE, index1);
						if (phone != null) {
							String number = phone.getFormattedNumber();
							String phoneLabel = phone.getLabel();
							boolean hasCustomLabel = phone.hasCustomLabel();
							// A phone whose custom label matches is highlighted in the label. Its
							// ranges are shifted by the number length plus one space. Example: an
							// 8-character number shifts label ranges by 9.
							if (hasCustomLabel && T9Matcher.matchText(false, net.bravidor.util.ContactFieldType.OTHER, searchText, phoneLabel, true, matchRanges)) {
								int[] matchRanges2 = matchRanges.getRanges();
								int labelOffset = number.length() + 1;
								for (int m = 0; m < matchRanges2.length; m++) {
									matchRanges2[m] += labelOffset;
								}
								if (index1 != matchIndex) {
									ranges[lines.size()] = matchRanges2;
									lines.add(number + " " + phoneLabel);
									items.add(phone);
								} else {
									ranges[2] = matchRanges2;
								}
							} else if (T9Matcher.matchText(false, net.bravidor.util.ContactFieldType.PHONE, searchText, number, true, matchRanges)) {
								if (index1 != matchIndex) {
									ranges[lines.size()] = matchRanges.getRanges();
									lines.add(hasCustomLabel ? number + " " + phoneLabel : number);
									items.add(phone);
								} else {
									ranges[2] = matchRanges.getRanges();
								}
							}
						}
					}
					break;
				default: {
					boolean additional = ArrayUtils.indexOf(secondaryValueKinds, result.getKind()) != -1;
					titleIndex = !additional ? titleIndex : lines.size();
					for (int i = 0; i < result.getPositions().length; i++) {
						int index1 = result.getPositions()[i];
						DataItem item1 = contact.getDataAt(result.getKind(), index1);
						if (item1 != null) {
							String line = contact.getDataDisplayValue(result.getKind(), item1);
							if (index1 != matchIndex) {
								ranges[lines.size()] = result.getHighlight(i);
								line = item1.hasCustomLabel() ? line + " " + item1.getLabel() : line;
								lines.add(line);
								items.add(item1);
							} else {
								ranges[2] = result.getHighlight(i);
								titleIndex = additional ? 2 : titleIndex;
							}
						}
					}
					break;
				}
			}
		}
		int offset;
		boolean blacklisted = false;
		if (contact != null) {
			ArrayList<DataItem> numbers = contact.getDataList(DataKind.PHONE);
			if (numbers != null) {
				for (int i = 0; i < numbers.size(); i++) {
					String phone = contact.getDataText(numbers.get(i));
					// Any blocked phone number marks the whole contact, and the blocked icon
					// replaces its avatar.
					if (MainController.getBlacklist().isBlocked(phone)) {
						blacklisted = true;  break;
					}
				}
			}
		}
		int dialpadOffset = DialpadUtils.getDialpadOffset();

		// Отрисовка аватарки или иконки контакта
		if (showAvatar) {
			offset = ResourceCache.getWidth(AppSettings.getAvatarMaskResource());
			// The avatar is centred half a mask width in. After it, dst.left moves past the other
			// half plus the dialpad offset.
			dst.left += offset / 2;

			int dstY = dst.centerY();
			// запрашиваем изображение загруженное или рисуем дефолтное
			Bitmap avatar = null;
			Bitmap image;

			boolean iconPressed = !selectedItem && selected && touchZone == IconSlot.ICON_LEFT;
			int size = ResourceCache.getWidth(AppSettings.getAvatarMaskResource());
			// The checkbox press overlay skips the avatar, so only the checkbox changes.
			if (slot != IconSlot.ICON_RIGHT) {
				if (blacklisted) {
					CanvasHelper.drawResource(canvas, R.drawable.black_list_icon, 12, dst.left, dstY);
				} else {
					if (type == ListItemType.NEW_CONTACT) {
						int id = iconPressed ? R.drawable.details_list_icon_button_1 : R.drawable.details_list_icon_button_0;
						CanvasHelper.drawResource(canvas, id, 12, dst.left, dstY);
						ContactActions.drawContactIcon(canvas, ContactFieldType.ADD_TO_CONTACTS, dst.left, dstY, selected, true);
					} else {
						switch (type) {
							case GROUP:
								image = ContactListFilter.getAvatarBitmap(ImageKind.GROUP);
								break;
							case ORGANIZATION:
								image = ContactListFilter.getAvatarBitmap(ImageKind.ORGANIZATION);
								break;
							default:
								// requestBitmap may return null and later call onBitmapReady with
								// the row index. Until then, contacts with only a name get the
								// organization image and others the contact image.
								avatar = ContactListFilter.getStateInstance().requestBitmap(contact, this, Integer.valueOf(index), true);
								if (avatar == null) {
									image = ContactListFilter.getAvatarBitmap(contact.hasNameOnly() ? ImageKind.ORGANIZATION :
											ImageKind.CONTACT);
								} else {
									image = avatar;
								}
								break;
						}

						// рисуем любую иконку
						if (selectedItem && selected && avatar == null && ResourceCache.hasResource(R.bool.list_icons_as_simple)) {
							CanvasHelper.drawBitmapTinted(canvas, ResourceCache.getCachedInt(R.color.list_content_1), image, 12, dst.left, dstY);
						} else if (image.getWidth() == size) {
							CanvasHelper.drawBitmapAnchored(canvas, image, 12, dst.left, dstY);
						} else {
							CanvasHelper.drawBitmapRegion(canvas, image, dst.left - size / 2, dstY - size / 2, size, size, 0, 0, image.getWidth(), image.getHeight(), null);
						}
						if (selected && touchZone == IconSlot.ICON_LEFT) {
							CanvasHelper.drawBitmapTinted(canvas, ResourceCache.getCachedInt(R.color.face_select), image, 12, dst.left, dstY);
						}
					}
				}
			}
			dst.left += offset / 2 + dialpadOffset;
		} else {
			dst.left += CanvasHelper.largeSpacing;
		}

		if (scrollerWidth <= 0) {
			dst.right -= dialpadOffset;
		}

		boolean enabledIconRight = false;
		// отрисовка чекбокса
		if (checkMode) {
			// The checkbox state comes from checkedContacts for contacts and from full selection
			// for groups or organizations. The text column loses the whole right column when a
			// checkbox is drawn, and the column minus the checkbox width when none is drawn.
			enabledIconRight = isIconActionAllowed(IconSlot.ICON_RIGHT, item);
			if (enabledIconRight) {
				boolean checkboxSelected = false;
				if (contact != null) checkboxSelected = checkedContacts.contains(contact);
				else if (group != null) checkboxSelected = MainController.getContactList().isGroupFullySelected(group);
				else checkboxSelected = MainController.getContactList().isOrganizationFullySelected(label);
				if (slot != IconSlot.ICON_LEFT) {
					int resId = checkboxSelected ? R.drawable.list_checkbox_1 : R.drawable.list_checkbox_0;
					CanvasHelper.drawResource(canvas, resId, 9, dst.right - scrollerWidth, dst.centerY());
				}
				dst.right -= enabledIconRight ? rightColumnWidth : 0;
			} else {
				dst.right -= rightColumnWidth - ResourceCache.getWidth(R.drawable.list_checkbox_1);
			}
		} else {
			dst.right -= rightColumnWidth;
		}
		// Icon-press overlays skip the text, so only the pressed icon is repainted.
		if (slot == IconSlot.ITEM) {
			drawTextLines(canvas, dst, selectedItem, contact, lines, ranges, items, titleIndex);
		}
	}

	// Обратка пришедших данных из кэша изображений
	@Override
	public void onBitmapReady(Object arg) {
		// arg is the Integer row index passed to requestBitmap, so only that row is redrawn.
		invalidateItem(((Integer) arg).intValue());
	}

	// Обновление данных
	public void setData(boolean animate, ContactSource listType, ContactGroup groupFilter, CallItem organizationFilter, boolean checkMode, String searchText, 
			Set<Contact> contactSet, Set<SearchResult> resultSet, Set<Contact> checkedContacts) {
		// Every filter and set is replaced, then the rows are rebuilt. A null contactSet or
		// resultSet makes the rebuild return without changing the list.
		this.listType = listType;
		this.groupFilter = groupFilter;
		this.organizationFilter = organizationFilter;
		this.checkMode = checkMode;
		this.searchText = searchText;
		this.contactSet = contactSet;
		this.resultSet = resultSet;
		this.checkedContacts = checkedContacts;
		rebuildItems(getWidth(), getHeight(), animate);
	}

	// Включаем движок свайпа
	@Override
	public boolean canFlingItem(int index){
		// Swiping works only on contact and result rows in main mode without check mode, and only
		// when at least one swipe direction has an action. The icon panel and swipe row are placed
		// over the row in view coordinates and shown.
		boolean startSwipe = false;
		BaseListItem item = getItemAt(index);
		if (isSwipeable(item)) {
			ListItemType itemType = (ListItemType) item.getType();
			if (itemType == ListItemType.CONTACT || itemType == ListItemType.SEARCH_RESULT) {
				if (AppSettings.getContactsSwipeLeft() != SwipeAction.NONE || AppSettings.getContactsSwipeRight() != SwipeAction.NONE) {
					swipedItem = index;
					int itemTop = item.getTop() - getPosition();
					actionPanel.layout(0, itemTop, actionPanel.getSwipeWidth(), itemTop + item.getHeight());
					actionPanel.setVisibility(View.VISIBLE);
					swipeActionRow.setItem(swipedItem);
					swipeActionRow.layout(0, itemTop, getWidth(), itemTop + item.getHeight());
					swipeActionRow.setVisibility(View.VISIBLE);
					invalidateItem(swipedItem);
					startSwipe = true;
				}
			}
		}
		return startSwipe;
	}
		
	// Долгое нажатие
	@Override
	public boolean onItemTouch(int x, int y) {
		// A long press uses the short-tap setting in check mode, so a long press still toggles
		// selection. It always returns false.
		if (pressedItem != -1) {
			AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_hold",
					"contacts-single contact");

			TapAction action = checkMode ? AppSettings.getContactsShortTap() : AppSettings.getContactsLongPress();
			handleTap(action, true, TouchAction.LONG_PRESS);
		}
		return false;
	}

	// Отслеживание нажатий
	@Override
	public boolean onItemAction(int index, int x, int y) {
		// Zones: x at or past the right column minus baseSpacing is the checkbox zone, and x
		// within one item height of the left edge is the avatar zone. Example: width 720, right
		// column 60 and baseSpacing 8 make x >= 652 the checkbox zone.
		boolean consumed = false;
		if (!isScrolling()) {
			BaseListItem item = getItemAt(index);
			if (item != null && item.isEnabled()) {
				// Выполняем действие в зависимости от поля по котрому был сделан тап.
				if (checkMode) {
					handleTap(AppSettings.getContactsShortTap(), false, TouchAction.SINGLE_TAP);
				}
				ResourceCache.getWidth(R.drawable.details_list_icon_button_0);
				if (x >= getWidth() - rightColumnWidth - CanvasHelper.baseSpacing) {
					touchZone = IconSlot.ICON_RIGHT;
				} else if (x <= AppSettings.getListItemHeightScaled()) {
					touchZone = IconSlot.ICON_LEFT;
				} else {
					touchZone = IconSlot.ITEM;
				}
				pressedItem = index;
				if (!isIconActionAllowed(touchZone, item)) {
					touchZone = IconSlot.ITEM;
				}
				consumed = true;
			}
		}
		return consumed;
	}

	// Изменения режима
	public boolean setMode(Screen mode) {
		// A mode is stored only while none is set, or when null is passed. A second non-null mode
		// is refused and false is returned.
		if (this.mode == null || mode == null) {
			this.mode = mode;
			return true;
		}
		return false;
	}

	// Можно ли свайпнуть конкретный элемент
	public boolean isSwipeable(BaseListItem item){
		return item != null && isMainMode() && !this.checkMode;
	}

	// Событие вызывается при смене секций
	@Override
	public void onSectionChanged(int index) {
		// Picking a letter on the scroller jumps the list so that section's header is at the top.
		BaseListItem item = getItemAt(index);
		if (item != null) {
			scrollToPosition(item.getTop(), false);
			invalidate();
		}
	}

	// Событие вызывается при остановке скроллинга
	@Override
	public void onScrollStateChanged(boolean scrolling) {
		// After scrolling stops, the scroller's highlight follows the first visible row.
		scheduleLayout();
		if (isSearchListShown()) {
			scroller.setSelection(findItemIndex(getPosition()));
		}
	}

	@Override
	public long getItemId(int index, int x, int percent) {
		return 0;
	}

	// Выделение текущего элемента при изменении состояния
	@Override
	public void onLayoutChanged() {
		// Keeps the pressed overlay aligned with its row after the list moves.
		if (pressedRow.getItem() != -1) {
			BaseListItem item = getItemAt(pressedRow.getItem());
			if (item != null) {
				int itemTop = item.getTop() - getPosition();
				pressedRow.layout(0, itemTop, getWidth(), itemTop + item.getHeight());
			}
		}
		if (isSearchListShown()) {
			scroller.setSelection(findItemIndex(getPosition()));
		}

		// поиск активной группы
		int index = -1, position = getPosition();
		if (position >= 0 && findItemIndex(position) < getItemsCount()) {
			BaseListItem item = getItemAt(findItemIndex(position));
			if (item != null) {
				// The pinned header is the first visible row if it is a header, otherwise that
				// row's parent header. The old and new headers are redrawn so their inline copies
				// hide or show.
				index = isHeaderType(item.getType())? findItemIndex(position) : (item.getParentIndex());
				if (getItemAt(index) == null) index = -1;
			}
		}
		if (index != expandedItem) { // отключаем текущий разкрытый список
			if (expandedItem != -1) {
				invalidateItem(expandedItem);
			}
			if (index != -1) {
				invalidateItem(index);
			}
			expandedItem = index;
		}
	}

	// Событие скроллинга
	@Override
	public void setFlingOffset(int offset) {
		// Сдвиг панели свайпа
		if (swipedItem == -1) return;
		// A negative offset is a swipe to the right side, so canFling(true).
		if (offset != 0 && canFling(offset < 0)) {
			// Moving right, the icon panel slides in from the left and stops at 0 once the offset
			// passes its width. Example: panel 120 wide at offset 50 sits at -70.
			if (offset > 0) {
				int itemWidth = getFlingThreshold(getItemAt(swipedItem), false);
				actionPanel.setMode(getSwipeAction(swipedItem, false));
				actionPanel.offsetLeftAndRight((offset > itemWidth ? 0 : offset - actionPanel.getWidth()) - actionPanel.getLeft());
			} else {
				int itemWidth = getFlingThreshold(getItemAt(swipedItem), true);
				actionPanel.setMode(getSwipeAction(swipedItem, true));
				// Moving left, the panel follows the right edge until it reaches the threshold.
				// Example: width 720 at offset -50 puts it at 670, and at -200 with threshold 150
				// it stops at 570.
				actionPanel.offsetLeftAndRight((-offset > itemWidth ? -itemWidth : offset) + getWidth() - actionPanel.getLeft());
			}
		} else {
			// With no action for this direction, the icon panel is parked just off the left edge.
			actionPanel.offsetLeftAndRight(-actionPanel.getWidth() - actionPanel.getLeft());
		}
		// Both overlay rows follow the finger, and only the strip under the swipe row is redrawn.
		swipeActionRow.offsetLeftAndRight(offset - swipeActionRow.getLeft());
		pressedRow.offsetLeftAndRight(offset - pressedRow.getLeft());
		invalidate(0, swipeActionRow.getTop(), getWidth(), swipeActionRow.getBottom());
	}

	// Событие остановки скроллинга
	@Override
	public void setItemState(int index, int offset) {
	}

	// Обработка жеста нажатия
	@Override
	public boolean onToggle(boolean doubleTap) {
		AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click",
				"contacts-single contact");

		// A double tap uses the dial-tap setting, and a single tap uses the short-tap setting.
		TapAction action = doubleTap ? AppSettings.getContactsDialTap() : AppSettings.getContactsShortTap();
		return handleTap(action, false, doubleTap ? TouchAction.DOUBLE_TAP : TouchAction.SINGLE_TAP);
	}
	
	@Override
	public void onItemVisible(int index) {
		// Avatars are requested ahead of drawing only when they are shown.
		if (showAvatar) {
			BaseListItem item = getItemAt(index);
			if (item != null) {
				Contact contact = null;
				switch ((ListItemType) item.getType()) {
					case CONTACT: contact = (Contact) item.getData(); break;
					case SEARCH_RESULT: contact = ((SearchResult) item.getData()).getContact(); break;
					default: break;
				}
				if (contact != null) {
					ContactListFilter.getStateInstance().requestBitmap(contact, this, Integer.valueOf(index), false);
				}
			}
		}
	}

	// Можно ли скроллить текущее движение?
	@Override
	public boolean canScroll() {
		// Dragging that starts on the checkbox does not scroll the list.
		return this.touchZone != IconSlot.ICON_RIGHT;
	}

	// Можно ли свайпнуть выбранный элемент списка
	@Override
	public boolean canFling(boolean right) {
		return getSwipeAction(swipedItem, right) != SwipeAction.NONE;
	}

	// Выключаем все выделения
	@Override
	public void onReset() {
		clearSwipeRow(true);
	}

	// Выполняем выделенное действие в свайпе
	@Override
	public void commitFling(boolean right) {
		// Определеним тип действия и контакта
		if (right) {
			AnalyticsTracker.getInstance().sendEvent("contacts-main", "swipe_left",
					"contacts-single contact");
		} else {
			AnalyticsTracker.getInstance().sendEvent("contacts-main", "swipe_right",
					"contacts-single contact");
		}
		// The configured setting for the swipe direction is used as is. Call and message actions
		// go to the activity, and OPEN_CONTACT opens the details for the row held by the swipe
		// row.
		SwipeAction action = right ? AppSettings.getContactsSwipeLeft() : AppSettings.getContactsSwipeRight();
		BaseListItem item = getItemAt(swipeActionRow.getItem());
		Contact contact;
		// Запуск действий
		switch (action) {
			case MAKE_ACTION:
			case MAKE_CALL:
			case MAKE_CALL_SIM:
			case MAKE_CALL_SIM1:
			case MAKE_CALL_SIM2:
			case MAKE_CALL_SIM3:
			case SEND_MESSAGE:
				performAction(null, right ? AppSettings.getContactsSwipeLeft() : AppSettings.getContactsSwipeRight(), item, TouchAction.SWIPE);
				break;
			case OPEN_CONTACT:
				contact = null;
				switch ((ListItemType) item.getType()) {
					case CONTACT: contact = (Contact) item.getData(); break;
					case SEARCH_RESULT: contact = ((SearchResult) item.getData()).getContact(); break;
					default: break;
				}
				if (contact != null) {
					MainController.showContactDetails(getContext(), contact, null, false);
				}
				break;
			default:
				break;
		}
	}

	// Событие старта скроллинга
	@Override
	public void onDataSetChanged() {
	}

	// Выключаем свайп панели
	@Override
	public void onFlingStopped() {
		// Ends a swipe by hiding both panels, stopping their animations and clearing the pressed
		// highlight. It does nothing when no row is swiped.
		if (swipedItem == -1) return;
		invalidateItem(swipedItem);
		swipedItem = -1;
		actionPanel.clearAnimation();
		swipeActionRow.clearAnimation();
		swipeActionRow.setVisibility(View.INVISIBLE);
		actionPanel.setVisibility(View.INVISIBLE);
		clearSwipeRow(false);
	}

	// Доступность свайп-действий
	@Override
	public boolean isDoubleTapEnabled() {
		// Double tap is offered only in main mode, without check mode and with a dial-tap action
		// set.
		return isMainMode() && AppSettings.getContactsDialTap() != TapAction.NONE && !checkMode;
	}

	// Убираем информацию по прокрутке
	@Override
	public void onTrackingStopped() {
		// Hides the letter bubble at once when touch tracking ends.
		abcInfoView.setVisibility(View.INVISIBLE);
		super.onTrackingStopped();
	}

	@Override
	protected void onDetachedFromWindow() {
		clearSwipeRow(false);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Overlays with no row are parked at the top with one item's height, so they have a size
		// before their first use.
		int width = right - left;
		if (width != 0) {
			int itemHeight = AppSettings.getListItemHeightScaled();
			// Размещаем панель выделения
			if (pressedRow.getItem() == -1) {
				pressedRow.layout(0, 0, width, itemHeight);
			}
			// Размещаем панель свайпа
			if (swipeActionRow.getItem() == -1) {
				swipeActionRow.layout(0, 0, width, itemHeight);
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Row heights depend on the width, so every size change rebuilds the rows.
		rebuildItems(w, h, false);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Decides whether the alphabet scroller column is used. There must be visible contacts, and
	 * either no search text or results ungrouped and sorted by name. The list must be contacts, a
	 * chosen group or organizations.
	 */
	public boolean isSearchListShown() {
		boolean hasMatch = !MainController.getContactList().getVisibleContacts().isEmpty();
		boolean hasSearch = MainController.getContactList().getSearchText(false).length() != 0;
		boolean isOneSort = !AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_GROUP_BY_FIELD) && AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_SORT_BY_NAME);
		boolean canEnableAlphabet = hasMatch && (!hasSearch || isOneSort);
		canEnableAlphabet &= listType == ContactSource.CONTACTS || listType == ContactSource.GROUPS && groupFilter != null || listType == ContactSource.ORGANIZATIONS;
		return canEnableAlphabet;
	}
}
