/*
 * Shows one contact's fields or one call history, grouped by day, as a custom-drawn list built on
 * BaseListView. showContacts and showHistory store the data and the mode, then rebuildRows turns
 * it into BaseListItem rows (HEADER, CONTACT, CALL and a trailing PANEL filler), each with a
 * measured height, and hands them to setItems. The base list calls drawItem for each visible row,
 * which dispatches to drawHeader or drawRow. drawOverlay paints a sticky group header whose index
 * onLayoutChanged keeps in highlightedPosition. A touch first goes to onItemAction, which records
 * pressedPosition and a touchArea taken from the x coordinate; onToggle or onItemTouch then read
 * those two fields to run performAction or open a dialog, and the static optionsMenu fields carry
 * the pressed data to the activity. Geo lookups for phone numbers report back through geoCallback,
 * which only triggers a redraw.
 */
package net.bravidor.view.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.HapticFeedbackConstants;

import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;

import net.bravidor.XPhoneActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.ui.DialpadUtils;
import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.ContactFieldType;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.FaceColor;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.TextStyle;
import net.bravidor.contact.TouchAction;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.geocoder.lookup.GeoLocator;
import net.bravidor.util.ActionPanel;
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
import net.bravidor.util.RelativeDay;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScrollSpeed2;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.view.BottomPanelView;
import net.bravidor.view.phonepad.PhonepadListView;

import bravidor.xphonefree.R;

/**
 * Owns one ActionPanel child that is laid out over the pressed row. drawItem treats a row drawn
 * into that panel as selected, so highlight, shadow and pressed icons appear only there.
 */
public final class DetailsView extends BaseListView implements LifecycleListener {
    /* Необходимые отступы и размеры */
    private int itemHeight;
    /**
     * Height of a single "X" in the LIST_TITLE style, remeasured on every rebuildRows. Call rows
     * use it as their fixed title-line height.
     */
    private int titleHeight;
    /**
     * Height of a single "X" in the LIST_VALUE style. It sizes the second text line of every row
     * and feeds the contact row height in measureContactRow.
     */
    private int valueHeight;
    /* Текущий режим просмотра деталей (просмотр контактов либо история звонков) */
    private DetailsMode mode;
    /* Рассчитанные данные контакта */
    private ContactEntry contactInfo;
    /* Рассчитанные данные контакта */
    private Contact dataStore;
    /* Список типов и данных для отображения */
    private ArrayList<Pair<FieldType, Integer>> contactEntries = new ArrayList<>();
    /* Текущая позиция, выделенная активной группой */
    private int highlightedPosition = -1;
    /* Индекс позиции по которой нажали */
    private int pressedPosition = -1;
    /* Элемент, по которому последний раз нажали */
    private IconPosition touchArea = IconPosition.ITEM;
    /* Данные истории звонков */
    private HistoryGroup callHistory;
    /* Данные текущего выбранного звонка */
    private CallEntry selectedCall;
    /* Флаг текущего состояния: включено ли множественное выделение или нет */
    private boolean selectionMode;
    /* Временный прямоугольник для расчётов и отрисовки */
    private Rect tempRect = new Rect();
    // 地理位置回调
    TaskCallback geoCallback = new TaskCallback() {
        // GeoLocator.getGeoInfo receives this callback from drawRow. When a lookup completes
        // later, invalidate forces another drawRow pass, which asks the locator again for the same
        // number.
        @Override
        public void onSuccess(Object ret) {
            invalidate();
        }

        // A failed lookup is ignored, so the row keeps showing the number without location text.
        @Override
        public void onFailed(Exception e) {
        }
    };

    /* Панель, для отображения выбранного элемента */
    private ActionPanel listView;

    // Создание списка и панели выбранного элемента
    public DetailsView(Context context) {
        super(context);
        // Contact mode scrolls slowly. showHistory switches to NORMAL and showContacts switches
        // back to SLOW.
        setScrollingSpeed(ScrollSpeed2.SLOW);
        // The panel is created with this list as its owner and added as a child view. onLayout and
        // onLayoutChanged position it.
        listView = new ActionPanel(this, context);
        addView(listView);
        // Starts hidden; it is shown for a pressed row through animateItem calls.
        listView.setVisibility(INVISIBLE);
    }

    // Вычислить необходимую высоту для отображения контакта
    private int measureContactRow(int width, int height, FieldType type, int item) {
        // Right-side reserve for the row: checkbox width in selection mode, a full itemHeight
        // square for phone rows (room for the SMS button), otherwise the scroller width. drawRow
        // subtracts the same amounts from textRight, so measured and drawn text widths agree.
        // showContacts always leaves selectionMode false, so contact rows get one of the other two
        // reserves.
        int icons = selectionMode ? ResourceCache.getWidth(R.drawable.list_checkbox_1) :
                (type == FieldType.PHONE ? itemHeight : ResourceCache.getWidth(R.drawable.list_scroller_simple));
        // The text box starts after the left icon column, which is itemHeight wide, and stops
        // before the right icons and the dialpad offset. measureTextBounds then rewrites tempRect
        // to the wrapped title's bounds, and the height of that result is read back.
        tempRect.set(itemHeight, 0, width - icons - DialpadUtils.getDialpadOffset(), itemHeight);
        CanvasHelper.measureTextBounds(ContactActions.getFieldText(dataStore, type, item, true), tempRect, TextStyle.LIST_TITLE, 32);
        int tHeight = tempRect.height();
        int miHeight = itemHeight;
        return Math.max(miHeight, tHeight + valueHeight + (CanvasHelper.mediumSpacing / 2) + CanvasHelper.baseSpacing * 2);
    }

