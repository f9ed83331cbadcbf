/*
 * Backs a RecyclerView of search results for typed dial-pad input, laid out by position as
 * call-log matches, then contact matches, then two action rows that save or text the typed input.
 * getItemViewType, getHeaderId and onBindHeaderViewHolder split positions the same way using the
 * sizes of callLogs and contacts, so setData has to run before view types are requested. Row taps
 * pass through two Handlers that wait briefly to tell a single tap from a double tap. Long
 * presses, swipe buttons and popup menus map onto calls, SMS, contact or history screens and
 * blacklist changes, and a late geo result refreshes its row through geoCallback.
 */
package net.bravidor.module.calllogs;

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
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.engine.stats.EventLogger;
import net.bravidor.geocoder.bean.GeoInfo;
import net.bravidor.geocoder.lookup.GeoLocator;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.ContactDimens;
import net.bravidor.module.contacts.contact.library.RecyclerAdapter;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.module.contacts.contact.library.SwipeActionListener;
import net.bravidor.module.contacts.contact.library.SwipeLayout;
import net.bravidor.module.contacts.contact.library.SwipeMenuLayout;
import net.bravidor.module.contacts.contact.mutilphones.ChoosePhoneDialogActivity;
import net.bravidor.marks.MarksActivity;
import net.bravidor.marks.MarksData;
import net.bravidor.settings.FontSizes;
import net.bravidor.utils.ActionMenu;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.util.AppHelper;
import net.bravidor.utils.SearchInput;
import net.bravidor.widget.AvatarDrawable;
import net.bravidor.widget.SimpleHLTextView;
import net.bravidor.widget.TextIconView;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataItem;
import net.bravidor.util.NameItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.SearchResult;
import net.bravidor.util.MatchHighlight;
import net.bravidor.util.ContactFieldType;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.util.CallEntry;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactActions;

public class SearchAdapter extends RecyclerAdapter<RecyclerView.ViewHolder> implements SwipeActionListener, SectionAdapter<RecyclerView.ViewHolder> {

    private boolean enabled = true;
    private final LayoutInflater inflater;
    Context context;
    /**
     * Holds the menu most recently built by showCallLogMenu or by the OPEN_POPUP_MENU case. Both
     * menu listeners read the chosen action and its target from it, so each new menu replaces what
     * they see.
     */
    private ActionMenu popupHelper = null;

    /**
     * 避免同时触发双击和单击
     */
    private long lastTapTime = 0L;
    /**
     * Position waiting for a possible second tap, or -1 when none. callLogTapHandler uses this
     * field and lastTapTime, and contactTapHandler keeps its own pair below.
     */
    private int pendingPosition = -1;
    private long lastContactTapTime = 0L;
    private int pendingContactPosition = -1;

