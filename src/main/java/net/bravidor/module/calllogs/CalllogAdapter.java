/*
 * Feeds a RecyclerView with call history groups mixed with assistant and ad cards. Taps, long
 * presses, swipes and menu picks on call rows become calls, messages, contact or history screens,
 * blacklisting or deletion. setCalllogs and setAssistantCards rebuild the shared items list,
 * inserting each card at its 1-based sort order among the call rows. getItemViewType,
 * createItemView, createViewHolder and onBindViewHolder then map each row to a layout and a
 * holder. bindCalllogItem fills a call row and attaches listeners that capture its position, which
 * runClickAction and runSwipeAction later read back from items. A Handler holds single taps
 * briefly so a second tap can run the separate dial action, and a geolocation callback rebinds a
 * row when its location arrives.
 */
package net.bravidor.module.calllogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.engine.stats.EventLogger;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.geocoder.lookup.GeoLocator;
import net.bravidor.module.assistant.card.CardTypeViewHolder_AD;
import net.bravidor.module.assistant.card.CardTypeViewHolder_ActivityList;
import net.bravidor.module.assistant.card.CardTypeViewHolder_LifeService;
import net.bravidor.module.assistant.card.CardTypeViewHolder_TWO_ROW;
import net.bravidor.module.assistant.model.AdData;
import net.bravidor.module.assistant.ui.BaseCardViewHolder;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.ContactDimens;
import net.bravidor.module.contacts.contact.library.SwipeMenuLayout;
import net.bravidor.module.contacts.contact.library.SwipeActionListener;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.module.contacts.contact.library.RecyclerAdapter;
import net.bravidor.module.contacts.contact.library.SwipeLayout;
import net.bravidor.marks.MarksActivity;
import net.bravidor.marks.MarksData;
import net.bravidor.settings.FontSizes;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.utils.ActionMenu;
import net.bravidor.util.AppHelper;
import net.bravidor.widget.SimpleHLTextView;
import net.bravidor.widget.TextIconView;
import net.bravidor.widget.AvatarDrawable;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.util.CallEntry;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactActions;

