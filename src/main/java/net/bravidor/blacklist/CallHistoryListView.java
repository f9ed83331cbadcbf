/*
 * Renders a custom-drawn list that shows either call history grouped by day or contact fields
 * grouped by kind, with a sticky section header and a hidden action panel child view. bindHistory
 * stores the data sources and mode, then rebuildRows turns them into BaseListItem rows: headers,
 * call or contact rows, and one trailing panel filler row. These rows go to the base list through
 * setItems. drawItem paints each row, handing call and contact rows to drawRowContent and headers
 * to drawHistoryHeader, while drawOverlay paints the sticky header that onLayoutChanged picked.
 * onItemAction records pressedPosition and touchZone, which drawRowContent and canScroll read
 * afterwards, and onToggle turns a tap into a call for call rows.
 */
package net.bravidor.blacklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.ContactFieldType;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.FaceColor;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.TextStyle;
import net.bravidor.contact.TouchAction;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BaseListView;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.DateFormatStyle;
import net.bravidor.util.DateUtils;
import net.bravidor.util.ExtraItem;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.BaseListItem;
import net.bravidor.util.ActionPanel;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScrollSpeed2;
import net.bravidor.util.T9Matcher;
import net.bravidor.ui.DialpadUtils;
import net.bravidor.view.BottomPanelView;
import net.bravidor.view.phonepad.PhonepadListView;

import bravidor.xphonefree.R;

/**日期列表*/
public final class CallHistoryListView extends BaseListView implements LifecycleListener {
    /**
     * Picks which data set rebuildRows turns into rows; bindHistory sets it to HISTORY.
     */
    private SourceType mode;
    /**
     * Contact read for row labels, icons, field text, extra-item drawables and the quick-action
     * check in hasQuickAction.
     */
    private Contact contactStore;
    /**
     * Call entries read by index in rebuildRows; each entry becomes one CALL row.
     */
    private HistoryGroup historyStore;

    /**
     * Static, so the getter below returns the same value for every instance.
     */
    private static Pair<FieldType, Integer> optionsMenuContactData;
    private static CallEntry optionsMenuHistoryData;

    /**
     * Base list item height, refreshed on each rebuildRows; used as the call row height, the width
     * of the left icon column and the space reserved for the right SMS button.
     */
    private int iconSize;
    //标题的高
    private int titleHeight;
    //值文本的高
    private int valueHeight;

    /**
     * Index of the header row currently shown as the sticky overlay, or -1 when there is none.
     * onLayoutChanged sets it and rebuildRows clears it. drawItem skips the header at this index.
     */
    private int selectedPosition;
    /**
     * (field type, value index) pairs; each one becomes one CONTACT row. bindHistory clears it.
     */
    private ArrayList<Pair<FieldType, Integer>> contactEntries;
    /**
     * When null, a touch on the left icon of a contact row is treated as a touch on the row body
     * (see onItemAction).
     */
    private ContactEntry dataSource;

    /**
     * Child view that a pressed row is drawn onto; drawItem detects it by comparing the panel
     * argument, and onLayoutChanged moves it over that row.
     */
    private ActionPanel actionPanel;

    /**
     * Part of the pressed row that was touched, set in onItemAction from the x coordinate.
     * drawRowContent uses it to choose what to paint, and canScroll reads it.
     */
    private RowPart touchZone;
    /**
     * Row index attached to the action panel, or -1 when no row is pressed; hideActionPanel resets
     * it.
     */
    private int pressedPosition;

    /**
     * Compared by reference against history entries in rebuildRows to find the row to scroll to on
     * a forced rebuild.
     */
    private CallEntry selectedCall;

    /**
     * Shared scratch rectangle for text measurement and text layout. measureContactRow,
     * rebuildRows, drawRowContent and drawOverlay all overwrite it, so no value in it survives
     * across those calls.
     */
    private Rect bounds;

    /**
     * Starts with no selected header and no pressed row, with the row body as the touch zone and
     * slow scrolling until bindHistory switches to normal speed.
     */
    public CallHistoryListView(Context context) {
        super(context);

        contactEntries = new ArrayList<>();
        selectedPosition = -1;
        pressedPosition = -1;
        touchZone = RowPart.ITEM;

        bounds = new Rect();

        setScrollingSpeed(ScrollSpeed2.SLOW);

        // The action panel is a child view that starts hidden. Its position is set in onLayout and
        // onLayoutChanged.
        actionPanel = new ActionPanel(this, context);
        addView(actionPanel);
        actionPanel.setVisibility(View.INVISIBLE);
    }
    //测量联系人一行
    private int measureContactRow(int width, int height, FieldType type, int valueIndex) {
        int largeSpacing = iconSize;
        int rightEdge = width - (type == FieldType.PHONE ?
                        iconSize : ResourceCache.getWidth(R.drawable.list_scroller_simple));
        bounds.set(largeSpacing, 0, rightEdge, iconSize);
        CanvasHelper.measureTextBounds(
                ContactActions.getFieldText(contactStore, type, valueIndex, true), //联系人号码
                bounds,
                TextStyle.LIST_TITLE,
                32);
        int h = bounds.height() + valueHeight + CanvasHelper.mediumSpacing / 2 + CanvasHelper.baseSpacing * 2;
        return Math.max(iconSize, h);
    }