    /* Перестроить список отображаемых элементов */
    private void rebuildRows(int width, int height, boolean showTransition) {
        // Не построено окно
        if (width == 0) {
            // Without a width nothing can be measured, so the current rows are kept. onSizeChanged
            // calls rebuildRows again once the view has a real size.
            return;
        }
        // Re-read on every rebuild, so a changed list-height setting takes effect the next time
        // the list is shown or resized.
        itemHeight = AppSettings.getListItemHeight();
        // Сохранить высоты основных надписей
        CanvasHelper.measureTextBounds("X", tempRect, TextStyle.LIST_TITLE, 0);
        titleHeight = tempRect.height();
        CanvasHelper.measureTextBounds("X", tempRect, TextStyle.LIST_VALUE, 0);
        valueHeight = tempRect.height();
        /* Данные новой конфигурации списка */
        int selected = -1;
        // Cleared because indexes from the old rows mean nothing in the new list. onLayoutChanged
        // picks the sticky header afresh.
        highlightedPosition = -1;
        // Index of the most recent HEADER row. Every data row stores it as its parent index, and
        // onLayoutChanged follows that index to find the sticky header. The PANEL filler inherits
        // the last group.
        int group = -1;
        ArrayList<BaseListItem> listEntries = new ArrayList<>();

        /* Истории был вызван основной активностью */
        if ((mode == DetailsMode.HISTORY) && (callHistory != null)) {
            // History rows are grouped by calendar day. Consecutive entries share a header until
            // the day changes, so the history is expected to arrive ordered by date. Otherwise the
            // same day would open several groups.
            int count = callHistory.size();
            if (count != 0) {
                CallEntry last = null;
                for (int i = 0; i < count; i++) {
                    // Получить данные позиции
                    CallEntry event = callHistory.getEntryAt(i);
                    // Начало новой группы
                    if ((group == -1) || !DateUtils.isSameDay(event.getDate(), last.getDate())) {
                        group = listEntries.size();
                        listEntries.add(new BaseListItem(RowType.HEADER, ResourceCache.getHeight(R.drawable.list_item_header), ItemKind.HISTORY_DATE));
                    }
                    // Контакт для выделения
                    if (event == selectedCall) {
                        // The size before the add is the index this call row is about to receive.
                        selected = listEntries.size();
                    }
                    // Call rows have the fixed item height, are enabled for touches, and point
                    // back to their day header.
                    listEntries.add(new BaseListItem(RowType.CALL, itemHeight, event, true, group));
                    last = event;
                }
            }
        }
        /* Контакты были вызвана основной активностью */
        else if ((mode == DetailsMode.CONTACT) && !contactEntries.isEmpty()) {
            // groupType starts at null, so the first field always opens a header.
            ItemKind groupType = null;
            ItemKind itData = null;
            // Рассчитать размер списка данных
            int itSize = contactEntries.size();
            for (int i = 0; i < itSize; ++i) {
                Pair<FieldType, Integer> itemData = contactEntries.get(i);
                // Several field types share one header: EMAIL, IM, SIP and WEB all go under WEB,
                // EXTRA goes under ACTIONS, and any type not listed falls into OTHER.
                switch (itemData.first) {
                    case PHONE:
                        itData = ItemKind.PHONE;
                        break;
                    case EMAIL:
                    case IM:
                    case SIP:
                    case WEB:
                        itData = ItemKind.WEB;
                        break;
                    case ADDRESS:
                        itData = ItemKind.ADDRESS;
                        break;
                    case EVENT:
                        itData = ItemKind.EVENT;
                        break;
                    case EXTRA:
                        itData = ItemKind.ACTIONS;
                        break;
                    default:
                        itData = ItemKind.OTHER;
                        break;
                }
                // Проверить, надо ли создавать новый список
                if (itData != groupType) {
                    groupType = itData;
                    group = listEntries.size();
                    listEntries.add(new BaseListItem(RowType.HEADER, ResourceCache.getHeight(R.drawable.list_item_header), itData));
                }
                // Высоты с учётом возможных переносов
                int miHeight = measureContactRow(width, height, itemData.first, itemData.second);
                // Добавить запись контакта
                listEntries.add(new BaseListItem(RowType.CONTACT, miHeight, itemData, true, group));
            }
        }

        // Рассчитать высоту основных данных
        if (!listEntries.isEmpty()) {
            // Рассчитать занимаемое контактом место
            int itemsHeight = 0;
            // Total height of all headers and data rows, used to size the trailing filler.
            for (BaseListItem item : listEntries) {
                itemsHeight += item.getHeight();
            }
            // Выделить больше места для контактов, чем есть основные данные
            int bottomSpace = BottomPanelView.computePanelHeight(true, false);
            // A short list gets a filler that brings the content to exactly the view height.
            // Example: view 1000, rows 600, bottomSpace 150; 600 < 850, so the filler is 400 and
            // the total is 1000. A longer list gets a filler equal to bottomSpace. The filler is
            // disabled, so onItemAction never presses it.
            if (itemsHeight < (getHeight() - bottomSpace)) {
                listEntries.add(new BaseListItem(RowType.PANEL, getHeight() - itemsHeight, null, false, group));
            } else {
                listEntries.add(new BaseListItem(RowType.PANEL, bottomSpace, null, false, group));
            }
        }

        // The list is replaced in one call. showTransition is passed through so the base list can
        // animate the change.
        setItems(listEntries, showTransition, false);

        // При полном обновлении автоматически выделить текущий вызов
        if (showTransition && (selected >= 0) && (selected < getItemsCount())) {
            // This immediate jump runs first so the animated scroll that follows starts from the
            // selected call.
            scrollToPosition(getItemAt(selected).getTop(), false);
            scrollToItem(selected, true, true);
        }
        /* Обновить выделенный элемент панели */
        if (showTransition) {
            // With force false, collapseSelection always animates the panel away and clears
            // pressedPosition, even when nothing was pressed.
            collapseSelection(false);
        }
    }

    /* Нарисовать заголовок группы списка */
    private void drawHeader(Canvas canvas, Rect bounds, int index) {
        String title = "";
        String date = "";
        // Получить данные контакта из позиции
        BaseListItem item = getItemAt(index);
        // Header rows carry the ItemKind chosen in rebuildRows, never a field or a call.
        ItemKind group = (ItemKind) item.getData();
        switch (group) {
            case HISTORY_DATE: {
                // Получить данные текущего вызова
                CallEntry ce = (CallEntry) getItemAt(index + 1).getData();
                // Преобразовать
                RelativeDay rDay = DateUtils.relativeDay(ce.getDate());
                // Any relative day not matched below keeps the long-ago label. The exact date is
                // still drawn next to it.
                int dRes = R.string.history_date_long_ago;
                switch (rDay) {
                    case TODAY:
                        dRes = R.string.history_date_today;
                        break;
                    case YESTERDAY:
                        dRes = R.string.history_date_yesterday;
                        break;
                    case MONDAY:
                        dRes = R.string.history_date_monday;
                        break;
                    case TUESDAY:
                        dRes = R.string.history_date_tuesday;
                        break;
                    case WEDNESDAY:
                        dRes = R.string.history_date_wednesday;
                        break;
                    case THURSDAY:
                        dRes = R.string.history_date_thursday;
                        break;
                    case FRIDAY:
                        dRes = R.string.history_date_friday;
                        break;
                    case SATURDAY:
                        dRes = R.string.history_date_saturday;
                        break;
                    case SUNDAY:
                        dRes = R.string.history_date_sunday;
                        break;
                    case THIS_MONTH:
                        dRes = R.string.history_date_this_month;
                        break;
                    case PREV_MONTH:
                        dRes = R.string.history_date_prev_month;
                        break;
                    default:
                        break;
                }
                // The day label goes on the left with anchor 8. The medium-format date follows
                // with anchor 9, and its right edge is pulled in by the scroller width.
                title = AppHelper.getString(dRes);
                date = DateUtils.formatDate(ce.getDate(), DateFormatStyle.MEDIUM);
            }
            break;
            case PHONE:
                title = AppHelper.getString(R.string.details_group_phone);
                break;
            case WEB:
                title = AppHelper.getString(R.string.details_group_web);
                break;
            case ADDRESS:
                title = AppHelper.getString(R.string.details_group_address);
                break;
            case EVENT:
                title = AppHelper.getString(R.string.details_group_event);
                break;
            case NOTE:
                title = AppHelper.getString(R.string.details_group_note);
                break;
            case ACTIONS:
                title = AppHelper.getString(R.string.details_group_action);
                break;
            case OTHER:
                title = AppHelper.getString(R.string.details_group_other);
                break;
        }
        // Отрисовать фон заголовка группы данных
        CanvasHelper.drawResourceHorizontalSlices(canvas, R.drawable.list_item_header, 0,
                bounds.left, bounds.top,
                bounds.width());
        // Отрисовать заголовок группы
        int offset = DialpadUtils.getDialpadOffset();
        CanvasHelper.drawText(canvas, title,
                bounds.left + offset, bounds.top,
                bounds.right - offset, bounds.bottom,
                8, TextStyle.SEPARATOR, R.array.text_list_header);
        // Отображение даты для группы
        if (date != null) {
            // Отрисовать дату для группы
            CanvasHelper.drawText(canvas, date,
                    bounds.left + offset, bounds.top,
                    bounds.right - ResourceCache.getWidth(R.drawable.list_scroller_simple) - offset, bounds.bottom,
                    9, TextStyle.SEPARATOR, R.array.text_list_header);
        }
    }

