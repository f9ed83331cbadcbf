/*
 * Draws the phone pad's list on a canvas as rows of three kinds: call history under date headers
 * when no digits are typed, speed-dial slots in speed-dial mode or when no match sets are loaded,
 * and T9 search results (matching calls, then contacts grouped by matched field, then add and send
 * actions). reloadData reads the pad's query, selection mode and data, and rebuildList turns them
 * into BaseListItem rows sized by measureItemHeight. drawItem paints each row through
 * drawRowContents and drawTextLines, and drawOverlay pins the section header that onLayoutChanged
 * tracks. Presses set pressedPosition and touchZone in onItemAction, then onToggle and onItemTouch
 * act through onItemTapped. Swipes use three child panels: canFlingItem places them,
 * setFlingOffset moves them, commitFling runs the adjusted action and onFlingStopped hides them.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import net.bravidor.XPhoneActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.analytics.LevelLogger;
import net.bravidor.ui.DialpadUtils;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.CallShowMode;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactFieldType;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.ImageKind;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.ScreenMode;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.SpeedDialStore;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.TextStyle;
import net.bravidor.contact.TouchAction;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.geocoder.lookup.GeoLocator;
import net.bravidor.util.ActionPanel;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ArrayUtils;
import net.bravidor.util.BaseListView;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.DateFormatStyle;
import net.bravidor.util.DateUtils;
import net.bravidor.util.GeoItem;
import net.bravidor.util.ImageCallback;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.BaseListItem;
import net.bravidor.util.MatchHighlight;
import net.bravidor.util.NameItem;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.RelativeDay;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.SearchResult;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.view.BottomPanelView;
import net.bravidor.view.contacts.ContactListView;

import bravidor.xphonefree.R;

/**
 * 拨号盘List View
 */
public final class PhonepadListView extends BaseListView implements ImageCallback, LifecycleListener {

    /**
     * Row index being swiped, or -1. canFlingItem sets it and onFlingStopped clears it. While it
     * is set, the list pass draws that row's background but not its content.
     */
    private int swipedPosition = -1;
    /**
     * Row index of the last accepted press, or -1. onItemAction sets it, and onToggle, onItemTouch
     * and onItemTapped read it. hideSwipePanels resets it, so call those readers before any hide.
     */
    private int pressedPosition = -1;

    /**
     * Part of the pressed row that the touch hit, set in onItemAction from the x position.
     * ICON_LEFT sends taps to contact or save actions, and ICON_RIGHT stops scrolling through
     * canScroll. Drawing also reads it to decide which part of a row looks pressed.
     */
    private PadCellPart touchZone = PadCellPart.ITEM;
    /**
     * Scratch rectangle shared by measureItemHeight, rebuildList, drawItem and drawOverlay. Its
     * contents only last until the next of these calls, so no value in it may be kept.
     */
    private final Rect tempRect = new Rect();
    /**
     * The call group behind the last history popup menu. It is set just before showDialog so the
     * dialog code can read it back through getOptionsMenuHistoryData. Because it is static, every
     * instance shares it.
     */
    private static HistoryGroup optionsMenuHistory;
    /**
     * Contact behind the last contact or speed-dial popup menu, read back through
     * getOptionsMenuContactData. It is null when the menu was opened on an empty speed-dial slot.
     */
    private static Contact optionsMenuContact;
    /**
     * Formatted digits typed on the pad. reloadData sets it to empty when no digits are typed or
     * in speed-dial mode. It is the text that the add-to-contacts and SMS rows act on, and the
     * pattern for T9 highlighting in drawRowContents.
     */
    private String query;
    private ArrayList<Contact> unusedList = new ArrayList<>(8);
    /**
     * Contact search results. They are non-null only after reloadData with a non-empty query.
     * rebuildList starts a new section header each time the matched field group changes in
     * iteration order, so the set's order decides how many headers appear.
     */
    private Set<SearchResult> contactMatches;
    /**
     * Call-history matches, each pairing the search result with its call group. They form the
     * first section, under a HISTORY header, ahead of the contact matches.
     */
    private Set<Pair<SearchResult, HistoryGroup>> t9Matches;
    /**
     * Call groups for the history list. A null entry marks where a date header goes, and the group
     * right after it supplies that header's date.
     */
    List<HistoryGroup> historyRecords;
    /**
     * Index of the header row that drawOverlay pins at the top, or -1 for none. onLayoutChanged
     * updates it only when history is not reversed.
     */
    private int stickyHeaderPosition = -1;
    /**
     * Number of rows in each contact section, written by rebuildList when a section ends.
     * drawHeader shows it as the section counter.
     */
    private TreeMap<PadRowType, Integer> groupCounts = new TreeMap<>();
    /**
     * Reused by every T9Matcher.matchText call in drawRowContents to return the matched character
     * ranges. Read the ranges right after the match, before the next call overwrites them.
     */
    private MatchHighlight matchHelper = new MatchHighlight();
    /**
     * Date header text keyed by a call group's date: the relative day plus a formatted date, or an
     * empty string for recent days. rebuildList fills it and drawHeader looks it up through the
     * call row next to the header.
     */
    private HashMap<Long, Pair<RelativeDay, String>> dateHeaders = new HashMap<>();
    HistoryGroup placeholderRecord = new HistoryGroup(false);
    /**
     * Passed with every lookup in addGeoLocation. It is built with this view as its argument.
     */
    TaskCallback geoCallback = new GeoInfoCallback(this);
    /**
     * Panel that shows the action a swipe will run. setFlingOffset moves it beside the sliding row
     * and sets its action from getSwipeAction.
     */
    private SwipeActionView leftPanel;
    /**
     * Panel that follows the swiped row. Its item index is the row that canFling and commitFling
     * act on, and drawItem passes it in to draw that row's content while it slides.
     */
    private ActionPanel rightPanel;
    /**
     * Panel tied to the pressed row. drawItem draws highlighted rows through it, onUpdate animates
     * it onto pressedPosition, and hideSwipePanels animates it off again.
     */
    private ActionPanel overlayPanel;
    int scrollOffset = 0;
    
    //-------------------------------------------------------------------------
    // Preferences
    private boolean showSimOrganization;
    /**
     * Controls the number line on call-history rows, and on speed-dial rows measured without a
     * search match.
     */
    private boolean showPhoneNumber;
    /**
     * True only when the call-count setting is on and history grouping is not NONE. Without
     * grouping there is nothing to count.
     */
    private boolean showCallCounts;
    /**
     * Controls the organization line on contact and speed-dial rows.
     */
    private boolean showContactOrganization;
    /**
     * Controls the value lines (phone or other field) on contact and speed-dial rows.
     */
    private boolean showContactPhone;
    /**
     * Used only by measureItemHeight to find where wrapped text starts. drawRowContents reads the
     * avatar setting from AppSettings itself.
     */
    private boolean showAvatar;
    /**
     * When true, rebuildList inserts every history row at index 0, so the list order is flipped.
     * The list is then kept scrolled to its end, and no sticky header is tracked.
     */
    private boolean reverseHistory;

    //-------------------------------------------------------------------------
    // Configuration
    private int itemHeight;
    /**
     * Height of "X" in the list title style. rebuildList measures it, and the height sums use it
     * for one title line.
     */
    private int titleHeight;
    /**
     * Height of "X" in the list value style. It is used for one value line, and four times it is
     * the most that one wrapped value may take.
     */
    private int valueHeight;
    /**
     * Copied from the pad in reloadData. In this mode taps toggle call-group selection, contact
     * sections and action rows are not built, and rows cannot be swiped.
     */
    private boolean selectionMode;
    /**
     * Most lines that one kind of contact value may take before the rest are folded behind an
     * ellipsis line.
     */
    private int maxPhoneLines;

    /**
     * Draws a drawable resource as an icon. Unfocused icons use a copy tinted with list_content_0,
     * built once per resource id and kept in bitmapCache, so later draws copy that bitmap. Focused
     * icons are tinted with list_content_1 on every draw. On an avatar the resource is drawn
     * untinted unless it is focused and list_icons_as_simple is set. If the bitmap cannot be
     * created, the unfocused path falls back to tinting on each draw.
     */
    public static void drawIconCached(Canvas canvas, int mResId, boolean isFocused,
                                      int alignment, int x, int dy, boolean isOnAvatar) {
        Bitmap sPressedBitmap = null;
        // Only unfocused icons are cached. The focused tint is applied directly, so it needs no
        // cache entry.
        if (!isFocused) {
            sPressedBitmap = bitmapCache.get(mResId);
            if (sPressedBitmap == null) {
                // The bitmap matches the resource size, so tinting it at offset 0,0 fills it
                // exactly.
                sPressedBitmap = BitmapUtils.createBitmapSafe(
                        ResourceCache.getWidth(mResId),
                        ResourceCache.getHeight(mResId),
                        Bitmap.Config.ARGB_8888);
                if (sPressedBitmap != null) {
                    Canvas canvas2 = new Canvas(sPressedBitmap);
                    CanvasHelper.drawBitmapTinted(canvas2,
                            ResourceCache.getCachedInt(R.color.list_content_0),
                            ResourceCache.getBitmap(mResId),
                            0,
                            0,
                            0);
                    // The bitmap is cached only when creation succeeded. A null result is tried
                    // again on the next draw.
                    bitmapCache.put(mResId, sPressedBitmap);
                }
            }
        }
        // Avatar icons keep their own colors, except a focused icon when the theme uses simple
        // tinted icons.
        if (isOnAvatar && (!isFocused || !ResourceCache.hasResource(R.bool.list_icons_as_simple))) {
            CanvasHelper.drawResource(canvas, mResId, alignment, x, dy);
        } else if (sPressedBitmap == null || isFocused) {
            CanvasHelper.drawBitmapTinted(canvas,
                    ResourceCache.getCachedInt(isFocused ? R.color.list_content_1 : R.color.list_content_0),
                    ResourceCache.getBitmap(mResId), alignment, x, dy);
            
        } else {
            // Unfocused icon with a ready cached copy: it is drawn without any tinting.
            CanvasHelper.drawBitmapAnchored(canvas, sPressedBitmap, alignment, x, dy);
        }
    }

    /**
     * Draws a ready bitmap, such as a SIM badge. It is tinted only when focused and the theme flag
     * list_icons_as_simple is set; otherwise it is drawn as is.
     */
    public static void drawIconBitmap(Canvas canvas, Bitmap topRight, boolean isFocused,
                                      int alignment, int x, int dy) {
        if (isFocused && ResourceCache.hasResource(R.bool.list_icons_as_simple)) {
            CanvasHelper.drawBitmapTinted(
                    canvas,
                    ResourceCache.getCachedInt(isFocused ? R.color.list_content_1 : R.color.list_content_0),
                    topRight, alignment, x, dy);
        } else {
            CanvasHelper.drawBitmapAnchored(canvas, topRight, alignment, x, dy);
        }
    }

    /**
     * Draws the icon for a data item at the left of a text line, then moves area.left past the
     * icon so the caller's text starts after it. A null item, or a kind outside the eight mapped
     * ones, draws nothing and leaves area unchanged. Without a contact, only GeoItem values get an
     * icon, the fixed GEO one. With a contact, the icon type is the second element of the item's
     * field label pair.
     */
    private static void drawFieldIcon(Canvas canvas, Rect area, boolean hasFocus, Contact contact,
                                      DataItem field) {
        // A null slot is allowed because labels without a backing item add null to the fields
        // list.
        if (field == null)
            return;
        FieldType mFieldType = null;
        switch (field.getKind()) {
            case PHONE:
                mFieldType = FieldType.PHONE;
                break;
            case EMAIL:
                mFieldType = FieldType.EMAIL;
                break;
            case IM:
                mFieldType = FieldType.IM;
                break;
            case WEB:
                mFieldType = FieldType.WEB;
                break;
            case ADDRESS:
                mFieldType = FieldType.ADDRESS;
                break;
            case NOTE:
                mFieldType = FieldType.NOTE;
                break;
            case SIP:
                mFieldType = FieldType.SIP;
                break;
            case GEO:
                mFieldType = FieldType.GEO;
                break;
            default:
                break;
        }
        // Kinds with no FieldType, such as names, get no icon and no indent.
        if (mFieldType == null)
            return;
        if (contact == null) {
            if (field instanceof GeoItem) {
                Rect mRect = new Rect();
                // The icon's vertical anchor is the line top plus half the height of "X" in the
                // value style, so it centres on the first text line even when the value wraps.
                CanvasHelper.measureTextBounds("X", mRect, TextStyle.LIST_VALUE);
                final int res = ContactActions
                        .getIconResource(ContactFieldType.GEO);
                drawIconCached(canvas, res, hasFocus, 8, area.left,
                        area.top + (mRect.height() >> 1), false);
                // The caller's rect is changed in place: the text drawn next starts after the
                // icon.
                area.left += ResourceCache.getWidth(res);
            }
        } else {
            // The field label is found through the item's index among the contact's data of the
            // same kind, so the item must belong to this contact.
            Pair fieldLabel = ContactActions
                    .getFieldLabel(contact, mFieldType, contact.indexOfData(
                            field.getKind(), field.getDataId()));
            if (fieldLabel != null) {
                Rect mRect = new Rect();
                CanvasHelper.measureTextBounds("X", mRect, TextStyle.LIST_VALUE);
                final int res = ContactActions
                        .getIconResource((ContactFieldType) fieldLabel.second);
                drawIconCached(canvas, res, hasFocus, 8, area.left,
                        area.top + (mRect.height() >> 1), false);
                area.left += ResourceCache.getWidth(res);
            }
        }
    }

    /**
     * Tinted unfocused icons keyed by drawable resource id and filled by drawIconCached.
     * clearBitmapCache recycles and empties it on every rebuildList and visibility change, so
     * colour changes show up after those.
     */
    private static final SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>(16);
    // for temporary usage
    private static final Rect textMeasureRect = new Rect();