    private void rebuildRows(int width, int height, boolean force) {
        // Does nothing while the view has no width. onSizeChanged calls again once the view is
        // sized and visible.
        if (0 == width) {
            return;
        }

        iconSize = AppSettings.getListItemHeightBase();

        // Measures a single "X" in each style to get one-line heights for the title and value
        // text, which drawRowContent uses for vertical centring.
        CanvasHelper.measureTextBounds("X", bounds, TextStyle.LIST_TITLE, 0);
        titleHeight = bounds.height();
        CanvasHelper.measureTextBounds("X", bounds, TextStyle.LIST_VALUE, 0);
        valueHeight = bounds.height();

        // pos ends up as the row index of selectedCall, or -1 if it is not in the list.
        // selectedPosition is cleared so onLayoutChanged picks the sticky header again for the new
        // rows.
        int pos = -1;
        selectedPosition = -1;

        ArrayList<BaseListItem> rows = new ArrayList<>();
        int lastHeaderIndex = -1;
        HistoryGroup history = historyStore;
        // Only the HISTORY mode with a non-null group builds call rows; an empty group yields no
        // rows at all, not even the filler.
        if (mode == SourceType.HISTORY && history != null) {
            //最近通话
            int size = history.size();
            if (0 != size) {
                int entryHeight = iconSize;
                long lastDate = 0;
                // 创建所有的日期
                for (int n = 0; n < size; n++) {
                    CallEntry item = history.getEntryAt(n);
                    // A date header is added before the first entry and whenever an entry's day
                    // differs from the date of the last header. Example: entries dated Tue, Tue,
                    // Mon give header, call, call, header, call, with the calls' parent indices 0,
                    // 0, 3. Only the latest header's date is compared, so entries from one day
                    // that are not next to each other get separate headers.
                    if (-1 == lastHeaderIndex || !DateUtils.isSameDay(item.getDate(), lastDate)) {
                        lastDate = item.getDate();
                        lastHeaderIndex = rows.size();
                        //增加日期
                        rows.add(new BaseListItem(
                                ListEntryType.HEADER,
                                ResourceCache.getHeight(R.drawable.list_item_header),
                                DetailField.HISTORY_DATE));
                    }

                    //add row
                    pos = (item == selectedCall ? rows.size() : pos);
                    // Each call row stores the index of its date header. onLayoutChanged uses it
                    // to find the sticky header for whichever row is at the top.
                    rows.add(new BaseListItem(
                                    ListEntryType.CALL,
                                    entryHeight,
                                    item,
                                    true,
                                    lastHeaderIndex));
                }
            }
        } else if (mode == SourceType.CONTACT && !contactEntries.isEmpty()) {
            //联系人
            int size = contactEntries.size();
            // Field kinds collapse into header groups: SIP, IM, EMAIL and WEB share the WEB group,
            // and EXTRA maps to ACTIONS. A header is added only when the group differs from the
            // previous row's group, so two runs of the same group split by another group each get
            // their own header.
            DetailField lastType = null;
            for (int n = 0; n < size; n++) {
                Pair<FieldType, Integer> item = contactEntries.get(n);
                DetailField type;
                switch (item.first) {
                    case PHONE:
                        type = DetailField.PHONE;
                        break;
                    case SIP:
                    case IM:
                    case EMAIL:
                    case WEB:
                        type = DetailField.WEB;
                        break;
                    case ADDRESS:
                        type = DetailField.ADDRESS;
                        break;
                    case EVENT:
                        type = DetailField.EVENT;
                        break;
                    case EXTRA:
                        type = DetailField.ACTIONS;
                        break;
                    default:
                        type = DetailField.OTHER;
                        break;
                }
                //标题
                if (type != lastType) {
                    lastType = type;
                    lastHeaderIndex = rows.size();
                    //数据类型，高
                    rows.add(new BaseListItem(
                                    ListEntryType.HEADER,
                                    ResourceCache.getHeight(R.drawable.list_item_header),
                                    type));
                }
                // Contact rows carry their field pair as data and get a height from
                // measureContactRow, so multi-line values give taller rows.
                rows.add(new BaseListItem(
                                ListEntryType.CONTACT,
                                //返回一行高
                                measureContactRow(width, height, item.first, item.second),
                                //联系人=号码
                                item,
                                true,
                                //位置
                                lastHeaderIndex));

            }
        }
        //充满一个局部
        if (!rows.isEmpty()) {
            // Adds one filler PANEL row after the content. If the content is shorter than the view
            // minus the bottom panel, the filler tops the list up to the full view height;
            // otherwise it is exactly one panel high. Example: view 1000, panel 150, content 600
            // gives 600 < 850, so the filler is 400. Content 900 gets a 150 filler.
            int actualHeight = 0;
            for (BaseListItem s : rows) {
                actualHeight += s.getHeight();
            }
            //底部面板
            final int panelHeight = BottomPanelView.computePanelHeight(true, false);
            if (actualHeight < getHeight() - panelHeight) {
                rows.add(new BaseListItem(ListEntryType.PANEL, getHeight() - actualHeight, null, false, lastHeaderIndex));
            } else {
                rows.add(new BaseListItem(ListEntryType.PANEL, panelHeight, null, false, lastHeaderIndex));
            }
        }

        // Hands the rows to the base list; force is passed straight through from the caller.
        setItems(rows, force, false);

        // On a forced rebuild with the selected call found, jumps to that row's top and then lets
        // scrollToItem settle it into view.
        if (force && pos >= 0 && pos < getItemsCount()) {
            scrollToPosition(getItemAt(pos).getTop(), false);
            scrollToItem(pos, true, true);
        }
        // A forced rebuild always closes the action panel without animation, because
        // hideActionPanel(false) acts even when nothing is pressed.
        if (force) {
            hideActionPanel(false);
        }
    }
    //粘性标题，日期
    private void drawHistoryHeader(Canvas canvas, Rect bounds, int pos) {
        // A header row's data is its DetailField group. Only HISTORY_DATE gets text; other groups
        // draw the background with empty strings.
        DetailField type = (DetailField) getItemAt(pos).getData();

        String header = "";
        String date = "";

        switch (type) {
            case HISTORY_DATE: {
                // The day label comes from the row right after the header, which rebuildRows
                // always makes the first call of that day. Any relative day not listed below keeps
                // the "long ago" string.
                int id = R.string.history_date_long_ago;
                //第二个位置
                CallEntry e = (CallEntry) getItemAt(pos + 1).getData();
                switch (DateUtils.relativeDay(e.getDate())) {
                    case TODAY:
                        id = R.string.history_date_today;
                        break;
                    case YESTERDAY:
                        id = R.string.history_date_yesterday;
                        break;
                    case MONDAY:
                        id = R.string.history_date_monday;
                        break;
                    case TUESDAY:
                        id = R.string.history_date_tuesday;
                        break;
                    case WEDNESDAY:
                        id = R.string.history_date_wednesday;
                        break;
                    case THURSDAY:
                        id = R.string.history_date_thursday;
                        break;
                    case FRIDAY:
                        id = R.string.history_date_friday;
                        break;
                    case SATURDAY:
                        id = R.string.history_date_saturday;
                        break;
                    case SUNDAY:
                        id = R.string.history_date_sunday;
                        break;
                    case THIS_MONTH:
                        id = R.string.history_date_this_month;
                        break;
                    case PREV_MONTH:
                        id = R.string.history_date_prev_month;
                        break;
                }
                header = AppHelper.getString(id);
                // The full date in medium format is drawn beside the relative label, with its
                // right edge kept clear of the scroller width.
                date = DateUtils.formatDate(e.getDate(), DateFormatStyle.MEDIUM);
                break;
            }
            default:
                break;
        }
        // Background slices stretched across the whole given width, drawn before the text so the
        // text lands on top.
        CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.list_item_header, 0, bounds.left, bounds.top, bounds.width());