    /* Нарисовать данных элемента списка */
    private void drawRow(Canvas canvas, Rect bounds, int index, boolean selected) {
        // Получить данные контакта из позиции
        BaseListItem item = getItemAt(index);
        // PANEL rows match neither case, so fieldType and call stay null, cData becomes null, and
        // only the background is drawn.
        FieldType fieldType = null;
        int fieldIndex = 0;
        CallEntry call = null;
        switch ((RowType) item.getType()) {
            case CONTACT: {
                fieldType = ((Pair<FieldType, Integer>) item.getData()).first;
                fieldIndex = ((Pair<FieldType, Integer>) item.getData()).second;
            }
            break;
            case CALL: {
                call = (CallEntry) item.getData();
            }
            break;
        }

        // Режим отображения элемента
        boolean pressedItem = selected && (touchArea == IconPosition.ITEM);
        IconPosition opMode = (selected && !pressedItem) ? touchArea : IconPosition.ITEM;
        // Отрисовать фон контакта
        if (opMode == IconPosition.ITEM) {
            // Отрисовать выделяемый фоновый слой
            CanvasHelper.drawResourceHorizontalSlices(canvas,
                    selected ? R.drawable.list_item_1 : R.drawable.list_item_0, 0,
                    bounds.left, bounds.top,
                    bounds.width());
            // Отрисовать остаток фона выделения
            int bgHeight = ResourceCache.getHeight(selected ? R.drawable.list_item_1 : R.drawable.list_item_0);
            if (bounds.height() > bgHeight) {
                CanvasHelper.fillResourceColor(canvas, selected ? R.color.list_item_1 : R.color.list_item_0, bounds.left, bounds.top + bgHeight, bounds.right, bounds.bottom);
            }
            if (!selected) {
                // Отрисовка градиентных разделителей
                int sHeight = (ResourceCache.getHeight(R.drawable.list_item_separator) / 2);
                BaseListItem prev = getItemAt(index - 1);
                BaseListItem next = getItemAt(index + 1);
                // Нарисовать нижний разделитель
                if ((next != null) && (next.getType() != RowType.HEADER)) {
                    CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_separator,
                            bounds.left, bounds.bottom - sHeight,
                            bounds.width(), sHeight,
                            0, 0, 0, sHeight);
                }
                // Нарисовать верхний разделитель
                if ((prev != null) && (prev.getType() != RowType.HEADER)) {
                    CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_separator,
                            bounds.left, bounds.top,
                            bounds.width(), sHeight,
                            0, sHeight, 0, sHeight);
                }
            } else {
                // Отрисовка тени выделения
                int sHeight = (ResourceCache.getHeight(R.drawable.list_item_1_shadow) / 2);
                CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_1_shadow,
                        bounds.left, bounds.bottom - sHeight,
                        bounds.width(), sHeight,
                        0, 0, 0, sHeight);
                CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_1_shadow,
                        bounds.left, bounds.top,
                        bounds.width(), sHeight,
                        0, sHeight, 0, sHeight);
            }
        }
        /* Данные контакта для отображения */
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        // Получить данные о записи контакта
        Pair<String, ContactFieldType> cData = (call == null) ?
                (fieldType == null ? null : ContactActions.getFieldLabel(dataStore, fieldType, fieldIndex)) : ContactActions.getPhoneAndIcon(dataStore, call);
        if (cData != null) {
            int textLeft;
            // Icons are centred vertically, and the left icon is centred within the first
            // itemHeight-wide column.
            int icnTop = top + (bounds.height() / 2);
            int icnLeft = left + itemHeight / 2;
            // Иконка поля контакта
            if (cData.second != null) {
                // Отрисовать фоновую иконку для значка
                if (opMode != IconPosition.ICON_RIGHT) {
                    // Показ иконки при нажатии
                    boolean iContact = selected && (touchArea == IconPosition.ICON_LEFT);
                    CanvasHelper.drawResource(canvas, iContact ? R.drawable.details_list_icon_button_1 : R.drawable.details_list_icon_button_0,
                            12, icnLeft, icnTop);
                    ContactActions.drawContactIcon(canvas, cData.second, icnLeft, icnTop, selected, true);
                }
                textLeft = left + itemHeight;
            } else if (fieldType == FieldType.EXTRA) {
                // Отрисовать иконку на основе данных приложения-контакта
                if (opMode != IconPosition.ICON_RIGHT) {
                    // The icon of an EXTRA entry is loaded from another package's resources, using
                    // getSecondPart as the package name and getType as the drawable id. It is
                    // scaled to the icon size on every draw of the row.
                    try {
                        // Получить данные приложения
                        ExtraItem extra = (ExtraItem) dataStore.getDataAt(DataKind.EXTRA, fieldIndex);
                        // Получить изображение для приложения
                        Bitmap icns = Bitmap.createScaledBitmap(((BitmapDrawable) getContext().createPackageContext(extra.getSecondPart(),
                                Context.CONTEXT_IGNORE_SECURITY).getResources().getDrawable(extra.getType())).getBitmap(),
                                ContactActions.getIconSize(), ContactActions.getIconSize(), true);
                        if (icns != null) {
                            // Отрисовать иконку приложения
                            CanvasHelper.drawBitmapAnchored(canvas, icns, 12, icnLeft, icnTop);
                        }
                    } catch (Exception e) {
                        // Что-то пошло не так при обработке иконки
                        e.printStackTrace();
                    }
                }
                textLeft = left + itemHeight;
            } else {
                // Rows without an icon start their text at the large spacing instead of after the
                // icon column.
                textLeft = CanvasHelper.largeSpacing + left;
            }
            /* Иконка, по нажатию которой будет выполняться действие */
            int textRight = right - DialpadUtils.getDialpadOffset();
            // Если включено мультивыделение, вывести значок выбора
            if (selectionMode) {
                if (opMode != IconPosition.ICON_LEFT) {
                    // Данные активны?
                    boolean markSelected = MainController.getPhonePad().isCallSelected(call);
                    // When the theme asks for simple icons, a selected row tints the checkbox with
                    // the selected content color instead of using the plain drawable.
                    if (selected && ResourceCache.hasResource(R.bool.list_icons_as_simple)) {
                        CanvasHelper.drawResourceTinted(canvas, ResourceCache.getCachedInt(R.color.list_content_1),
                                markSelected ? R.drawable.list_checkbox_1 : R.drawable.list_checkbox_0,
                                9, textRight, icnTop);
                    } else {
                        CanvasHelper.drawResource(canvas,
                                markSelected ? R.drawable.list_checkbox_1 : R.drawable.list_checkbox_0,
                                9, textRight, icnTop);
                    }
                }
                // Поправить позицию для вывода текста
                textRight -= ResourceCache.getWidth(R.drawable.list_checkbox_1) + CanvasHelper.mediumSpacing;
            }
            // Иконка SMS для телефонного номера
            else if (fieldType == FieldType.PHONE) {
                if (opMode != IconPosition.ICON_LEFT) {
                    // Данные сообщения
                    int msgLeft = textRight - (ResourceCache.getWidth(R.drawable.details_list_icon_button_0) / 2);
                    // Режим отображения иконки SMS
                    boolean iSms = selected && (touchArea == IconPosition.ICON_RIGHT);
                    CanvasHelper.drawResource(canvas,
                            iSms ? R.drawable.details_list_icon_button_1 : R.drawable.details_list_icon_button_0,
                            12, msgLeft, icnTop);

                    ContactActions.drawContactIcon(canvas, ContactFieldType.SMS, msgLeft, icnTop, selected, true);
                }
                textRight -= itemHeight;
            } else {
                // Other rows reserve only the scroller width, again matching the measurement.
                textRight -= ResourceCache.getWidth(R.drawable.list_scroller_simple);
            }
            // When the contact's kind is MESSAGE, hasActionIcon also matches the PHONE row, and
            // the action marker is drawn at the right edge beside the SMS button. Any other kind
            // draws the marker at the left edge.
            if (hasActionIcon(fieldType, fieldIndex) && (contactInfo.getKind() == FieldType.MESSAGE)) {
                // Изображение текущего действия
                if (opMode != IconPosition.ICON_LEFT) {
                    if (selected && (touchArea == IconPosition.ICON_RIGHT) && ResourceCache.hasResource(R.bool.list_icons_as_simple)) {
                        CanvasHelper.drawResourceTinted(canvas,
                                ResourceCache.getCachedInt(R.color.list_content_1),
                                R.drawable.details_list_item_action,
                                9, bounds.right, icnTop);
                    } else {
                        CanvasHelper.drawResource(canvas,
                                R.drawable.details_list_item_action,
                                9, bounds.right, icnTop);
                    }
                }
            } else if (hasActionIcon(fieldType, fieldIndex)) {
                if (opMode != IconPosition.ICON_RIGHT) {
                    // Изображение текущего действия
                    if (selected && (touchArea != IconPosition.ICON_RIGHT) && ResourceCache.hasResource(R.bool.list_icons_as_simple)) {
                        CanvasHelper.drawResourceTinted(canvas,
                                ResourceCache.getCachedInt(R.color.list_content_1),
                                R.drawable.details_list_item_action,
                                8, bounds.left, icnTop);
                    } else {
                        CanvasHelper.drawResource(canvas,
                                R.drawable.details_list_item_action,
                                8, bounds.left, icnTop);
                    }
                }
            }
            // Изображение основного действия контакта
            if (opMode != IconPosition.ICON_RIGHT) {
                // Marks the primary phone or the super-primary email at the left edge. It is left
                // out when only the right icon is pressed.
                if (hasMainAction(fieldType, fieldIndex)) {
                    if (selected && (touchArea != IconPosition.ICON_RIGHT) && ResourceCache.hasResource(R.bool.list_icons_as_simple)) {
                        CanvasHelper.drawResourceTinted(canvas,
                                ResourceCache.getCachedInt(R.color.list_content_1),
                                R.drawable.details_list_item_main,
                                8, bounds.left, icnTop);
                    } else {
                        CanvasHelper.drawResource(canvas,
                                R.drawable.details_list_item_main,
                                8, bounds.left, icnTop);
                    }
                }
            }

            // For calls with a number, the first text line is the T9-matched phone text, followed
            // by the geo location once one is known.
            String location = "";
            if (call != null && !TextUtils.isEmpty(call.getPhone())) {
                String phone = T9Matcher.matchQuery(call.getPhone(), call.getDisplayName());
                String name = call.getName();

                // simType stays -1 unless the call's name matches the primary number (0) or the
                // secondary number (1), and it also stays -1 below API 22. If both match, the
                // secondary check runs last and wins.
                int simType = -1;  //whichSIM
                if (!TextUtils.isEmpty(name)) {
                    // Dual SIM
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (CallLogManager.isPrimaryNumber(name)) { // SIM1
                            simType = 0;
                        }

                        if (CallLogManager.isSecondaryNumber(name)) { // SIM2
                            simType = 1;
                        }
                    }

                }

                // The lookup may return null while it is pending. geoCallback then triggers a
                // redraw that retries.
                GeoInfo geoInfo = GeoLocator.getGeoInfo(phone, simType, geoCallback);
                String geoLocation = "";
                if (geoInfo != null) {
                    geoLocation = geoInfo.getGeoLocation();
                }

                if (!TextUtils.isEmpty(geoLocation)) {
                    phone = phone + " " + geoLocation;
                }
                location = phone;
            }

            // Получить данные из контакта
            String data = call == null ? cData.first : (TextUtils.isEmpty(call.getPhone()) ? AppHelper.getString(R.string.calls_unknown_contact) : location);
            // Данные из поля контакта
            String side = call == null ? ContactActions.getFieldText(dataStore, fieldType, fieldIndex, true) :
                    (call.isMissed() ? AppHelper.getString(R.string.calls_missed) :
                            (call.isRejected() ? AppHelper.getString(R.string.calls_rejected) :
                                    (call.isUnanswered() ? AppHelper.getString(R.string.calls_cancelled) :
                                            (AppHelper.getString(call.isAnswered() ? R.string.calls_incoming : R.string.calls_outgoing) + ", " +
                                                    DateUtils.formatDuration(call.getDuration())))));

            // Contact phone rows look up a location from the number text itself, with no SIM hint,
            // and append it to the label after a space.
            if (call == null) {
                if (fieldType == FieldType.PHONE) {
                    GeoInfo geoInfo = GeoLocator.getGeoInfo(side, -1, geoCallback);
                    String geoLocation = "";
                    if (geoInfo != null) {
                        geoLocation = geoInfo.getGeoLocation();
                    }
                    data = data + " " + geoLocation;
                }
            }

            // Нарисовать тексты для элемента
            if (opMode == IconPosition.ITEM) {
                // Call titles are a single line of titleHeight. Contact titles may wrap, so their
                // block height is measured with the same width and style used to draw them.
                int h1height = (call == null) ? 0 : titleHeight;
                int h2height = valueHeight;
                // Если имя выводим в две строчки
                if (call == null) {
                    tempRect.set(textLeft, top, textRight, bottom);
                    CanvasHelper.measureTextBounds(side, tempRect, TextStyle.LIST_TITLE, 32);
                    h1height = tempRect.height();
                }
                // Рассчитать смещение, чтобы центрировать область отрисовки по высоте контакта
                int rTop = (bottom - top - (h1height + h2height + (CanvasHelper.mediumSpacing / 2))) >> 1;
                tempRect.set(textLeft, top + rTop, textRight, top + rTop + h1height);
                /* Если нужно отрисовать одну строку */
                if (call == null) {
                    CanvasHelper.drawText(canvas, side, tempRect,
                            32, TextStyle.LIST_TITLE,
                            selected ? R.array.text_list_title_1 : R.array.text_list_title_0);
                    // Данные нижней строки
                    tempRect.top = bottom - rTop - h2height;
                    tempRect.bottom = tempRect.top + h2height;
                    tempRect.right = textRight;
                    /* Отрисовать вторую строку */
                    CanvasHelper.drawText(canvas, data, tempRect,
                            16, TextStyle.LIST_VALUE,
                            selected ? R.array.text_list_desc_1 : R.array.text_list_desc_0);
                }
                // Отрисовать две строки
                else {
                    // Outgoing and voicemail calls show the cancelled icon if unanswered,
                    // otherwise the outgoing icon. Missed calls get the missed icon. Incoming
                    // calls and any unlisted type show the rejected icon when isRejected,
                    // otherwise the incoming icon.
                    int iconId = 0;
                    switch (call.getType()) {
                        case CallLog.Calls.OUTGOING_TYPE:  //发出
                        case CallLog.Calls.VOICEMAIL_TYPE: //网络留言
                            iconId = call.isUnanswered() ? R.drawable.list_icon_call_cancelled :
                                    R.drawable.list_icon_call_outgoing;
                            break;
                        case CallLog.Calls.MISSED_TYPE:    //未接听
                            iconId = R.drawable.list_icon_call_missed;
                            break;
                        case CallLog.Calls.INCOMING_TYPE:  //接听
                        default:  //拒接
                            iconId = call.isRejected() ? R.drawable.list_icon_call_rejected :
                                        R.drawable.list_icon_call_incoming;
                            break;
                    }

                    if (opMode == IconPosition.ITEM) {
                        // The call-type icon sits at the right end of the title band. The band
                        // then shrinks by the icon width plus large spacing, so the title cannot
                        // run under it.
                        PhonepadListView.drawIconCached(canvas, iconId, selected, 9,
                                tempRect.right,
                                tempRect.centerY(), true);
                    }
                    tempRect.right -= ResourceCache.getWidth(iconId) + CanvasHelper.largeSpacing;
                    // Sim card支持
                    if (DualSimSettings.isDualSimActive()) {  // 双卡
                        // The call's name is compared against each configured SIM number in order,
                        // and the first match decides the slot. With no match plugColor is null,
                        // so no badge is drawn even though isSimOn falls through to SIM3's state.
                        String calledNumber = call.getName();
                        boolean isSim1 = DualSimSettings.matchesSim1Number(calledNumber);
                        boolean isSim2 = DualSimSettings.matchesSim2Number(calledNumber);
                        boolean isSim3 = DualSimSettings.matchesSim3Number(calledNumber);
                        // Значок SIM выводится, только если для карты задан цвет и она включена
                        FaceColor plugColor = isSim1 ? DualSimSettings.getSim1Color() :
                                            isSim2 ? DualSimSettings.getSim2Color() :
                                            isSim3 ? DualSimSettings.getSim3Color() : null;
                        boolean isSimOn = isSim1 ? DualSimSettings.isSim1Enabled() :
                                            isSim2 ? DualSimSettings.isSim2Enabled() :
                                            DualSimSettings.isSim3Enabled();

                        if (plugColor != null && isSimOn) {
                            Bitmap simPlug = DualSimSettings.getSimSmallIcon(isSim1 ?
                                    SimSlot.SIM1 : isSim2 ? SimSlot.SIM2 : SimSlot.SIM3);
                            if (opMode == IconPosition.ITEM) {
                                PhonepadListView.drawIconBitmap(canvas, simPlug, selected,
                                        9,
                                        tempRect.right,
                                        tempRect.centerY());
                            }
                            // The title band shrinks by the badge width only when a bitmap was
                            // returned.
                            tempRect.right -= null == simPlug ? 0 : simPlug.getWidth();
                        }
                    }
                    // 显示文本
                    CanvasHelper.drawText(canvas, side, tempRect,
                            16, TextStyle.LIST_TITLE,
                            selected ? R.array.text_list_title_1 : R.array.text_list_title_0);
                    // Данные нижней строки
                    tempRect.top = bottom - rTop - h2height;
                    tempRect.bottom = tempRect.top + h2height;
                    tempRect.right = textRight;
                    // Время вызова
                    String phoneDuration = DateUtils.formatTime(call.getDate(),
                            AppSettings.isEnabled(PrefKey.HISTORY_24_HOUR_FORMAT));

                    // The value drawText returns, plus half the medium spacing, is taken off the
                    // right edge, so the following text stops before the time.
                    tempRect.right -= (CanvasHelper.drawText(canvas, phoneDuration, tempRect,
                            1, TextStyle.LIST_VALUE,
                            selected ? R.array.text_list_title_1 : R.array.text_list_title_0) + (CanvasHelper.mediumSpacing / 2));

                    /* Отрисовать вторую строку */
                    CanvasHelper.drawText(canvas, !TextUtils.isEmpty(cData.first) ? data + " " + cData.first : data, tempRect,
                            16, TextStyle.LIST_VALUE,
                            selected ? R.array.text_list_desc_1 : R.array.text_list_desc_0);
                }
            }
        }
    }

    /* Исполнить произошедшее событие */
    private boolean performAction(TouchAction action) {
        /* Данные позиции, по которой нажали */
        BaseListItem item = getItemAt(pressedPosition);
        // If the pressed index maps to no row, nothing happens and false is returned.
        if (item == null) {
            return false;
        }
        // Перерисовать нажатую позицию
        invalidateItem(pressedPosition);
        // vibrate
        if (AppSettings.isVibraEnabled(ActionSetting.CONTACT_ACTION)) {
            // Haptic feedback only when vibration is enabled for contact actions.
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        switch ((RowType) item.getType()) {
            case CONTACT: {
                Pair<FieldType, Integer> info = (Pair<FieldType, Integer>) item.getData();
                if (info != null) {
                    // Данные для использования в activity, для создания диалога
                    optionsMenuContactData = info;
                    // Иконка для сообщений теперь вызывает быструю СМС и меняется на отдельную иконку
                    ContactActions.performAction(dataStore, (XPhoneActivity) getContext(), null, null,
                            (touchArea == IconPosition.ICON_RIGHT) && (info.first == FieldType.PHONE) ? FieldType.MESSAGE : info.first, info.second, action);
                }
            }
            break;
            case CALL: {
                CallEntry call = (CallEntry) item.getData();
                if (call != null) {
                    // Контакты мультивыделения
                    if (selectionMode) {
                        // Добавить или удалить контакт
                        MainController.getPhonePad().toggleCallSelection(call);
                        return false;
                    }
                    // Обычная обработка
                    ContactActions.callNumber(getContext(), call.getPhone(), false, action);
                }
            }
            break;
        }
        // Any other row type reaches here without an action and still reports true.
        return true;
    }

    /* Проверка: является ли данные из поля контакта основным контактом */
    private boolean hasMainAction(FieldType fieldType, int fieldIndex) {
        /* Если контакт отсутствует или необходимые данные */
        return (dataStore != null) && (((fieldType == FieldType.PHONE) && (dataStore.findPhoneIndex(AppSettings.getPrimaryPhoneMode()) == fieldIndex)) || ((fieldType == FieldType.EMAIL) && dataStore.getDataAt(DataKind.EMAIL, fieldIndex).isSuperPrimary()));
    }

    /* Проверка: рисовать ли изображение, действия для контакта для элемента списка */
    private boolean hasActionIcon(FieldType fieldType, int fieldIndex) {
        // True for the row holding the contact's chosen action: same kind and same kind index. A
        // MESSAGE kind is shown on the PHONE row with that index. Example: kind MESSAGE, index 1
        // marks the second phone row.
        return (contactInfo != null) &&
                ((fieldType == contactInfo.getKind()) || ((contactInfo.getKind() == FieldType.MESSAGE) && (fieldType == FieldType.PHONE)))
                && (fieldIndex == contactInfo.getKindIndex());
    }

    /* Сбросить выделяемый элемент */
    private void collapseSelection(boolean force) {
        // Unforced calls always animate the panel away and clear pressedPosition. Forced calls do
        // so only while a row is pressed.
        if ((pressedPosition != -1) || !force) {
            listView.animateItem(listView.getItem(), false, force);
            pressedPosition = -1;
        }
    }

    /* Данные для отображения контекстного меню */
    private static Pair<FieldType, Integer> optionsMenuContactData;

    /* Получить данные для отображения контекстного меню */
    public static Pair<FieldType, Integer> getOptionsMenuContactData() {
        // Static, so the value is shared by every instance and stays until the next press
        // overwrites it.
        return optionsMenuContactData;
    }

    /* Данные для отображения контекстного меню */
    private static CallEntry optionsMenuHistoryData;

    /* Получить данные для отображения контекстного меню */
    public static CallEntry getOptionsMenuHistoryData() {
        // Set only when a history row is long-pressed outside selection mode.
        return optionsMenuHistoryData;
    }

    /* Запрос обновления рисования выбранного состояния */
    @Override
    public void onUpdate() {
        // Re-runs the panel animation for the pressed row so its selected drawing is refreshed.
        if (pressedPosition != -1) {
            listView.animateItem(pressedPosition, true, true);
        }
    }

    /* Запрос отрисовки текущего выбора */
    @Override
    public void drawOverlay(Canvas canvas) {
        // No sticky header is drawn without rows or before onLayoutChanged has found a group for
        // the current scroll position.
        if ((getItemsCount() == 0) || (highlightedPosition == -1)) {
            return;
        }
        // Данные заголовка, который в данный момент отображается под строкой
        BaseListItem item = getItemAt(highlightedPosition);
        // Смещение текущего отображаемого заголовка
        int yOffset = 0;
        // Если мы не находимся в начале списка
        if (!isOverscrollActive()) {
            // Текущий следующий заметный элемент
            BaseListItem next = getItemAt(getPositionItem() + 1);
            // Отрисовать следующий элемент поверх текущего
            if ((next != null) && (next.getType() == RowType.HEADER)) {
                // Рассчитать позицию для следующего элемента
                yOffset = -Math.max(0, item.getHeight() - (next.getTop() - getPosition()));
            }
        }
        // Установить заголовок элемента
        tempRect.left = 0;
        tempRect.top = yOffset;
        tempRect.right = getWidth() - tempRect.left;
        tempRect.bottom = tempRect.top + item.getHeight();
        // Запросить рисование поверх текущей позиции списка
        drawHeader(canvas, tempRect, highlightedPosition);
    }

    /* Запросить отрисовку элемента */
    @Override
    public void drawItem(Canvas canvas, ActionPanel activeItem, int yPosition, int index, int height) {
        // Элемент, на котором находится панель активности
        boolean panelView = (activeItem == listView);
        // Установить собственный фон для элемента
        Rect bounds = new Rect();
        // Позиция
        bounds.top = yPosition;
        bounds.bottom = bounds.top + height;
        bounds.left = 0;
        bounds.right = bounds.left + getWidth();
        // Получить данные контакта из позиции
        BaseListItem item = getItemAt(index);
        // Если это последний элемент в списке
        if (item == null) {
            // Фон для дополнительной части после списка данных
            CanvasHelper.drawResource(canvas, R.drawable.list_item_empty,
                    0.0F, yPosition, getWidth(), height);
            if (getItemsCount() != 0) {
                // Отрисовка градиентного разделителя для pane
                int sHeight = (ResourceCache.getHeight(R.drawable.list_item_empty_separator) / 2);
                // Обычный разделитель, закрепленный сверху элемента
                if (index == -1) {
                    CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_empty_separator,
                            bounds.left, bounds.bottom - sHeight,
                            bounds.width(), sHeight,
                            0, 0, 0, sHeight);
                }
                // Обычный разделитель, закрепленный снизу элемента
                else if (index == getItemsCount()) {
                    CanvasHelper.drawResourceTiled(canvas, R.drawable.list_item_empty_separator,
                            bounds.left, bounds.top,
                            bounds.width(), sHeight,
                            0, sHeight, 0, sHeight);
                }
            }
        }
        // Нарисовать данные элемента списка
        else {
            // Определить обработчик рисования по типу элемента
            switch ((RowType) item.getType()) {
                case HEADER: {
                    // Отрисовать заголовок, если текущая позиция не выделена
                    if (highlightedPosition != index) {
                        // The group header currently stuck at the top is left out here, because
                        // drawOverlay paints it.
                        drawHeader(canvas, bounds, index);
                    }
                }
                break;
                default: {
                    // Both CONTACT and CALL rows, and the PANEL filler, go through drawRow, which
                    // draws only the background for the filler.
                    drawRow(canvas, bounds, index, panelView ? true : false);
                }
                break;
            }
        }
    }

    /**
     * Отображение истории вызовов и её параметры
     * - contactInfo - данные контактов, их группы и т.д (может быть Null)
     * - data - данные контакта
     * - history - история вызовов для отображения
     * - call - данные текущего выбранного вызова
     * - animate - обновить список с переходом и выделить текущий вызов
     */
    public void showHistory(ContactEntry contactInfo, Contact data, HistoryGroup history, CallEntry call, boolean animate) {
        setScrollingSpeed(ScrollSpeed2.NORMAL);
        // Контакты кардинально отличаются
        boolean changeContact = (mode != DetailsMode.HISTORY);
        // The scroll position resets only when switching from contact mode. Refreshing the same
        // history keeps the current scroll.
        if (changeContact) {
            scrollToPosition(0, false);
            mode = DetailsMode.HISTORY;
        }
        // Просмотр истории
        this.contactInfo = contactInfo;
        // contactInfo may be null. Code that reads it checks for null first, and left-icon touches
        // are turned into body touches without it.
        this.dataStore = data;
        this.callHistory = history;
        this.selectedCall = call;
        // Multi-selection follows the phone pad, but only in history mode.
        selectionMode = MainController.getPhonePad().isSelectionMode() && (mode != DetailsMode.CONTACT);
        // Очистить список контакта
        contactEntries.clear();
        /* Обновить данные списка */
        rebuildRows(getWidth(), getHeight(), animate);
    }

    /**
     * Отображение элемента списка и его параметры
     * - ContactInfo - данные контактов, их группы и т.д (может быть Null)
     * - data - данные, которые необходимо отобразить (не может быть Null)
     */
    public void showContacts(ContactEntry contactInfo, Contact data, boolean animate) {
        setScrollingSpeed(ScrollSpeed2.SLOW);
        // Контакты кардинально отличаются
        boolean changeContact = (mode != DetailsMode.CONTACT);
        // Switching from history to contacts starts at the top. A repeated showContacts keeps the
        // scroll position.
        if (changeContact) {
            scrollToPosition(0, false);
            mode = DetailsMode.CONTACT;
        }
        // Просмотр контактов
        this.contactInfo = contactInfo;
        this.dataStore = data;
        // The mode was just set to CONTACT, so this always evaluates to false.
        selectionMode = MainController.getPhonePad().isSelectionMode() && (mode != DetailsMode.CONTACT);
        // Заполнить вхождения контакта
        ContactActions.collectDetailItems(dataStore, contactEntries);
        // Очистить данные истории
        this.callHistory = null;
        // Cleared so a later rebuild cannot mix history data into contact rows.
        this.selectedCall = null;
        /* Обновить данные списка */
        rebuildRows(getWidth(), getHeight(), animate);
    }

    /* Событие долгого нажатия на текущей позиции */
    @Override
    public boolean onItemTouch(int xPosition, int yPosition) {
        // A long press with nothing pressed is ignored.
        if (pressedPosition == -1) {
            return false;
        }
        // Данные для отображения контекстного меню (если ещё нужно и возможно)
        BaseListItem item = getItemAt(pressedPosition);
        switch ((RowType) item.getType()) {
            case CONTACT: {
                Pair<FieldType, Integer> data = (Pair<FieldType, Integer>) item.getData();
                // Long presses on phone fields are reported to analytics before they are handled.
                if (data.first == FieldType.PHONE) {
                    AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_hold",
                            "contact detail-single call number");
                }
                // Ringtone, group and nickname fields have no long-press action.
                if (data.first != FieldType.RINGTONE && data.first != FieldType.GROUPS &&
                        data.first != FieldType.NICKNAME) {
                    // Обычный вид контакта
                    if ((contactInfo != null) && ((touchArea == IconPosition.ICON_RIGHT) || (touchArea == IconPosition.ICON_LEFT))) {
                        // vibrate
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        // A long press on either icon stores this field as the contact's default
                        // action kind, using MESSAGE for the SMS button of a phone row. A long
                        // press on the row body instead opens dialog 28 for the stored field.
                        MainController.getGroupManager().setFaceKind(contactInfo, (touchArea == IconPosition.ICON_RIGHT) && (data.first == FieldType.PHONE) ? FieldType.MESSAGE : data.first, data.second);
                    } else if (touchArea == IconPosition.ITEM) {
                        // Данные для отображения контекстного меню (если ещё нужно и возможно)
                        optionsMenuContactData = data;
                        // Создание диалога по требованию
                        ((XPhoneActivity) getContext()).showDialog(28);
                    }
                }
            }
            break;
            case CALL: {
                // Данные в истории вызова
                CallEntry call = (CallEntry) item.getData();
                // A long press on a call body outside selection mode opens dialog 29 for that
                // call. Icon zones and selection mode do nothing.
                if ((touchArea == IconPosition.ITEM) && !selectionMode) {
                    AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_hold",
                            "call history-single call history");
                    optionsMenuHistoryData = call;
                    // Создание диалога по требованию
                    ((XPhoneActivity) getContext()).showDialog(29);
                }
            }
            break;
        }
        // Always false, whatever was handled.
        return false;
    }

    /* Событие объявлено нажатием, но ещё не завершено */
    @Override
    public boolean onItemAction(int index, int xPosition, int yPosition) {
        // Нельзя выделить элемент, если он залочен на анимацию
        boolean lockedOnAnimation = hasPendingAnimation();
        // No new press starts while the base list still has an animation pending.
        if (lockedOnAnimation) {
            return false;
        }
        /* Данные позиции, по которой нажали */
        BaseListItem item = getItemAt(index);
        // Rows created as disabled, such as the PANEL filler, cannot be pressed.
        if ((item == null) || !item.isEnabled()) {
            return false;
        }
        if (selectionMode) {
            // Выполнить действие, если включено выделение
            performAction(TouchAction.SINGLE_TAP);
        }
        pressedPosition = index;
        /* Рассчитать режим нажатия */
        int stPadd = ResourceCache.getWidth(R.drawable.details_list_icon_button_0);
        touchArea = (xPosition <= stPadd) ? IconPosition.ICON_LEFT : (xPosition >= (getWidth() - stPadd)) ? IconPosition.ICON_RIGHT : IconPosition.ITEM;
        // Изменить область нажатия, основываясь на типе позиции и режиме выделения
        if (touchArea != IconPosition.ITEM) {
            switch ((RowType) item.getType()) {
                case CONTACT: {
                    Pair<FieldType, Integer> field = (Pair<FieldType, Integer>) item.getData();
                    // On contact rows the right zone counts only for phone fields (the SMS
                    // button), and the left zone only when contactInfo exists. Other cases become
                    // body touches.
                    if ((touchArea == IconPosition.ICON_RIGHT) && (field.first != FieldType.PHONE) || (touchArea == IconPosition.ICON_LEFT) && (contactInfo == null)) {
                        touchArea = IconPosition.ITEM;
                    }
                }
                break;
                case CALL: {
                    // On call rows the left icon acts as the body in selection mode. The right
                    // zone (the checkbox column) is kept only in selection mode.
                    switch (touchArea) {
                        case ICON_LEFT:
                            if (selectionMode) {
                                touchArea = IconPosition.ITEM;
                            }
                            break;
                        case ICON_RIGHT:
                            if (!selectionMode) {
                                touchArea = IconPosition.ITEM;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
        }
        // The press is accepted, and pressedPosition and touchArea are now set for onToggle or
        // onItemTouch.
        return true;
    }

    @Override
    public long getItemId(int xPosition, int yPosition, int cIndex) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public void onLayoutChanged() {
        /* Расположить панель активного элемента */
        BaseListItem item = getItemAt(listView.getItem());
        if (item != null) {
            // Позиция активного элемента
            int posInList = item.getTop() - getPosition();
            listView.layout(0, posInList, getWidth(), posInList + item.getHeight());
        }
        /* Обновить позицию заголовка для текущей позиции */
        // Позиция в списке вне зависимости от её высоты и отступа
        int position = getPosition();
        // Позиция, которой соответствует видимый заголовок
        int fpos = -1;
        // Если мы находимся на корректном расстоянии
        if (position >= 0) {
            // Позиция элемента, который мы ищем для текущей позиции отрисовки
            int avIndex = findItemIndex(position);
            // Присвоить результат, если позиция это корректно
            if (avIndex < getItemsCount()) {
                // Данные правильной позиции
                BaseListItem avItem = getItemAt(avIndex);
                if (avItem != null) {
                    // Если запрошенный тип недоступен, то скорректировать индекс
                    fpos = (avItem.getType() == RowType.HEADER) ? avIndex : (avItem.getParentIndex());
                    // A parent index of -1, or one past the list, leaves no sticky header.
                    fpos = (getItemAt(fpos) == null) ? -1 : fpos;
                }
            }
        }
        // Обновить позицию заголовка
        if (fpos != highlightedPosition) {
            if (highlightedPosition != -1) {
                invalidateItem(highlightedPosition);
            }
            if (fpos != -1) {
                invalidateItem(fpos);
            }
            highlightedPosition = fpos;
        }
        // The base class runs after the panel and header state are updated.
        super.onLayoutChanged();
    }

    // Событие завершения прокрутки
    @Override
    public void setItemState(int yTopPosition, int yPosition) {
    }

    /* Событие нажатия почти завершено */
    @Override
    public boolean onToggle(boolean longClick) {
        // Only analytics differ by mode. In contact mode an empty press returns false before any
        // action runs.
        if (mode == DetailsMode.HISTORY) {
            AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click",
                    "call history-single call history");
        } else {
            /* Данные позиции, по которой нажали */
            BaseListItem item = getItemAt(pressedPosition);
            if (item == null) {
                return false;
            }
            switch ((RowType) item.getType()) {
                case CONTACT: {
                    Pair<FieldType, Integer> data = (Pair<FieldType, Integer>) item.getData();
                    if (null != data && data.first == FieldType.PHONE) {
                        AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click",
                                "contact detail-single call number");
                    }
                }
                break;
            }
        }
        // A long click is performed as a DOUBLE_TAP action, any other click as SINGLE_TAP.
        return performAction(longClick ? TouchAction.DOUBLE_TAP : TouchAction.SINGLE_TAP);
    }

    /* может ли основной элемент списка быть сброшен */
    @Override
    public boolean canScroll() {
        // Returns false only while the right icon zone is the touched area.
        return touchArea != IconPosition.ICON_RIGHT;
    }

    /* Событие завершения работы со списком */
    @Override
    public void onReset() {
        // Forced, so the panel animates away only if a row is still pressed.
        collapseSelection(true);
    }

    /* Событие обновления данных списка */
    @Override
    public void onDataSetChanged() {

    }

    // Приложение скрыто то сбрасываемся
    @Override
    protected void onDetachedFromWindow() {
        // Unforced, so the panel is always animated away and the press cleared before the view
        // leaves the window.
        collapseSelection(false);
        super.onDetachedFromWindow();
    }

    // Расположение всех видов вложенных в контейнер
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Until the panel is attached to a row, it is parked at the top with one row's height.
        // onLayoutChanged moves it once it has a row.
        int width = r - l;
        // Окно достаточно большое, чтобы отобразить контакт
        if (width != 0) {
            // Установить позицию для размещения текущей
            int rowHeight = AppSettings.getListItemHeight();
            if (listView.getItem() == -1) {
                listView.layout(0, 0, width, rowHeight);
            }

        }
        // вызов Super
        super.onLayout(changed, l, t, r, b);
    }

    // Изменить размер окна
    @Override
    protected void onSizeChanged(int width, int height, int width2, int height2) {
        // Если элемент виден на панели
        if (getVisibility() == VISIBLE) {
            /* Обновить данные списка */
            rebuildRows(width, height, false);
        }
        // Hidden views skip the rebuild. Their rows are rebuilt by the next showContacts or
        // showHistory call, which reads the current width and height.
        super.onSizeChanged(width, height, width2, height2);
    }
}