    /**
     * Moves a child view to new_x, new_y and keeps its size. The view is laid out at the target at
     * once. When animation_ms is not zero, a translate animation runs from the old offset back to
     * 0, so the view appears to slide from where it was. Example: left 100, new_x 0: the animation
     * starts at +100 and ends at 0. With a delay, the animation is only attached with a start
     * offset instead of being started now.
     */
    private void animateView(View who, final int new_x, final int new_y,
                             final int animation_ms, final int delay, Animation.AnimationListener mAnimationListener) {
        final int newWidth = who.getWidth();
        final int newHeight = who.getHeight();
        if (animation_ms != 0) {
            final TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, who.getLeft() - new_x,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    who.getTop() - new_y, Animation.ABSOLUTE, 0);
            animation.setDuration(animation_ms);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(mAnimationListener);
            if (delay == 0) {
                who.startAnimation(animation);
            } else {
                animation.setStartOffset(delay);
                who.setAnimation(animation);
            }
        }
        who.layout(new_x, new_y, new_x + newWidth, new_y + newHeight);
    }

    /**
     * Looks up a location for the number and, when there is text, appends the label and an empty
     * GeoItem together. This keeps labels and fields parallel: label i at index 2 or above pairs
     * with field i - 2 in drawTextLines. A null lookup or empty location adds nothing.
     */
    private void addGeoLocation(ArrayList<String> geoLabels,
                                ArrayList<DataItem> geoDataItems, String phoneNumber, int simSlot) {

        LevelLogger.info("PhoneList", simSlot + " " + phoneNumber);
        GeoInfo geoInfo = GeoLocator.lookup(phoneNumber, simSlot,
                geoCallback);
        if (geoInfo == null) {
            LevelLogger.info("PhoneList", " geo is null");
        } else {
            String geoLocation = geoInfo.getGeoLocation();
            if (!TextUtils.isEmpty(geoLocation)) {
                GeoItem geoItem = new GeoItem();
                // 为了放入Geolabel
                geoLabels.add(geoLocation);
                geoDataItems.add(geoItem);
            }
        }
    }

    /**
     * Finds the contact, call entry and search result behind a row and passes them, with the
     * action, to the host activity's resolveContactAction. onItemTapped passes a tap action with a
     * null swipe, and commitFling passes a swipe with a null tap. An empty speed-dial slot sends a
     * null contact. The cast requires that the view lives in an XPhoneActivity.
     */
    private void performClickAction(final TapAction tapAction,
                                    final SwipeAction swipeAction, BaseListItem item,
                                    final TouchAction trigger) {
        final PadSectionType mode = (PadSectionType) item.getType();
        switch (mode) {
            case HISTORY_CALLS:
                HistoryGroup h = (HistoryGroup) item.getData();
                LevelLogger.debug("sb", h.getNumber());
                ((XPhoneActivity) getContext()).resolveContactAction(
                        h.getContact(), h.getEntry(), null, tapAction,
                        swipeAction, trigger);
                break;

            case T9_CALL:
                Pair<SearchResult, HistoryGroup> r = (Pair<SearchResult, HistoryGroup>) item
                        .getData();
                HistoryGroup historyGroup = r.second;
                ((XPhoneActivity) getContext()).resolveContactAction(
                        historyGroup.getContact(), historyGroup.getEntry(), r.first,
                        tapAction, swipeAction, trigger);
                break;
            case SPEED_DIAL_CONTACT:
                // getSlot returns null for an unassigned slot. Its first element is the contact.
                Pair c = MainController.getPhonePad()
                        .getSpeedDial()
                        .getSlot((Integer) item.getData());
                ((XPhoneActivity) getContext()).resolveContactAction(
                        c == null ? null : (Contact) c.first, null, null,
                        tapAction, swipeAction, trigger);
                break;
            case T9_CONTACT:
                SearchResult s = (SearchResult) item.getData();
                ((XPhoneActivity) getContext()).resolveContactAction(
                        s.getContact(), null, s, tapAction,
                        swipeAction, trigger);
                break;
            default:
                break;
        }
    }

    /**
     * Shows contact details when the row's call group has a saved contact, and history details for
     * the call otherwise. A speed-dial row with an empty slot does nothing. A T9 contact row
     * always opens contact details.
     */
    private void openContact(BaseListItem item) {
        final PadSectionType mode = (PadSectionType) item.getType();
        switch (mode) {
            case HISTORY_CALLS:
                HistoryGroup h = (HistoryGroup) item.getData();
                if (h.getContact() == null)
                    MainController.showHistoryDetails(getContext(),
                            h.getEntry(),
                            false);
                else
                    MainController.showContactDetails(getContext(), h.getContact(), null,
                            false);
                break;
            case T9_CALL:
                Pair<SearchResult, HistoryGroup> r = (Pair<SearchResult, HistoryGroup>) item
                        .getData();
                if (r.second.getContact() == null)
                    MainController.showHistoryDetails(getContext(),
                            r.second.getEntry(), false);
                else
                    MainController.showContactDetails(getContext(),
                            r.second.getContact(), null, false);
                break;
            case SPEED_DIAL_CONTACT:
                Pair c = MainController.getPhonePad()
                        .getSpeedDial()
                        .getSlot((Integer) item.getData());
                if (c != null)
                    MainController.showContactDetails(getContext(), (Contact) c.first, null, false);
                break;
            case T9_CONTACT:
                SearchResult s = (SearchResult) item.getData();
                MainController.showContactDetails(getContext(), s.getContact(), null, false);
                break;
            default:
                break;
        }
    }

    /**
     * Central tap handler for the row at pressedPosition. It returns false when there is no row
     * there or when a selection toggle was handled, and true otherwise. Checks run in order: an
     * empty speed-dial slot row, then a touch on the left icon, then the add and send rows, and
     * only then the configured tap action. A change to this order changes which gesture wins.
     */
    private boolean onItemTapped(final TapAction tapAction, boolean isLongPress,
                                 final TouchAction trigger) {
        BaseListItem item = getItemAt(pressedPosition);
        if (item == null) {
            return false;
        }
        // The row is redrawn first so its pressed look is cleared, whatever branch follows.
        invalidateItem(pressedPosition);
        final PadSectionType mode = (PadSectionType) item.getType();
        // Any tap on the add-to-speed-dial row marks its slot as selected in the speed-dial store
        // and then starts phone picking.
        if (mode == PadSectionType.SPEED_DIAL_CONTACT_NEW) {
            Integer slotNumber = (Integer) item.getData();
            MainController.getPhonePad().getSpeedDial()
                         .setSelected(slotNumber);
            ContactActions
                    .pickPhone((XPhoneActivity) getContext(),
                            8);
        } else if (touchZone == PadCellPart.ICON_LEFT) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            switch (mode) {
                case HISTORY_CALLS:
                    HistoryGroup group = (HistoryGroup) item.getData();
                    if (group.getContact() == null) {  //未保存联系人
                        if (CallLogManager.isVoiceMail(group.getNumber()))
                            MainController.showHistoryDetails(getContext(),
                                    group.getEntry(),
                                    false);
                        else
                            MainController.savePhone(getContext(), group.getNumber(), false);
                    } else {
                        if (touchZone == PadCellPart.ICON_LEFT && isLongPress)
                            ContactListView.showQuickContact(this, item,
                                    group.getContact());
                        else
                            MainController.showContactDetails(getContext(), group.getContact(), null, false);
                    }
                    break;
                case ADD_TO_CONTACTS:
                    // The action rows carry no data of their own. They act on the typed query.
                    MainController.savePhone(getContext(), query, false);
                    break;
                case SEND_SMS:
                    ContactActions.sendSms(getContext(), query);
                    break;
                case T9_CALL:
                    Pair<SearchResult, HistoryGroup> r = (Pair<SearchResult, HistoryGroup>) item.getData();
                    String phoneNumber = r.second.getNumber();
                    if (r.second.getContact() == null) {
                        if (CallLogManager.isVoiceMail(phoneNumber))
                            MainController.showHistoryDetails(getContext(),
                                    r.second.getEntry(),
                                    false);
                        else
                            MainController.savePhone(getContext(), phoneNumber, false);
                    } else {
                        if (touchZone == PadCellPart.ICON_LEFT && isLongPress)
                            ContactListView.showQuickContact(this, item, r.second.getContact());
                        else
                            MainController.showContactDetails(getContext(),
                                    r.second.getContact(), null, false);
                    }
                    break;
                case T9_CONTACT:
                    SearchResult s = (SearchResult) item.getData();
                    if (touchZone == PadCellPart.ICON_LEFT && isLongPress && s.getContact() != null)
                        ContactListView.showQuickContact(this, item,
                                s.getContact());
                    else
                        MainController.showContactDetails(getContext(), s.getContact(), null, false);
                    break;
                case SPEED_DIAL_CONTACT:
                    Integer slotNumber = (Integer) item.getData();
                    Pair c = MainController.getPhonePad()
                            .getSpeedDial()
                            .getSlot(slotNumber);
                    if (c != null) {
                        if (touchZone == PadCellPart.ICON_LEFT && isLongPress
                                && c.first != null)
                            ContactListView.showQuickContact(this, item,
                                    (Contact) c.first);
                        else
                            MainController.showContactDetails(getContext(), (Contact) c.first, null, false);
                    }
                    break;
                default:
                    break;
            }
        } else if (item.getType() == PadSectionType.ADD_TO_CONTACTS) {
            MainController.savePhone(getContext(), query, false);
        } else if (item.getType() == PadSectionType.SEND_SMS) {
            ContactActions.sendSms(getContext(), query);
        } else if (tapAction != TapAction.NONE) {
            // In selection mode only call-group rows toggle. Other rows ignore the tap, and the
            // result is false.
            if (selectionMode) { //多选模式
                switch ((PadSectionType) item.getType()) {
                    case HISTORY_CALLS:
                        MainController.getPhonePad().toggleGroupSelection((HistoryGroup) item.getData());
                        break;
                    case T9_CALL:
                        MainController.getPhonePad().toggleGroupSelection(
                                ((Pair<SearchResult, HistoryGroup>) item.getData()).second);
                        break;
                    default:
                        break;
                }
                return false;
            } else {
                // Call and message actions go to performClickAction with a null swipe action.
                // OPEN_POPUP_MENU stores the row's data in a static field before showDialog,
                // because the dialog reads it back through the static getters.
                switch (tapAction) {
                    case MAKE_CALL:
                    case MAKE_CALL_SIM:
                    case MAKE_CALL_SIM1:
                    case MAKE_CALL_SIM2:
                    case MAKE_CALL_SIM3:
                    case SEND_MESSAGE:
                        performClickAction(tapAction, null, item, trigger);
                        break;
                    case OPEN_CONTACT:
                        openContact(item);
                        break;
                    case OPEN_HISTORY:
                        openCallHistory(item);
                        break;
                    case OPEN_POPUP_MENU:
                        switch ((PadSectionType) item.getType()) {
                            case HISTORY_CALLS:
                                optionsMenuHistory = (HistoryGroup) item.getData();
                                ((XPhoneActivity) getContext())
                                        .showDialog(31);
                                break;
                            case T9_CALL:
                                optionsMenuHistory = ((Pair<SearchResult, HistoryGroup>) item
                                        .getData()).second;
                                ((XPhoneActivity) getContext())
                                        .showDialog(31);
                                break;
                            case T9_CONTACT:
                                optionsMenuContact = ((SearchResult) item.getData())
                                        .getContact();
                                ((XPhoneActivity) getContext())
                                        .showDialog(32);
                                break;
                            case SPEED_DIAL_CONTACT:
                                Integer slotNumber2 = (Integer) item.getData();
                                Pair c = MainController.getPhonePad()
                                        .getSpeedDial()
                                        .getSlot(slotNumber2);
                                // A menu on an empty slot stores a null contact but still marks
                                // the slot selected, so the dialog can tell which slot it is for.
                                optionsMenuContact = c != null ? (Contact) c.first : null;
                                MainController.getPhonePad().getSpeedDial()
                                             .setSelected(slotNumber2);
                                ((XPhoneActivity) getContext())
                                        .showDialog(35);
                                break;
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

    /**
     * Picks the configured swipe action for a side, then adapts it to what the row can do. Call
     * rows (T9_CALL, HISTORY_CALLS) use the history settings and all others use the contact
     * settings. The row at position must exist, because the item is used unchecked. canFlingItem,
     * canFling, setFlingOffset and commitFling all decide through this method, so they agree on
     * each row.
     */
    private SwipeAction getSwipeAction(int position, boolean toLeft) {
        BaseListItem item = getItemAt(position);
        PadSectionType mode = (PadSectionType) item.getType();
        SwipeAction action = mode != PadSectionType.T9_CALL
                && mode != PadSectionType.HISTORY_CALLS ? toLeft ? AppSettings.getContactsSwipeLeft()
                : AppSettings.getContactsSwipeRight()
                : toLeft ? AppSettings.getHistorySwipeLeft()
                : AppSettings.getHistorySwipeRight();
        switch (action) {
            case MAKE_CALL:
            case MAKE_CALL_SIM:
            case MAKE_CALL_SIM1:
            case MAKE_CALL_SIM2:
            case MAKE_CALL_SIM3:
            case SEND_MESSAGE:
                // A call or message swipe on a row matched by a non-phone field may become
                // MAKE_ACTION, which acts on that field.
                switch (mode) {
                    case T9_CALL: {
                        SearchResult r = ((Pair<SearchResult, HistoryGroup>) item.getData()).first;
                        // For call rows, only a non-phone match kind that is in contactValueKinds
                        // turns the call into MAKE_ACTION.
                        if (r.getKind() != DataKind.PHONE
                                && ArrayUtils.indexOf(ContactListView.contactValueKinds, r.getKind()) != -1)
                            action = SwipeAction.MAKE_ACTION;
                        break;
                    }
                    case T9_CONTACT: {
                        SearchResult r = (SearchResult) item.getData();
                        if (r.getKind() != DataKind.PHONE) {
                            Contact d = r.getContact();
                            boolean found = false;
                            // Only the first value kind that the contact has decides. If the match
                            // kind is in contactValueKinds, the action becomes MAKE_ACTION. If it
                            // is not, MAKE_ACTION is used only when that first kind is not PHONE,
                            // so a contact whose first value is a phone keeps the call action.
                            for (DataKind k : ContactListView.contactValueKinds)
                                if (d.countData(k) != 0) {
                                    found = true;
                                    if (ArrayUtils.indexOf(
                                            ContactListView.contactValueKinds,
                                            r.getKind()) == -1) {
                                        if (k != DataKind.PHONE)
                                            action = SwipeAction.MAKE_ACTION;
                                    } else
                                        action = SwipeAction.MAKE_ACTION;
                                    break;
                                }
                            // No field to act on: open the contact instead
                            if (!found)
                                action = SwipeAction.OPEN_CONTACT;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case OPEN_CONTACT:
                switch (mode) {
                    // Opening an empty speed-dial slot has no target, so the swipe is turned off
                    // with NONE, and canFlingItem then refuses it if the other side is NONE too.
                    case SPEED_DIAL_CONTACT: {
                        Integer slotNumber = (Integer) item.getData();
                        Pair c = MainController.getPhonePad()
                                .getSpeedDial()
                                .getSlot(slotNumber);
                        if (c == null || c.first == null)
                            action = SwipeAction.NONE;
                        break;
                    }
                    case T9_CALL:
                        // An unsaved number has no contact to open, so the call history opens
                        // instead.
                        if (((Pair<SearchResult, HistoryGroup>) item.getData()).second.getContact() == null)
                            action = SwipeAction.OPEN_HISTORY;
                        break;
                    case HISTORY_CALLS:
                        if (((HistoryGroup) item.getData()).getContact() == null)
                            action = SwipeAction.OPEN_HISTORY;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * Opens call details for the two call row types. Other rows are ignored.
     */
    private void openCallHistory(BaseListItem item) {
        final PadSectionType mode = (PadSectionType) item.getType();
        switch (mode) {
            case T9_CALL:
                Pair<SearchResult, HistoryGroup> r = (Pair<SearchResult, HistoryGroup>) item.getData();
                MainController.showHistoryDetails(getContext(), r.second.getEntry(),
                        false);
                break;
            case HISTORY_CALLS:
                HistoryGroup h = (HistoryGroup) item.getData();
                MainController.showHistoryDetails(getContext(), h.getEntry(),
                        false);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes every call in the row's group, as given by toSet, not just the newest entry. Other
     * row types are ignored.
     */
    private void deleteCall(BaseListItem item) {
        final PadSectionType mode = (PadSectionType) item.getType();
        switch (mode) {
            case T9_CALL:
                Pair<SearchResult, HistoryGroup> r = (Pair<SearchResult, HistoryGroup>) item.getData();
                ContactActions.deleteCalls(r.second.toSet());
                break;
            case HISTORY_CALLS:
                HistoryGroup group = (HistoryGroup) item.getData();
                ContactActions.deleteCalls(group.toSet());
                break;
            default:
                break;
        }
    }

    /**
     * Hides the overlay panel and clears pressedPosition. Without force this always happens. With
     * force it happens only while a row is pressed, so onReset does not animate an idle panel.
     */
    private void hideSwipePanels(boolean force) {
        if (pressedPosition != -1 || !force) {
            overlayPanel.animateItem(overlayPanel.getItem(), false, force);
            pressedPosition = -1;
        }
    }

    /**
     * Contact chosen by the last contact or speed-dial popup menu. It stays until the next menu
     * opens and may be null.
     */
    public static Contact getOptionsMenuContactData() {
        return optionsMenuContact;
    }

    /**
     * Call group chosen by the last history popup menu. It stays until the next history menu
     * opens.
     */
    public static HistoryGroup getOptionsMenuHistoryData() {
        return optionsMenuHistory;
    }

    /**
     * Recycles every cached tinted icon and empties the cache, so drawIconCached rebuilds them
     * with the current colours on demand. No caller may keep one of these bitmaps after this call.
     */
    public static void clearBitmapCache() {
        TextStyle titleStyle = TextStyle.LIST_TITLE;
        TextStyle valueStyle = TextStyle.LIST_VALUE;
        for (int i = 0; i < bitmapCache.size(); i++)
            BitmapUtils.recycle(bitmapCache.valueAt(i));
        bitmapCache.clear();
    }

    /**
     * Returns the row height in px, never less than itemHeight. It counts the value lines the row
     * will show (valueLines) and the height of wrapped secondary values (topH). These counts follow the
     * labels drawRowContents builds for the same row, so the two need to change together or rows
     * will clip or leave gaps. c is the contact, h the call group of a history row, s the
     * speed-dial entry and r the search match; any of them may be null.
     */
    private int measureItemHeight(int width, Contact c, HistoryGroup h,
                                  Pair<Contact, Pair<Long, String>> s, SearchResult r) {
        // && binds tighter than ||, so this reads as: a contact exists and (the match is on
        // organization, or the row's organization setting is on and the organization text is not
        // empty). History rows use showSimOrganization and all other rows use
        // showContactOrganization.
        final boolean showOrganization = c != null && (r != null && r.getKind() == DataKind.ORGANIZATION
                || (h != null ? showSimOrganization : showContactOrganization)
                && !TextUtils.isEmpty(c.getOrganizationDisplay(AppSettings.getContactsDisplayName(), false)));
        int valueLines = 0;
        int topH = 0;
        // Rows without a search match get at most one value line. Speed-dial rows, which pass s,
        // follow showContactPhone, and history rows follow showPhoneNumber.
        if (r == null) {
            if (s != null ? showContactPhone : showPhoneNumber)
                valueLines = 1;
        } else if (c != null)
            switch (r.getKind()) {
                case ORGANIZATION:
                case NAME:
                    // Name or organization match. A history row shows its number line, and a
                    // contact row shows its first value kind with data. Several items collapse to
                    // one line when a primary exists, and the count is capped at maxPhoneLines.
                    // Example: three emails, no primary, maxPhoneLines 2 gives 2 lines.
                    if (h != null) {
                        if (showPhoneNumber)
                            valueLines = 1;
                    } else if (showContactPhone) {
                        int maxCount = 0;
                        for (DataKind k : ContactListView.contactValueKinds) {
                            final int v = c.countData(k);
                            if (v != 0) {
                                maxCount = v;
                                if (maxCount > 1) {
                                    if ((k == DataKind.PHONE ? c
                                            .findPhoneIndex(AppSettings.getPrimaryPhoneMode())
                                            : c.findPrimaryDataIndex(k)) != -1)
                                        maxCount = 1;
                                }
                                break;
                            }
                        }
                        valueLines = Math.min(maxCount, maxPhoneLines);
                    }
                    break;
                // One line per matched phone, plus the call's own number or the primary phone when
                // that is not among the matches. Example: matched indices {0, 2}, primary 1 gives
                // 3 lines; primary 0 gives 2.
                case PHONE:
                    int n = r.getIndices().length;
                    if (h != null) {
                        if (showPhoneNumber
                                && ArrayUtils.indexOf(
                                r.getIndices(), h
                                     .getEntry()
                                     .getPosition()) == -1)
                            n++;
                    } else if (showContactPhone) {
                        int primaryPhone = c.findPhoneIndex(AppSettings.getPrimaryPhoneMode());
                        if (primaryPhone != -1
                                && ArrayUtils.indexOf(r.getIndices(), primaryPhone) == -1)
                            n++;
                    }
                    valueLines = n;
                    break;
                // Other matched kinds. First the lines for the contact's own value are counted,
                // using its phones if it has any and otherwise its first kind with data, then the
                // matched items are added.
                default: {
                    final DataKind matchKind = r.getKind();
                    int contactValueLines = 0;
                    if (h != null) {
                        if (showPhoneNumber)
                            contactValueLines = 1;
                    } else {
                        int maxCount = c.countData(DataKind.PHONE);
                        // With no phones, the first kind that has data stands in. When that kind
                        // is the matched kind, it adds one line only if its primary item is not
                        // already among the matches, because the matched lines show it anyway.
                        if (maxCount == 0) {
                            for (DataKind k : ContactListView.contactValueKinds) {
                                maxCount = c.countData(k);
                                if (maxCount != 0) {
                                    if (k == matchKind) {
                                        final int phoneIndex = c.findPrimaryDataIndex(matchKind);
                                        // 不在列表里,有一行
                                        if (phoneIndex != -1
                                                && ArrayUtils
                                                .indexOf(r.getIndices(),
                                                        phoneIndex) == -1)
                                            maxCount = 1;
                                        else
                                            maxCount = 0;
                                        break;
                                    }
                                    if (maxCount > 1) {
                                        if (c.findPrimaryDataIndex(k) != -1)
                                            maxCount = 1;
                                    }
                                    maxCount = Math.min(maxCount, maxPhoneLines);
                                    break;
                                }
                            }
                        } else {
                            // Several phones collapse to one line when a primary phone is found
                            // under the current primary mode, and otherwise are capped at
                            // maxPhoneLines.
                            if (maxCount > 1) {
                                if (c.findPhoneIndex(AppSettings.getPrimaryPhoneMode()) != -1)
                                    maxCount = 1;
                            }
                            maxCount = Math.min(maxCount, maxPhoneLines);
                        }
                        contactValueLines = maxCount;
                    }
                    valueLines = contactValueLines;
                    // Kinds outside secondaryValueKinds add one single line per matched item.
                    // Secondary kinds instead wrap, so their height is measured below into topH.
                    if (ArrayUtils.indexOf(ContactListView.secondaryValueKinds, matchKind) == -1) {
                        valueLines = contactValueLines + r.getIndices().length;
                        break;
                    }
                    // textLeft and buttonWidth follow the left edge and right reserve that
                    // drawRowContents uses, so wrapped text is measured at the width it will be
                    // drawn.
                    final int textLeft = showAvatar
                            ? itemHeight + (CanvasHelper.baseSpacing + CanvasHelper.mediumSpacing) / 2
                            : CanvasHelper.largeSpacing;
                    final int buttonWidth = selectionMode && h != null
                            ? ResourceCache.getWidth(R.drawable.list_checkbox_1)
                            : ResourceCache.getWidth(R.drawable.list_scroller_simple);
                    final int aWidth = width - buttonWidth;
                    final int bottom = itemHeight;
                    for (int index : r.getIndices()) {
                        final String v = c.getDataDisplayAt(matchKind, index);
                        tempRect.set(textLeft, 0, aWidth, bottom);
                        CanvasHelper.measureTextBounds(v, tempRect,
                                TextStyle.LIST_VALUE, 32);
                        // Each wrapped value counts at most four value lines. drawTextLines uses
                        // the same cap, so taller text is clipped the same way in both places.
                        topH += Math.min(valueHeight * 4,
                                tempRect.height());
                    }
                    break;
                }
            }
        // spareHeight is the space left after gaps, title, organization, value lines and wrapped
        // text; a negative rest is overflow. Example: itemHeight 72, itemGap 8, title 20, value
        // 16, no organization, 2 value lines: 72 - 8 - 20 - (4 + 32) - 8 = 0, so the height is 72.
        // With 3 value lines the rest is -16 and the height is 88.
        int minHeight = itemHeight,
                spareHeight = itemHeight
                        - CanvasHelper.mediumSpacing
                        - titleHeight
                        - ((showOrganization && valueLines > 0) ? valueHeight
                        : 0)
                        - (showOrganization ? valueHeight : 0);
        spareHeight -= (valueLines != 0 ? CanvasHelper.mediumSpacing / 2 + valueLines
                * valueHeight
                : 0);
        spareHeight -= topH;
        spareHeight -= CanvasHelper.mediumSpacing;
        // Math.min(0, spareHeight) keeps any free space from shrinking the row, so a row only
        // grows past itemHeight by its overflow.
        return Math.max(minHeight, itemHeight - Math.min(0, spareHeight));
    }

    /**
     * Rebuilds all rows from the current data. It reloads the preference fields, measures line
     * heights, builds history, speed-dial or T9 rows with measured heights, appends a trailing
     * PANEL row and hands the list to setItems. It also drops the date headers, the sticky header
     * and the icon cache, so everything is remeasured and redrawn with current settings.
     */
    private void rebuildList(int w, int h, boolean animate) {
        dateHeaders.clear();
        stickyHeaderPosition = -1;
        clearBitmapCache();
        // Preferences
        showSimOrganization = AppSettings
                .isEnabled(PrefKey.PHONE_SHOW_ORGANIZATION);
        showPhoneNumber = AppSettings
                .isEnabled(PrefKey.PHONE_SHOW_PHONE_NUMBER);
        showContactOrganization = AppSettings
                .isEnabled(PrefKey.CONTACTS_SHOW_ORGANIZATION);
        showContactPhone = AppSettings
                .isEnabled(PrefKey.CONTACTS_SHOW_PHONE_NUMBER);
        showAvatar = AppSettings
                .isEnabled(PrefKey.CONTACTS_SHOW_AVATAR);
        // The preference reads must come before the measuring below, since measureItemHeight reads
        // these fields for every row.
        itemHeight = AppSettings.getListItemHeightBase();
        maxPhoneLines = AppSettings.getNumberLinesLimit();
        // Counts only make sense when calls are grouped, so grouping NONE turns them off whatever
        // the count setting says.
        showCallCounts = AppSettings.isEnabled(PrefKey.HISTORY_SHOW_COUNT_OF_CALLS)
                && AppSettings.getHistoryGrouping() != CallShowMode.NONE;
        reverseHistory = AppSettings.isEnabled(PrefKey.HISTORY_REVERSE);
        // Measure texts
        CanvasHelper.measureTextBounds("X", tempRect, TextStyle.LIST_TITLE, 0);
        titleHeight = tempRect.height();
        CanvasHelper.measureTextBounds("X", tempRect, TextStyle.LIST_VALUE, 0);
        valueHeight = tempRect.height();
        ArrayList<BaseListItem> mList;
        int headerIndex = -1;
        // Collect data items
        if (historyRecords != null) {
            final int n = historyRecords.size();
            mList = new ArrayList<BaseListItem>(n + 1);
            if (n != 0) {
                for (int i = 0; i < n; i++) {
                    HistoryGroup h_i = historyRecords.get(i);
                    if (h_i == null) {
                        Long d = historyRecords.get(i + 1).getDate();
                        // Dates before THIS_MONTH in RelativeDay order get a formatted medium date
                        // as the header counter, and recent days get an empty string because their
                        // title already names the day.
                        RelativeDay day = DateUtils
                                .relativeDay(d);
                        // Convert date header to string
                        Pair<RelativeDay, String> prevHeader = Pair
                                .create(
                                        day,
                                        day
                                                .ordinal() < RelativeDay.THIS_MONTH
                                                .ordinal() ? DateUtils
                                                .formatDate(
                                                        d,
                                                        DateFormatStyle.MEDIUM)
                                                : "");
                        // The header's index is taken before inserting, so the call rows that
                        // follow point back to it as their parent. The sticky header logic relies
                        // on that.
                        headerIndex = mList.size();
                        mList.add(
                                reverseHistory ? 0 : mList.size(),
                                new BaseListItem(
                                        PadSectionType.HEADER,
                                        ResourceCache
                                                .getHeight(R.drawable.list_item_header),
                                        PadRowType.HISTORY_DATE));
                        // Keyed by the date of the group after the header. drawHeader finds it
                        // again through that group's getDate.
                        dateHeaders
                                .put(d, prevHeader);
                    } else {
                        h_i.getTimeText();
                        mList.add(
                                reverseHistory ? 0 : mList.size(),
                                new BaseListItem(
                                        PadSectionType.HISTORY_CALLS,
                                        measureItemHeight(w, h_i.getContact(), h_i,
                                                null, null), h_i, true, reverseHistory ? -1 : headerIndex));
                    }
                }
            }
        } else if (t9Matches == null || contactMatches == null) {
            // Speed dial list
            SpeedDialStore mSpeedDial = MainController
                    .getPhonePad()
                    .getSpeedDial();
            mList = new ArrayList<BaseListItem>(mSpeedDial.size() + 3);
            String t9 = MainController.getPhonePad()
                    .getFormattedDigits(false);
            int slot = MainController.getPhonePad()
                    .getSpeedDial().getSelected();
            // With digits typed, the selected slot is shown (slot 0 always counts as existing),
            // then the longer slots that extend it. Example slot 5: two-digit range min(998, 59)
            // to min(998, 69) gives slots 59 to 68, and the three-digit range gives 599 to 698. A
            // header is added only before the first row found.
            if (t9.length() != 0) { //搜索模式下
                boolean hasHeader = false;
                if (mSpeedDial.hasSlot(slot)
                        || slot == 0) {
                    hasHeader = true;
                    headerIndex = mList.size();
                    mList.add(new BaseListItem(
                            PadSectionType.HEADER,
                            ResourceCache
                                    .getHeight(R.drawable.list_item_header),
                            PadRowType.SPEED_DIAL));
                    final Pair c = mSpeedDial
                            .getSlot(slot);
                    final BaseListItem item = new BaseListItem(
                            PadSectionType.SPEED_DIAL_CONTACT,
                            measureItemHeight(w,
                                    c == null ? null : (Contact) c.first,
                                    null, c, null), slot,
                            true, headerIndex);
                    mList.add(item);
                }
                if (slot >= 0) {
                    int start = Math.min(998, (slot + 1)
                            * 10 - 1);
                    int end = Math.min(998, (slot + 2)
                            * 10 - 1);
                    for (int s = start; s < end; ++s)
                        if (mSpeedDial.hasSlot(s)) {
                            if (!hasHeader) {
                                hasHeader = true;
                                headerIndex = mList
                                        .size();
                                mList.add(new BaseListItem(
                                        PadSectionType.HEADER,
                                        ResourceCache
                                                .getHeight(R.drawable.list_item_header),
                                        PadRowType.SPEED_DIAL));
                            }
                            final Pair c = mSpeedDial
                                    .getSlot(s);
                            final BaseListItem item = new BaseListItem(
                                    PadSectionType.SPEED_DIAL_CONTACT,
                                    measureItemHeight(
                                            w,
                                            c == null ? null
                                                    : (Contact) c.first,
                                            null, c, null),
                                    s, true,
                                    headerIndex);
                            mList.add(item);
                        }
                    start = Math.min(999, (slot + 1) * 100 - 1);
                    end = Math.min(999, (slot + 2) * 100 - 1);
                    for (int i = start; i < end; ++i)
                        if (mSpeedDial.hasSlot(i)) {
                            if (!hasHeader) {
                                hasHeader = true;
                                headerIndex = mList.size();
                                mList.add(new BaseListItem(
                                        PadSectionType.HEADER,
                                        ResourceCache
                                                .getHeight(R.drawable.list_item_header),
                                        PadRowType.SPEED_DIAL));
                            }
                            final Pair c = mSpeedDial
                                    .getSlot(i);
                            BaseListItem item = new BaseListItem(
                                    PadSectionType.SPEED_DIAL_CONTACT,
                                    measureItemHeight(
                                            w,
                                            c == null ? null
                                                    : (Contact) c.first,
                                            null, c, null),
                                    i, true,
                                    headerIndex);
                            mList.add(item);
                        }
                }
            } else if (t9.length() == 0 || slot == -1) {
                headerIndex = mList.size();
                mList.add(new BaseListItem(
                        PadSectionType.HEADER,
                        ResourceCache
                                .getHeight(R.drawable.list_item_header),
                        PadRowType.SPEED_DIAL));
                for (int i = 0; i < 999; ++i)
                    if (mSpeedDial.hasSlot(i) || i == 0) {
                        final Pair c = mSpeedDial
                                .getSlot(i);
                        final BaseListItem item = new BaseListItem(
                                PadSectionType.SPEED_DIAL_CONTACT,
                                measureItemHeight(
                                        w,
                                        c == null ? null
                                                : (Contact) c.first,
                                        null, c, null),
                                i, true,
                                headerIndex);
                        mList.add(item);
                    }
            }
            // Digits name an unassigned slot, so an ACTION header and an add-to-speed-dial row
            // follow. That row is at least one title line plus two base spacings tall.
            if (t9.length() != 0 && slot != -1
                    && !mSpeedDial.hasSlot(slot)) {
                final int itemHeight = Math.max(this.itemHeight,
                        titleHeight + (CanvasHelper.baseSpacing << 1));
                headerIndex = mList.size();
                mList.add(new BaseListItem(
                        PadSectionType.HEADER,
                        ResourceCache
                                .getHeight(R.drawable.list_item_header),
                        PadRowType.ACTION));
                final BaseListItem item = new BaseListItem(
                        PadSectionType.SPEED_DIAL_CONTACT_NEW,
                        itemHeight, slot, true,
                        headerIndex);
                mList.add(item);
            }
        }
        // All contacts and history sorted by T9 matches
        else {
            int t9Count = t9Matches.size();
            mList = new ArrayList<BaseListItem>(t9Matches.size()
                    + contactMatches.size() + 10);
            // T9 Matches
            // add history to the first section
            if (t9Count != 0) {
                headerIndex = mList.size();
                mList.add(new BaseListItem(PadSectionType.HEADER,
                        ResourceCache
                                .getHeight(R.drawable.list_item_header),
                        PadRowType.HISTORY));
                //History List Items
                for (Pair<SearchResult, HistoryGroup> t : t9Matches) {
                    t.second.getTimeText();
                    BaseListItem item = new BaseListItem(
                            PadSectionType.T9_CALL,
                            measureItemHeight(w, t.second.getContact(), t.second,
                                    null, t.first), t,
                            true, headerIndex);
                    mList.add(item);
                }
            }
            // Contact matches become sections by matched field: name and nickname share one
            // section, as do email, IM and web. A section's row count is stored when the next
            // section starts and again after the loop.
            PadRowType currentGroup = null;
            if (!selectionMode && contactMatches.size() != 0) {
                DataKind dataKind;
                // t9Count is reused here as the per-section row count.
                t9Count = 0;
                headerIndex = mList.size();
                for (SearchResult match : contactMatches) {
                    dataKind = match.getKind();
                    PadRowType mode = null;
                    switch (dataKind) {
                        case NAME:
                        case NICKNAME:
                            mode = PadRowType.CONTACTS_NAME;
                            break;
                        case ORGANIZATION:
                            mode = PadRowType.CONTACTS_ORGANIZATION;
                            break;
                        case PHONE:
                            mode = PadRowType.CONTACTS_PHONE;
                            break;
                        case EMAIL:
                        case IM:
                        case WEB:
                            mode = PadRowType.CONTACTS_WEB;
                            break;
                        case ADDRESS:
                            mode = PadRowType.CONTACTS_ADDRESS;
                            break;
                        case NOTE:
                            mode = PadRowType.CONTACTS_NOTE;
                            break;
                        default:
                            break;
                    }
                    // A new header appears each time the group changes. Matches of the same field
                    // that are not next to each other in the set would produce a second header for
                    // the same group.
                    if (currentGroup != mode) {
                        if (currentGroup != null && t9Count != 0)
                            groupCounts.put(currentGroup, t9Count);
                        currentGroup = mode;
                        t9Count = 0;
                        headerIndex = mList.size();
                        mList.add(
                                new BaseListItem(
                                        PadSectionType.HEADER,
                                        ResourceCache
                                                .getHeight(R.drawable.list_item_header),
                                        currentGroup));
                    }
                    final BaseListItem item = new BaseListItem(
                            PadSectionType.T9_CONTACT,
                            measureItemHeight(w, match.getContact(), null, null,
                                    match),
                            match, true, headerIndex);
                    mList.add(item);
                    t9Count++;
                }
                if (currentGroup != null && t9Count != 0)
                    groupCounts.put(currentGroup, t9Count);
            }
            // The action rows appear only outside selection mode and when contacts can be saved.
            // Their height fits a title, a value line and the spacing.
            if (!selectionMode
                    && ContactRepository.getInstance().canSaveContacts()) {
                final int itemHeight = Math.max(
                        this.itemHeight,
                        titleHeight + (valueHeight) + CanvasHelper.mediumSpacing / 2
                                + 2 * CanvasHelper.baseSpacing);
                headerIndex = mList.size();
                mList.add(new BaseListItem(
                        PadSectionType.HEADER,
                        ResourceCache
                                .getHeight(R.drawable.list_item_header),
                        PadRowType.ACTION));
                mList.add(new BaseListItem(
                        PadSectionType.ADD_TO_CONTACTS,
                        itemHeight, null, true, headerIndex));
                mList.add(new BaseListItem(
                        PadSectionType.SEND_SMS,
                        itemHeight, null, true, headerIndex));
            }
        }
        // The content height decides the size of the trailing PANEL filler row.
        int totalHeight = 0;
        for (int i = 0; i < mList.size(); i++) {
            totalHeight += mList.get(i).getHeight();
        }
        final int basePannleHeight = BottomPanelView
                .computePanelHeight(true, false);
        // When the content is shorter than the view minus the bottom panel, the filler takes the
        // rest of the view; otherwise it is the panel height. Example: view 1000, panel 200,
        // content 600 gives a 400 filler, and content 900 gives 200.
        if (totalHeight < getHeight() - basePannleHeight) {
            mList.add(new BaseListItem(PadSectionType.PANEL,
                    getHeight() - totalHeight, null, false,
                    headerIndex));
        } else {
            mList.add(new BaseListItem(PadSectionType.PANEL,
                    basePannleHeight, null, false, headerIndex));
        }
        // The rows are replaced here. The scroll bar update and the reversed scroll must follow,
        // because they work on the new list.
        setItems(mList, animate, false);
        onScrollBarUpdate(0, BottomPanelView.computePanelHeight(false, false), 0);
        if (animate) {
            hideSwipePanels(false);
            // Reversed history puts the newest calls last, so the list is scrolled to its end
            // after an animated update.
            if (reverseHistory)
                scrollToPosition(getListHeight(), false);
        }
    }

    /**
     * Called by BaseListView for each visible row slot. tempRect spans the full width from the
     * slot's top. Rows outside the list (-1 above the first, itemsCount below the last) draw the
     * empty background and half a separator on the edge facing the list. Real rows go to the
     * private drawItem, which skips the content of the swiped row when the pass is not for
     * rightPanel. Rows drawn for overlayPanel are drawn highlighted.
     */
    @Override
    public void drawItem(Canvas c, ActionPanel swipe, int position, int row,
                         int inNextRowHeight) {
        tempRect.left = 0;
        tempRect.right = getWidth();
        tempRect.top = position;
        tempRect.bottom = tempRect.top + inNextRowHeight;
        BaseListItem item = getItemAt(row);
        if (item == null) {
            CanvasHelper.drawResource(c, R.drawable.list_item_empty,
                    0.0F, position, getWidth(), inNextRowHeight);
            if (getItemsCount() != 0) {
                final int shiftY = ResourceCache
                        .getHeight(R.drawable.list_item_empty_separator) / 2;
                if (row == -1) {
                    CanvasHelper.drawResourceTiled(c,
                            R.drawable.list_item_empty_separator,
                            tempRect.left, tempRect.bottom - shiftY,
                            tempRect.width(), shiftY, 0, 0, 0,
                            shiftY);
                } else if (row == getItemsCount())
                    CanvasHelper.drawResourceTiled(c,
                            R.drawable.list_item_empty_separator,
                            tempRect.left, tempRect.top, tempRect.width(),
                            shiftY, 0, shiftY, 0, shiftY);
            }
        } else
            drawItem(
                    c,
                    tempRect,
                    row,
                    swipe != rightPanel && swipedPosition == row,
                    swipe == overlayPanel);
    }

    @Override
    public void drawOverlay(Canvas c) {
        // Nothing is pinned while stickyHeaderPosition is -1, which is always the case with
        // reversed history.
        if (stickyHeaderPosition == -1)
            return;
        final BaseListItem item = getItemAt(stickyHeaderPosition);
        if (item != null) {
            int dy = 0;
            // While overscrolling, the pinned header stays at the top. Otherwise the next header
            // pushes it up. Example: header height 40, next header 30 px below the scroll position
            // gives dy = -10.
            if (!isOverscrollActive()) {
                BaseListItem next = getItemAt(getPositionItem() + 1);
                if (next != null && next.getType() == PadSectionType.HEADER)
                    dy = -Math.max(0, item.getHeight()
                            - (next.getTop() - getPosition()));
            }
            tempRect.left = 0;
            tempRect.top = dy;
            tempRect.right = getWidth() - tempRect.left;
            tempRect.bottom = tempRect.top + item.getHeight();
            drawHeader(c, tempRect, stickyHeaderPosition);
        }
    }

    /**
     * Draws a section header: the background slices, a title from the group kind, and a counter in
     * a second text box that leaves room for the scroller. Contact sections show a count only when
     * there is more than one contact match, and HISTORY shows the number of call matches. Date
     * headers take their title and text from dateHeaders.
     */
    private void drawHeader(Canvas canvas, Rect area, int position) {
        final PadRowType group = (PadRowType) getItemAt(position).getData();
        String counter;
        String title;
        switch (group) {
            case HISTORY:
                title = AppHelper.getString(R.string.t9_group_history);
                counter = t9Matches.size() > 1 ? Integer.toString(t9Matches.size()) : "";
                break;
            case CONTACTS_NAME:
                title = AppHelper.getString(R.string.details_group_name);
                // Contact section counts come from groupCounts, which rebuildList fills for each
                // section it creates.
                counter = contactMatches.size() > 1 ? Integer.toString(groupCounts.get(group)) : "";
                break;
            case CONTACTS_ORGANIZATION:
                title = AppHelper.getString(R.string.details_group_company);
                counter = contactMatches.size() > 1 ? Integer.toString(groupCounts.get(group)) : "";
                break;
            case CONTACTS_ADDRESS:
                title = AppHelper.getString(R.string.details_group_address);
                counter = contactMatches.size() > 1 ? Integer.toString(groupCounts.get(group)) : "";
                break;
            case CONTACTS_PHONE:
                title = AppHelper.getString(R.string.details_group_phone);
                counter = contactMatches.size() > 1 ? Integer.toString(groupCounts.get(group)) : "";
                break;
            case CONTACTS_WEB:
                title = AppHelper.getString(R.string.details_group_web);
                counter = contactMatches.size() > 1 ? Integer.toString(groupCounts.get(group)) : "";
                break;
            case CONTACTS_NOTE:
                title = AppHelper.getString(R.string.details_group_note);
                counter = contactMatches.size() > 1 ? Integer.toString(groupCounts.get(group)) : "";
                break;
            case ACTION:
                title = AppHelper.getString(R.string.t9_group_actions);
                counter = "";
                break;
            case SPEED_DIAL:
                title = AppHelper.getString(R.string.menu_phone_speed_dial);
                counter = "";
                break;
            case HISTORY_DATE: {
                // The date header belongs to the neighbouring call row
                HistoryGroup next = (HistoryGroup) getItemAt(reverseHistory ? position - 1 : position + 1).getData();
                Pair<RelativeDay, String> dateHeader = dateHeaders.get(next.getDate());
                int titleRes;
                if (dateHeader != null) {
                    switch (dateHeader.first) {
                        case TODAY:
                            titleRes = R.string.history_date_today;
                            break;
                        case YESTERDAY:
                            titleRes = R.string.history_date_yesterday;
                            break;
                        case MONDAY:
                            titleRes = R.string.history_date_monday;
                            break;
                        case TUESDAY:
                            titleRes = R.string.history_date_tuesday;
                            break;
                        case WEDNESDAY:
                            titleRes = R.string.history_date_wednesday;
                            break;
                        case THURSDAY:
                            titleRes = R.string.history_date_thursday;
                            break;
                        case FRIDAY:
                            titleRes = R.string.history_date_friday;
                            break;
                        case SATURDAY:
                            titleRes = R.string.history_date_saturday;
                            break;
                        case SUNDAY:
                            titleRes = R.string.history_date_sunday;
                            break;
                        case THIS_MONTH:
                            titleRes = R.string.history_date_this_month;
                            break;
                        case PREV_MONTH:
                            titleRes = R.string.history_date_prev_month;
                            break;
                        case LONG_AGO:
                            titleRes = R.string.history_date_long_ago;
                            break;
                        default:
                            titleRes = R.string.history_date_long_ago;
                            break;
                    }
                    counter = dateHeader.second;
                } else {
                    counter = "";
                    titleRes = R.string.history_date_long_ago;
                }
                title = AppHelper.getString(titleRes);
                break;
            }
            default:
                counter = "";
                title = "";
                break;
        }
        CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.list_item_header, 0, (float) area.left, (float) area.top,
                area.width());
        // Title and counter are both inset by the pad offset, so headers line up with the row
        // text.
        final int padding = DialpadUtils.getDialpadOffset();
        CanvasHelper.drawText(canvas, title, area.left + padding, area.top, area.right - CanvasHelper.mediumSpacing,
                area.bottom, 8, TextStyle.SEPARATOR, R.array.text_list_header);
        if (counter != null) {
            CanvasHelper.drawText(canvas, counter, area.left + CanvasHelper.mediumSpacing, area.top,
                    area.right - ResourceCache.getWidth(R.drawable.list_scroller_simple) - padding, area.bottom, 9,
                    TextStyle.SEPARATOR, R.array.text_list_header);
        }
    }

    //-------------------------------------------------------------------------
    public void drawRowContents(Canvas c, boolean hasFocus, Rect area,
                                Contact contact, SearchResult r, HistoryGroup h, Long historyTimedeDate,
                                Integer callSimSlot, PadSectionType mode,
                                PadCellPart hotspot, int position) {
        // Builds the row's text lines and then draws them. labelsList holds the title at 0, the
        // organization at 1 and values from 2, and fieldsList holds one item per value line (item
        // i - 2 for label i). selections holds the highlight ranges per line. It then draws the
        // avatar or icon, the right-side widget, and the text. area is narrowed in place as parts
        // are drawn. isItemFocused is true only when the row is focused and the touch hit the row
        // body.
        final boolean isItemFocused = hasFocus && touchZone == PadCellPart.ITEM;
        // The contact comes from the call group first, then the search match, when the caller
        // passed none.
        if (contact == null) {
            if (h != null)
                contact = h.getContact();
            else if (r != null)
                contact = r.getContact();
        }
        int defPhoneNumberIndex = -1;
        boolean isVoiceMail = false;
        ArrayList<String> labelsList = new ArrayList<String>();
        ArrayList<DataItem> fieldsList = new ArrayList<DataItem>();
        switch (mode) {
            // A speed-dial row with no contact is labelled as voice mail, with the voice-mail
            // number as its value. An assigned slot shows the name, the organization if enabled
            // and the phone found by the data id stored with the slot.
            case SPEED_DIAL_CONTACT:
                if (contact == null) {// 未设置的快拨
                    labelsList.add(AppHelper
                            .getString(R.string.calls_voice_mail));
                    labelsList.add(null);
                    if (showContactPhone) {
                        labelsList.add(T9Matcher.matchQuery(
                                CallLogManager.getVoiceMailNumber(), null));
                        fieldsList.add(null);
                    }
                    isVoiceMail = true;
                } else {
                    String contactName = contact
                            .getDisplayName(AppSettings.getContactsDisplayName());
                    labelsList
                            .add(TextUtils.isEmpty(contactName) ? AppHelper
                                    .getString(R.string.calls_unknown_contact)
                                    : contactName);
                    labelsList.add(showContactOrganization ? contact
                            .getOrganizationDisplay(AppSettings.getContactsDisplayName(), false)
                            : null);
                    if (showContactPhone) {
                        PhoneItem p = (PhoneItem) contact.getDataById(
                                DataKind.PHONE, historyTimedeDate);
                        if (p != null) {
                            String number = p.getFormattedNumber();
                            labelsList.add(p.hasCustomLabel() ? number + " " + p.getLabel() : number);
                            fieldsList.add(p);
                        }
                    }
                }
                break;
            case T9_CALL:
            case HISTORY_CALLS:
                // Unsaved number: a voice-mail number gets a fixed title and its number as a value
                // line, and any other number becomes the title itself. In both cases a location
                // line may follow.
                if (contact == null) {
                    if (CallLogManager.isVoiceMail(h.getNumber())) {
                        // Voice mail
                        labelsList.add(AppHelper
                                .getString(R.string.calls_voice_mail));
                        labelsList.add(null);
                        if (showPhoneNumber
                                || (r != null && r.getKind() == DataKind.PHONE)) {
                            final String lbl = h.getEntry().getPhone();
                            String callSimName = h.getEntry().getName();
                            int simSlot = -1;
                            // The SIM slot is detected only on API 22 and later and only with a
                            // name on the entry: 0 for the primary number, 1 for the secondary, -1
                            // otherwise. The secondary check runs second, so it wins if both
                            // match.
                            if (!TextUtils.isEmpty(callSimName)
                                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                if (CallLogManager.isPrimaryNumber(callSimName)) {
                                    simSlot = 0;
                                }
                                if (CallLogManager.isSecondaryNumber(callSimName)) {
                                    simSlot = 1;
                                }
                            }
                            labelsList.add(lbl);
                            fieldsList.add(null);
                            addGeoLocation(labelsList, fieldsList,
                                    lbl, simSlot);
                        }
                        isVoiceMail = true;
                    } else {
                        String phone = h.getEntry().getPhone();
                        String callSimName = h.getEntry().getName();
                        int simSlot = -1;
                        if (!TextUtils.isEmpty(callSimName)
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (CallLogManager.isPrimaryNumber(callSimName)) {
                                simSlot = 0;
                            }
                            if (CallLogManager.isSecondaryNumber(callSimName)) {
                                simSlot = 1;
                            }
                        }
                        labelsList
                                .add(!TextUtils.isEmpty(phone) ? phone
                                        : AppHelper
                                                .getString(R.string.calls_unknown_contact));
                        labelsList.add(null);
                        if (!TextUtils.isEmpty(phone))
                            addGeoLocation(labelsList, fieldsList,
                                    phone, simSlot);
                    }
                } else {
                    String contactName = contact
                            .getDisplayName(AppSettings.getContactsDisplayName());
                    labelsList
                            .add(TextUtils.isEmpty(contactName) ? AppHelper
                                    .getString(R.string.calls_unknown_contact)
                                    : contactName);
                    labelsList.add(showSimOrganization ? contact
                            .getOrganizationDisplay(AppSettings.getContactsDisplayName(), false)
                            : null);
                    int defSlotNumber = h.getEntry()
                                         .getPosition();
                    String callSimName = h.getEntry().getName();
                    int simSlot = -1;
                    if (!TextUtils.isEmpty(callSimName)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        LevelLogger.infoCaller("Sim slot 1 "
                                + DualSimSettings
                                .matchesSim1Number(callSimName)
                                + " slot 2 "
                                + DualSimSettings
                                .matchesSim2Number(callSimName)
                                + " number " + h.getEntry().getPhone());
                        if (CallLogManager.isPrimaryNumber(callSimName)) {
                            simSlot = 0;
                        }
                        if (CallLogManager.isSecondaryNumber(callSimName)) {
                            simSlot = 1;
                        }
                    }
                    // && binds tighter than ||: the number shows when the setting is on, or when
                    // the search matched phones including this one.
                    if (showPhoneNumber
                            || r != null && r.getKind() == DataKind.PHONE
                            && ArrayUtils.indexOf(
                            r.getIndices(),
                            defSlotNumber) != -1) {
                        PhoneItem p = (PhoneItem) contact.getDataAt(
                                DataKind.PHONE, defSlotNumber);
                        if (p != null) {
                            defPhoneNumberIndex = (r == null || r
                                    .getKind() != DataKind.PHONE) ? -1
                                    : defSlotNumber;
                            final String number = h.getEntry().getPhone();
                            if (p.hasCustomLabel())
                                labelsList.add(number + " "
                                        + p.getLabel());
                            else
                                labelsList.add(number);
                            fieldsList.add(p);
                            addGeoLocation(labelsList, fieldsList,
                                    number, simSlot);
                        }
                    }
                }
                break;
            case T9_CONTACT: {
                String contactName = contact
                        .getDisplayName(AppSettings.getContactsDisplayName());
                labelsList
                        .add(TextUtils.isEmpty(contactName) ? AppHelper
                                .getString(R.string.calls_unknown_contact)
                                : contactName);
                labelsList.add(showContactOrganization ? contact
                        .getOrganizationDisplay(AppSettings.getContactsDisplayName(), false)
                        : null);
                for (DataKind kind : ContactListView.contactValueKinds) {
                    int cnt = contact.countData(kind);
                    if (cnt == 0)
                        continue;
                    final int def = kind == DataKind.PHONE ? contact
                            .findPhoneIndex(AppSettings.getPrimaryPhoneMode())
                            : contact.findPrimaryDataIndex(kind);
                    if (def != -1) {
                        if (showContactPhone
                                || kind == r.getKind()) {
                            if (kind == r.getKind()) {
                                defPhoneNumberIndex = def;
                            }
                            final DataItem item = contact.getDataAt(kind, def);
                            fieldsList.add(item);
                            String label = contact.getDataDisplayValue(kind, item);
                            labelsList.add(item.hasCustomLabel() ? label + " " + item.getLabel() : label);
                        }
                        break;
                    }
                    // Without a primary, every item is listed unless this kind is the matched one,
                    // in which case the matched items are added later. Example: four items,
                    // maxPhoneLines 2: a label, "…", null, null. Two items with maxPhoneLines 2:
                    // both labels.
                    if (showContactPhone
                            && kind != r.getKind()) {
                        for (int i = 0; i < cnt; i++) {
                            final DataItem item = contact.getDataAt(kind, i);
                            fieldsList.add(item);
                            if (i >= maxPhoneLines) {
                                // Hidden items keep a null label but still add their field, so
                                // drawTextLines can draw their icons after the ellipsis line.
                                labelsList.add(null);
                            } else if (i == maxPhoneLines - 1
                                    && cnt != maxPhoneLines) {
                                labelsList.add("\u2026");
                            } else {
                                String label = contact.getDataDisplayValue(kind, item);
                                if (item.hasCustomLabel())
                                    label += " " + item.getLabel();
                                labelsList.add(label);
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case ADD_TO_CONTACTS:
            case SEND_SMS:
                labelsList
                        .add(AppHelper
                                .getString(mode == PadSectionType.SEND_SMS ? R.string.item_options_menu_message
                                        : R.string.item_options_menu_save));
                labelsList.add(null);
                // The action rows show the typed query, mapped through T9Matcher, as their value
                // line.
                labelsList.add(T9Matcher.mapToCandidate(query, true, null));
                fieldsList.add(null);
                break;
            case SPEED_DIAL_CONTACT_NEW:
                labelsList.add(AppHelper
                        .getString(R.string.contact_add_to_speed_dial));
                labelsList.add(null);
                break;
            default:
                break;
        }
        final int n = labelsList.size();
        // There is one slot per current line plus one per matched index, because the match pass
        // can append a line for each match.
        final int[][] selections = new int[(r != null ? r.getIndices().length : 0) + n][];
        for (int i = 0; i < selections.length; i++)
            selections[i] = null;
        // By default highlightLimit is past every line, so every line draws on one line with
        // highlights. Secondary kinds lower it, and lines from the limit onward wrap instead.
        int highlightLimit = selections.length + 1;
        if (r != null)
            switch (r.getKind()) {
                // A name match can hit another name of the contact. The title is replaced with
                // that name, so the highlight ranges fit the text shown.
                case NAME: {
                    int index = r.getIndices()[0];
                    if (index != -1)
                        labelsList
                                .set(0,
                                        ((NameItem) contact.getDataAt(
                                                DataKind.NAME, index))
                                                .getDisplayName(AppSettings.getContactsDisplayName()));
                    selections[0] = r.getRanges(0);
                    break;
                }
                case ORGANIZATION: {
                    int index = r.getIndices()[0];
                    if (index != -1)
                        labelsList.set(1, contact.getDataDisplayAt(
                                DataKind.ORGANIZATION, index));
                    selections[1] = r.getRanges(0);
                    break;
                }
                case PHONE:
                    if (contact != null) {
                        for (int i : r.getIndices()) {
                            PhoneItem p = (PhoneItem) contact.getDataAt(
                                    DataKind.PHONE, i);
                            if (p != null) {
                                String phoneNumber = h != null && i == defPhoneNumberIndex ? h
                                        .getEntry().getPhone()
                                        : p.getFormattedNumber();
                                String phoneType = p.getLabel();
                                boolean hasType = p.hasCustomLabel();
                                if (hasType
                                        && T9Matcher
                                        .matchText(true,
                                                net.bravidor.util.ContactFieldType.OTHER,
                                                query, phoneType,
                                                true, matchHelper)) {
                                    int[] ranges = matchHelper
                                            .getRanges();
                                    // Label matches are shifted past the number and the joining
                                    // space. Example: number "12345" and label "Home" matched at
                                    // [0, 2] give [6, 8] in "12345 Home".
                                    int binaryOffset = phoneNumber
                                            .length() + 1;
                                    for (int j = 0; j < ranges.length; j++)
                                        ranges[j] += binaryOffset;
                                    if (i == defPhoneNumberIndex)
                                        selections[2] = ranges;
                                    else {
                                        selections[labelsList
                                                .size()] = ranges;
                                        labelsList
                                                .add(phoneNumber
                                                        + " " + phoneType);
                                        fieldsList.add(p);
                                    }
                                } else if (T9Matcher
                                        .matchText(true,
                                                net.bravidor.util.ContactFieldType.PHONE,
                                                query, phoneNumber,
                                                true, matchHelper)) {
                                    if (i == defPhoneNumberIndex)
                                        selections[2] = matchHelper
                                                .getRanges();
                                    else {
                                        selections[labelsList
                                                .size()] = matchHelper
                                                .getRanges();
                                        labelsList.add(
                                                hasType ? phoneNumber
                                                        + " "
                                                        + phoneType
                                                        : phoneNumber);
                                        fieldsList.add(p);
                                    }
                                }
                            }
                        }
                    } else if (isVoiceMail) {
                        String phoneNumber = h.getEntry().getPhone();
                        if (T9Matcher
                                .matchText(true, net.bravidor.util.ContactFieldType.PHONE,
                                        query, phoneNumber, true,
                                        matchHelper))
                            selections[2] = matchHelper.getRanges();
                    } else {
                        String phoneNumber = labelsList.get(0);
                        if (T9Matcher
                                .matchText(true, net.bravidor.util.ContactFieldType.PHONE,
                                        query, phoneNumber, true,
                                        matchHelper)) {
                            selections[0] = matchHelper.getRanges();
                        }
                    }
                    break;
                default: {
                    final boolean secondary = ArrayUtils.indexOf(
                            ContactListView.secondaryValueKinds,
                            r.getKind()) != -1;
                    if (secondary)
                        highlightLimit = labelsList.size();
                    final int[] indices = r.getIndices();
                    for (int j = 0; j < indices.length; j++) {
                        final int index = indices[j];
                        final DataItem item = contact.getDataAt(
                                r.getKind(), index);
                        if (item != null) {
                            String label = contact.getDataDisplayValue(r.getKind(), item);
                            if (index == defPhoneNumberIndex) {
                                selections[2] = r.getRanges(j);
                                if (secondary)
                                    highlightLimit = 2;
                            } else {
                                selections[labelsList.size()] = r
                                        .getRanges(j);
                                if (item.hasCustomLabel())
                                    label += " " + item.getLabel();
                                labelsList.add(label);
                                fieldsList.add(item);
                            }
                        }
                    }
                    break;
                }
            }
        String callDuration = null;
        String counterRight2 = null;
        String counterRight1 = null;
        boolean isBlocked = false;
        // Counters: firstNonMissedIndex serves as the missed count. With some calls missed, counts
        // on and not all missed, two counters show missed and total. Example: five calls, first
        // two missed gives "2" and "5". Otherwise more than one missed shows the total alone in
        // the first counter. With none missed, the total shows in the second counter when counts
        // are on and it is above 1.
        if (h != null) {
            callDuration = h.getTimeText();
            final int missedCount = h.firstNonMissedIndex();
            final int callCount = h.size();
            if (missedCount != 0) {
                if (showCallCounts && missedCount != callCount) {
                    counterRight1 = Integer.toString(missedCount);
                    counterRight2 = Integer.toString(callCount);
                } else {
                    if (missedCount > 1)
                        counterRight1 = Integer.toString(callCount);
                }
            } else {
                if (showCallCounts && callCount > 1)
                    counterRight2 = Integer.toString(callCount);
            }
            // The avatar becomes the block icon if any call in the group is to or from a
            // blacklisted number.
            for (int i = 0; i < h.size(); i++) {
                final CallEntry call = h.getEntryAt(i);
                isBlocked = MainController.getBlacklist().isBlocked(call.getPhone());
                if (isBlocked)
                    break;
            }
        }
        final int padding = DialpadUtils.getDialpadOffset();
        // The pad offset is reserved on the right, matching the left inset applied by the private
        // drawItem.
        area.right -= padding;
        // area.left moves in by half the avatar width to the avatar centre, and later moves past
        // the avatar and padding. Without avatars, only largeSpacing is added.
        if (AppSettings
                .isEnabled(PrefKey.CONTACTS_SHOW_AVATAR)) {
            // Make room for avatar image
            final int leftOffset = ResourceCache
                    .getWidth(AppSettings.getAvatarMaskResource());
            area.left += leftOffset / 2;
            final int y = area.centerY();
            // A press on the right zone skips the avatar, so only the right-side part is redrawn.
            if (hotspot != PadCellPart.ICON_RIGHT) {
                // Load avatar image
                if (isBlocked) {
                    CanvasHelper.drawResource(c, R.drawable.black_list_icon,
                            12, area.left, y);
                } else if (mode != PadSectionType.ADD_TO_CONTACTS
                        && mode != PadSectionType.SEND_SMS
                        && (contact != null || isVoiceMail)) {
                    // The avatar is requested with the row position as its token. If it is not
                    // ready yet, a generic contact or organization image is drawn, and
                    // onBitmapReady redraws the row once it arrives.
                    final Bitmap bmp = ContactListFilter
                            .getStateInstance()
                            .requestBitmap(
                                    contact,
                                    this,
                                    Integer.valueOf(position),
                                    true);
                    Bitmap cachedBmp = bmp;
                    if (cachedBmp == null)
                        cachedBmp = ContactListFilter
                                .getAvatarBitmap(contact != null
                                        && contact.hasNameOnly() ? ImageKind.ORGANIZATION
                                        : ImageKind.CONTACT);
                    if (isItemFocused
                            && hasFocus
                            && bmp == null
                            && ResourceCache
                            .hasResource(R.bool.list_icons_as_simple))
                        CanvasHelper.drawBitmapTinted(c, ResourceCache.getCachedInt(R.color.list_content_1),
                                cachedBmp, 12, area.left, y);
                    else if (cachedBmp.getWidth() == leftOffset)
                        CanvasHelper.drawBitmapAnchored(c, cachedBmp, 12, area.left,
                                y);
                    else
                        CanvasHelper.drawBitmapRegion(c, cachedBmp, area.left
                                - leftOffset / 2, y - leftOffset / 2,
                                leftOffset, leftOffset, 0, 0,
                                cachedBmp.getWidth(),
                                cachedBmp.getHeight(),
                                null);
                    // A press on the avatar zone draws a selection tint over it.
                    if (hasFocus)
                        if (touchZone == PadCellPart.ICON_LEFT)
                            CanvasHelper.drawBitmapTinted(c,
                                    ResourceCache.getCachedInt(R.color.face_select),
                                    cachedBmp, 12, area.left, y);
                } else {
                    // Action rows, and rows without a contact or voice mail, get a button
                    // background with the SMS or add-contact icon on top.
                    CanvasHelper.drawResource(c,
                            !isItemFocused && hasFocus ? R.drawable.details_list_icon_button_1
                                    : R.drawable.details_list_icon_button_0,
                            12, area.left, y);
                    ContactActions.drawContactIcon(c,
                            mode == PadSectionType.SEND_SMS ? ContactFieldType.SMS
                                    : ContactFieldType.ADD_TO_CONTACTS,
                            area.left,
                            y,
                            hasFocus,
                            true);
                }
            }
            // And move pointer to the left edge of contact item
            area.left += leftOffset / 2 + padding;
        } else
            area.left += CanvasHelper.largeSpacing;
        // Speed-dial rows show their slot plus one as key digits on a small pad button at the
        // right. Example: slot 0 shows "1". The button is as wide as the digits, and at least as
        // wide as the button's height.
        if (callSimSlot != null) {
            area.right -= ResourceCache
                    .getWidth(R.drawable.list_scroller_simple);
            String t9Result = Integer.toString(callSimSlot + 1);
            final int cy = area.centerY();
            final int n1 = t9Result.length();
            int mKeyWidth = n1 * (ResourceCache
                    .hasResource(R.bool.t9_align_center) ? ResourceCache
                    .getWidth(R.drawable.t9_0)
                    : ResourceCache
                    .getDimen(R.integer.button_symbol_width))
                    + (ResourceCache
                    .hasResource(R.bool.t9_align_center) ? 2 * ResourceCache
                    .getDimen(R.integer.button_content_offset_x)
                    : 0);
            if (mKeyWidth < ResourceCache
                    .getHeight(R.drawable.phonepad_btn_small_0))
                mKeyWidth = ResourceCache
                        .getHeight(R.drawable.phonepad_btn_small_0);
            final int secondaryButtonRight = area.right - mKeyWidth / 2;
            if (!ResourceCache
                    .hasResource(R.bool.dialpad_as_simple))
                CanvasHelper.drawResourceHorizontalSlices(
                        c,
                        R.drawable.phonepad_btn_small_0,
                        12,
                        (float) secondaryButtonRight,
                        (float) cy,
                        mKeyWidth);
            int keysWidth = 0;
            for (int k = 0; k < n1; k++)
                keysWidth += ResourceCache
                        .hasResource(R.bool.t9_align_center) ? ResourceCache
                        .getWidth(PhonePadHeader.getCharDrawable(t9Result
                                .charAt(k)))
                        : ResourceCache
                        .getDimen(R.integer.button_symbol_width);
            // The digits are drawn only when the row body is drawn. Each digit is clipped to its
            // own width, so wide key images do not overlap.
            final boolean emptyKey = hotspot == PadCellPart.ITEM;
            if (emptyKey) {
                int keyOffset = 0;
                for (int k = 0; k < n1; k++) {
                    final int keyX = secondaryButtonRight - keysWidth
                            / 2 + keyOffset;
                    final int canvasCharSize = ResourceCache
                            .hasResource(R.bool.t9_align_center) ? ResourceCache
                            .getWidth(PhonePadHeader
                                    .getCharDrawable(t9Result
                                            .charAt(k)))
                            : ResourceCache
                            .getDimen(R.integer.button_symbol_width);
                    c.save(Canvas.CLIP_SAVE_FLAG);
                    c.clipRect(keyX, area.top, keyX
                                    + canvasCharSize,
                            area.bottom);
                    DialPadView
                            .drawKey(
                                    c,
                                    PhonePadHeader
                                            .getCharDrawable(t9Result
                                                    .charAt(k)),
                                    false,
                                    hasFocus
                                            && ResourceCache
                                            .hasResource(R.bool.dialpad_as_simple),
                                    8,
                                    keyX,
                                    cy);
                    keyOffset += canvasCharSize;
                    c.restore();
                }
            }
            area.right -= mKeyWidth;
        } else if (h != null && selectionMode) {
            final boolean isSelected = MainController.getPhonePad()
                    .isGroupSelected(h);
            if (hotspot != PadCellPart.ICON_LEFT)
                CanvasHelper.drawResource(
                        c,
                        isSelected ? R.drawable.list_checkbox_1
                                : R.drawable.list_checkbox_0,
                        9,
                        area.right,
                        area.centerY());
            area.right -= ResourceCache
                    .getWidth(R.drawable.list_checkbox_1)
                    + CanvasHelper.mediumSpacing;
        } else
            area.right -= ResourceCache
                    .getWidth(R.drawable.list_scroller_simple);
        // Text is drawn only for the row body, not for passes that redraw only an icon.
        if (hotspot == PadCellPart.ITEM)
            drawTextLines(c, area, isItemFocused, contact, h, labelsList,
                    selections, fieldsList, highlightLimit,
                    callDuration, counterRight1, counterRight2);
    }

    /**
     * Lays out and draws the prepared lines. Empty labels take no space. Lines from highlightLimit
     * onward wrap, capped at four value lines, and the others stay on one line. The block is
     * centred vertically. Value lines get field icons, and history rows get a call-type icon, a
     * SIM badge, counters and a duration. Highlight ranges become colour spans, and long labels
     * are cut with a leading ellipsis so the first match stays visible.
     */
    public void drawTextLines(final Canvas canvas, final Rect area,
                              boolean hasFocus, Contact contact, HistoryGroup h,
                              ArrayList<String> labelsList, int[][] selectionsArray,
                              ArrayList<DataItem> fieldsList, int highlightLimit,
                              String callDuration, String counterRight1,
                              String counterRight2) {
        final TextStyle labelStyle = TextStyle.LIST_TITLE;
        final TextStyle phoneStyle = TextStyle.LIST_VALUE;
        final int mGroupPhoneStyle = hasFocus ? R.array.text_list_title_1
                : R.array.text_list_title_0;
        final int descStyle = hasFocus ? R.array.text_list_desc_1
                : R.array.text_list_desc_0;
        final int labelCount = labelsList.size();
        int linesCount = 0;
        int linesHeight = area.height();
        // linesHeight ends as the free height left after all lines, and it is split above and
        // below the block.
        final int[] lineHeight = new int[labelCount];
        // Calculate sizes
        final Rect tmpRect = new Rect();
        for (int i = 0; i < labelCount; i++) {
            String label = labelsList.get(i);
            if (TextUtils.isEmpty(label)) {
                lineHeight[i] = 0;
            } else {
                tmpRect.set(area);
                CanvasHelper
                        .measureTextBounds(label, tmpRect, i == 0 ? labelStyle
                                : phoneStyle, i >= highlightLimit ? 32
                                : 0);
                final int l = i >= highlightLimit ? Math.min(
                                valueHeight * 4, tmpRect.height())
                                : tmpRect.height();
                lineHeight[i] = l;
                linesHeight -= l;
                linesCount++;
            }
        }
        if (linesCount != 0) {
            // Render text lines
            int line = 0;
            for (int i = 0; i < labelCount; i++) {
                if (lineHeight[i] == 0)
                    continue;
                int y = area.top;
                switch (linesCount) {
                    case 1:
                        y += linesHeight >> 1;
                        break;
                    default:
                        int vGap = CanvasHelper.mediumSpacing / 2;
                        final int spaceBetweenCenterLines = (linesHeight - vGap) / 2;
                        switch (line) {
                            case 0:
                                y += spaceBetweenCenterLines;
                                break;
                            default:
                                if (i <= 1 && linesCount != 2)
                                    vGap = 0;
                                y += spaceBetweenCenterLines + vGap;
                                for (int j = 0; j < i; j++)
                                    y += lineHeight[j];
                                break;
                        }
                }
                tmpRect.set(area.left, y, area.right, y
                        + lineHeight[i]);
                // Value lines get an icon. An ellipsis line draws the icon of each hidden item
                // after it too, through the run of null labels.
                if (i >= 2) {
                    // Field icon
                    if (TextUtils.equals(labelsList.get(i), "\u2026")) {
                        // Draw all icons for hidden items
                        for (int k = i; k < labelCount
                                && (k == i || labelsList.get(k) == null); k++)
                            drawFieldIcon(canvas, tmpRect, hasFocus,
                                    contact, fieldsList.get(k - 2));
                    } else
                        drawFieldIcon(canvas, tmpRect, hasFocus,
                                contact, fieldsList.get(i - 2));
                }
                // Align first two icons to the top of call history item
                if (h != null) {
                    // For a single line, the icons are placed as if a title and a value line were
                    // present, so single-line call rows line up with two-line ones.
                    boolean topAlignment = linesCount == 1;
                    final int topIconButtonY = ((area.height()
                            - titleHeight - valueHeight - (CanvasHelper.mediumSpacing) / 2) / 2);
                    final int centerIconButtonY = topAlignment ? topIconButtonY + titleHeight / 2
                            : tmpRect.centerY();
                    final int counterTopY = topAlignment ? area.height()
                            - valueHeight - CanvasHelper.mediumSpacing / 2
                            : tmpRect.top;
                    CallEntry call = h.getEntry();
                    if (i == 0) {
                        int res;
                        // The call-type icon sits at the right of the title line. Outgoing and
                        // voice-mail calls show cancelled when unanswered, and other non-missed
                        // calls show rejected or incoming.
                        switch (call.getType()) {
                            case android.provider.CallLog.Calls.OUTGOING_TYPE:
                            case android.provider.CallLog.Calls.VOICEMAIL_TYPE:
                                res = call.isUnanswered() ? R.drawable.list_icon_call_cancelled
                                        : R.drawable.list_icon_call_outgoing;
                                break;
                            case android.provider.CallLog.Calls.MISSED_TYPE:
                                res = R.drawable.list_icon_call_missed;
                                break;
                            default:
                                res = call.isRejected() ? R.drawable.list_icon_call_rejected
                                        : R.drawable.list_icon_call_incoming;
                                break;
                        }
                        drawIconCached(canvas, res,
                                hasFocus, 9, tmpRect.right,
                                centerIconButtonY, true);
                        tmpRect.right -= ResourceCache.getWidth(res)
                                + CanvasHelper.mediumSpacing;
                        // The SIM badge shows only for a call whose SIM has a colour set and is
                        // enabled.
                        if (DualSimSettings
                                .isDualSimActive()) {
                            boolean isCallSimOne = DualSimSettings
                                    .matchesSim1Number(call
                                            .getName());
                            boolean isCallSimTwo = DualSimSettings
                                    .matchesSim2Number(call
                                            .getName());
                            boolean isCallSimThree = DualSimSettings
                                    .matchesSim3Number(call
                                            .getName());
                            if ((isCallSimOne ? DualSimSettings
                                    .getSim1Color()
                                    : isCallSimTwo ? DualSimSettings
                                    .getSim2Color()
                                    : isCallSimThree ? DualSimSettings
                                    .getSim3Color()
                                    : null) != null
                                    && (isCallSimOne ? DualSimSettings
                                    .isSim1Enabled()
                                    : isCallSimTwo ? DualSimSettings
                                    .isSim2Enabled()
                                    : DualSimSettings
                                    .isSim3Enabled())) {
                                SimSlot slot = isCallSimOne ? SimSlot.SIM1
                                        : isCallSimTwo ? SimSlot.SIM2
                                                : SimSlot.SIM3;
                                Bitmap simBitmap = DualSimSettings
                                        .getSimBitmap(slot);
                                drawIconBitmap(canvas, simBitmap,
                                        hasFocus, 9,
                                        tmpRect.right,
                                        centerIconButtonY);
                                tmpRect.right -= simBitmap == null ? 0
                                        : simBitmap.getWidth();
                            }
                        }
                        // Draw call counter
                        final boolean hasCount1 = !TextUtils
                                .isEmpty(counterRight1);
                        final boolean hasCount2 = !TextUtils
                                .isEmpty(counterRight2);
                        // The counter pill is cut from list_counts_calls split into thirds: its
                        // top band for the first counter, the middle band for the second, and a
                        // piece of the bottom band joining them. Example: radius 6, texts 10 and
                        // 14 wide give 4 × 6 + 24 = 48, so the pill starts 48 px left of
                        // counterRight.
                        if (hasCount1 || hasCount2) {
                            int counterRight = tmpRect.right - CanvasHelper.mediumSpacing / 2;
                            final int counterHeight = ResourceCache
                                    .getHeight(R.drawable.list_counts_calls) / 3;
                            final int counterRadius = ResourceCache
                                    .getWidth(R.drawable.list_counts_calls) / 3;
                            final int counterXOffset = ResourceCache
                                    .getWidth(R.drawable.list_counts_calls) / 2;
                            // This sets the text size on the shared LIST_COUNTER paint, 65 % of a
                            // third of the drawable height, before any counter text is measured.
                            AppSettings.getPaint(TextStyle.LIST_COUNTER)
                                    .setTextSize(counterHeight * 0.65f);
                            final int counterTop = centerIconButtonY
                                    - counterHeight / 2;
                            int counterLeft;
                            if (hasCount1 && hasCount2) {
                                final int count1Width = CanvasHelper
                                        .measureTextWidth(counterRight1, TextStyle.LIST_COUNTER);
                                final int count2Width = CanvasHelper
                                        .measureTextWidth(counterRight2, TextStyle.LIST_COUNTER);
                                counterLeft = counterRight
                                        - (counterRadius * 4 + count1Width + count2Width);
                                CanvasHelper.drawResourceTiled(canvas,
                                        R.drawable.list_counts_calls,
                                        counterLeft, counterTop,
                                        counterRadius,
                                        counterHeight, 0, 0,
                                        counterRadius,
                                        counterHeight);
                                CanvasHelper.drawResourceTiled(
                                        canvas,
                                        R.drawable.list_counts_calls,
                                        counterLeft
                                                + counterRadius,
                                        counterTop, count1Width,
                                        counterHeight,
                                        counterRadius, 0,
                                        counterRadius,
                                        counterHeight);
                                CanvasHelper
                                        .drawResourceTiled(canvas,
                                                R.drawable.list_counts_calls,
                                                counterLeft
                                                        + counterRadius
                                                        + count1Width,
                                                counterTop,
                                                counterRadius * 2,
                                                counterHeight,
                                                counterXOffset
                                                        - counterRadius,
                                                counterHeight * 2,
                                                counterRadius * 2,
                                                counterHeight);
                                CanvasHelper
                                        .drawResourceTiled(canvas,
                                                R.drawable.list_counts_calls,
                                                counterLeft
                                                        + counterRadius
                                                        + count1Width
                                                        + counterRadius
                                                        * 2,
                                                counterTop, count2Width,
                                                counterHeight,
                                                counterRadius,
                                                counterHeight,
                                                counterRadius,
                                                counterHeight);
                                CanvasHelper
                                        .drawResourceTiled(canvas,
                                                R.drawable.list_counts_calls,
                                                counterLeft
                                                        + counterRadius
                                                        + count1Width
                                                        + counterRadius
                                                        * 2 + count2Width,
                                                counterTop,
                                                counterRadius,
                                                counterHeight,
                                                counterRadius * 2,
                                                counterHeight,
                                                counterRadius,
                                                counterHeight);
                                CanvasHelper
                                        .drawText(canvas,
                                                counterRight1,
                                                counterLeft,
                                                counterTop,
                                                counterLeft
                                                        + counterRadius
                                                        * 2
                                                        + count1Width,
                                                counterTop
                                                        + counterHeight,
                                                12,
                                                TextStyle.LIST_COUNTER,
                                                hasFocus ? R.array.text_list_title_1
                                                        : R.array.text_list_title_0);
                                CanvasHelper
                                        .drawText(canvas,
                                                counterRight2,
                                                counterLeft
                                                        + counterRadius
                                                        * 2
                                                        + count1Width,
                                                counterTop,
                                                counterLeft
                                                        + counterRadius
                                                        * 4
                                                        + count1Width
                                                        + count2Width,
                                                counterTop
                                                        + counterHeight,
                                                12,
                                                TextStyle.LIST_COUNTER,
                                                hasFocus ? R.array.text_list_title_1
                                                        : R.array.text_list_title_0);
                            } else if (hasCount1) {
                                // Draw counter rectangle
                                final int countTextWidth = CanvasHelper
                                        .measureTextWidth(counterRight1, TextStyle.LIST_COUNTER);
                                counterLeft = counterRight
                                        - (counterRadius * 2 + countTextWidth);
                                CanvasHelper.drawResourceTiled(canvas,
                                        R.drawable.list_counts_calls,
                                        counterLeft, counterTop,
                                        counterRadius,
                                        counterHeight, 0, 0,
                                        counterRadius,
                                        counterHeight);
                                CanvasHelper.drawResourceTiled(
                                        canvas,
                                        R.drawable.list_counts_calls,
                                        counterLeft
                                                + counterRadius,
                                        counterTop, countTextWidth,
                                        counterHeight,
                                        counterRadius, 0,
                                        counterRadius,
                                        counterHeight);
                                CanvasHelper
                                        .drawResourceTiled(canvas,
                                                R.drawable.list_counts_calls,
                                                counterLeft
                                                        + counterRadius
                                                        + countTextWidth,
                                                counterTop,
                                                counterRadius,
                                                counterHeight,
                                                counterRadius * 2,
                                                0, counterRadius,
                                                counterHeight);
                                CanvasHelper
                                        .drawText(canvas,
                                                counterRight1,
                                                counterLeft,
                                                counterTop,
                                                counterLeft
                                                        + counterRadius
                                                        * 2
                                                        + countTextWidth,
                                                counterTop
                                                        + counterHeight,
                                                12,
                                                TextStyle.LIST_COUNTER,
                                                hasFocus ? R.array.text_list_title_1
                                                        : R.array.text_list_title_0);

                            } else {
                                final int countTextWidth = CanvasHelper
                                        .measureTextWidth(counterRight2, TextStyle.LIST_COUNTER);
                                counterLeft = counterRight
                                        - (counterRadius * 2 + countTextWidth);
                                CanvasHelper
                                        .drawResourceTiled(canvas,
                                                R.drawable.list_counts_calls,
                                                counterLeft,
                                                counterTop,
                                                counterRadius,
                                                counterHeight, 0,
                                                counterHeight,
                                                counterRadius,
                                                counterHeight);
                                CanvasHelper
                                        .drawResourceTiled(canvas,
                                                R.drawable.list_counts_calls,
                                                counterLeft
                                                        + counterRadius,
                                                counterTop, countTextWidth,
                                                counterHeight,
                                                counterRadius,
                                                counterHeight,
                                                counterRadius,
                                                counterHeight);
                                CanvasHelper
                                        .drawResourceTiled(canvas,
                                                R.drawable.list_counts_calls,
                                                counterLeft
                                                        + counterRadius
                                                        + countTextWidth,
                                                counterTop,
                                                counterRadius,
                                                counterHeight,
                                                counterRadius * 2,
                                                counterHeight,
                                                counterRadius,
                                                counterHeight);
                                CanvasHelper
                                        .drawText(canvas,
                                                counterRight2,
                                                counterLeft,
                                                counterTop,
                                                counterLeft
                                                        + counterRadius
                                                        * 2
                                                        + countTextWidth,
                                                counterTop
                                                        + counterHeight,
                                                12,
                                                TextStyle.LIST_COUNTER,
                                                hasFocus ? R.array.text_list_title_1
                                                        : R.array.text_list_title_0);
                            }
                            // Later text on this line must end before the pill.
                            tmpRect.right = counterLeft
                                    - CanvasHelper.mediumSpacing / 2;
                        }
                    }
                    // Draw duration
                    if (!TextUtils.isEmpty(callDuration)
                            && (topAlignment || i == 2 || (i == 1 && linesCount == 2))) {
                        int durationX = CanvasHelper.drawText(canvas,
                                callDuration, tmpRect.left,
                                counterTopY, area.right, counterTopY
                                        + valueHeight, 13, phoneStyle,
                                mGroupPhoneStyle);
                        durationX += CanvasHelper.mediumSpacing / 2;
                        tmpRect.right = area.right
                                - Math.max(durationX, area.right
                                - tmpRect.right);
                    }
                    // Save and limit available space for first label
                    if (topAlignment) {
                        // For a single line, area.right is lowered to clear the icons, so later
                        // drawing respects it.
                        if (i == 0)
                            area.right = tmpRect.right;
                    }
                }
                // Label position
                final TextStyle mTextStyle = i == 0 ? labelStyle
                        : phoneStyle;
                final int listItemTextDrawableID = (i < 1 ? mGroupPhoneStyle
                        : descStyle);
                CharSequence mLabel = labelsList.get(i);
                boolean mHighlightAll = true;
                // Ranges are start and end pairs. If the earliest match is at 0, the label is
                // kept. Otherwise: if the text through the last match fits, it is kept; if the
                // tail from the first match fits, it is kept with mHighlightAll false; if neither
                // fits, the label is cut before the first match and prefixed with "…".
                if (selectionsArray[i] != null) {
                    int selections = 0;
                    boolean failed = false;
                    try {
                        final int[] multiSelects = selectionsArray[i];
                        selections = multiSelects.length >> 1;
                        if (i < highlightLimit) {
                            CanvasHelper.measureTextBounds("\u2026",
                                    textMeasureRect, mTextStyle, 0);
                            final int maxWidth = Math.max(
                                    0,
                                    tmpRect.width() - textMeasureRect
                                    .width());
                            int minSelectionStart = multiSelects[0];
                            int maxSelectionEnd = multiSelects[1];
                            for (int sel = 1; sel < selections; sel++) {
                                if (multiSelects[sel * 2] < minSelectionStart)
                                    minSelectionStart = multiSelects[sel * 2];
                                maxSelectionEnd = multiSelects[sel * 2 + 1] > maxSelectionEnd ? multiSelects[sel * 2 + 1]
                                        : maxSelectionEnd;
                            }
                            // Check single item boundary
                            if (minSelectionStart != 0) {
                                // Calculate two offsets:
                                // 1) before first char of the earliest match
                                // 2) before first char of the latest match
                                // and check if string is too long
                                final String org = labelsList.get(i);
                                String dst;
                                try {
                                    dst = org.substring(0, maxSelectionEnd);
                                } catch (Exception e) {
                                    AppHelper.logDebug("T9", "0 - " + org + " i0=0 i1=" + maxSelectionEnd);
                                    throw e;
                                }
                                CanvasHelper.measureTextBounds(dst,
                                        textMeasureRect, mTextStyle, 0);
                                if (textMeasureRect.width() > maxWidth) {
                                    try {
                                        dst = org.substring(minSelectionStart);
                                    } catch (Exception e) {
                                        AppHelper.logDebug("T9", "1 - " + org + " i0=" + minSelectionStart);
                                        throw e;
                                    }
                                    CanvasHelper.measureTextBounds(dst,
                                            textMeasureRect, mTextStyle,
                                            0);
                                    if (textMeasureRect.width() > maxWidth) {
                                        try {
                                            dst = org.substring(minSelectionStart,
                                                    maxSelectionEnd);
                                        } catch (Exception e) {
                                            AppHelper.logDebug("T9", "0 - " + org + " i0=" + minSelectionStart
                                                    + " i1=" + maxSelectionEnd);
                                            throw e;
                                        }
                                        CanvasHelper.measureTextBounds(dst,
                                                textMeasureRect,
                                                mTextStyle, 0);
                                        if (textMeasureRect.width() > maxWidth) {
                                            // too long even
                                            // single match range
                                            mLabel = "\u2026"
                                                    + org.substring(minSelectionStart);
                                            selectionsArray[i] = new int[multiSelects.length];
                                            System.arraycopy(
                                                    multiSelects,
                                                    0,
                                                    selectionsArray[i],
                                                    0,
                                                    multiSelects.length);
                                            // The ellipsis takes one character, so ranges shift by
                                            // minSelectionStart - 1. Example: a cut at 10 turns
                                            // range [10, 14] into [1, 5].
                                            final int[] shifted = selectionsArray[i];
                                            // Fix offsets for range
                                            // selection
                                            minSelectionStart--;
                                            for (int sel = 0; sel < selections; sel++) {
                                                shifted[sel * 2] -= minSelectionStart;
                                                shifted[sel * 2 + 1] -= minSelectionStart;
                                            }
                                        } else {
                                            final String prefix;
                                            try {
                                                prefix = org.substring(0, minSelectionStart);
                                            } catch (Exception e) {
                                                AppHelper.logDebug("T9", "0 - " + org + " i0=0 i1=" + minSelectionStart);
                                                throw e;
                                            }
                                            // The cut is moved back up to five characters, but not
                                            // before the word start. It is kept there only if the
                                            // text through the last match then still fits.
                                            // Example: "big oak tree" matched at 5: from = 4, the
                                            // label is "…oak tree" and range [5, 7] becomes [2,
                                            // 4].
                                            final int from = Math.max(minSelectionStart - 5,
                                                    prefix.lastIndexOf(' ') + 1);
                                            if (from > 0) {
                                                try {
                                                    dst = org.substring(from, maxSelectionEnd);
                                                } catch (Exception e) {
                                                    AppHelper.logDebug("T9", "0 - " + org + " i0=" + from
                                                            + " i1=" + maxSelectionEnd);
                                                    throw e;
                                                }
                                                CanvasHelper
                                                        .measureTextBounds(dst,
                                                                textMeasureRect,
                                                                mTextStyle,
                                                                0);
                                                if (textMeasureRect
                                                        .width() < maxWidth)
                                                    // Don't cut
                                                    // spaces
                                                    // before the
                                                    // first
                                                    // match
                                                    minSelectionStart = from;
                                                mLabel = "\u2026"
                                                        + org.substring(minSelectionStart);
                                                selectionsArray[i] = new int[multiSelects.length];
                                                System.arraycopy(
                                                        multiSelects,
                                                        0,
                                                        selectionsArray[i],
                                                        0,
                                                        multiSelects.length);
                                                final int[] shifted = selectionsArray[i];
                                                // Fix offsets for range
                                                // selection
                                                minSelectionStart--;
                                                for (int sel = 0; sel < selections; sel++) {
                                                    shifted[sel * 2] -= minSelectionStart;
                                                    shifted[sel * 2 + 1] -= minSelectionStart;
                                                }
                                            }
                                        }
                                        // A label cut at its front draws with the plain flag
                                        // value, and an uncut label whose tail fits gets the extra
                                        // 0x1 flag.
                                        mHighlightAll = true;
                                    } else {
                                        mHighlightAll = false;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        failed = true;
                    }
                    // Each range gets a background and a foreground colour span. Focused rows use
                    // the second colour pair.
                    final CharSequence plainLabel = mLabel;
                    if (!failed) {
                        try {
                            // highlight
                            SpannableString styledText = new SpannableString(
                                    plainLabel);
                            mLabel = styledText;
                            for (int sel = 0; sel < selections; sel++) {
                                final int start = selectionsArray[i][sel * 2];
                                final int end = selectionsArray[i][sel * 2 + 1];
                                styledText
                                        .setSpan(
                                                new BackgroundColorSpan(
                                                        ResourceCache.getCachedInt(hasFocus ? R.color.text_list_back_1
                                                                : R.color.text_list_back_0)),
                                                start, end,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                styledText.setSpan(
                                        new ForegroundColorSpan(
                                                ResourceCache.getCachedInt(hasFocus ? R.color.text_list_fore_1
                                                        : R.color.text_list_fore_0)),
                                        start, end,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Exception e) {
                            failed = true;
                        }
                    }
                    // A failed line is logged with its query and ranges and then drawn as plain
                    // text.
                    if (failed) {
                        final int[] ranges = selectionsArray[i];
                        final int rangeCount = ranges.length >> 1;
                        int start = ranges[0];
                        int end = ranges[1];
                        for (int sel = 1; sel < rangeCount; sel++) {
                            start = ranges[sel * 2] < start ? ranges[sel * 2]
                                    : start;
                            end = ranges[sel * 2 + 1] > end ? ranges[sel * 2 + 1]
                                    : end;
                        }
                        AppHelper.logError("T9",
                                "line = " + i + "sLine=" + labelsList.get(i)
                                + " t9=" + query + " nSelections="
                                + rangeCount + " start=" + start
                                + " end=" + end);
                        for (int sel = 0; sel < selectionsArray[i].length; sel++)
                            AppHelper.logError("T9", "selection[" + sel + "]="
                                    + selectionsArray[i][sel]);
                        mLabel = plainLabel;
                    }
                }
                // Draw line on canvas
                final int lineLeft = tmpRect.left;
                // Wrapping lines draw with flag 48, matching the wrap flag 32 used when they were
                // measured. Single lines draw with 0x10, plus 0x1 when mHighlightAll is false.
                if (i >= highlightLimit)
                    tmpRect.left = CanvasHelper.drawText(canvas, mLabel,
                            tmpRect,
                            48,
                            mTextStyle,
                            listItemTextDrawableID)
                            + CanvasHelper.baseSpacing + lineLeft;
                else
                    tmpRect.left = CanvasHelper.drawText(
                            canvas,
                            mLabel,
                            tmpRect,
                            mHighlightAll ? 0x10 : 0x10 | 0x1,
                            mTextStyle,
                            listItemTextDrawableID)
                            + CanvasHelper.baseSpacing + lineLeft;
                line++;
            }
        }

    }

    /**
     * The tinted icons are dropped on every visibility change and rebuilt with current colours on
     * the next draw.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        clearBitmapCache();
    }

    /**
     * Draws one row into tempRect. Headers draw in place unless they are the pinned one, which
     * drawOverlay paints. Body rows get background slices, a colour fill below them for taller
     * rows, and separators towards neighbours that are not headers. Content is drawn only when
     * hasFocus is false. isItemHot marks an enabled row drawn for the overlay with the touch on
     * its body, and a highlighted row touched on an icon draws only that part.
     */
    private void drawItem(Canvas canvas, Rect tempRect, int position, boolean hasFocus,
                          boolean isHighlightLine) {
        BaseListItem item = getItemAt(position);
        if (item != null) {
            PadSectionType mode = (PadSectionType) item.getType();
            final boolean isSectionFocusable = isHighlightLine && item.isEnabled();
            final boolean isItemHot = !hasFocus && isSectionFocusable
                    && touchZone == PadCellPart.ITEM;
            final PadCellPart mDrawHotSpot = !isItemHot && isSectionFocusable ? touchZone
                    : PadCellPart.ITEM;
            if (mode == PadSectionType.HEADER) {
                if (stickyHeaderPosition != position)
                    drawHeader(canvas, tempRect, position);
            } else if ((position != swipedPosition || hasFocus)
                    && mDrawHotSpot == PadCellPart.ITEM) {
                CanvasHelper.drawResourceHorizontalSlices(canvas,
                        isItemHot ? R.drawable.list_item_1 : R.drawable.list_item_0,
                        0,
                        (float) tempRect.left,
                        (float) tempRect.top,
                        tempRect.width());
                final int spH = ResourceCache.getHeight(isItemHot ? R.drawable.list_item_1
                        : R.drawable.list_item_0);
                if (tempRect.height() > spH)
                    CanvasHelper.fillColor(
                            canvas,
                            isItemHot ? R.color.list_item_1 : R.color.list_item_0,
                            tempRect.left,
                            tempRect.top + spH,
                            tempRect.right,
                            tempRect.bottom);
                // Draw separators
                final int sX = tempRect.left
                        + ResourceCache.getWidth(AppSettings
                        .getAvatarMaskResource())
                        + 2 * DialpadUtils.getDialpadOffset();
                final int sH = ResourceCache
                        .getHeight(R.drawable.list_item_separator) >> 1;
                BaseListItem previous = getItemAt(position - 1);
                BaseListItem next = getItemAt(position + 1);
                // Draw top and bottom lines
                if (next != null
                        && next.getType() != PadSectionType.HEADER)
                    CanvasHelper.drawResourceTiled(
                            canvas,
                            R.drawable.list_item_separator,
                            sX,
                            tempRect.bottom - sH,
                            tempRect.width(), sH, 0, 0, 0, sH);
                if (previous != null
                        && previous.getType() != PadSectionType.HEADER)
                    CanvasHelper.drawResourceTiled(
                            canvas,
                            R.drawable.list_item_separator,
                            sX,
                            tempRect.top,
                            tempRect.width(), sH, 0, sH, 0, sH);
            }
            if (!hasFocus) {
                // Content starts after the pad offset, which drawRowContents reserves again on the
                // right.
                tempRect.left += DialpadUtils.getDialpadOffset();
                switch (mode) {
                    case SPEED_DIAL_CONTACT_NEW:
                        drawRowContents(canvas, isSectionFocusable, tempRect, null, null,
                                null, null, (Integer) item.getData(), mode, mDrawHotSpot, position);
                        break;
                    case SPEED_DIAL_CONTACT:
                        Integer slotNumber = (Integer) item.getData();
                        Pair s = MainController.getPhonePad()
                                .getSpeedDial()
                                .getSlot(slotNumber);
                        // The second element of a speed-dial slot holds a pair whose first element
                        // is the data id of the phone to show.
                        drawRowContents(canvas, isSectionFocusable, tempRect, s != null
                                ? (Contact) s.first : null, null, null, s != null
                                ? (Long) ((Pair) s.second).first : null,
                                slotNumber, mode, mDrawHotSpot, position);
                        break;
                    case HISTORY_CALLS:
                        HistoryGroup h = (HistoryGroup) item.getData();
                        drawRowContents(canvas, isSectionFocusable, tempRect, null, null,
                                h, null, null, mode, mDrawHotSpot, position);
                        break;
                    case ADD_TO_CONTACTS:
                    case SEND_SMS:
                        drawRowContents(canvas, isSectionFocusable, tempRect, null, null,
                                null, null, null, mode, mDrawHotSpot, position);
                        break;
                    case T9_CALL:
                        Pair<SearchResult, HistoryGroup> p = (Pair<SearchResult, HistoryGroup>) item
                                .getData();
                        drawRowContents(canvas, isSectionFocusable, tempRect, null, p.first, p.second,
                                null, null, mode, mDrawHotSpot, position);
                        break;
                    case T9_CONTACT:
                        SearchResult r = (SearchResult) item.getData();
                        drawRowContents(canvas, isSectionFocusable, tempRect, null, r, null, null,
                                null, mode, mDrawHotSpot, position);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Requests a visible row's avatar ahead of drawing, only when avatars are on. The row position
     * goes with the request as a token, and onBitmapReady receives it back.
     */
    @Override
    public void onItemVisible(int position) {
        if (AppSettings
                .isEnabled(PrefKey.CONTACTS_SHOW_AVATAR)) {
            final BaseListItem item = getItemAt(position);
            if (item != null) {
                Contact c;
                final PadSectionType mode = (PadSectionType) item.getType();
                switch (mode) {
                    case HISTORY_CALLS:
                        HistoryGroup h = (HistoryGroup) item.getData();
                        c = h.getContact();
                        break;
                    case T9_CALL:
                        Pair<SearchResult, HistoryGroup> r = (Pair<SearchResult, HistoryGroup>) item
                                .getData();
                        c = r.second.getContact();
                        break;
                    case SPEED_DIAL_CONTACT:
                        Integer slotNumber = (Integer) item.getData();
                        Pair s = MainController.getPhonePad()
                                .getSpeedDial()
                                .getSlot(slotNumber);
                        c = s == null ? null : (Contact) s.first;
                        break;
                    case T9_CONTACT:
                        SearchResult searchResult = (SearchResult) item.getData();
                        c = searchResult.getContact();
                        break;
                    default:
                        return;
                }
                if (c != null)
                    ContactListFilter.getStateInstance().requestBitmap(c,
                            this,
                            Integer.valueOf(position),
                            false);
            }
        }
    }

    /**
     * The argument is the Integer position passed with the avatar request.
     */
    @Override
    public void onBitmapReady(Object position) {
        // Only that row is redrawn. The list is not rebuilt.
        invalidateItem((Integer) position);
    }

    /**
     * Accepts a press unless the list is scrolling, and only on enabled rows. It records the row
     * and the touch zone: the right strip as wide as the icon button is ICON_RIGHT, and x up to
     * the base row height is ICON_LEFT. Example: width 720, button 96 puts x of 624 or more on the
     * right. The left zone counts only with avatars outside selection mode, and the right zone
     * only in selection mode.
     */
    @Override
    public boolean onItemAction(int position, int x, int y) {
        boolean processed = false;
        if (isScrolling()) {
            return processed;
        }
        BaseListItem item = getItemAt(position);
        if (item != null && item.isEnabled()) {
            if (selectionMode)
                onItemTapped(AppSettings.getPhonepadShortTap(), false, TouchAction.SINGLE_TAP);
            pressedPosition = position;
            int areaWidth = ResourceCache.getWidth(R.drawable.details_list_icon_button_0);
            touchZone = x >= getWidth() - areaWidth
                    ? PadCellPart.ICON_RIGHT
                    : x <= AppSettings
                    .getListItemHeightBase()
                    ? PadCellPart.ICON_LEFT
                    : PadCellPart.ITEM;
            switch (touchZone) {
                case ICON_LEFT:
                    if (selectionMode
                            || !AppSettings
                            .isEnabled(PrefKey.CONTACTS_SHOW_AVATAR)) {
                        touchZone = PadCellPart.ITEM;
                    }
                    break;
                case ICON_RIGHT:
                    if (!selectionMode) {
                        touchZone = PadCellPart.ITEM;
                    }
                    break;
                default:
                    break;
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Picks the double-tap or short-tap setting: phone-pad settings for call rows and contact
     * settings for the others.
     */
    @Override
    public boolean onToggle(boolean doubleTap) {
        BaseListItem item = getItemAt(pressedPosition);
        if (item == null) {
            return false;
        }
        return onItemTapped(item.getType() != PadSectionType.T9_CALL
                        && item.getType() != PadSectionType.HISTORY_CALLS ? doubleTap ? AppSettings
                        .getContactsDialTap() : AppSettings.getContactsShortTap()
                        : doubleTap ? AppSettings.getPhonepadDialTap() : AppSettings.getPhonepadShortTap(), false,
                doubleTap ? TouchAction.DOUBLE_TAP
                        : TouchAction.SINGLE_TAP);
    }

    @Override
    public void onUpdate() {
        // The overlay panel is animated onto the pressed row before the event is sent.
        if (pressedPosition != -1)
            overlayPanel.animateItem(pressedPosition, true, true);
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.sendEvent("call history-main", "action_click", "phone-single call history");
    }

    /**
     * Long press: runs the long-press setting for the row type, with isLongPress true so left-icon
     * touches open the quick contact.
     */
    @Override
    public boolean onItemTouch(int position, int rawY) {
        BaseListItem item = getItemAt(pressedPosition);
        if (item == null) {
            return false;
        }
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.sendEvent("call history-main", "action_hold", "phone-single call history");
        return onItemTapped(item.getType() != PadSectionType.HISTORY_CALLS
                && item.getType() != PadSectionType.T9_CALL ? AppSettings.getContactsLongPress()
                : AppSettings.getPhonepadLongPress(), true, TouchAction.LONG_PRESS);
    }

    /**
     * Moves the swipe panels with the horizontal drag dy; a positive dy drags right. A right drag
     * puts leftPanel at dy - width until it is fully shown, and a left drag puts it at the view
     * width + dy, stopping at its own width. Example: panel 200, dy 50 gives a left edge of -150.
     * With no allowed action, leftPanel is parked off the left edge. The row panels always shift
     * by dy.
     */
    @Override
    public void setFlingOffset(int dy) {
        if (swipedPosition != -1) {
            if (dy != 0 && canFling(dy < 0)) {
                if (dy > 0) {
                    // The side's action is reset on each move, because the direction may change
                    // within one drag.
                    leftPanel.setAction(getSwipeAction(swipedPosition, false));
                    // 当swipe大于leftPanel尺寸时, dx长度需要使用一个SwipeView的宽度
                    int dx = dy > leftPanel.getWidth() ? 0
                            : dy - leftPanel.getWidth();
                    leftPanel.offsetLeftAndRight(dx
                            - leftPanel.getLeft());
                } else {
                    leftPanel.setAction(getSwipeAction(swipedPosition, true));
                    int dx = -dy > leftPanel.getWidth() ? -leftPanel.getWidth()
                            : dy;
                    leftPanel.offsetLeftAndRight(dx + getWidth()
                            - leftPanel.getLeft());
                }
            } else
                leftPanel
                        .offsetLeftAndRight(-leftPanel.getWidth()
                                - leftPanel.getLeft());
            rightPanel
                     .offsetLeftAndRight(dy - rightPanel.getLeft());
            overlayPanel
                        .offsetLeftAndRight(dy - overlayPanel.getLeft());
            // Only the band of the swiped row is redrawn.
            invalidate(0, rightPanel.getTop(), getWidth(),
                    rightPanel.getBottom());
        }
    }

    @Override
    public void onDataSetChanged() {
        // nothing to call
    }

    @Override
    public void setItemState(int oldState, int newState) {
        // nothing to call
    }

    /**
     * Clears all data and reloads it from the pad. In speed-dial mode everything stays null and
     * rebuildList builds the speed-dial list. Otherwise an empty query loads the history groups,
     * and typed digits load both match sets. rebuildList must follow the clearing, or rows would
     * point at dropped data.
     */
    public void reloadData(boolean animatedUpdate) {
        // Clean
        contactMatches = null;
        query = "";
        historyRecords = null;
        t9Matches = null;
        // Load
        selectionMode = MainController.getPhonePad()
                                       .isSelectionMode();
        if (MainController.getPhonePad().getMode() != ScreenMode.SPEED_DIAL) {
            query = new String(MainController
                    .getPhonePad()
                    .getFormattedDigits(false));
            if (query.length() == 0)
                historyRecords = MainController.getPhonePad()
                        .getGroups();
            else {
                contactMatches = MainController.getPhonePad()
                        .getFilteredKeys();
                t9Matches = MainController.getPhonePad()
                        .getFilteredPairs();
            }
        }
        rebuildList(getWidth(), getHeight(), animatedUpdate);
    }

    @Override
    public void onLayoutChanged() {
        // The overlay panel follows its row's new place after scrolling or relayout.
        BaseListItem item = getItemAt(overlayPanel.getItem());
        if (item != null) {
            final int dy = item.getTop() - getPosition();
            overlayPanel.layout(0, dy, getWidth(),
                    dy + item.getHeight());
        }
        // The pinned header is the row at the scroll position if it is a header, or that row's
        // parent header otherwise. Reversed history gives call rows parent -1, so the tracking is
        // skipped. Old and new headers are redrawn, since one now draws in place and the other
        // pins.
        if (!reverseHistory) {
            int position = getPosition();
            int newPosition = findItemIndex(position);
            if (position >= 0
                    && newPosition < getItemsCount()
                    && (item = getItemAt(newPosition)) != null) {
                if (item.getType() != PadSectionType.HEADER)
                    newPosition = item.getParentIndex();
                if (getItemAt(newPosition) == null)
                    newPosition = -1;
            } else {
                newPosition = -1;
            }
            if (newPosition != stickyHeaderPosition) {
                if (stickyHeaderPosition != -1)
                    invalidateItem(stickyHeaderPosition);
                if (newPosition != -1)
                    invalidateItem(newPosition);
                stickyHeaderPosition = newPosition;
            }
        }
        super.onLayoutChanged();
    }

    /**
     * The same threshold, the list item height, applies to every row.
     */
    @Override
    public int getFlingThreshold(BaseListItem item, boolean isDragView) {
        return AppSettings.getListItemHeight();
    }

    /**
     * Starts a swipe only outside selection mode, on contact, call and speed-dial rows, and only
     * when at least one side has an action. It records swipedPosition, lays leftPanel and
     * rightPanel over the row at its on-screen top, shows them and redraws the row.
     */
    @Override
    public boolean canFlingItem(int position) {
        BaseListItem item = getItemAt(position);
        PadSectionType mode = item != null ? (PadSectionType) item.getType() : null;
        if (!selectionMode
                && (mode == PadSectionType.T9_CONTACT
                || mode == PadSectionType.T9_CALL
                || mode == PadSectionType.HISTORY_CALLS || mode == PadSectionType.SPEED_DIAL_CONTACT)) {
            if (getSwipeAction(position, true) != SwipeAction.NONE
                    || getSwipeAction(position, false) != SwipeAction.NONE) {
                swipedPosition = position;
                int d = item.getTop() - getPosition();
                leftPanel
                        .layout(0, d, leftPanel.getSwipeWidth(),
                                d + item.getHeight());
                leftPanel.setVisibility(View.VISIBLE);
                rightPanel.setItem(swipedPosition);
                rightPanel.layout(0, d, getWidth(),
                        d + item.getHeight());
                rightPanel.setVisibility(View.VISIBLE);
                invalidateItem(swipedPosition);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canFling(boolean toLeft) {
        // The side check runs on the row that rightPanel holds, which canFlingItem set.
        return getSwipeAction(rightPanel.getItem(), toLeft) != SwipeAction.NONE;
    }

    @Override
    public boolean canScroll() {
        // A touch on the right zone does not scroll, so taps on the checkbox or key there are not
        // lost to scrolling.
        return touchZone != PadCellPart.ICON_RIGHT;
    }

    /**
     * Slides the panels out or back over 150 ms when a row is swiped, and returns that time as the
     * delay; otherwise it returns 0 and nothing moves. For an inverse fling, the panels slide only
     * as far as the side's action allows. The overlay is hidden either way.
     */
    @Override
    public int getFlingDelay(boolean inverse, boolean toLeftInverse) {
        int animationTime = 0;
        if (swipedPosition != -1) {
            int w = leftPanel.getWidth();
            animationTime = 150;
            if (inverse) {
                if (!canFling(inverse)) {
                    animateView(rightPanel, toLeftInverse ? -w : 0,
                            rightPanel.getTop(), animationTime, 0, null);
                } else {
                    animateView(
                            leftPanel,
                            toLeftInverse ? getWidth() - w : getWidth(),
                            leftPanel.getTop(), animationTime, 0, null);
                    animateView(rightPanel, toLeftInverse ? -w : 0,
                            rightPanel.getTop(), animationTime, 0, null);
                }
            } else {
                if (canFling(inverse))
                    animateView(leftPanel, toLeftInverse ? 0 : -w,
                            leftPanel.getTop(), animationTime, 0, null);
                animateView(rightPanel, toLeftInverse ? w : 0,
                        rightPanel.getTop(), animationTime, 0, null);
            }
            hideSwipePanels(false);
        }
        return animationTime;
    }

    @Override
    public boolean isDoubleTapEnabled() {
        // Double tap is on if either the phone-pad or contacts double-tap action is set.
        return AppSettings.getPhonepadDialTap() != TapAction.NONE
                || AppSettings.getContactsDialTap() != TapAction.NONE;
    }

    /**
     * Ends a swipe: it redraws the row, clears swipedPosition and any running animations, and
     * hides the panels.
     */
    @Override
    public void onFlingStopped() {
        if (swipedPosition != -1) {
            invalidateItem(swipedPosition);
            swipedPosition = -1;
            leftPanel.clearAnimation();
            rightPanel.clearAnimation();
            rightPanel.setVisibility(View.INVISIBLE);
            leftPanel.setVisibility(View.INVISIBLE);
            hideSwipePanels(false);
        }
    }

    @Override
    public long getItemId(int position, int x, int y) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public void onReset() {
        // The overlay is hidden only if a row is pressed.
        hideSwipePanels(true);
    }

    /**
     * Runs the chosen swipe on the row held by rightPanel. The adjusted action picks the branch:
     * delete the group, act through performClickAction, open the contact or open history.
     */
    @Override
    public void commitFling(boolean toLeft) {
        int position = rightPanel.getItem();
        final BaseListItem item = getItemAt(position);
        final PadSectionType mode = (PadSectionType) item.getType();
        final SwipeAction configuredAction = mode != PadSectionType.T9_CALL
                && mode != PadSectionType.HISTORY_CALLS ? toLeft ? AppSettings
                .getContactsSwipeLeft()
                : AppSettings.getContactsSwipeRight()
                : toLeft ? AppSettings.getHistorySwipeLeft()
                : AppSettings.getHistorySwipeRight();
        // action is the adjusted action and decides what happens. configuredAction is the raw
        // setting, and it is what performClickAction receives, including for MAKE_ACTION.
        SwipeAction action = getSwipeAction(position, toLeft);
        if (toLeft) {
            AnalyticsTracker.getInstance().sendEvent("call history-main", "swipe_left", "phone-single call history");
        } else {
            AnalyticsTracker.getInstance().sendEvent("call history-main", "swipe_right", "phone-single call history");
        }
        switch (action) {
            case DELETE_CALL:
                deleteCall(item);
                break;
            case MAKE_CALL:
            case MAKE_CALL_SIM:
            case MAKE_CALL_SIM1:
            case MAKE_CALL_SIM2:
            case MAKE_CALL_SIM3:
            case SEND_MESSAGE:
            case MAKE_ACTION:
                performClickAction(null, configuredAction, item, TouchAction.SWIPE);
                break;
            case OPEN_CONTACT:
                openContact(item);
                break;
            case OPEN_HISTORY:
                openCallHistory(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTrackingStopped() {
        super.onTrackingStopped();
        // Reversed history keeps the newest calls at the bottom in view after a drag ends.
        if (reverseHistory)
            scrollToPosition(getListHeight(), false);
    }

    protected void clearState() {
        // nothing to call
    }

    protected void requestRefresh() {
        // A refresh reloads from the pad without animating.
        reloadData(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The overlay is hidden before detaching, so pressedPosition is reset.
        hideSwipePanels(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Panels that hold no row are kept full width and one base row tall at the top, so their
        // size is right when a row is assigned.
        int wl = r - l;
        if (wl != 0) {
            final int buttonHeight = AppSettings
                    .getListItemHeightBase();
            if (overlayPanel.getItem() == -1)
                overlayPanel.layout(0, 0, wl, buttonHeight);
            if (rightPanel.getItem() == -1)
                rightPanel.layout(0, 0, wl, buttonHeight);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Row heights depend on the width (wrapped values), and the filler row depends on the
        // height, so the rows are rebuilt on every size change.
        rebuildList(w, h, false);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Adds the three swipe panels as children in the order left, right, overlay; the panel added
     * later draws over the earlier ones. All three stay hidden until a press or swipe shows them.
     */
    public PhonepadListView(Context context) {
        super(context);
        leftPanel = new SwipeActionView(this, context);
        addView(leftPanel);
        rightPanel = new ActionPanel(this, context);
        addView(rightPanel);
        overlayPanel = new ActionPanel(this, context);
        addView(overlayPanel);
        leftPanel.setVisibility(View.INVISIBLE);
        rightPanel.setVisibility(View.INVISIBLE);
        overlayPanel.setVisibility(View.INVISIBLE);
    }
}