    /**
     * Tells a single tap from a double tap on call-log rows; each message's what is either a row
     * position (a tap) or -999 (the timeout). Trace: a tap on row 3 at 0 ms finds nothing pending,
     * so it stores 3 and posts -999 for 220 ms. A second tap on row 3 at 150 ms matches within 200
     * ms and runs the double-tap action. If no second tap comes, the -999 at 220 ms runs the
     * short-tap action for row 3.
     */
    Handler callLogTapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // callLog双击事件
            if (msg.what == pendingPosition
                    && Math.abs(System.currentTimeMillis() - lastTapTime) < 200l) {
                // The 200 ms window lies inside the 220 ms delay, so a matching second tap is
                // normally handled while the timeout is still queued.
                handleCallLogAction(AppSettings.getPhonepadDialTap(), pendingPosition);
                // Removing the queued -999 keeps the timeout from also running the short-tap
                // action for the same row.
                callLogTapHandler.removeMessages(-999);
                pendingPosition = -1;
                lastTapTime = 0;
            }
            // callLog单击事件
            else if (msg.what >= 0) {
                // 标记
                pendingPosition = msg.what;
                // A tap on another row while one is pending replaces the pending row and posts a
                // second timeout. The earlier timeout then runs the short-tap action for the new
                // row, and the first row's tap is dropped.
                lastTapTime = System.currentTimeMillis();
                // wait for a second tap
                callLogTapHandler.sendEmptyMessageDelayed(-999, 220l);
            }
            // 单击事件
            else if (msg.what < 0 && pendingPosition >= 0) {
                // Acts only while a tap is pending. A leftover timeout after a double tap or a
                // replaced tap finds -1 and is ignored.
                handleCallLogAction(AppSettings.getPhonepadShortTap(), pendingPosition);
                pendingPosition = -1;
                lastTapTime = 0;
            }
        }
    };

    /**
     * Uses the same single/double-tap protocol as callLogTapHandler, but for contact rows. It
     * reads pendingContactPosition, lastContactTapTime and the contacts tap settings, and calls
     * performContactAction.
     */
    Handler contactTapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == pendingContactPosition
                    && Math.abs(System.currentTimeMillis() - lastContactTapTime) < 200l) {
                performContactAction(AppSettings.getContactsDialTap(), pendingContactPosition);
                contactTapHandler.removeMessages(-999);
                pendingContactPosition = -1;
                lastContactTapTime = 0;
            } else if (msg.what >= 0) {
                pendingContactPosition = msg.what;
                lastContactTapTime = System.currentTimeMillis();
                // wait for a second tap
                contactTapHandler.sendEmptyMessageDelayed(-999, 220l);
            } else if (msg.what < 0 && pendingContactPosition >= 0) {
                performContactAction(AppSettings.getContactsShortTap(), pendingContactPosition);
                pendingContactPosition = -1;
                lastContactTapTime = 0;
            }
        }
    };

    /**
     * callLogs and contacts stay null until setData is called.
     */
    public SearchAdapter(Context context) {
        super();
        this.context = context;
        // The inflater is made once here and reused by createItemView and
        // onCreateHeaderViewHolder.
        inflater = LayoutInflater.from(context);
    }

    /**
     * data is the adapter position that bindCallLog or bindContact stored on the SwipeMenuLayout,
     * and actionType is used as an ordinal of SwipeAction. Positions below callLogs.size() go to
     * the call-log handler and the next contacts.size() positions go to the contact handler.
     * Action rows fall through both tests.
     */
    @Override
    public void onActionClick(int actionType, Object data, SwipeLayout layout) {
        if ((Integer) data >= 0 && (Integer) data < callLogs.size()) {
            handleSwipeCallLogAction(SwipeAction.values()[actionType], (Integer) data);
        } else if ((Integer) data >= callLogs.size()
                && (Integer) data < callLogs.size() + contacts.size()) {
            performSwipeContactAction(SwipeAction.values()[actionType], (Integer) data);
        }
        // The menu is closed whatever the position, even when no action ran.
        layout.smoothClose(500);
    }

    /**
     * A call-log row whose annotated fields are filled by ButterKnife.bind. The click listener set
     * in the constructor is replaced by the one bindCallLog sets on itemView, so taps on a bound
     * row reach the tap routing there.
     */
    class CalllogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.call_log_head)
        ImageView head;
        @BindView(R.id.call_log_head_mask)
        View head_mask;
        @BindView(R.id.call_log_name)
        TextIconView name;
        @BindView(R.id.call_log_info)
        SimpleHLTextView info;
        @BindView(R.id.call_log_time)
        TextView time;
        @BindView(R.id.left_arrow)
        ImageView arrow;
        @BindView(R.id.sep_line)
        View line;

        /**
         * Reset to false on every bind by bindCallLog.
         */
        boolean checked = false;

        public CalllogViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            view.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        }

        @Override
        public void onClick(View view) {
            System.out.println("Calllog click");
        }
    }

    class ViewHolderContact extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_img)
        ImageView mContactImageView;
        @BindView(R.id.contact_img_mask)
        View head_mask;
        @BindView(R.id.contact_name)
        SimpleHLTextView mContactName;
        @BindView(R.id.contact_supplementary)
        SimpleHLTextView mSupplementary;
        @BindView(R.id.check_select)
        ImageView mSelectbox;
        @BindView(R.id.sep_line)
        View line;
        boolean checked = false;
        boolean loading = false;

        /**
         * The name color, row background and separator are set once per holder here; bindContact
         * sets the name color again on each bind.
         */
        public ViewHolderContact(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mContactName.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
            line.setBackgroundDrawable(ThemeResources.getDrawable(
                    R.drawable.list_line_s5));
        }
    }

    class ViewHolderAction extends RecyclerView.ViewHolder {
        @BindView(R.id.action_icon)
        ImageView head;
        @BindView(R.id.action_icon_mask)
        View mask;
        @BindView(R.id.action_name)
        TextView name;
        @BindView(R.id.action_info)
        TextView info;
        @BindView(R.id.sep_line)
        View line;

        public ViewHolderAction(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            info.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
            line.setBackgroundDrawable(ThemeResources.getDrawable(
                    R.drawable.list_line_s5));
            // A shadow color of 0 means no shadow layer is added to the name and info text.
            if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
                name.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
                info.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            }
        }
    }

    /**
     * Picks a SIM index from call.getName(), which is treated as an account id: 0 for the primary
     * number, 1 for the secondary, else -1. It stays -1 when neither matches, the name is empty or
     * the system is older than Lollipop MR1. If both tests match, 1 wins because it is checked
     * last. The row position goes to GeoLocator with geoCallback, so a result delivered there can
     * refresh that row.
     */
    private String lookupGeoLocation(CallEntry call, String filter, int showListPostion) {
        int subId = -1;
        String accountId = call.getName();
        if (!TextUtils.isEmpty(accountId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (CallLogManager.isPrimaryNumber(accountId)) {
                subId = 0;
            }
            if (CallLogManager.isSecondaryNumber(accountId)) {
                subId = 1;
            }
        }

        // Returns the location when the lookup hands back a GeoInfo right away, or null otherwise;
        // bindCallLog then hides the info line.
        GeoInfo geoInfo = GeoLocator.lookup(filter, subId, geoCallback, showListPostion);
        if (geoInfo != null) {
            return geoInfo.getGeoLocation();
        }
        return null;
    }

    /**
     * Receives lookup results as GeoInfo, saves them through the geocoder and calls
     * notifyItemChanged on the position the result carries, so bindCallLog runs again for that
     * row. A failure only prints the stack trace and leaves the row as bound.
     */
    TaskCallback geoCallback = new TaskCallback() {

        @Override
        public void onSuccess(Object data) {
            GeoInfo geoInfo = (GeoInfo) data;
            MainController.getGeocoder().save(geoInfo);
            int showListPostion = geoInfo.getShowListPostion();
            notifyItemChanged(showListPostion);
        }

        @Override
        public void onFailed(Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Call-log matches, each a search result paired with its call group; the list index equals the
     * adapter position. Null until the first setData.
     */
    private ArrayList<Pair<SearchResult, HistoryGroup>> callLogs;
    /**
     * Contact matches; the item at adapter position p is contacts.get(p - callLogs.size()). Null
     * until the first setData.
     */
    private ArrayList<SearchResult> contacts;
    /**
     * Runs the item picked in the call-log menu, mapping which to an action code through
     * popupHelper. Code 10 blacklists the group's phone number. Every other code goes to
     * ContactActions.performCallLogAction with the group, and code 1 also logs an event.
     */
    private DialogInterface.OnClickListener callLogMenuListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (popupHelper != null) {
                        int ret = popupHelper.getAction(which);
                        if (ret == 10) {
                            String phoneNum = ((HistoryGroup) popupHelper.getTarget()).getEntry()
                                    .getPhone();
                            if (phoneNum != null && phoneNum.length() > 0) {
                                // MarksActivity opens only when the add call returns a value above
                                // 0 and MarksData.canMarkAny() allows it. The toast shows for any
                                // non-empty number, whatever the add returned.
                                if (MainController.getBlacklist()
                                        .add(phoneNum) > 0l && MarksData.canMarkAny()) {
                                    Intent intent = new Intent(context, MarksActivity.class);
                                    intent.putExtra("phone_num", phoneNum);
                                    context.startActivity(intent);
                                }
                                // 操作完成
                                AppHelper.showToast(context.getString(R.string.message_add_blacklist),
                                        false);
                            }
                        } else {
                            ContactActions.performCallLogAction(ret, (HistoryGroup) popupHelper.getTarget(), context);
                            if (ret == 1) {
                                EventLogger.log(context, 100003);
                            }
                        }
                    }
                }
            };
    /**
     * Runs the item picked in a contact menu. Code 1 texts the contact, code 10 asks for
     * confirmation before blacklisting and code 11 unblocks at once. Other codes go to
     * ContactActions.performAction with the menu target.
     */
    private DialogInterface.OnClickListener contactMenuListener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (popupHelper != null) {
                        int action = popupHelper.getAction(which);
                        switch (action) {
                            case 1:
                                EventLogger.log(context, 100011);
                                sendMessageTo((Contact) popupHelper.getTarget());
                                break;
                            case 10: {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.item_options_menu_add_blacklist)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage(
                                                R.string.dialog_add_blacklist)
                                        .setPositiveButton(R.string.btn_ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                                        // The contact is read from popupHelper as it is when
                                                        // OK is pressed, and every row is then rebound.
                                                        MainController.getBlacklist().addContact(
                                                                (Contact) popupHelper.getTarget());
                                                        notifyDataSetChanged();
                                                    }
                                                }).setNegativeButton(R.string.btn_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                            }
                                        });
                                builder.show();
                            }
                            break;
                            case 11:
                                MainController.getBlacklist().removeContact(
                                        (Contact) popupHelper.getTarget());
                                break;
                            default:
                                ContactActions.performAction(action, popupHelper.getTarget(), context);
                                break;
                        }
                    }
                }
            };

    /**
     * Builds a new action menu for the group, replacing popupHelper. The title is the matched
     * contact's display name, else the entry's display name, else the unknown-contact string.
     */
    private void showCallLogMenu(HistoryGroup data) {
        popupHelper = ActionMenu.create(data, context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        Contact contact = data.getEntry().getContacts();

        String name = contact != null ? contact.getDisplayName(AppSettings.getContactsDisplayName())
                : TextUtils.isEmpty(data.getEntry().getDisplayName()) ? context
                        .getString(R.string.calls_unknown_contact) : data.getEntry().getDisplayName();
        builder.setTitle(name);
        builder.setItems(popupHelper.getItems(), callLogMenuListener);
        builder.show();
    }

    /**
     * Runs a tap-setting action on a contact row. With 3 call logs and 4 contacts, positions 3 to
     * 6 are contact rows, and position 5 maps to contacts.get(2). A result with no contact does
     * nothing.
     */
    private void performContactAction(TapAction action, int position) {

        // 非联系人行
        if (position < callLogs.size() || position > callLogs.size() + contacts.size()) {
            return;
        }

        SearchResult entry = contacts.get(position - callLogs.size());
        Contact contact = entry.getContact();
        if (contact == null) {
            return;
        }

        // Call actions go through callContactWithSim, which also handles contacts with no number
        // or several. OPEN_POPUP_MENU builds a fresh contact menu and stores it in popupHelper for
        // contactMenuListener.
        switch (action) {
            case MAKE_CALL:
                callContact(contact);
                break;
            case MAKE_CALL_SIM:
                callContactWithSim(contact, SimSlot.SIM_SELECT);
                break;
            case MAKE_CALL_SIM1:
                callContactWithSim(contact, SimSlot.SIM1);
                break;
            case MAKE_CALL_SIM2:
                callContactWithSim(contact, SimSlot.SIM2);
                break;
            case MAKE_CALL_SIM3:
                callContactWithSim(contact, SimSlot.SIM3);
                break;
            case SEND_MESSAGE:
                sendMessageTo(contact);
                break;
            case OPEN_CONTACT:
                ContactActions.openContact(context, contact.getId());
                break;
            case OPEN_HISTORY:
                ContactActions.openHistory(context, contact.getId(), "");
                break;
            case OPEN_POPUP_MENU: {
                String name = contact.getDisplayName(AppSettings.getContactsDisplayName());

                popupHelper = ActionMenu.create(contact, context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(name);
                builder.setItems(popupHelper.getItems(), contactMenuListener);
                builder.show();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Swipe counterpart of performContactAction, with no popup menu. onActionClick has already
     * checked that position lies in the contact range.
     */
    private void performSwipeContactAction(SwipeAction action, int position) {
        SearchResult entry = contacts.get(position - callLogs.size());
        Contact contact = entry.getContact();
        long id = contact.getId();
        // Uses the same mapping as performContactAction for the call, message, contact and history
        // actions; any other SwipeAction does nothing.
        switch (action) {
            case MAKE_CALL:
                callContact(contact);
                break;
            case MAKE_CALL_SIM:
                callContactWithSim(contact, SimSlot.SIM_SELECT);
                break;
            case MAKE_CALL_SIM1:
                callContactWithSim(contact, SimSlot.SIM1);
                break;
            case MAKE_CALL_SIM2:
                callContactWithSim(contact, SimSlot.SIM2);
                break;
            case MAKE_CALL_SIM3:
                callContactWithSim(contact, SimSlot.SIM3);
                break;
            case SEND_MESSAGE:
                sendMessageTo(contact);
                break;
            case OPEN_CONTACT:
                ContactActions.openContact(context, id);
                break;
            case OPEN_HISTORY:
                ContactActions.openHistory(context, id, "");
                break;
            default:
                break;
        }
    }

    /**
     * Fills a call-log row from callLogs at this position and wires its listeners. The avatar,
     * type icon, SIM icon and group count are built first. The name and info lines then depend on
     * whether the call matched a contact, and every listener captures this position.
     */
    private void bindCallLog(final CalllogViewHolder holder, final int position) {
        int primarySize = FontSizes.getPrimarySize();
        int secondSize = FontSizes.getSecondarySize();
        // Nothing is bound before the first setData, so the row keeps whatever the view already
        // showed.
        if (callLogs != null) {
            SearchResult entry = callLogs.get(position).first;
            final HistoryGroup group = callLogs.get(position).second;
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, secondSize);
            final CallEntry record = group.getEntry();

            // The swipe menu reports this position back to onActionClick.
            if (holder.itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) holder.itemView).setData(position);
                ((SwipeMenuLayout) holder.itemView).setActionListener(this);
            }

            // The avatar side is AVATAR_SIZE times the scale for the item-size setting, truncated
            // to an int.
            int headerOffsetL = (int) (ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
            RelativeLayout.LayoutParams pL = (RelativeLayout.LayoutParams) holder.head
                    .getLayoutParams();
            pL.height = headerOffsetL;
            pL.width = headerOffsetL;
            holder.head.setLayoutParams(pL);

            int headerOffsetB = (int) (ContactDimens.MASK_SIZE * AppSettings
                    .getScale(AppSettings.getItemSize()));
            RelativeLayout.LayoutParams pB = (RelativeLayout.LayoutParams) holder.head_mask
                    .getLayoutParams();
            pB.height = headerOffsetB;
            pB.width = headerOffsetB;
            // Keeps the larger mask centred on the avatar by shifting it left by half the size
            // difference. For example, avatar 40 and mask 48 give a left margin 4 less than the
            // avatar's.
            pB.leftMargin = pL.leftMargin - ((headerOffsetB - headerOffsetL) / 2);
            holder.head_mask.setLayoutParams(pB);
            holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));

            // Holders are recycled, so per-row state is reset on every bind.
            holder.checked = false;

            // 如果是黑名单
            if (MainController.getBlacklist().isBlocked(record.getPhone())) {
                // Avatar choice, in order: the blacklist icon for a blocked number, then the
                // contact's photo, then its initials, else nothing. A number with no contact gets
                // the add-contact icon tinted with the icon color.
                holder.head.setBackgroundDrawable(null);
                holder.head.setImageBitmap(ResourceCache.getBitmap(R.drawable.black_list_icon));
            }
            // 匹配联系人
            else if (record.getContacts() != null) {
                Bitmap data = record.getContacts().getPhotoBitmap();
                if (data != null) {
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
                            .create(context.getResources(), data);
                    // A corner radius equal to the bitmap width rounds a square photo into a
                    // circle.
                    roundedBitmapDrawable.setCornerRadius(data.getWidth());
                    holder.head.setImageDrawable(roundedBitmapDrawable);
                } else {
                    String name = record.getContacts().getDisplayName(AppSettings.getContactsDisplayName());
                    if (!TextUtils.isEmpty(name)) {
                        AvatarDrawable d = AvatarDrawable.builder().build(
                                AvatarHelper.getInitials(name),
                                context.getResources().getColor(
                                        R.color.common_gray2));
                        holder.head.setImageDrawable(d);
                    } else {
                        holder.head.setImageDrawable(null);
                    }
                }
            }
            // 使用默认图标
            else {
                // setImageBitmap wraps the bitmap in a new drawable, so the color filter below
                // applies to that drawable rather than to the cached bitmap.
                holder.head.setBackgroundDrawable(null);
                holder.head.setImageBitmap(ResourceCache.getBitmap(R.drawable.add_contacts));
                holder.head.getDrawable().setColorFilter(
                        ResourceCache.getCachedInt(R.color.main_color_icon),
                        PorterDuff.Mode.SRC_IN);
            }

            // type
            int resId = R.drawable.list_call_receive;
            // Incoming is the default icon. Voicemail shares the outgoing icon, and any other type
            // keeps the incoming one.
            switch (record.getType()) {
                case CallLog.Calls.INCOMING_TYPE:
                    resId = R.drawable.list_call_receive;
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                case CallLog.Calls.VOICEMAIL_TYPE:
                    resId = R.drawable.list_call_outgoing;
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    resId = R.drawable.list_call_miss;
                    break;
                default:
                    break;
            }
            Bitmap typeBitmap = ResourceCache.getBitmap(resId);

            // sim
            Bitmap simBitmap = null;
            // A SIM icon shows only on an active dual-SIM setup when the record's name matches a
            // SIM's number, that SIM has a non-null operator and it is enabled. SIM1 is tried
            // first, then SIM2, then SIM3. With no match, sim_num stays null and the enabled check
            // is skipped.
            if (DualSimSettings.isDualSimActive()) {
                boolean sim1 = DualSimSettings.matchesSim1Number(record.getName());
                boolean sim2 = DualSimSettings.matchesSim2Number(record.getName());
                boolean sim3 = DualSimSettings.matchesSim3Number(record.getName());
                String sim_num = (sim1 ? DualSimSettings.getSim1Operator() : sim2 ? DualSimSettings.getSim2Operator() : sim3 ? DualSimSettings.getSim3Operator() : null);
                if (sim_num != null && (sim1 ? DualSimSettings.isSim1Enabled() : sim2 ? DualSimSettings.isSim2Enabled() : DualSimSettings.isSim3Enabled())) {
                    simBitmap = DualSimSettings.getSimSmallIcon(sim1 ? SimSlot.SIM1 : sim2 ? SimSlot.SIM2 : SimSlot.SIM3);
                }
            }
            // count
            String mCount;
            // Group count label: 1 or fewer calls give an empty label, 5 calls give (5), and 150
            // calls give (99+).
            int count = group.size();
            if (count <= 1) {
                mCount = "";
            } else {
                mCount = "(" + (count > 99 ? "99+" : count) + ")";
            }

            // whether the match is shown on the name
            boolean highlightName = false;

            // Matched contact: the name line shows the contact's name, or the matched name item
            // for a NAME match. It falls back to the call's display name, then to the
            // unknown-number string.
            if (record.getContacts() != null) {
                String primaryText = record.getContacts().getDisplayName(AppSettings.getContactsDisplayName());
                // shown when the contact has no name
                String simNumber = record.getDisplayName();

                // A position of -1 keeps the contact's display name instead of reading a name
                // item.
                if (entry.getKind() == DataKind.NAME && entry.getPositions()[0] != -1) {
                    NameItem nameData = (NameItem) record.getContacts().getDataAt(DataKind.NAME,
                            entry.getPositions()[0]);
                    primaryText = nameData.getDisplayName(AppSettings.getContactsDisplayName());
                }

                // primary text
                if (entry.getKind() == DataKind.NAME) {
                    highlightName = true;
                }
                // When the contact has no name, the call's display name takes its place, and a
                // PHONE match is then highlighted on the name line rather than the info line.
                if (TextUtils.isEmpty(primaryText)) {
                    if (entry.getKind() == DataKind.PHONE) {
                        highlightName = true;
                    }
                    primaryText = simNumber;
                }
                if (TextUtils.isEmpty(primaryText)) {
                    primaryText = context.getString(R.string.unknown_number);
                }
                holder.name.setContent(primaryText, mCount, simBitmap, typeBitmap, DisplayUtil
                        .dpToPx(context, primarySize));
                // highlight name
                if (record.getType() == CallLog.Calls.MISSED_TYPE) {
                    holder.name.setTextColor(ResourceCache.getCachedInt(R.color.miss_call_text_color));
                } else {
                    holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
                }
                // time
                holder.time.setText(group.getTimeText());
                holder.time.setTextColor(ResourceCache.getCachedInt(R.color.list_right_text));
                holder.info.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
                // info
                if (highlightName) {
                    // With the match on the name line, the info line shows the contact's
                    // supplementary text and is hidden when that text is empty.
                    holder.name.setHighlights(entry.getHighlight(0),
                            ResourceCache.getCachedInt(R.color.main_color_icon));
                    holder.info.setVisibility(View.GONE);
                    String address = record.getContacts().getSupplementaryText(primaryText, Contact.SUPPLEMENT_WITH_NAME);
                    if (!TextUtils.isEmpty(address)) {
                        holder.info.setVisibility(View.VISIBLE);
                        holder.info.setText(address,
                                DisplayUtil.dpToPx(context, secondSize));
                    }
                } else {

                    // Otherwise the info line shows the matched data item. An ORGANIZATION match
                    // with no item text falls back to the contact's organization display.
                    String supplementary = "";
                    if (entry.getKind() == DataKind.ORGANIZATION) {
                        supplementary = record.getContacts().getDataDisplayAt(DataKind.ORGANIZATION, entry.getPositions()[0]);
                        if (TextUtils.isEmpty(supplementary)) {
                            supplementary = record.getContacts().getOrganizationDisplay(AppSettings.getContactsDisplayName(), false);
                        }
                    } else {
                        supplementary = record.getContacts().getDataDisplayAt(entry.getKind(), entry.getPositions()[0]);
                    }
                    if (TextUtils.isEmpty(supplementary)) {
                        holder.info.setVisibility(View.GONE);
                    } else {
                        holder.info.setText(supplementary,
                                DisplayUtil.dpToPx(context, secondSize));
                        holder.info.setVisibility(View.VISIBLE);
                        // For a PHONE match, each matched number is checked against the current
                        // input, stopping at the first hit. A custom label is tried before the
                        // number itself, and the same MatchHighlight is reused for every try.
                        if (entry.getKind() == DataKind.PHONE) {
                            MatchHighlight result = new MatchHighlight();
                            for (int index : entry.getPositions()) {
                                PhoneItem phoneData = (PhoneItem) record.getContacts().getDataAt(
                                        DataKind.PHONE, index);
                                if (phoneData != null) {
                                    String number = phoneData.getNumber();
                                    String type = phoneData.getLabel();
                                    boolean hasType = phoneData.hasCustomLabel();
                                    if (hasType
                                            && T9Matcher.matchText(
                                                    false,
                                                    ContactFieldType.OTHER,
                                                    SearchInput.getInstance().getInput(), type,
                                                    true, result)) {
                                        // The label follows the number and one space, so its
                                        // highlight offsets move right by number.length() + 1. For
                                        // example, number 12345 with label offsets 0 and 1 gives 6
                                        // and 7 in the text 12345 work.
                                        int[] positions = result.getHighlight();
                                        int offset = number.length() + 1;
                                        for (int i = 0; i < positions.length; ++i) {
                                            positions[i] = positions[i] + offset;
                                        }
                                        supplementary = number + " " + type;
                                        holder.info.setText(supplementary,
                                                DisplayUtil.dpToPx(context, secondSize));
                                        holder.info.setHighlights(positions,
                                                ResourceCache.getCachedInt(R.color.search_highlight));
                                        break;
                                    }
                                    // A number match keeps its offsets because the number starts
                                    // the text; the label is appended only when it is custom. If
                                    // nothing matches, the info line keeps the text set above.
                                    if (T9Matcher.matchText(false,
                                            ContactFieldType.PHONE, SearchInput
                                                    .getInstance().getInput(), number, true,
                                            result)) {
                                        if (hasType) {
                                            supplementary = number + " " + type;
                                            holder.info.setText(supplementary,
                                                    DisplayUtil.dpToPx(context, secondSize));
                                        }
                                        holder.info.setHighlights(result.getHighlight(),
                                                ResourceCache.getCachedInt(R.color.search_highlight));
                                        break;
                                    }
                                }
                            }
                        } else {
                            holder.info.setHighlights(entry.getHighlight(0),
                                    ResourceCache.getCachedInt(R.color.search_highlight));
                        }
                    }
                }

            } else {
                // No matched contact: the name line shows the call's display name. When that is
                // empty it shows the unknown-number string and hides the info line.
                String simNumber = record.getDisplayName();
                if (TextUtils.isEmpty(simNumber)) {
                    holder.name.setContent(
                            context.getString(R.string.unknown_number),
                            mCount, simBitmap, typeBitmap, DisplayUtil
                                    .dpToPx(context, primarySize));
                    holder.info.setVisibility(View.GONE);
                } else {
                    MatchHighlight result = new MatchHighlight();

                    holder.name.setContent(simNumber, mCount, simBitmap, typeBitmap,
                            DisplayUtil.dpToPx(context, primarySize));
                    // A direct T9 match on the number supplies the highlight; otherwise the search
                    // result's own first highlight is used.
                    if (T9Matcher.matchText(false, ContactFieldType.PHONE, SearchInput
                            .getInstance().getInput(), simNumber, true, result)) {
                        holder.name.setHighlights(result.getHighlight(),
                                ResourceCache.getCachedInt(R.color.main_color_icon));
                    } else {
                        holder.name.setHighlights(entry.getHighlight(0),
                                ResourceCache.getCachedInt(R.color.main_color_icon));
                    }
                    // set info
                    String address = lookupGeoLocation(record, simNumber,
                            position);
                    // The info line shows the geo location when one is known now. A null or empty
                    // result hides the line until geoCallback refreshes the row.
                    if (address == null
                            || "".equals(address)) {
                        holder.info.setVisibility(View.GONE);
                    } else {
                        holder.info.setText(address,
                                DisplayUtil.dpToPx(context, secondSize));
                        holder.info.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
                        holder.info.setVisibility(View.VISIBLE);
                    }

                }
                // highlight name
                if (record.getType() == CallLog.Calls.MISSED_TYPE) {
                    holder.name.setTextColor(ResourceCache.getCachedInt(R.color.miss_call_text_color));
                } else {
                    holder.name
                            .setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
                }
                // time
                holder.time.setText(group.getTimeText());
                holder.time.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            }

            holder.line.setBackgroundDrawable(ThemeResources.getDrawable(
                    R.drawable.list_line_s5));

            // listen
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar saves the number as a new contact when the call has no
                    // contact, or else opens that contact.
                    if (record.getContacts() == null) {
                        net.bravidor.calllog.ContactRepository.savePhone(context, record.getPhone(), true);
                    } else {
                        long id = record.getContacts().getId();
                        ContactActions.openContact(context, id);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().sendEvent("通话历史页", "拨号-点击", "通话历史页：T9搜索结果 - 任一通话历史");
                    // With no double-tap action configured, the short-tap action runs at once.
                    // Otherwise the position goes to callLogTapHandler, which delays the short tap
                    // by 220 ms to watch for a second tap.
                    if (AppSettings.getPhonepadDialTap() == TapAction.NONE) {
                        // 直接执行
                        handleCallLogAction(AppSettings.getPhonepadShortTap(), position);
                    } else {
                        // delay
                        callLogTapHandler.sendEmptyMessage(position);
                    }
                }
            });

            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().sendEvent("通话历史页", "呼出更多菜单-点击", "通话历史页：T9搜索结果 - 任一通话历史 - 「更多」按钮");
                    showCallLogMenu(group);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean ret = false;
                    // While the swipe menu is open, the long press is declined by returning false.
                    // Otherwise it runs the long-press action, closes a SwipeLayout row and
                    // consumes the event.
                    if (v instanceof SwipeMenuLayout
                            && ((SwipeMenuLayout) v).isMenuOpen()) {
                    } else {
                        AnalyticsTracker.getInstance().sendEvent("通话历史页", "呼出更多菜单-长按", "通话历史页：T9搜索结果 - 任一通话历史");
                        handleCallLogAction(AppSettings.getPhonepadLongPress(), position);
                        if (v instanceof SwipeLayout) {
                            ((SwipeLayout) v).smoothClose(500);
                        }
                        ret = true;
                    }
                    return ret;
                }
            });

        }
    }

    /**
     * Fills one of the two action rows that follow all results. With 3 call logs and 2 contacts,
     * getItemCount() is 7, so position 5 is add-contact and position 6 is send-SMS. Both act on
     * the raw input, while the info line shows the formatted input.
     */
    private void bindAction(final ViewHolderAction holder, final int position) {

        int theme = FontSizes.getPrimarySize();
        int size = FontSizes.getSecondarySize();

        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, theme);
        holder.info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

        // Action rows get no swipe menu.
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
        }

        int headerOffsetL = (int) (ContactDimens.AVATAR_SIZE * AppSettings
                .getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams pL = (RelativeLayout.LayoutParams) holder.head
                .getLayoutParams();

        pL.height = headerOffsetL;
        pL.width = headerOffsetL;
        holder.head.setLayoutParams(pL);

        int headerOffsetB = (int) (ContactDimens.MASK_SIZE * AppSettings
                .getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams pB = (RelativeLayout.LayoutParams) holder.mask
                .getLayoutParams();

        pB.height = headerOffsetB;
        pB.width = headerOffsetB;
        pB.leftMargin = pL.leftMargin - (headerOffsetB - headerOffsetL) / 2;
        holder.mask.setLayoutParams(pB);
        holder.mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));

        if (position == getItemCount() - 2) {
            // 添加到联系人
            holder.head.setImageResource(R.drawable.list_action_add_contact);
            holder.name.setText(R.string.menu_contacts_contact_add);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().sendEvent("通话历史页", "添加联系人-点击", "通话历史页：输入/黏贴号码 - 保存为联系人");
                    net.bravidor.calllog.ContactRepository.savePhone(context, SearchInput.getInstance().getInput(), true);
                }
            });
        } else if (position == getItemCount() - 1) {
            // 发送短信
            holder.head.setImageResource(R.drawable.list_action_sms);
            holder.name.setText(R.string.item_options_menu_message);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().sendEvent("通话历史页", "发送短信-点击", "通话历史页：输入/黏贴号码 - 发送短信");
                    ContactActions.sendSms(context, SearchInput.getInstance().getInput());
                }
            });
        }
        holder.info.setText(SearchInput.getInstance().getFormattedInput());
        holder.head.setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon),
                PorterDuff.Mode.SRC_IN);
    }

    /**
     * Fills a contact row from contacts at position - callLogs.size() and wires its listeners. The
     * guard skips positions past the end of the contact list.
     */
    private void bindContact(final ViewHolderContact holder, final int position) {
        if (contacts == null || position - callLogs.size() > contacts.size() - 1) {
            return;
        }

        int primarySize = FontSizes.getPrimarySize();
        int secondSize = FontSizes.getSecondarySize();

        // color
        int color_primary = ResourceCache.getCachedInt(R.color.list_main_text);
        int color_secondary = ResourceCache.getCachedInt(R.color.list_second_text);
        holder.mContactName.setTextColor(color_primary);
        holder.mSupplementary.setTextColor(color_secondary);

        final SearchResult entry = contacts.get(position - callLogs.size());

        // listen for swipe menu
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).setData(position);
            ((SwipeMenuLayout) holder.itemView).setActionListener(this);
        }

        int headerOffsetL = (int) (ContactDimens.AVATAR_SIZE * AppSettings
                .getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams pL = (RelativeLayout.LayoutParams) holder.mContactImageView
                .getLayoutParams();
        pL.height = headerOffsetL;
        pL.width = headerOffsetL;
        holder.mContactImageView.setLayoutParams(pL);

        int headerOffsetB = (int) (ContactDimens.MASK_SIZE * AppSettings
                .getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams pB = (RelativeLayout.LayoutParams) holder.head_mask
                .getLayoutParams();

        pB.height = headerOffsetB;
        pB.width = headerOffsetB;
        pB.leftMargin = pL.leftMargin - (headerOffsetB - headerOffsetL) / 2;
        holder.head_mask.setLayoutParams(pB);
        holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));

        // The contact's display name is used unless a NAME match points at a specific name item,
        // as in bindCallLog.
        String name = entry.getContact().getDisplayName(AppSettings.getContactsDisplayName());

        if (entry.getKind() == DataKind.NAME && entry.getPositions()[0] != -1) {
            NameItem namedata = (NameItem) entry.getContact()
                    .getDataAt(DataKind.NAME, entry.getPositions()[0]);
            name = namedata.getDisplayName(AppSettings.getContactsDisplayName());
        }

        holder.mContactName.setText(name,
                DisplayUtil.dpToPx(context, primarySize));
        // photo
        Bitmap data = entry.getContact().getPhotoBitmap();
        // Shows the rounded photo when there is one, or else an initials avatar when the name is
        // not empty, or else no image.
        if (data != null) {
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
                    .create(context.getResources(), data);
            roundedBitmapDrawable.setCornerRadius(data.getWidth());
            holder.mContactImageView.setImageDrawable(roundedBitmapDrawable);
        } else if (!TextUtils.isEmpty(name)) {
            AvatarDrawable d = AvatarDrawable.builder().build(
                    AvatarHelper.getInitials(name),
                    context.getResources().getColor(R.color.common_gray2));
            holder.mContactImageView.setImageDrawable(d);
        } else {
            holder.mContactImageView.setImageDrawable(null);
        }
        // search-key
        String supplementary = "";

        // The supplementary line shows what matched: the organization text, the matched phone
        // number with any custom label, or another data item with its custom label. A NAME match
        // instead highlights the name line and shows the contact's supplementary text.
        if (entry.getKind() != DataKind.NAME) {
            if (entry.getKind() == DataKind.ORGANIZATION) {
                supplementary = entry.getContact().getDataDisplayAt(DataKind.ORGANIZATION, entry.getPositions()[0]);
                if (TextUtils.isEmpty(supplementary)) {
                    supplementary = entry.getContact().getOrganizationDisplay(AppSettings.getContactsDisplayName(), false);
                }
                holder.mSupplementary.setText(supplementary, DisplayUtil
                        .dpToPx(context, secondSize));
                holder.mSupplementary.setHighlights(entry.getHighlight(0), ResourceCache.getCachedInt(R.color.search_highlight));

            } else if (entry.getKind() == DataKind.PHONE) {
                MatchHighlight result = new MatchHighlight();
                // Uses the same phone matching as bindCallLog: a custom label match shifts offsets
                // by number.length() + 1, a number match keeps them, and the first hit ends the
                // loop. If nothing matches, supplementary stays empty and the line is hidden
                // below.
                for (int index : entry.getPositions()) {
                    PhoneItem phoneData = (PhoneItem) entry.getContact().getDataAt(DataKind.PHONE, index);
                    if (phoneData == null) continue;
                    String number = phoneData.getNumber();
                    String type = phoneData.getLabel();
                    boolean hasType = phoneData.hasCustomLabel();
                    if (hasType && T9Matcher.matchText(false, ContactFieldType.OTHER, SearchInput.getInstance()
                                    .getInput(), type, true, result)) {
                        int[] positions = result.getHighlight();
                        int offset = number.length() + 1;
                        for (int i = 0; i < positions.length; ++i) {
                            positions[i] = positions[i] + offset;
                        }
                        supplementary = number + " " + type;
                        holder.mSupplementary.setText(supplementary, DisplayUtil
                                .dpToPx(context, secondSize));
                        holder.mSupplementary.setHighlights(positions, ResourceCache.getCachedInt(R.color.search_highlight));
                        break;
                    }
                    if (T9Matcher.matchText(false, ContactFieldType.PHONE, SearchInput
                            .getInstance().getInput(), number, true, result)) {
                        if (hasType) {
                            supplementary = number + " " + type;
                        } else {
                            supplementary = number;
                        }
                        holder.mSupplementary.setText(supplementary, DisplayUtil
                                .dpToPx(context, secondSize));
                        holder.mSupplementary.setHighlights(result.getHighlight(),
                                ResourceCache.getCachedInt(R.color.search_highlight));
                        break;
                    }
                }
            } else {
                // No item at that position leaves supplementary empty, which hides the line.
                DataItem Im = entry.getContact().getDataAt(entry.getKind(), entry.getPositions()[0]);
                if (Im != null) {
                    supplementary = entry.getContact().getDataDisplayAt(entry.getKind(), entry.getPositions()[0]);
                    boolean hasType = Im.hasCustomLabel();
                    if (hasType) {
                        supplementary += " " + Im.getLabel();
                    }
                    holder.mSupplementary.setText(supplementary, DisplayUtil
                            .dpToPx(context, secondSize));
                    holder.mSupplementary.setHighlights(entry.getHighlight(0), ResourceCache.getCachedInt(R.color.search_highlight));
                }
            }
            // set view visible
            if (TextUtils.isEmpty(supplementary)) {
                holder.mSupplementary.setVisibility(View.GONE);
            } else {
                holder.mSupplementary.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mContactName.setHighlights(entry.getHighlight(0), ResourceCache.getCachedInt(R.color.search_highlight));
            String address = entry.getContact().getSupplementaryText(name, Contact.SUPPLEMENT_WITH_NAME);
            if (TextUtils.isEmpty(address)) {
                holder.mSupplementary.setVisibility(View.GONE);
            } else {
                holder.mSupplementary.setVisibility(View.VISIBLE);
                holder.mSupplementary.setText(address,
                        DisplayUtil.dpToPx(context, secondSize));
            }
        }

        // 显示是否为最后一行
        if (getHeaderId(position) != getHeaderId(position + 1)) {
            // The separator is hidden when the next position has a different header id. Examples
            // are the last name match before the organization matches, or the last contact before
            // the action rows.
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // listen
        holder.mContactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActions.openContact(context, entry.getContact().getId());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendEvent("通话历史页", "拨号-点击", "通话历史页：T9搜索结果 - 任一联系人");
                // Uses the same tap routing as call-log rows, through contactTapHandler and the
                // contacts tap settings.
                if (AppSettings.getContactsDialTap() == TapAction.NONE) {
                    // 直接执行
                    performContactAction(AppSettings.getContactsShortTap(), position);
                } else {
                    // delay
                    contactTapHandler.sendEmptyMessage(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean ret = false;
                if (holder.itemView instanceof SwipeMenuLayout
                        && ((SwipeMenuLayout) holder.itemView).isMenuOpen()) {
                } else {
                    AnalyticsTracker.getInstance().sendEvent("通话历史页", "呼出更多菜单-长按", "通话历史页：T9搜索结果 - 任一联系人");
                    // Unlike call-log rows, a long press here does not close the swipe layout.
                    performContactAction(AppSettings.getContactsLongPress(), position);
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * A null SIM means a plain call through callNumber with false.
     */
    private boolean callContact(Contact contact) {
        return callContactWithSim(contact, null);
    }

    /**
     * Returns false only when the contact has no phone number, after a toast. One number is called
     * directly. With several, the first primary number is called; when none is primary,
     * ChoosePhoneDialogActivity opens with the contact id, action type 0 and the SIM ordinal if
     * one was given, and the method still returns true. SIM_SELECT passes true to callNumber,
     * while SIM1 to SIM3 go to callWithSimAndSource.
     */
    private boolean callContactWithSim(Contact contact, SimSlot sim) {
        boolean state = true;
        List<DataItem> phones = new ArrayList<DataItem>();
        phones = contact.getDataList(DataKind.PHONE);
        if (phones == null || phones.size() == 0) {
            Toast.makeText(context,
                    context.getString(R.string.tip_no_phone_number),
                    Toast.LENGTH_SHORT).show();
            state = false;
        } else if (phones.size() == 1) {
            if (sim == null) {
                ContactActions.callNumber(context, ((PhoneItem) phones.get(0)).getNumber(), false, null);
            } else if (sim == SimSlot.SIM_SELECT) {
                ContactActions.callNumber(context, ((PhoneItem) phones.get(0)).getNumber(), true, null);
            } else {
                ContactActions.callWithSimAndSource(context, ((PhoneItem) phones.get(0)).getNumber(), sim, null);
            }
        } else {
            boolean chosedDefaultPhone = false;
            for (DataItem phoneInfo : phones) {
                PhoneItem pd = (PhoneItem) phoneInfo;
                if (phoneInfo.isPrimary()) {
                    if (sim == null) {
                        ContactActions.callNumber(context, pd.getNumber(), false, null);
                        chosedDefaultPhone = true;
                    } else if (sim == SimSlot.SIM_SELECT) {
                        ContactActions.callNumber(context, pd.getNumber(), true, null);
                        chosedDefaultPhone = true;
                    } else {
                        ContactActions.callWithSimAndSource(context, pd.getNumber(), sim, null);
                        chosedDefaultPhone = true;
                    }
                    break;
                }
            }

            // 多号码选择对话框
            if (!chosedDefaultPhone) {
                Intent intent = new Intent(context, ChoosePhoneDialogActivity.class);
                intent.putExtra("contactId", contact.getId());
                intent.putExtra("actionType", 0);
                if (sim != null) {
                    intent.putExtra("sim", sim.ordinal());
                }
                context.startActivity(intent);
            }
        }
        return state;
    }

    /**
     * Chooses a number the same way as callContactWithSim, without a SIM: no number shows a toast,
     * and a single number or the first primary number gets the SMS. Otherwise
     * ChoosePhoneDialogActivity opens with action type 1.
     */
    private void sendMessageTo(Contact contact) {
        List<DataItem> phones = new ArrayList<DataItem>();
        phones = contact.getDataList(DataKind.PHONE);
        if (phones == null || phones.size() == 0) {
            Toast.makeText(context,
                    context.getString(R.string.tip_no_phone_number),
                    Toast.LENGTH_SHORT).show();
        } else if (phones.size() == 1) {
            ContactActions.sendSms(context, ((PhoneItem) phones.get(0)).getNumber());
        } else {
            boolean chosedDefaultPhone = false;
            for (DataItem phoneInfo : phones) {
                if (phoneInfo.isPrimary()) {
                    ContactActions.sendSms(context, ((PhoneItem) phoneInfo).getNumber());
                    chosedDefaultPhone = true;
                    break;
                }
            }

            // 多号码选择对话框
            if (!chosedDefaultPhone) {
                Intent intent = new Intent(context, ChoosePhoneDialogActivity.class);
                intent.putExtra("contactId", contact.getId());
                intent.putExtra("actionType", 1);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Runs a tap-setting action for the call-log row at this position. Positions outside callLogs,
     * such as contact or action rows, are ignored.
     */
    private void handleCallLogAction(TapAction action, int position) {
        if (position < 0 || position >= callLogs.size()) {
            return;
        }

        HistoryGroup data = callLogs.get(position).second;
        CallEntry call = data.getEntry();

        switch (action) {
            case MAKE_CALL:
                ContactActions.callNumber(context, call.getPhone(), false, null);
                break;
            case MAKE_CALL_SIM:
                ContactActions.callNumber(context, call.getPhone(), true, null);
                break;
            case MAKE_CALL_SIM1:
                ContactActions.callWithSimAndSource(context, call.getPhone(), SimSlot.SIM1, null);
                break;
            case MAKE_CALL_SIM2:
                ContactActions.callWithSimAndSource(context, call.getPhone(), SimSlot.SIM2, null);
                break;
            case MAKE_CALL_SIM3:
                ContactActions.callWithSimAndSource(context, call.getPhone(), SimSlot.SIM3, null);
                break;
            case SEND_MESSAGE:
                ContactActions.sendSms(context, call.getPhone());
                break;
            case OPEN_CONTACT: {
                Contact contact = call.getContacts();
                // A number with no contact opens its history with id -1 and the phone number
                // instead of a contact screen.
                if (contact == null) {
                    ContactActions.openHistory(context, -1l, call.getPhone());
                } else {
                    ContactActions.openContact(context, contact.getId());
                }
            }
            break;
            case OPEN_HISTORY: {
                Contact contact = call.getContacts();
                if (contact == null) {
                    ContactActions.openHistory(context, -1l, call.getPhone());
                } else {
                    ContactActions.openHistory(context, contact.getId(), call.getPhone());
                }
            }
            break;
            case OPEN_POPUP_MENU:
                showCallLogMenu(data);
                break;
            default:
                break;
        }
    }

    /**
     * Swipe-button version of handleCallLogAction: it has no popup menu and adds DELETE_CALL,
     * which passes code 12 and the whole group to performCallLogAction.
     */
    private void handleSwipeCallLogAction(SwipeAction action, int position) {
        if (position < 0 || position >= callLogs.size()) {
            return;
        }

        HistoryGroup data = callLogs.get(position).second;
        CallEntry call = data.getEntry();
        switch (action) {
            case MAKE_CALL:
                ContactActions.callNumber(context, call.getPhone(), false, null);
                break;
            case MAKE_CALL_SIM:
                ContactActions.callNumber(context, call.getPhone(), true, null);
                break;
            case MAKE_CALL_SIM1:
                ContactActions.callWithSimAndSource(context, call.getPhone(), SimSlot.SIM1, null);
                break;
            case MAKE_CALL_SIM2:
                ContactActions.callWithSimAndSource(context, call.getPhone(), SimSlot.SIM2, null);
                break;
            case MAKE_CALL_SIM3:
                ContactActions.callWithSimAndSource(context, call.getPhone(), SimSlot.SIM3, null);
                break;
            case SEND_MESSAGE:
                ContactActions.sendSms(context, call.getPhone());
                break;
            case OPEN_CONTACT: {
                Contact contact = call.getContacts();
                if (contact == null) {
                    ContactActions.openHistory(context, -1l, call.getPhone());
                } else {
                    ContactActions.openContact(context, contact.getId());
                }
            }
            break;
            case OPEN_HISTORY: {
                Contact contact = call.getContacts();
                if (contact == null) {
                    ContactActions.openHistory(context, -1l, call.getPhone());
                } else {
                    ContactActions.openHistory(context, contact.getId(), call.getPhone());
                }
            }
            break;
            case DELETE_CALL:
                ContactActions.performCallLogAction(12, data, context);
                break;
            default:
                break;
        }
    }

    /**
     * Section ids: 1 for call logs, 2 to 8 by the contact match kind, 100 for the action rows, and
     * -1 for a negative position. NAME and NICKNAME share 2, EMAIL, IM and WEB share 5, and kinds
     * without a case get 8; bindContact compares neighbouring ids to place separators.
     */
    @Override
    public long getHeaderId(int position) {
        if (position >= callLogs.size() + contacts.size()) {
            return 100l;
        } else if (position >= callLogs.size() && position < callLogs.size() + contacts.size()) {
            switch (contacts.get(position - callLogs.size()).getKind()) {
                case NAME:
                case NICKNAME:
                    return 2l;
                case ORGANIZATION:
                    return 3l;
                case PHONE:
                    return 4l;
                case EMAIL:
                case IM:
                case WEB:
                    return 5l;
                case ADDRESS:
                    return 6l;
                case NOTE:
                    return 7l;
                default:
                    return 8l;
            }
        } else if (position >= 0 && position < callLogs.size()) {
            return 1l;
        }
        return -1l;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v, int viewType) {
        // View types are 1001 contact, 1002 call log and 1003 action, matching getItemViewType and
        // createItemView; an unknown type falls back to a call-log holder.
        switch (viewType) {
            case 1001:
                return new ViewHolderContact(v);
            case 1002:
                return new CalllogViewHolder(v);
            case 1003:
                return new ViewHolderAction(v);
            default:
                return new CalllogViewHolder(v);
        }
    }

    /**
     * The header holder has no fields, so onBindHeaderViewHolder looks up the text view on each bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View convertView = inflater.inflate(R.layout.section_header, viewGroup, false);
        // Theme drawables for the header background and line are applied once, at inflation.
        convertView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        convertView.findViewById(R.id.header_line)
                .setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        return new RecyclerView.ViewHolder(convertView) {
        };
    }

    /**
     * Inflates the layout for each view type, falling back to the call-log layout. The holders
     * built in createViewHolder bind ids from these layouts.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == 1002) {
            return inflater.inflate(R.layout.call_log_item, parent, false);
        } else if (viewType == 1001) {
            return inflater.inflate(R.layout.item_contact, parent, false);
        } else if (viewType == 1003) {
            return inflater.inflate(R.layout.item_action, parent, false);
        }
        return inflater.inflate(R.layout.call_log_item, parent, false);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionId) {
        TextView tView = (TextView) holder.itemView.findViewById(R.id.sector_header);
        tView.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
        tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getHeaderSize());
        // sectionId is split by position exactly as in getHeaderId. Past both lists it gives the
        // actions title, the contact range gives a title by match kind, and the call-log range
        // gives the history title.
        if (sectionId >= callLogs.size() + contacts.size()) {
            tView.setText(R.string.t9_group_actions);
        } else if (sectionId >= callLogs.size() && sectionId < callLogs.size() + contacts.size()) {
            int resId = 0;
            switch (contacts.get(sectionId - callLogs.size()).getKind()) {
                case NAME:
                case NICKNAME:
                    resId = R.string.details_group_name;
                    break;
                case NOTE:
                    resId = R.string.details_group_note;
                    break;
                case ORGANIZATION:
                    resId = R.string.details_group_company;
                    break;
                case WEB:
                case IM:
                case EMAIL:
                    resId = R.string.details_group_web;
                    break;
                case ADDRESS:
                    resId = R.string.details_group_address;
                    break;
                case PHONE:
                    resId = R.string.details_group_phone;
                    break;
                default:
                    break;
            }
            if (resId > 0) {
                tView.setText(resId);
            }
        } else if (sectionId >= 0 && sectionId < callLogs.size()) {
            tView.setText(R.string.t9_group_history);
        }
    }

    /**
     * Replaces both lists with the sets' contents in iteration order, which becomes the row order,
     * then rebinds every row. The lists are created on the first call and reused afterwards.
     */
    public void setData(Set<Pair<SearchResult, HistoryGroup>> newCalllogs,
            Set<SearchResult> newContacts) {
        // A tap still waiting for its second tap holds a position in the old lists.
        callLogTapHandler.removeCallbacksAndMessages(null);
        contactTapHandler.removeCallbacksAndMessages(null);
        pendingPosition = -1;
        pendingContactPosition = -1;
        if (callLogs == null) {
            callLogs = new ArrayList<Pair<SearchResult, HistoryGroup>>();
        }
        callLogs.clear();
        callLogs.addAll(newCalllogs);
        if (contacts == null) {
            contacts = new ArrayList<SearchResult>();
        }
        contacts.clear();
        contacts.addAll(newContacts);
        notifyDataSetChanged();
    }

    /**
     * Always at least 2 because of the action rows, even before setData has run.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (callLogs != null) {
            count += callLogs.size();
        }
        if (contacts != null) {
            count += contacts.size();
        }
        count += 2; // 增加操作按钮数
        return count;
    }

    /**
     * Reads both lists without a null check, so it relies on setData having run. Positions past
     * both lists are action rows.
     */
    @Override
    public int getItemViewType(int position) {
        // With 2 call logs and 3 contacts, positions 0 and 1 give 1002, 2 to 4 give 1001, and 5
        // and 6 give 1003. Only a negative position reaches the base class.
        if (position >= callLogs.size() + contacts.size()) {
            return 1003;
        } else if (position >= callLogs.size() && position < callLogs.size() + contacts.size()) {
            return 1001;
        } else if (position >= 0 && position < callLogs.size()) {
            return 1002;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
            int position) {
        // A header holder is none of these classes, so nothing is bound for it here.
        if (viewHolder instanceof CalllogViewHolder) {
            bindCallLog((CalllogViewHolder) viewHolder, position);
        } else if ((viewHolder instanceof ViewHolderContact)) {
            bindContact((ViewHolderContact) viewHolder, position);
        } else if ((viewHolder instanceof ViewHolderAction)) {
            bindAction((ViewHolderAction) viewHolder, position);
        }
    }

}