public class CalllogAdapter extends RecyclerAdapter<RecyclerView.ViewHolder> implements SwipeActionListener, SectionAdapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Rows in display order: HistoryGroup call rows and AdData cards, both of type
     * SortablePosition. Every position the adapter hands out is an index into this list.
     */
    List<SortablePosition> items = new ArrayList<>();
    /**
     * Last list given to setCalllogs, kept so setAssistantCards can rebuild items around it.
     */
    List<HistoryGroup> calllogs;
    /**
     * Cards sorted by sort order in setAssistantCards, and inserted again into items on each
     * rebuild.
     */
    List<AdData> assistantCards;
    /**
     * Time of the first tap of a possible double tap; it is reset to 0 once the pending tap is
     * resolved.
     */
    private long lastClickTime = 0;
    /**
     * Row position waiting for a second tap, or -1 when no tap is pending.
     */
    private int pendingPosition = -1;
    /**
     * Built without a Looper argument, so it runs on the thread that constructs the adapter, and
     * that thread must have a Looper. A non-negative message is a tap carrying the row position.
     * The -999 message is the timeout that turns a pending tap into a short tap.
     */
    Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // double click
            if (msg.what == pendingPosition && Math.abs(System.currentTimeMillis() - lastClickTime) < 200) {
                runClickAction(AppSettings.getContactsDialTap(), pendingPosition);
                clickHandler.removeMessages(-999);
                pendingPosition = -1;
                lastClickTime = 0;
            } else if (msg.what >= 0) {
                pendingPosition = msg.what;
                lastClickTime = System.currentTimeMillis();
                clickHandler.sendEmptyMessageDelayed(-999, 220);
            } else if (msg.what < 0 && pendingPosition >= 0) {
                runClickAction(AppSettings.getContactsShortTap(), pendingPosition);
                pendingPosition = -1;
                lastClickTime = 0;
            }
        }
    };
    /**
     * Used to inflate layouts, build dialogs and start activities. The card holders cast it to
     * Activity, so it must be an Activity whenever card rows are shown.
     */
    private Context context;
    /**
     * Holds the menu of the most recently opened context dialog; menuClickListener reads its
     * actions and its target from here.
     */
    private ActionMenu menuHelper = null;
    /**
     * Receives asynchronous location results from GeoLocator.lookup. Each GeoInfo carries the list
     * position that lookupLocation passed in, so only that row is rebound, and the rebind calls
     * lookupLocation again.
     */
    TaskCallback geoCallback = new TaskCallback() {
        @Override
        public void onFailed(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onSuccess(Object result) {
            final GeoInfo locationInfo = (GeoInfo) result;
            // The result is saved before the row is notified, so the save happens before the
            // rebinding lookup.
            MainController.getGeocoder().save(locationInfo);
            int notifyPostion = locationInfo.getShowListPostion();
            CalllogAdapter.this.notifyItemChanged(notifyPostion);
        }
    };

    public CalllogAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the location text of the GeoInfo that GeoLocator.lookup returns, or null when it
     * returns none. geoCallback and locatePosition are passed so a later result can refresh this
     * row. The SIM index is -1 unless the device runs API 22 or later and the entry's name matches
     * the primary number (0) or the secondary number (1). The secondary check runs last, so it
     * wins if both match.
     */
    private String lookupLocation(CallEntry cr, String phoneNum, int locatePosition) {
        int simIdx = -1;
        String simName = cr.getName();
        if (!TextUtils.isEmpty(simName) && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (CallLogManager.isPrimaryNumber(simName)) {
                simIdx = 0;
            }
            if (CallLogManager.isSecondaryNumber(simName)) {
                simIdx = 1;
            }
        }
        GeoInfo locationInfo = GeoLocator.lookup(phoneNum, simIdx, geoCallback, locatePosition);
        String location = null;
        if (null != locationInfo) {
            location = locationInfo.getGeoLocation();
        }
        return location;
    }

    /**
     * Builds the action list for this group and shows it as a dialog. The helper is kept in
     * menuHelper because the shared menuClickListener needs it to map the chosen index to an
     * action. The dialog title is the contact's display name, else the entry's display name, else
     * the unknown-contact string.
     */
    private void showContextMenu(final HistoryGroup cl) {
        menuHelper = ActionMenu.create(cl, context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Contact contact = cl.getEntry().getContacts();
        builder.setTitle(contact != null ? contact.getDisplayName(AppSettings.getContactsDisplayName()) : TextUtils.isEmpty(cl.getEntry().getDisplayName()) ? context.getString(R.string.calls_unknown_contact) : cl.getEntry().getDisplayName());
        builder.setItems(menuHelper.getItems(), menuClickListener);
        builder.show();
    }

    private DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (menuHelper != null) {
                // which is the index of the tapped item in menuHelper.getItems(), and getAction
                // maps that index to an action code.
                int action = menuHelper.getAction(which);
                // add the number to the blacklist
                if (action == 10) {
                    AnalyticsTracker.getInstance().sendEvent("\u901a\u8bdd\u5386\u53f2\u9875", "\u9ed1\u540d\u5355\u64cd\u4f5c-\u70b9\u51fb",
                            "\u901a\u8bdd\u5386\u53f2\u9875\uff1a\u4efb\u4e00\u901a\u8bdd\u5386\u53f2 - \u66f4\u591a\u83dc\u5355 - \u5c06\u8be5\u8054\u7cfb\u4eba\u52a0\u5165\u9ed1\u540d\u5355");
                    String number = ((HistoryGroup) menuHelper.getTarget()).getEntry().getPhone();
                    // A null or empty number is skipped, and no toast is shown.
                    if (number != null && number.length() > 0) {
                        long markId = MainController.getBlacklist().add(number);
                        // The marks screen opens only when the blacklist insert returned a
                        // positive id and marking is available. The toast is shown in both cases.
                        if (markId > 0 && MarksData.canMarkAny()) {
                            Intent intent = new Intent(context, MarksActivity.class);
                            intent.putExtra("phone_num", number);
                            context.startActivity(intent);
                        }
                        AppHelper.showToast(context.getString(R.string.message_add_blacklist), false);
                    }
                } else {
                    // Every other code is handed to ContactActions; code 1 is also logged as event
                    // 100003.
                    ContactActions.performCallLogAction(action, (HistoryGroup) menuHelper.getTarget(), context);
                    if (action == 1) {
                        EventLogger.log(context, 100003);
                    }
                }
            }
        }
    };

    /**
     * Runs the configured tap action for the row at position. Only call rows respond; an ad card
     * at that position, or an action with no case here, does nothing. When the entry has no
     * contact, OPEN_CONTACT falls back to the call history with contact id -1, and OPEN_HISTORY
     * passes -1 as well. position must still index items, which is why the setters drop pending
     * taps.
     */
    private void runClickAction(final TapAction action, int position) {
        if (items.get(position) instanceof HistoryGroup) {
            HistoryGroup cl = (HistoryGroup) items.get(position);
            CallEntry cr = cl.getEntry();
            switch (action) {
                case OPEN_POPUP_MENU:
                    showContextMenu(cl);
                    break;
                case MAKE_CALL:
                    ContactActions.callNumber(context, cr.getPhone(), false, null);
                    break;
                case MAKE_CALL_SIM:
                    ContactActions.callNumber(context, cr.getPhone(), true, null);
                    break;
                case MAKE_CALL_SIM1:
                    ContactActions.callWithSimAndSource(context, cr.getPhone(), SimSlot.SIM1, null);
                    break;
                case MAKE_CALL_SIM2:
                    ContactActions.callWithSimAndSource(context, cr.getPhone(), SimSlot.SIM2, null);
                    break;
                case MAKE_CALL_SIM3:
                    ContactActions.callWithSimAndSource(context, cr.getPhone(), SimSlot.SIM3, null);
                    break;
                case SEND_MESSAGE:
                    ContactActions.sendSms(context, cr.getPhone());
                    break;
                case OPEN_CONTACT:
                    Contact contac = cr.getContacts();
                    if (contac == null) {
                        ContactActions.openHistory(context, -1, cr.getPhone());
                    } else {
                        ContactActions.openContact(context, contac.getId());
                    }
                    break;
                case  OPEN_HISTORY:
                    Contact contact = cr.getContacts();
                    if (contact == null) {
                        ContactActions.openHistory(context, -1, cr.getPhone());
                    } else {
                        ContactActions.openHistory(context, contact.getId(), cr.getPhone());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Swipe counterpart of runClickAction, with the same call, message, contact and history cases.
     * It has no popup-menu case and adds DELETE_CALL, which hands action code 12 to
     * performCallLogAction. An empty list returns early.
     */
    private void runSwipeAction(final SwipeAction action, int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (items.get(position) instanceof HistoryGroup) {
            HistoryGroup cl = (HistoryGroup) items.get(position);
            CallEntry cr = cl.getEntry();

            switch (action) {
                case MAKE_CALL:
                    ContactActions.callNumber(context, cr.getPhone(), false, null);
                    break;
                case MAKE_CALL_SIM:
                    ContactActions.callNumber(context, cr.getPhone(), true, null);
                    break;
                case MAKE_CALL_SIM1:
                    ContactActions.callWithSimAndSource(context, cr.getPhone(), SimSlot.SIM1, null);
                    break;
                case MAKE_CALL_SIM2:
                    ContactActions.callWithSimAndSource(context, cr.getPhone(), SimSlot.SIM2, null);
                    break;
                case MAKE_CALL_SIM3:
                    ContactActions.callWithSimAndSource(context, cr.getPhone(), SimSlot.SIM3, null);
                    break;
                case SEND_MESSAGE:
                    ContactActions.sendSms(context, cr.getPhone());
                    break;
                case OPEN_CONTACT:
                    Contact contac = cr.getContacts();
                    if (contac == null) {
                        ContactActions.openHistory(context, -1, cr.getPhone());
                    } else {
                        ContactActions.openContact(context, contac.getId());
                    }
                    break;
                case  OPEN_HISTORY:
                    Contact contact = cr.getContacts();
                    if (contact == null) {
                        ContactActions.openHistory(context, -1, cr.getPhone());
                    } else {
                        ContactActions.openHistory(context, contact.getId(), cr.getPhone());
                    }
                    break;
                case DELETE_CALL:
                    ContactActions.performCallLogAction(12, cl, context);
                    break;
                default:
                    break;
            }
        }
    }

    // bind calllog content for calllog type
    private void bindCalllogItem(CalllogViewHolder holder, final int position) {
        // Font sizes are read on every bind. They are used in dp for the time text, and converted
        // to pixels for the name and info lines.
        int mainSize = FontSizes.getPrimarySize();
        int subSize = FontSizes.getSecondarySize();
        final HistoryGroup cl = (HistoryGroup) items.get(position);

        holder.time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subSize);
        final CallEntry cr = cl.getEntry();
        View view = holder.itemView;
        // Swipe rows store their position as data; onActionClick receives it back and casts it to
        // int.
        if (view instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) view).setSwipeEnable(true);
            ((SwipeMenuLayout) view).setData(position);
            ((SwipeMenuLayout) view).setActionListener(this);
        }

        // The avatar and its mask are resized on every bind from the scale of the current
        // item-size setting.
        final int avatarSize = (int) (ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.head.getLayoutParams();
        lp.height = avatarSize;
        lp.width = avatarSize;
        holder.head.setLayoutParams(lp);
        final int maskSize = (int) (ContactDimens.MASK_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp_mask = (RelativeLayout.LayoutParams) holder.head_mask.getLayoutParams();
        lp_mask.height = maskSize;
        lp_mask.width = maskSize;
        // Shifts the mask left by half of how much larger it is than the avatar, which centres it
        // on the avatar. For example, an avatar of 40, a mask of 48 and an avatar margin of 10
        // give 10 - 8/2 = 6.
        lp_mask.leftMargin = lp.leftMargin - (maskSize - avatarSize) / 2;
        holder.head_mask.setLayoutParams(lp_mask);
        holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));
        // Avatar priority: blocked number first, then contact photo, then contact initials, then
        // the add-contact icon for numbers without a contact.
        if (MainController.getBlacklist().isBlocked(cr.getPhone())) {
            holder.head.setImageBitmap(ResourceCache.getBitmap(R.drawable.black_list_icon));
        } else if (cr.getContacts() != null) {
            Contact contact = cr.getContacts();
            Bitmap contactBit = contact.getPhotoBitmap();
            if (contactBit != null) {
                RoundedBitmapDrawable rbitmap = RoundedBitmapDrawableFactory.create(context.getResources(), contactBit);
                // Setting the corner radius to the bitmap's width rounds the photo.
                rbitmap.setCornerRadius(contactBit.getWidth());
                holder.head.setImageDrawable(rbitmap);
            } else {
                String displayName = contact.getDisplayName(AppSettings.getContactsDisplayName());
                if (!TextUtils.isEmpty(displayName)) {
                    holder.head.setImageDrawable(AvatarDrawable.builder().build(AvatarHelper.getInitials(displayName), context.getResources().getColor(R.color.common_gray2)));
                } else {
                    // Clears any image left over from the row this holder showed before.
                    holder.head.setImageDrawable(null);
                }
            }
        } else {
            holder.head.setImageBitmap(ResourceCache.getBitmap(R.drawable.add_contacts));
            // SRC_IN keeps the icon's shape but paints it in the theme's icon colour.
            holder.head.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
        }

        // Icon
        Bitmap icon;
        // Voicemail shares the outgoing icon. Every type other than outgoing, voicemail and
        // missed, incoming included, gets the received icon.
        switch (cr.getType()) {
            case CallLog.Calls.OUTGOING_TYPE:
            case CallLog.Calls.VOICEMAIL_TYPE:
                icon = ResourceCache.getBitmap(R.drawable.list_call_outgoing);
                break;
            case CallLog.Calls.MISSED_TYPE:
                icon = ResourceCache.getBitmap(R.drawable.list_call_miss);
                break;
            default:
                icon = ResourceCache.getBitmap(R.drawable.list_call_receive);
                break;
        }
        final Bitmap typeIcon = icon;
        Bitmap simIcon = null;
        // A SIM icon appears only when dual SIM is active. It is for the first of SIM 1, 2 and 3
        // whose number matches the entry's name, and only when that slot has a colour and is
        // enabled.
        if (DualSimSettings.isDualSimActive()) {
            boolean isSim1 = DualSimSettings.matchesSim1Number(cr.getName());
            boolean isSim2 = DualSimSettings.matchesSim2Number(cr.getName());
            boolean isSim3 = DualSimSettings.matchesSim3Number(cr.getName());
            Object simInfo = null;
            if (isSim1) {
                simInfo = DualSimSettings.getSim1Color();
            } else if (isSim2) {
                simInfo = DualSimSettings.getSim2Color();
            } else if (isSim3) {
                simInfo = DualSimSettings.getSim3Color();
            }
            if (simInfo != null) {
                // The nested conditions pick the same slot as the colour chain above.
                if (isSim1 ? DualSimSettings.isSim1Enabled() : isSim2 ? DualSimSettings.isSim2Enabled() : DualSimSettings.isSim3Enabled()) {
                    simIcon = DualSimSettings.getSimSmallIcon(isSim1 ? SimSlot.SIM1 : isSim2 ? SimSlot.SIM2 : SimSlot.SIM3);
                }
            }
        }

        int cnt = cl.size();
        // Count suffix for the group: 1 call gives an empty string, 5 calls give (5), and 150
        // calls give (99+).
        String cntStr = cnt <= 1 ? "" : "(" + (cnt > 99 ? "99+" : cnt) + ")";
        // Label
        if (cr.getContacts() != null) {
            Contact contact = cr.getContacts();
            String displayName = contact.getDisplayName(AppSettings.getContactsDisplayName());
            if (TextUtils.isEmpty(displayName)) {
                displayName = cr.getPhone();
            }
            if (TextUtils.isEmpty(displayName)) {
                displayName = context.getString(R.string.unknown_number);
            }
            holder.name.setContent(displayName, cntStr, simIcon, typeIcon, DisplayUtil.dpToPx(context, mainSize));
            if(cr.getType() == CallLog.Calls.MISSED_TYPE) {
                holder.name.setTextColor(ResourceCache.getCachedInt(R.color.miss_call_text_color));
            } else {
                holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            }
            holder.time.setText(cl.getTimeText());
            holder.time.setTextColor(ResourceCache.getCachedInt(R.color.list_right_text));
            holder.info.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            // The info line is hidden first, so a reused holder does not keep the previous row's
            // info visible.
            holder.info.setVisibility(View.GONE);
            String title = contact.getSupplementaryText(displayName, Contact.SUPPLEMENT_WITH_NAME);
            if (!TextUtils.isEmpty(title)) {
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText(title, DisplayUtil.dpToPx(context, subSize));
            }
        } else {
            // Rows without a contact show the entry's display name, and its location in the info
            // line. The display name is passed as the number to look up, together with this row's
            // position for the later refresh.
            String displayName = cr.getDisplayName();
            if (TextUtils.isEmpty(displayName)) {
                displayName = context.getString(R.string.unknown_number);
                holder.info.setVisibility(View.GONE);
            } else {
                String location = lookupLocation(cr, displayName, position);
                if (location == null) {
                    holder.info.setVisibility(View.GONE);
                } else if ("".equals(location)) {
                    holder.info.setVisibility(View.GONE);
                } else {
                    holder.info.setText(location, DisplayUtil.dpToPx(context, subSize));
                    holder.info.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
                    holder.info.setVisibility(View.VISIBLE);
                }
            }
            holder.name.setContent(displayName, cntStr, simIcon, typeIcon, DisplayUtil.dpToPx(context, mainSize));
            if(cr.getType() == CallLog.Calls.MISSED_TYPE) {
                holder.name.setTextColor(ResourceCache.getCachedInt(R.color.miss_call_text_color));
            } else {
                holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            }
            holder.time.setText(cl.getTimeText());
            holder.time.setTextColor(ResourceCache.getCachedInt(R.color.list_right_text));
        }
        holder.line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
        // Listeners are set again on every bind, and each one captures this bind's position and
        // group.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendEvent("\u901a\u8bdd\u5386\u53f2\u9875", "\u70b9\u51fb",
                        "\u901a\u8bdd\u5386\u53f2\u9875\uff1a\u4efb\u4e00\u901a\u8bdd\u5386\u53f2 - \u5934\u50cf");
                // Without a contact, the number goes to ContactRepository.savePhone; otherwise the
                // contact opens.
                if (cr.getContacts() == null) {
                    net.bravidor.calllog.ContactRepository.savePhone(context, cr.getPhone(), true);
                } else {
                    long id = cr.getContacts().getId();
                    ContactActions.openContact(context, id);
                }
            }
        });
        // Replaces the click listener the holder set in its constructor. With no dial-tap action
        // the short tap runs at once. Otherwise the tap goes through clickHandler, which waits for
        // a possible second tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().sendEvent("\u901a\u8bdd\u5386\u53f2\u9875", "\u62e8\u53f7-\u70b9\u51fb",
                        "\u901a\u8bdd\u5386\u53f2\u9875\uff1a\u4efb\u4e00\u901a\u8bdd\u5386\u53f2");
                if (AppSettings.getContactsDialTap() == TapAction.NONE) {
                    runClickAction(AppSettings.getContactsShortTap(), position);
                } else {
                    clickHandler.sendEmptyMessage(position);
                }
            }
        });
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().sendEvent("\u901a\u8bdd\u5386\u53f2\u9875", "\u547c\u51fa\u66f4\u591a\u83dc\u5355-\u70b9\u51fb",
                        "\u901a\u8bdd\u5386\u53f2\u9875\uff1a\u4efb\u4e00\u901a\u8bdd\u5386\u53f2 - \u300c\u66f4\u591a\u300d\u6309\u94ae");
                showContextMenu(cl);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed, and the long-press action runs, only when the row
                // has no open swipe menu. With the menu open it returns false.
                boolean isOpen = false;
                if ((!(v instanceof SwipeMenuLayout)) || (!((SwipeMenuLayout) v).isMenuOpen())) {
                    AnalyticsTracker.getInstance().sendEvent("\u901a\u8bdd\u5386\u53f2\u9875", "\u547c\u51fa\u66f4\u591a\u83dc\u5355-\u957f\u6309",
                            "\u901a\u8bdd\u5386\u53f2\u9875\uff1a\u4efb\u4e00\u901a\u8bdd\u5386\u53f2");
                    runClickAction(AppSettings.getContactsLongPress(), position);
                    if (v instanceof SwipeLayout) {
                        ((SwipeLayout) v).smoothClose(500);
                    }
                    isOpen = true;
                }
                return isOpen;
            }
        });
    }

    // header id
    @Override
    public long getHeaderId(int position) {
        // Every row returns the same header id, -1.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header = inflater.inflate(R.layout.section_header, parent, false);
        header.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        return new RecyclerView.ViewHolder(header) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header text gets the theme colour and an optional shadow, but is then hidden for
        // every non-negative position.
        if (position >= 0) {
            TextView textView = (TextView) holder.itemView.findViewById(R.id.sector_header);
            textView.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
            // A shadow colour of zero means no shadow, here and in the other bind methods.
            if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
                textView.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
            }
            textView.setVisibility(View.GONE);
        }
    }

    // create item view holder
    @Override
    public RecyclerView.ViewHolder createViewHolder(View headerItemView, int viewType) {
        // View types: 1002 is a call row, and 2, 3, 4 and 999 are card rows, matching
        // createItemView and getItemViewType. Types 2 to 4 cast context to Activity.
        switch (viewType) {
            case 2:
                return new CardTypeViewHolder_TWO_ROW((Activity) context, headerItemView);
            case 3:
                return new CardTypeViewHolder_LifeService((Activity) context, headerItemView);
            case 4:
                return new CardTypeViewHolder_ActivityList((Activity) context, headerItemView);
            case 999:
                return new CardTypeViewHolder_AD(context, headerItemView);
            // calllog item view holder
            case 1002:
                return new CalllogViewHolder(headerItemView);
        }

        // Fallback holder for unknown types. `createItemView` returns null for those same types.
        return new CalllogViewHolder(headerItemView);
    }

    // create item view
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View convertView = null;
        // Must list the same view types as createViewHolder; any other type gets no view.
        switch (viewType) {
            case 1002:
                convertView = inflater.inflate(R.layout.call_log_item, parent, false);
                break;

            case 2:
                convertView = inflater.inflate(R.layout.cardtype_function_two_row, parent, false);
                break;

            case 3:
                convertView = inflater.inflate(R.layout.cardtype_life_service, parent, false);
                break;

            case 4:
                convertView = inflater.inflate(R.layout.cardtype_activity_list, parent, false);
                break;

            case 999:
                convertView = inflater.inflate(R.layout.call_ad_card, parent, false);
                break;

            default:
                break;

        }

        return convertView;
    }

    /*****************************************************************
     * CalllogViewHolder for list view item
     *****************************************************************/
    class CalllogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * ButterKnife.bind fills the annotated fields before arrow and time are used below. The
         * click listener set here is replaced by bindCalllogItem on every bind.
         */
        public CalllogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
            arrow.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.calllog_more_color), PorterDuff.Mode.SRC_IN);
            if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
                time.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
            }
        }

        @Override
        public void onClick(View view) {
            System.out.println("Calllog click");
        }

        /**
         * These fields are filled by ButterKnife.bind and set to null by its unbinder; each id
         * must exist in the call_log_item layout.
         */
        @BindView(R.id.call_log_head) ImageView head;
        @BindView(R.id.call_log_head_mask) View head_mask;
        @BindView(R.id.call_log_name) TextIconView name;
        @BindView(R.id.call_log_info) SimpleHLTextView info;
        @BindView(R.id.call_log_time) TextView time;
        @BindView(R.id.left_arrow) ImageView arrow;
        @BindView(R.id.sep_line) View line;
    }

    /*****************************************************************
     * Extend SwipeActionListener
     * @see SwipeActionListener
     *****************************************************************/
    /**
     * 触发SwipeLayout Menu项点击后续事件 此处事件需要在menu树中层级和顺序的确定，配合Settings的事件顺序使用
     * */
    @Override
    public void onActionClick(int index, Object data, SwipeLayout swipeLayout) {
        // index is the menu item's place in SwipeAction's declaration order, and data is the row
        // position stored with setData in bindCalllogItem.
        runSwipeAction(SwipeAction.values()[index], (int) data);
        // The row closes whichever action ran.
        swipeLayout.smoothClose(500);
        // 0: swiped right, 1: swiped left
        if (swipeLayout.getDirection() == 0) {
            AnalyticsTracker.getInstance().sendEvent("\u901a\u8bdd\u5386\u53f2\u9875", "\u62e8\u53f7-\u53f3\u6ed1",
                    "\u901a\u8bdd\u5386\u53f2\u9875\uff1a\u4efb\u4e00\u901a\u8bdd\u5386\u53f2");
            EventLogger.log(context, 100002);
        } else if (swipeLayout.getDirection() == 1) {
            AnalyticsTracker.getInstance().sendEvent("\u901a\u8bdd\u5386\u53f2\u9875", "\u53d1\u9001\u77ed\u4fe1-\u5de6\u6ed1",
                    "\u901a\u8bdd\u5386\u53f2\u9875\uff1a\u4efb\u4e00\u901a\u8bdd\u5386\u53f2");
            EventLogger.log(context, 100004);
        }
    }

    /*****************************************************************
     * Data Set with underlay ADs
     *****************************************************************/
    public void setCalllogs(List<HistoryGroup> calllogs) {
        // Rebuilds items from all call groups, then inserts each card at its 1-based sort order.
        // Cards are added only when both lists are non-empty. setAssistantCards sorts them in
        // ascending order, so each insert lands at its final index. For example, with 3 groups, a
        // card with order 2 goes to index 1, and a card with order 10 is appended at index 4.
        this.calllogs = calllogs;
        // A tap still waiting for its second tap holds a position in the old rows.
        clickHandler.removeCallbacksAndMessages(null);
        pendingPosition = -1;
        this.items.clear();
        if (this.calllogs != null) {
            this.items.addAll(this.calllogs);
        }
        if (assistantCards != null && assistantCards.size() != 0 && calllogs != null && calllogs.size() > 0) {
            for (int i = 0; i < assistantCards.size(); i++) {
                SortablePosition ad = (SortablePosition) assistantCards.get(i);
                // Orders past the end are appended. Orders must be at least 1, because order 0
                // gives index -1 and makes add throw.
                if (ad.getSortOrder() - 1 <= this.items.size()) {
                    this.items.add(ad.getSortOrder() - 1, ad);
                } else {
                    this.items.add(ad);
                }
            }
        }

        // Full refresh, because rows may have shifted and every position captured by the listeners
        // changes.
        notifyDataSetChanged();
    }

    /**
     * Stores and sorts the cards, then rebuilds items the same way as setCalllogs, but only when
     * call groups exist.
     */
    public void setAssistantCards(List<AdData> assistantCards) {
        this.assistantCards = assistantCards;
        if (this.assistantCards != null) {
            // Sorts the caller's list in place, in ascending sort order.
            Collections.sort(this.assistantCards, new Comparator<AdData>() {
                @Override
                public int compare(AdData lhs, AdData rhs) {
                    return lhs.getSortOrder() > rhs.getSortOrder() ? 1 : -1;
                }
            });
        }
        // Pending taps are dropped for the same reason as in setCalllogs.
        clickHandler.removeCallbacksAndMessages(null);
        pendingPosition = -1;
        this.items.clear();
        if (this.calllogs != null && this.calllogs.size() != 0) {
            this.items.addAll(this.calllogs);
            if (assistantCards != null) {
                for (int i = 0; i < assistantCards.size(); i++) {
                    SortablePosition ad = assistantCards.get(i);
                    if (ad.getSortOrder() - 1 <= this.items.size()) {
                        this.items.add(ad.getSortOrder() - 1, ad);
                    } else {
                        this.items.add(ad);
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*****************************************************************
     * Customized methods
     *****************************************************************/
    @Override
    public int getItemViewType(int position) {
        // Call groups map to 1002. Every other row must be an AdData, whose viewType selects the
        // card layout.
        SortablePosition card = items.get(position);
        return card instanceof HistoryGroup ? 1002 : ((AdData) card).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Call rows and cards are told apart by holder class, not by view type.
        if (holder instanceof CalllogViewHolder) {
            bindCalllogItem((CalllogViewHolder) holder, position);
        } else if (holder instanceof BaseCardViewHolder) {
            final AdData cardItem = (AdData) items.get(position);
            ((BaseCardViewHolder) holder).bind(cardItem);
            // Ad cards cannot be swiped, and they take theme colours, shadows and font sizes on
            // every bind.
            if (holder instanceof CardTypeViewHolder_AD) {
                View view = holder.itemView;
                if (view instanceof SwipeMenuLayout) {
                    ((SwipeMenuLayout) view).setSwipeEnable(false);
                }
                ((CardTypeViewHolder_AD) holder).title.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
                ((CardTypeViewHolder_AD) holder).source.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
                ((CardTypeViewHolder_AD) holder).desc.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));

                // On Lollipop and later the background is a ripple tinted with the item colour;
                // older versions get a plain colour. Any exception while styling the background is
                // ignored.
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((CardTypeViewHolder_AD) holder).layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.ripple_bg));
                        ((CardTypeViewHolder_AD) holder).layout.getBackground().setColorFilter(ResourceCache.getCachedInt(R.color.list_item_bg), PorterDuff.Mode.SRC);
                    } else {
                        ((CardTypeViewHolder_AD) holder).layout.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
                    }
                } catch (Exception e) {

                }
                if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
                    ((CardTypeViewHolder_AD) holder).title.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
                    ((CardTypeViewHolder_AD) holder).source.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
                    ((CardTypeViewHolder_AD) holder).desc.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
                }
                ((CardTypeViewHolder_AD) holder).title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getPrimarySize());
                ((CardTypeViewHolder_AD) holder).source.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getSecondarySize());
                ((CardTypeViewHolder_AD) holder).desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getSecondarySize());
                // The ad layout may not contain the separator, so the lookup is checked for null.
                View lineView = ((CardTypeViewHolder_AD) holder).itemView.findViewById(R.id.sep_line);
                if (lineView != null) {
                    lineView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_line));
                }
            }
        }
    }

    /**
     * Common type for the rows in items. getSortOrder gives the 1-based insertion position used
     * for cards.
     */
    public interface SortablePosition {
        int getSortOrder();
    }
}