        // Text on both sides is inset by the dialpad offset.
        final int padding = DialpadUtils.getDialpadOffset();
        //绘制文字
        CanvasHelper.drawText(
                canvas,
                header,
                bounds.left + padding,
                bounds.top,
                bounds.right - padding,
                bounds.bottom,
                8,
                TextStyle.SEPARATOR,
                R.array.text_list_header);
        //第二个文字
        if (date != null) {
            CanvasHelper.drawText(
                    canvas,
                    date,
                    bounds.left + padding,
                    bounds.top,
                    bounds.right - ResourceCache.getWidth(R.drawable.list_scroller_simple) - padding,
                    bounds.bottom,
                    9,
                    TextStyle.SEPARATOR,
                    R.array.text_list_header);
        }
    }

    /**
     * Paints one call or contact row. active is true when the row is drawn on the action panel,
     * and then touchZone decides which parts appear. Rows of other types, such as the filler, get
     * no icon or text, only the background and separators.
     */
    private void drawRowContent(Canvas canvas, Rect rect, int pos, boolean active) {
        boolean btnPressed = false;
        Pair<FieldType, Integer> recentNumber = null;
        //最近通话
        CallEntry recentCall = null;

        //项目
        BaseListItem item = getItemAt(pos);
        //两种类型的列表，联系人或最近通话
        switch ((ListEntryType) item.getType()) {
            case CALL: {
                recentCall = (CallEntry) item.getData();
                break;
            }
            case CONTACT: {
                recentNumber = (Pair<FieldType, Integer>) item.getData();
                break;
            }
            default:
                break;
        }
        //处理项目点击
        //如果选择的是行，按下位置在中心
        btnPressed = (active && touchZone == RowPart.ITEM) ? true : false;
        //itemPressed是否按下，手指离开中心
        RowPart part = btnPressed ? RowPart.ITEM : (active ? touchZone : RowPart.ITEM);
        // part is ITEM unless the row is active and an icon zone was touched. For ICON_LEFT or
        // ICON_RIGHT the background and text are skipped and only that side's button is painted on
        // the panel.
        if (part == RowPart.ITEM) {
            //点击状态，列表项背景
            CanvasHelper.drawResourceHorizontalSlices(
                    canvas,
                    btnPressed ? R.drawable.list_item_1 : R.drawable.list_item_0,
                    //起点
                    0,
                    rect.left,
                    rect.top,
                    rect.width());

            //如果背景图不满，补
            int h = ResourceCache.getHeight(btnPressed ? R.drawable.list_item_1 : R.drawable.list_item_0);
            // When the row is taller than the background image, the rest of the row is filled with
            // the matching flat colour so tall contact rows have no gap.
            if (rect.height() > h) {
                CanvasHelper.fillResourceColor(
                        canvas,
                        btnPressed ? R.color.list_item_1 : R.color.list_item_0,
                        rect.left,
                        rect.top + h,
                        rect.right,
                        rect.bottom);
            }

            //分割线背景
            final int height = ResourceCache.getHeight(R.drawable.list_item_separator) / 2;
            //前一个项目
            BaseListItem lp = getItemAt(pos - 1);
            //后一个项目
            BaseListItem ln = getItemAt(pos + 1);

            // The bottom half of the separator image is drawn at the bottom edge when the next row
            // is not a header. The previous row's check below adds the top half, so two adjacent
            // rows together form one full separator. A null neighbour (past either end) draws
            // nothing.
            if (ln != null && ln.getType() != ListEntryType.HEADER) {
                //最后一个分割线
                CanvasHelper.drawResourceTiled(
                        canvas,
                        R.drawable.list_item_separator,
                        rect.left,
                        rect.bottom - height,
                        rect.width(),
                        height,
                        0,
                        0,
                        0,
                        height);
            }
            if (lp != null && lp.getType() != ListEntryType.HEADER) {
                //第一个线
                CanvasHelper.drawResourceTiled(
                        canvas,
                        R.drawable.list_item_separator,
                        rect.left,
                        rect.top,
                        rect.width(),
                        height,
                        0,
                        height,
                        0,
                        height);
            }
        }

        // Copies of the row edges; right is narrowed step by step below as buttons and icons claim
        // space.
        int left = rect.left, top = rect.top, right = rect.right, bottom = rect.bottom;
        //左侧手机图标
        Pair<String, ContactFieldType> iconInfo =
                (recentCall == null) ?
                (recentNumber == null ? null : ContactActions.getFieldLabel(contactStore, recentNumber.first, recentNumber.second)) :
                (ContactActions.getPhoneAndIcon(contactStore, recentCall));

        // iconInfo is null only when the row has neither a call nor a contact field, and then the
        // text part is skipped too.
        if (iconInfo != null) {
            //图片x,y坐标
            int iconOffsetX = left + iconSize / 2;
            int iconOffsetY = top + rect.height() / 2;

            int titleOffsetX;
            //图标
            ContactFieldType icon = null;
            //属性：号码图标，未知，字段值
            if (iconInfo.second != null) {
                //图标
                icon = iconInfo.second;
                //背景图标
                if (part != RowPart.ICON_RIGHT) {
                    // The left button uses its pressed image only when the row is on the panel and
                    // the left zone was touched.
                    CanvasHelper.drawResource(
                            canvas,
                            //背景
                            (active && touchZone == RowPart.ICON_LEFT) ?
                            R.drawable.details_list_icon_button_1 : R.drawable.details_list_icon_button_0,
                            //中心
                            12,
                            iconOffsetX,
                            iconOffsetY);
                    //图标
                    ContactActions.drawContactIcon(canvas, icon, iconOffsetX, iconOffsetY, active, true);

                }
                // The title starts after the icon column whenever an icon kind is present.
                titleOffsetX = left + iconSize;
            } else {
                //属性是扩展
                if (recentNumber != null && recentNumber.first == FieldType.EXTRA) {
                    if (part != RowPart.ICON_RIGHT) {
                        // Extra rows load a drawable from another package context, using
                        // getSecondPart as the package and getType as the resource id, and scale
                        // it to the contact icon size. Any failure, such as a missing package or a
                        // drawable that is not a BitmapDrawable, is swallowed and the row is left
                        // without an icon.
                        try {
                            //额外项目
                            ExtraItem ei = (ExtraItem) contactStore.getDataAt(DataKind.EXTRA, recentNumber.second);
                            //装载资源图片
                            Bitmap bmp = Bitmap.createScaledBitmap(
                                    ((BitmapDrawable) getContext().
                                            createPackageContext(ei.getSecondPart(), Context.CONTEXT_IGNORE_SECURITY).
                                            getResources().
                                            getDrawable(ei.getType())).getBitmap(),
                                    ContactActions.getIconSize(),
                                    ContactActions.getIconSize(),
                                    true);
                            if (bmp != null) {
                                CanvasHelper.drawBitmapAnchored(canvas, bmp, 12, iconOffsetX, iconOffsetY);
                            }
                        } catch (Exception e) {
                            /* do nothing */
                        }
                    }
                    // Extra rows keep the icon column even when the icon failed to load, so their
                    // text stays aligned.
                    titleOffsetX = left + iconSize;
                } else {
                    //其他属性
                    titleOffsetX = left + CanvasHelper.largeSpacing;
                }
            }
            //2,计算文字部分
            right -= DialpadUtils.getDialpadOffset();
            //电话号码添加短信图标
            final boolean useAltIcon = (recentNumber != null && recentNumber.first == FieldType.PHONE);
            // Phone rows draw an SMS button at the right and reserve one iconSize for it. Other
            // rows reserve only the scroller width.
            if (useAltIcon) {
                icon = ContactFieldType.SMS;
                if (part != RowPart.ICON_LEFT) {
                    // The button is centred half a button width in from the current right edge.
                    final int offsetX = right - ResourceCache.getWidth(R.drawable.details_list_icon_button_0) / 2;
                    //图标背景
                    CanvasHelper.drawResource(
                            canvas,
                            //符合条件时
                            (active && touchZone == RowPart.ICON_RIGHT) ?
                            R.drawable.details_list_icon_button_1 : R.drawable.details_list_icon_button_0,
                            12,
                            offsetX,
                            iconOffsetY);
                    //图标
                    ContactActions.drawContactIcon(canvas, icon, offsetX, iconOffsetY, active, true);
                }
                right -= iconSize;
            } else {
                right -= ResourceCache.getWidth(R.drawable.list_scroller_simple);
            }

            // Marks the primary phone or super-primary email with the main-item image. The image
            // is tinted only when the row is active, the right zone is not the touched zone, and
            // the list_icons_as_simple resource exists.
            if (part != RowPart.ICON_RIGHT && recentNumber != null && hasQuickAction(recentNumber.first, recentNumber.second)) {
                // 如果按下了，并且没有按下右边，并且为list_icons_as_simple=true
                if (active && touchZone != RowPart.ICON_RIGHT && ResourceCache.hasResource(R.bool.list_icons_as_simple)) {
                    CanvasHelper.drawResourceTinted(canvas, ResourceCache.getCachedInt(R.color.list_content_1),
                            R.drawable.details_list_item_main, 8, rect.left, iconOffsetY);
                } else {
                    CanvasHelper.drawResource(canvas, R.drawable.details_list_item_main, 8, rect.left, iconOffsetY);
                }
            }

            //号码
            String text, desc = "";
            // For contact rows, text is the field label. For calls, it is a fixed "unknown" string
            // when the number is empty, otherwise whatever T9Matcher.matchQuery returns for the
            // number and name.
            if (recentCall == null) {
                text = iconInfo.first;
            } else {
                text = TextUtils.isEmpty(recentCall.getPhone()) ?
                        AppHelper.getString(R.string.calls_unknown_contact) :
                        T9Matcher.matchQuery(recentCall.getPhone(), recentCall.getDisplayName());
            }
            //说明
            if (recentCall == null) {
                // For contact rows, desc is the field value, which is drawn as the larger title
                // line.
                desc = ContactActions.getFieldText(contactStore, recentNumber.first, recentNumber.second, true);
            } else {
                // Call status is checked in order missed, rejected, unanswered. Any other call
                // shows the incoming label if isAnswered is true, else the outgoing label,
                // followed by the formatted duration.
                if (recentCall.isMissed()) {
                    desc = AppHelper.getString(R.string.calls_missed);
                } else if (recentCall.isRejected()) {
                    desc = AppHelper.getString(R.string.calls_rejected);
                } else if (recentCall.isUnanswered()) {
                    desc = AppHelper.getString(R.string.calls_cancelled);
                } else {
                    desc = AppHelper.getString(recentCall.isAnswered() ?
                            R.string.calls_incoming : R.string.calls_outgoing)
                            + ", " + DateUtils.formatDuration(recentCall.getDuration());
                }
            }
            //绘制
            if (part == RowPart.ITEM) {
                //标题文字高度
                int titleDrawHeight = titleHeight;
                //值文字高度
                int descDrawHeight = valueHeight;

                // Contact values may wrap, so their title height is measured against the actual
                // text box; call rows keep the one-line height.
                if (recentCall == null) {
                    bounds.set(titleOffsetX, top, right, bottom);

                    CanvasHelper.measureTextBounds(desc,
                            bounds,
                            TextStyle.LIST_TITLE,
                            32);
                    //高度
                    titleDrawHeight = bounds.height();
                }

                //垂直居中偏移
                int centerOffset = (bottom - top - (descDrawHeight + titleDrawHeight + CanvasHelper.mediumSpacing / 2)) >> 1;
                // The title and value blocks, with half the medium spacing between them, are
                // centred in the row. Example: row 100, title 30, value 24, medium 8 gives
                // centerOffset (100-58)>>1 = 21. The title box then spans top+21 to top+51 and the
                // value box top+55 to top+79.
                bounds.set(titleOffsetX, top + centerOffset, right, titleDrawHeight + (top + centerOffset));

                if (recentCall != null) {
                    int callIconSrc = 0;
                    //通话图标
                    switch (recentCall.getType()) {
                        case Calls.OUTGOING_TYPE:
                        case Calls.VOICEMAIL_TYPE:
                            callIconSrc = recentCall.isUnanswered() ?
                                    R.drawable.list_icon_call_cancelled : R.drawable.list_icon_call_outgoing;
                            break;
                        case Calls.MISSED_TYPE:
                            callIconSrc = R.drawable.list_icon_call_missed;
                            break;
                        case Calls.INCOMING_TYPE:
                        default:
                            callIconSrc = recentCall.isRejected() ?
                                    R.drawable.list_icon_call_rejected : R.drawable.list_icon_call_incoming;
                            break;
                    }
                    if (part == RowPart.ITEM) {
                        PhonepadListView.drawIconCached(canvas, callIconSrc, active, 9, bounds.right, bounds.centerY(), true);
                    }
                    // The title box gives up the call icon's width plus large spacing so the
                    // status text does not run under the icon.
                    bounds.right -= (ResourceCache.getWidth(callIconSrc) + CanvasHelper.largeSpacing);

                    // With dual SIM active, the call's name is matched against SIM 1, then SIM 2,
                    // then SIM 3, and the first match wins. The small SIM icon is drawn only when
                    // that slot has a colour and is enabled, and the box shrinks by the icon's
                    // width (none if the bitmap is null).
                    if (DualSimSettings.isDualSimActive()) {
                        //最近通话
                        CallEntry callEntry = recentCall;
                        boolean isSim1 = DualSimSettings.matchesSim1Number(callEntry.getName());
                        boolean isSim2 = DualSimSettings.matchesSim2Number(callEntry.getName());
                        boolean isSim3 = DualSimSettings.matchesSim3Number(callEntry.getName());
                        FaceColor simColor = isSim1 ? DualSimSettings.getSim1Color() :
                                (isSim2 ? DualSimSettings.getSim2Color() : (isSim3 ? DualSimSettings.getSim3Color() : null));
                        if (simColor != null && (isSim1 ? DualSimSettings.isSim1Enabled() :
                                (isSim2 ? DualSimSettings.isSim2Enabled() : DualSimSettings.isSim3Enabled()))) {
                            final Bitmap b = DualSimSettings.getSimSmallIcon(isSim1 ?
                                    SimSlot.SIM1 : (isSim2 ? SimSlot.SIM2 : SimSlot.SIM3));
                            if (part == RowPart.ITEM) {
                                PhonepadListView.drawIconBitmap(canvas, b, active, 9, bounds.right, bounds.centerY());
                            }
                            bounds.right -= (b == null ? 0 : b.getWidth());
                        }
                    }

                    // On call rows the status text (desc) fills the title line.
                    CanvasHelper.drawText(
                            canvas,
                            desc,
                            bounds,
                            16,
                            TextStyle.LIST_TITLE,
                            (btnPressed ? R.array.text_list_title_1 : R.array.text_list_title_0));

                    // The value line sits at the bottom of the centred block and regains the full
                    // text width before the time is placed.
                    bounds.top = bottom - centerOffset - descDrawHeight;
                    bounds.bottom = bounds.top + descDrawHeight;
                    bounds.right = right;

                    // The call time is drawn first. The box then shrinks by the value drawText
                    // returns plus half the medium spacing, so the number drawn next stays clear
                    // of the time.
                    final boolean use24Hour = AppSettings.isFlagSet(PrefKey.HISTORY_24_HOUR_FORMAT);
                    desc = DateUtils.formatTime(recentCall.getDate(), use24Hour);
                    bounds.right -= (CanvasHelper.drawText(
                                    canvas,
                                    desc,
                                    bounds,
                                    1,
                                    TextStyle.LIST_VALUE,
                                    (btnPressed ? R.array.text_list_title_1 : R.array.text_list_title_0)) +
                            CanvasHelper.mediumSpacing / 2);

                    // The phone label, when present, is appended to the number on the same line.
                    if (!TextUtils.isEmpty(iconInfo.first)) {
                        text += " " + iconInfo.first;
                    }

                    CanvasHelper.drawText(
                            canvas,
                            text,
                            bounds,
                            16,
                            TextStyle.LIST_VALUE,
                            (btnPressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0));
                } else {
                    //号码，号码描述
                    CanvasHelper.drawText(
                            canvas,
                            desc,
                            bounds,
                            32,
                            TextStyle.LIST_TITLE,
                            (btnPressed ? R.array.text_list_title_1 : R.array.text_list_title_0));

                    // For contact rows the label goes on the value line, which spans the full text
                    // width.
                    bounds.top = bottom - centerOffset - descDrawHeight;
                    bounds.bottom = bounds.top + descDrawHeight;
                    bounds.right = right;

                    CanvasHelper.drawText(
                            canvas,
                            text,
                            bounds,
                            16,
                            TextStyle.LIST_VALUE,
                            (btnPressed ? R.array.text_list_desc_1 : R.array.text_list_desc_0));
                }
            }
        }
    }

    //执行行为
    // 几个点击动作。activity
    private boolean performTapAction(final TouchAction action) {
        //按下对象
        BaseListItem item = getItemAt(pressedPosition);
        // Returns false when no row is pressed. Otherwise it redraws that row and always returns
        // true, but only CALL rows with an entry place a call, passing the tap type through.
        if (item == null) return false;

        boolean changed = false;

        invalidateItem(pressedPosition);

        switch ((ListEntryType) item.getType()) {
            //电话item
            case CONTACT:
                break;
            case CALL: {
                CallEntry e = (CallEntry) item.getData();
                if (null != e) {
                    ContactActions.callNumber(getContext(), e.getPhone(),false, action);
                }
                break;
            }
            default:
                break;
        }
        changed = true;

        return changed;
    }


    /**
     * True for the phone whose index matches the primary-phone lookup under the current setting,
     * or for an email marked super-primary. Always false while contactStore is null.
     */
    private boolean hasQuickAction(FieldType type, int value) {
        Contact c = contactStore;
        return c != null && ((type == FieldType.PHONE && c.findPhoneIndex(AppSettings.getPrimaryPhoneMode()) == value) ||
                (type == FieldType.EMAIL && c.getDataAt(DataKind.EMAIL, value).isSuperPrimary()));
    }

    private void hideActionPanel(boolean animate) {
        // With animation, acts only when a row is pressed. Without animation, it always collapses
        // the panel and clears pressedPosition.
        if (pressedPosition != -1 || !animate) {
            actionPanel.animateItem(actionPanel.getItem(), false, animate);
            pressedPosition = -1;
        }
    }

    public static Pair<FieldType, Integer> getOptionsMenuContactData() {
        return optionsMenuContactData;
    }

    /**
     * Static, so the same value is returned for every instance.
     */
    public static CallEntry getOptionsMenuHistoryData() {
        return optionsMenuHistoryData;
    }

    @Override
    public void onUpdate() {
        // Re-shows the action panel for the pressed row, with animation, whenever an update
        // arrives while a row is pressed.
        if (pressedPosition != -1) {
            actionPanel.animateItem(pressedPosition, true, true);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (getItemsCount() == 0 || selectedPosition == -1) {
            // Nothing is drawn until onLayoutChanged has found a header for the top row.
            return;
        }

        // When the row after the top visible row is a header, the sticky header is pushed up by
        // the amount it would overlap that header. Example: header height 60, next header top
        // 1030, scroll position 1000 gives 60-30 = 30, so offset is -30. During overscroll it
        // stays at 0.
        BaseListItem item = getItemAt(selectedPosition);
        //叠加复值，大小设为高-项目高到下面
        int offset = 0;
        if (!isOverscrollActive()) {
            //显示在下一个的上面
            //当前项目
            BaseListItem next = getItemAt(getPositionItem() + 1);
            if (next != null && next.getType() == ListEntryType.HEADER) {
                offset = -Math.max(0, item.getHeight() - (next.getTop() - getPosition()));
            }
        }

        // The overlay spans the full width at the top of the view, one header high.
        bounds.left = 0;
        bounds.top = offset;
        bounds.right = getWidth() - bounds.left;
        bounds.bottom = bounds.top + item.getHeight();
        drawHistoryHeader(canvas, bounds, selectedPosition);
    }

    @Override
    public void drawItem(Canvas canvas, ActionPanel panel, int y, int pos, int itemHeight) {
        boolean isPressed = false;

        Rect bounds = new Rect();
        bounds.top = y;
        bounds.bottom = bounds.top + itemHeight;
        bounds.left = 0;
        bounds.right = bounds.left + getWidth();
        BaseListItem item = getItemAt(pos);

        if (item == null) {
            //空面板
            CanvasHelper.drawResource(
                    canvas,
                    R.drawable.list_item_empty,
                    0.0F,
                    y,
                    getWidth(),
                    itemHeight);
            if (getItemsCount() != 0) {
                final int height = ResourceCache.getHeight(R.drawable.list_item_empty_separator) / 2;
                if (pos == -1) {
                    //底，分隔线
                    CanvasHelper.drawResourceTiled(
                            canvas,
                            R.drawable.list_item_empty_separator,
                            bounds.left,
                            bounds.bottom - height,
                            bounds.width(),
                            height,
                            0,
                            0,
                            0,
                            height);
                } else if (pos == getItemsCount()) {
                    //顶，分隔线
                    CanvasHelper.drawResourceTiled(
                            canvas,
                            R.drawable.list_item_empty_separator,
                            bounds.left,
                            bounds.top,
                            bounds.width(),
                            height,
                            0,
                            height,
                            0,
                            height);
                }
            }
        } else {
            //项目类型
            switch ((ListEntryType) item.getType()) {
                //绘制联系人
                case CONTACT: {
                    // A row counts as pressed only when it is being drawn onto the action panel,
                    // not onto the list itself.
                    isPressed = (panel == actionPanel);
                    drawRowContent(canvas, bounds, pos, isPressed);
                    break;
                }
                //日期头为绘制
                case HEADER:
                    // The header at selectedPosition is skipped here because drawOverlay
                    // already paints it over the list. Drawing it twice would show it in both
                    // places.
                    if (selectedPosition != pos) {
                        drawHistoryHeader(canvas, bounds, pos);
                    }
                    break;
                case CALL: {
                    isPressed = (panel == actionPanel);
                    drawRowContent(canvas, bounds, pos, isPressed);
                    break;
                }
                default:
                    isPressed = (panel == actionPanel);
                    drawRowContent(canvas, bounds, pos, isPressed);
                    break;
            }
        }
    }

    /**
     * Switching into HISTORY from another mode scrolls back to the top first. The stores and
     * selected call are replaced, contact entries are cleared, and reset is passed to rebuildRows
     * as force.
     */
    public void bindHistory(ContactEntry source, Contact contactStore2, HistoryGroup historyStore2, CallEntry selectedNumber, boolean reset) {
        setScrollingSpeed(ScrollSpeed2.NORMAL);
        if (mode != SourceType.HISTORY) {
            scrollToPosition(0, false);
            mode = SourceType.HISTORY;
        }
        //联系人
        dataSource = source;
        contactStore = contactStore2;
        historyStore = historyStore2;
        selectedCall = selectedNumber;
        contactEntries.clear();

        rebuildRows(getWidth(), getHeight(), reset);
    }

    @Override
    public boolean onItemTouch(int row, int x) {
        return false;
    }

    @Override
    public boolean onItemAction(int pos, int x, int y) {
        // Ignored while the list is locked or the row is missing or disabled. Otherwise it records
        // the row and picks a zone from x: within one button width of the left edge is ICON_LEFT,
        // within one of the right edge is ICON_RIGHT, anything else is ITEM. Example: width 720,
        // button 96, so x 50 is left, x 700 is right and x 300 is the body.
        boolean handled = false;

        if (!isLocked(true)) {
            BaseListItem item = getItemAt(pos);
            if (item != null && item.isEnabled()) {
                //按下位置
                pressedPosition = pos;
                //图标宽
                final int offset = ResourceCache.getWidth(R.drawable.details_list_icon_button_0);
                touchZone = (x <= offset) ? RowPart.ICON_LEFT :
                            ((x >= getWidth() - offset) ? RowPart.ICON_RIGHT : RowPart.ITEM);

                if (touchZone != RowPart.ITEM) {
                    //type
                    switch ((ListEntryType) item.getType()) {
                        // On contact rows the right zone exists only for phone fields, and the
                        // left zone only when dataSource is set; otherwise the touch counts as the
                        // body. Call rows keep whichever zone was hit.
                        case CONTACT:
                            //联系人信息
                            Pair<FieldType, Integer> objData = (Pair<FieldType, Integer>) item.getData();
                            //如果按下位置为右边，当前位置不为电话号码
                            if ((touchZone == RowPart.ICON_RIGHT && objData.first != FieldType.PHONE) ||
                                    (touchZone == RowPart.ICON_LEFT && dataSource == null)) {
                                touchZone = RowPart.ITEM;
                            }
                            break;
                        default:
                            break;
                    }
                }
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onLayoutChanged() {
        final Rect bounds = new Rect();
        // Moves the action panel over its row, converting the row's list top to view coordinates
        // by subtracting the scroll position.
        final int selected = actionPanel.getItem();
        final BaseListItem item = getItemAt(selected);
        if (item != null) {
            final int height = item.getHeight();
            //popup的坐标
            final int offset = item.getTop() - getPosition();
            bounds.set(0, offset, getWidth(), offset + height);
            actionPanel.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        // Finds the row at the scroll position. If it is not a header, its parent index points to
        // its section header; any invalid result becomes -1.
        int pos = getPosition();
        int headerPos = findItemIndex(pos);
        BaseListItem topItem;

        if (pos >= 0 && headerPos < getItemsCount() && (topItem = getItemAt(headerPos)) != null) {
            if (topItem.getType() != ListEntryType.HEADER) {
                headerPos = topItem.getParentIndex();
            }
            if (getItemAt(headerPos) == null) {
                headerPos = -1;
            }
        } else {
            headerPos = -1;
        }

        // When the sticky header changes, both the old and the new header rows are redrawn, since
        // drawItem skips whichever one is selected.
        if (headerPos != selectedPosition) {
            //刷新当前
            if (selectedPosition != -1) {
                invalidateItem(selectedPosition);
            }
            //粘贴的刷新
            if (headerPos != -1) {
                invalidateItem(headerPos);
            }
            selectedPosition = headerPos;
        }

        // The base class runs only after the panel and sticky header have been updated.
        super.onLayoutChanged();
    }

    @Override
    public void setItemState(int l, int t) {
    }

    @Override
    public long getItemId(int pos, int x, int y) {
        return 0;
    }

    @Override
    public boolean onToggle(boolean doubleTap) {
        // Single and double taps go to the same handler, differing only in the TouchAction passed.
        return performTapAction(doubleTap ? TouchAction.DOUBLE_TAP : TouchAction.SINGLE_TAP);
    }

    @Override
    public boolean canScroll() {
        // Scrolling is refused while the right icon is the touch zone. This lasts until the next
        // onItemAction changes touchZone.
        return touchZone != RowPart.ICON_RIGHT;
    }

    @Override
    public void onReset() {
        // Closes the panel with animation, which acts only if a row is pressed.
        hideActionPanel(true);
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Collapses the panel without animation before detaching, so pressedPosition is -1
        // afterwards.
        hideActionPanel(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While no row is attached, the action panel is parked at the top, full width and one base
        // item high; onLayoutChanged moves it once a row is attached.
        final int width = r - l;
        if (width != 0) {
            final int panelHeight = AppSettings.getListItemHeightBase();
            if (actionPanel.getItem() == -1) {
                //popup菜单
                actionPanel.layout(0, 0, width, panelHeight);
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilds the rows for the new size only while visible, and never forced, so the scroll
        // position and action panel are kept.
        if (getVisibility() == View.VISIBLE) {
            rebuildRows(w, h, false);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
