/*
 * Lists speed-dial slots in a RecyclerView, showing each slot's contact, number and one-based
 * index. Taps, double taps, long presses, swipe actions and popup menu choices become calls,
 * messages, contact or history screens, or edits of the slot. filter() rebuilds the list of slot
 * indexes from a typed prefix and may append one extra row for an empty slot that matches the
 * typed number exactly; actionPosition marks that row, and headers, binding and clicks all treat
 * it apart. Item clicks go through clickHandler, which waits to tell a single tap from a double
 * tap before running the configured tap action. Slot data is read from SpeedDialStore as a pair of
 * a contact and an inner pair whose second value is the number, and removals post
 * PHONEPAD_SPEED_DIAL_CHANGED and call ChangeNotifier.
 */
package net.bravidor.module.calllogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.bravidor.contact.MainController;
import net.bravidor.contact.SpeedDialStore;
import net.bravidor.contact.StateEvent;
import net.bravidor.settings.FontSizes;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.ContactDimens;
import net.bravidor.module.contacts.contact.library.RecyclerAdapter;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.module.contacts.contact.library.SwipeActionListener;
import net.bravidor.module.contacts.contact.library.SwipeLayout;
import net.bravidor.module.contacts.contact.library.SwipeMenuLayout;
import net.bravidor.utils.ActionMenu;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.utils.SearchInput;
import net.bravidor.widget.AvatarDrawable;
import net.bravidor.widget.TextIconView;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.contact.ContactActions;

/**
 * Acts as the RecyclerAdapter for the rows, as the SwipeActionListener that each contact row
 * registers with its SwipeMenuLayout, and as the SectionAdapter that supplies section headers.
 */
public class SpeedDialAdapter extends RecyclerAdapter implements SwipeActionListener, SectionAdapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Parsed from SpeedDialStore.getDefaultSlot(). It stays -1 when that value is null or not an
     * integer; otherwise filter() lists empty slots under this index.
     */
    private int speedDialLimit = -1;
    private Context context;
    private boolean enabled = true;
    SpeedDialStore speedDialStore;
    private SearchInput accountManager;
    /**
     * Zero-based slot indexes, one per row in display order; getItemCount() and every position
     * lookup read this list, and only filter() rebuilds it.
     */
    private ArrayList<Integer> speedDialIds = new ArrayList<Integer>();
    /**
     * Row position of the appended add-to-speed-dial row, or -1 when filter() added none;
     * getHeaderId, binding and the click paths compare positions against it.
     */
    int actionPosition = -1;
    /**
     * Last popup menu built; popupClickListener reads its actions and target, so a choice is
     * always resolved against the most recently built menu.
     */
    private ActionMenu popupMenu = null;
    /**
     * Time in milliseconds of the first tap of a possible double tap, or 0 after a tap has been
     * handled.
     */
    private long lastClickTime = 0;
    /**
     * Row waiting for a possible second tap, or -1 when no tap is pending.
     */
    private int pendingPosition = -1;

    /**
     * Message what carries either a tapped row position (0 or more) or the timeout marker -999.
     * Example: a tap on row 2 sends 2, which stores pendingPosition 2 and queues -999 after 500
     * ms; a second tap on row 2 within 300 ms runs the dial-tap action and removes the queued
     * -999, while with no second tap the -999 runs the short-tap action. On the action row both
     * paths open the contact picker instead.
     */
    Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == pendingPosition && Math.abs(System.currentTimeMillis() - lastClickTime) < 300) {
                if (actionPosition == pendingPosition) {
                    speedDialStore.setSelected(speedDialIds.get(pendingPosition).intValue());
                    ContactActions.pickContact((Activity) context, 8);
                } else {
                    handleItemAction(AppSettings.getContactsDialTap(), pendingPosition);
                }
                // Removing the queued timeout keeps the single-tap branch from also firing for
                // this double tap.
                clickHandler.removeMessages(-999);
                pendingPosition = -1;
                lastClickTime = 0;
            } else if (msg.what >= 0) {
                pendingPosition = msg.what;
                lastClickTime = System.currentTimeMillis();
                clickHandler.sendEmptyMessageDelayed(-999, 500);
            } else if (msg.what < 0 && pendingPosition >= 0) {
                if (actionPosition == pendingPosition) {
                    speedDialStore.setSelected(speedDialIds.get(pendingPosition).intValue());
                    ContactActions.pickContact((Activity) context, 8);
                } else {
                    handleItemAction(AppSettings.getContactsShortTap(), pendingPosition);
                }
                pendingPosition = -1;
                lastClickTime = 0;
            }
        }
    };

    /**
     * The context is cast to Activity whenever the contact picker opens, so an Activity is
     * required; the store is taken from MainController once here and kept.
     */
    public SpeedDialAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(c);
        speedDialStore = MainController.getPhonePad().getSpeedDial();
        accountManager = SearchInput.getInstance();
        // getDefaultSlot() is read twice; any text that is not an integer leaves speedDialLimit at
        // -1 through the catch.
        if (SpeedDialStore.getDefaultSlot() != null) {
            try {
                speedDialLimit = Integer.parseInt(SpeedDialStore.getDefaultSlot());
            } catch (Exception ex) {
                speedDialLimit = -1;
            }
        }
    }

    /**
     * Runs a popup menu choice; para is the slot index the menu was built for. Actions 15 and 16
     * mark the slot as selected and open the contact picker with request code 8; 14 empties the
     * slot and broadcasts the change. Any other action code does nothing.
     */
    private void handleMenuAction(int action, Integer para) {
        switch (action) {
            case 15:
            case 16:
                AnalyticsTracker.getInstance().sendEvent("快速拨号页", "编辑快速拨号-点击",
                        "通话历史页：顶部 - 更多菜单 - 快速拨号 - 任一快速拨号关联号码 - 置换联系人");
                speedDialStore.setSelected(para.intValue());
                ContactActions.pickContact((Activity) context, 8);
                break;
            case 14:
                AnalyticsTracker.getInstance().sendEvent("快速拨号页", "移除快速拨号-点击",
                        "通话历史页：顶部 - 更多菜单 - 快速拨号 - 任一快速拨号关联号码 - 移除联系人");
                // Setting the slot to null is the same clearing that the DELETE_CALL swipe action
                // performs.
                speedDialStore.setSlot(para.intValue(), null);
                MainController.postEvent(StateEvent.PHONEPAD_SPEED_DIAL_CHANGED, null);
                ChangeNotifier.notifyChanged();
                ChangeNotifier.notifyChanged();
                break;
        }
    }

    /**
     * Runs a tap action on the row at position; positions outside speedDialIds are ignored. For an
     * empty slot only OPEN_POPUP_MENU has an effect, showing the menu built with false for that
     * slot index; every other action returns at once.
     */
    private void handleItemAction(TapAction action, int position) {
        if (position < 0 || position >= speedDialIds.size()) {
            return;
        }
        Integer speedDialRealId = speedDialIds.get(position);
        if(speedDialStore.getSlot(speedDialRealId)== null)
        {
            if(action == TapAction.OPEN_POPUP_MENU) {
                popupMenu = ActionMenu.forSpeedDial(speedDialRealId, false, context);
                //此处弹出列表
                final AlertDialog.Builder popupMenuBuilder = new AlertDialog.Builder(context);
                // The slot was just read as empty, so cr is null here unless the slot changed
                // between reads, and the title becomes the calls_voice_mail string.
                Contact cr = speedDialStore.getSlot(speedDialRealId) == null ? null : speedDialStore.getSlot(speedDialRealId).first;
                String contactName = cr == null ? context.getString(R.string.calls_voice_mail) : cr.getDisplayName(AppSettings.getContactsDisplayName());
                popupMenuBuilder.setTitle(TextUtils.isEmpty(contactName) ? context.getString(R.string.calls_unknown_contact) : contactName);
                popupMenuBuilder.setItems(popupMenu.getItems(), popupClickListener);
                popupMenuBuilder.show();
            }
            return;
        }
        // From here the slot holds a pair: the contact, which can be null, and an inner pair whose
        // second value is the dialled number.
        Contact contactRow = speedDialStore.getSlot(speedDialRealId).first;
        String contactNumber = (String) ((Pair) speedDialStore.getSlot(speedDialRealId).second).second;

        switch (action) {
            case MAKE_CALL:
                ContactActions.callNumber(context, contactNumber, false, null);
                break;
            case SEND_MESSAGE:
                ContactActions.sendSms(context, contactNumber);
                break;
            case OPEN_CONTACT:
                // OPEN_CONTACT and OPEN_HISTORY need a contact id, so on this path a slot holding
                // only a number does nothing for them, unlike the swipe path, which opens history
                // with id -1.
                if (contactRow != null) {
                    ContactActions.openContact(context, contactRow.getId());
                }
                break;
            case OPEN_HISTORY:
                if (contactRow != null) {
                    ContactActions.openHistory(context, contactRow.getId(), contactNumber);
                }
                break;
            case OPEN_POPUP_MENU:
                // Built with true for a filled slot; popupClickListener later reads this menu's
                // target as the slot index.
                popupMenu = ActionMenu.forSpeedDial(speedDialRealId, true, context);
                final AlertDialog.Builder popupMenuBuilder = new AlertDialog.Builder(context);
                Contact cr = speedDialStore.getSlot(speedDialRealId) == null ? null : speedDialStore.getSlot(speedDialRealId).first;
                String contactName = cr == null ? context.getString(R.string.calls_voice_mail) : cr.getDisplayName(AppSettings.getContactsDisplayName());
                // Falls back to calls_unknown_contact when the contact's display name is empty.
                popupMenuBuilder.setTitle(TextUtils.isEmpty(contactName) ? context.getString(R.string.calls_unknown_contact) : contactName);
                popupMenuBuilder.setItems(popupMenu.getItems(), popupClickListener);
                popupMenuBuilder.show();
                break;

        }
    }

    /**
     * Header id 1 for the action row and 0 for every other row, so the appended row sits under its
     * own header.
     */
    @Override
    public long getHeaderId(int i) {
        return actionPosition == i ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createSpeedDialViewHolder(view, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Headers use themed background and separator drawables; the returned holder needs no
        // fields, because binding looks its text view up by id.
        View header = inflater.inflate(R.layout.section_header, parent, false);
        header.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        header.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        return new RecyclerView.ViewHolder(header) {
        };
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Every row uses speed_dial_item; viewType can be ignored because getItemViewType() only
        // returns 1001.
        return inflater.inflate(R.layout.speed_dial_item, parent, false);
    }

    /**
     * data is the slot index that binding stored with setData(); swipeAction is an ordinal into
     * SwipeAction. Unlike handleItemAction, a slot without a contact still opens history by number
     * with id -1, and DELETE_CALL empties the slot. The layout closes and an analytics event is
     * sent whatever the action, even when data is null.
     */
    @Override
    public void onActionClick(int swipeAction, Object data, SwipeLayout swipeLayout) {
        if (data != null) {
            Integer speedDialPosition = (Integer) data;
            // Binding enables swiping and sets data only on rows whose slot has a contact, so this
            // pair comes from a filled slot.
            Pair<Contact, Pair<Long, String>> speedDialItem = speedDialStore.getSlot(speedDialPosition);
            switch (SwipeAction.values()[swipeAction]) {
                case MAKE_CALL:
                    ContactActions.callNumber(context, speedDialItem.second.second, false, null);
                    break;
                case MAKE_CALL_SIM:
                    ContactActions.callNumber(context, speedDialItem.second.second, true, null);
                    break;
                case MAKE_CALL_SIM1:
                    ContactActions.callWithSimAndSource(context, speedDialItem.second.second, SimSlot.SIM1, null);
                    break;
                case MAKE_CALL_SIM2:
                    ContactActions.callWithSimAndSource(context, speedDialItem.second.second, SimSlot.SIM2, null);
                    break;
                case MAKE_CALL_SIM3:
                    ContactActions.callWithSimAndSource(context, speedDialItem.second.second, SimSlot.SIM3, null);
                    break;
                case SEND_MESSAGE:
                    ContactActions.sendSms(context, speedDialItem.second.second);
                    break;
                case OPEN_CONTACT:
                    Contact contact = speedDialItem.first;
                    if (contact == null) {
                        ContactActions.openHistory(context, -1L, speedDialItem.second.second);
                    } else {
                        ContactActions.openContact(context, speedDialItem.first.getId());
                    }
                    break;
                case OPEN_HISTORY:
                    contact = speedDialItem.first;
                    if (contact == null) {
                        ContactActions.openHistory(context, -1L, speedDialItem.second.second);
                    } else {
                        ContactActions.openHistory(context, speedDialItem.first.getId(), speedDialItem.second.second);
                    }
                    break;
                case DELETE_CALL:
                    speedDialStore.setSlot(speedDialPosition, null);
                    MainController.postEvent(StateEvent.PHONEPAD_SPEED_DIAL_CHANGED, null);
                    ChangeNotifier.notifyChanged();
                    break;
            }
        }

        swipeLayout.smoothClose(500);
        // Direction 0 is logged with the right-swipe dial event and 1 with the left-swipe message
        // event.
        if (swipeLayout.getDirection() == 0) {
            AnalyticsTracker.getInstance().sendEvent("快速拨号页", "拨号-右滑", "通话历史页：顶部 - 更多菜单 - 快速拨号 - 任一快速拨号关联号码");
        } else if (swipeLayout.getDirection() == 1) {
            AnalyticsTracker.getInstance().sendEvent("快速拨号页", "发送短信-左滑", "通话历史页：顶部 - 更多菜单 - 快速拨号 - 任一快速拨号关联号码");
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int section) {
        // The title is the group-actions string when section equals actionPosition, otherwise the
        // speed-dial string; colour and size are reapplied from the theme and font settings on
        // every bind.
        TextView textView = (TextView) vh.itemView.findViewById(R.id.sector_header);
        textView.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizes.getHeaderSize());
        if (actionPosition == section) {
            textView.setText(context.getString(R.string.t9_group_actions));
        } else {
            textView.setText(context.getString(R.string.menu_phone_speed_dial));
        }
    }

    /**
     * Rebuilds the rows from query, a prefix of the one-based slot number. Slots 0 to 998 are
     * scanned; slot i is kept when i+1 starts with query (or query is empty) and the store has
     * that slot, with slot 0 always eligible. Example: query "2" keeps those of numbers 2, 20 to
     * 29 and 200 to 299 that exist, that is slots 1, 19 to 28 and 199 to 298.
     */
    public void filter(final String query) {
        speedDialIds.clear();
        for (int i = 0; i < 999; i++) {
            String searchIndex = String.valueOf(i + 1);
            if ((TextUtils.isEmpty(query) || searchIndex.startsWith(query)) && (speedDialStore.hasSlot(i) || i == 0)) {
                if (speedDialStore.getSlot(i) != null) {
                    speedDialIds.add(i);
                } else {
                    // A kept slot with no data is listed under speedDialLimit instead of its own
                    // index when a default slot was parsed.
                    speedDialIds.add(speedDialLimit < 0 ? i : speedDialLimit);
                }
            }
        }
        // A numeric query then appends one action row for its own slot when that slot is empty.
        // Example: query "5" gives value 4; if getSlot(4) is null, 4 is appended and
        // actionPosition becomes the last position. Query "0" yields -1 and appends nothing, and a
        // non-numeric query throws in valueOf and is ignored, leaving actionPosition at -1.
        actionPosition = -1;
        try {
            if (!TextUtils.isEmpty(query)) {
                int value = Integer.valueOf(query);
                value--;
                if (speedDialStore.getSlot(value) == null && value >= 0) {
                    speedDialIds.add(value);
                    actionPosition = speedDialIds.size() - 1;
                }
            }
        } catch (Exception ex) {

        }

        // Every row rebinds, since both the positions and actionPosition may have changed.
        notifyDataSetChanged();
    }

    //-------- Adapter stuff ---------

    public SpeedDialViewHolder createSpeedDialViewHolder(View itemView, int viewType) {
        return new SpeedDialViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return speedDialIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type; createItemView() always inflates the same layout.
        return 1001;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindSpeedDialViewHolder((SpeedDialViewHolder) viewHolder, position);
    }

    /**
     * Binds one row, where realId is the zero-based slot and speedDialId the one-based number
     * shown. A row falls into one of three kinds: a slot with a contact (avatar, name, number,
     * swipe enabled), the action row (add icon and add-to-speed-dial text), or any other row
     * without a contact (voice-mail avatar and label). The listeners capture this bind's position
     * and compare it with actionPosition when they fire.
     */
    public void bindSpeedDialViewHolder(final SpeedDialViewHolder holder, final int position) {
        int nameSize = FontSizes.getPrimarySize();
        int iconSize = FontSizes.getSecondarySize();
        int indexSize = FontSizes.getSecondarySize();
        holder.info.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconSize);
        holder.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, indexSize);
        // Shadows are applied only when the cached shadow colour is non-zero; a zero leaves the
        // views' existing shadow settings untouched.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
            holder.info.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            holder.number.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
        }
        final int realId = speedDialIds.get(position);
        int speedDialId = realId + 1;
        Contact contact = speedDialStore.getSlot(realId) == null ? null : speedDialStore.getSlot(realId).first;
        // The number sits in the second value of the slot's inner pair; it stays null for an empty
        // slot.
        String requestedNumber = speedDialStore.getSlot(realId) == null ? null : (String) ((Pair) speedDialStore.getSlot(realId).second).second;

        // Avatar size is the base size scaled by the item-size setting.
        int headSize = (int) (ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.head.getLayoutParams();
        lp.height = headSize;
        lp.width = headSize;
        holder.head.setLayoutParams(lp);

        int headMaskSize = (int) (ContactDimens.MASK_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.head_mask.getLayoutParams();
        lp2.height = headMaskSize;
        lp2.width = headMaskSize;
        // Centres the mask on the avatar: with a head of 40 px and a mask of 48 px, the mask's
        // left margin is 4 px less than the head's, so the mask overhangs by 4 px on each side.
        lp2.leftMargin = lp.leftMargin - (headMaskSize - headSize) / 2;
        holder.head_mask.setLayoutParams(lp2);
        holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));

        if (contact != null) {
            if (holder.itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true);
                ((SwipeMenuLayout) holder.itemView).setData(realId);
                ((SwipeMenuLayout) holder.itemView).setActionListener(this);
            }
            Bitmap customBitmap = contact.getPhotoBitmap();
            if (customBitmap != null) {
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), customBitmap);
                // A radius of the full width is more than half of it, so the corners round fully.
                roundDrawable.setCornerRadius(customBitmap.getWidth());
                holder.head.setImageDrawable(roundDrawable);
            } else {
                String displayName = contact.getDisplayName(AppSettings.getContactsDisplayName());
                // Without a photo the avatar shows the initials of the display name on a gray
                // background, or no image when the name is empty.
                if (!TextUtils.isEmpty(displayName)) {
                    final AvatarDrawable avatar = AvatarDrawable.builder().build(AvatarHelper.getInitials(displayName),
                            context.getResources().getColor(R.color.common_gray2));
                    holder.head.setImageDrawable(avatar);
                } else {
                    holder.head.setImageDrawable(null);
                }
            }
        } else {
            if (holder.itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
            }
            // The action row shows the add-contact icon tinted with the main icon colour; every
            // other row without a contact gets voice-mail initials.
            if (actionPosition == position) {
                holder.head.setImageBitmap(ResourceCache.getBitmap(R.drawable.add_contacts));

                holder.head.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
            } else {
                String contactName = context.getString(R.string.calls_voice_mail);
                final AvatarDrawable avatar = AvatarDrawable.builder().build(AvatarHelper.getInitials(contactName),
                        context.getResources().getColor(R.color.common_gray2));
                holder.head.setImageDrawable(avatar);
            }
        }

        if (contact != null) {
            String displayName = contact.getDisplayName(AppSettings.getContactsDisplayName());
            if (TextUtils.isEmpty(displayName)) {
                // An empty display name falls back to the unknown-number string.
                displayName = context.getString(R.string.unknown_number);
            }
            holder.name.setContent(displayName, "", null, null, DisplayUtil.dpToPx(context, nameSize));
            holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            holder.number.setText(String.valueOf(speedDialId));
            holder.number.setTextColor(ResourceCache.getCachedInt(R.color.tab_label_selected));
            holder.info.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(requestedNumber);
            holder.info.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            if (holder.itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true);
            }
        } else {
            // Rows without a contact hide the info line; only the action row is labelled as the
            // add-to-speed-dial entry.
            if (actionPosition == position) {
                String contactName = context.getString(R.string.contact_add_to_speed_dial);
                holder.name.setContent(contactName, "", null, null, DisplayUtil.dpToPx(context, nameSize));
            } else {
                String contactName = context.getString(R.string.calls_voice_mail);
                holder.name.setContent(contactName, "", null, null, DisplayUtil.dpToPx(context, nameSize));
            }
            holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            holder.number.setText(String.valueOf(speedDialId));
            holder.number.setTextColor(ResourceCache.getCachedInt(R.color.tab_label_selected));
            holder.info.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            holder.info.setText("");
            holder.info.setVisibility(View.GONE);
            if (holder.itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
            }
        }
        // Listeners are set again on every bind, replacing those left from the view's previous
        // row.
        holder.line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));

        // Tapping the avatar acts only on the action row: it marks that slot as selected and opens
        // the contact picker with request code 8.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionPosition == position) {
                    speedDialStore.setSelected(realId);
                    ContactActions.pickContact((Activity) context, 8);
                }
            }
        });

        // An item tap does not act at once; its position goes to clickHandler, which decides
        // between a single and a double tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().sendEvent("快速拨号页", "拨号-点击",
                        "通话历史页：顶部 - 更多菜单 - 快速拨号 - 任一快速拨号关联号码");
                clickHandler.sendEmptyMessage(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press is not consumed while the swipe menu is open, so the long-press
                // action never runs over an open menu.
                if (v instanceof SwipeMenuLayout && ((SwipeMenuLayout) v).isMenuOpen()) {
                    return false;
                }
                AnalyticsTracker.getInstance().sendEvent("快速拨号页", "呼出更多菜单-长按",
                        "通话历史页：顶部 - 更多菜单 - 快速拨号 - 任一快速拨号关联号码");
                TapAction action = AppSettings.getContactsLongPress();
                SpeedDialAdapter.this.handleItemAction(action, position);
                return true;
            }
        });
    }

    // 更多拨号菜单监听
    private DialogInterface.OnClickListener popupClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int item) {
            // Nothing happens before any menu has been built; otherwise the chosen item index is
            // mapped to its action code and the menu's target slot index is passed on.
            if (popupMenu != null) {
                int remapAction = popupMenu.getAction(item);
                handleMenuAction(remapAction, (Integer) popupMenu.getTarget());
            }
        }
    };

    /**
     * Row views filled by ButterKnife.bind() through the generated view binder; the fields are
     * package-private so that binder can set them.
     */
    class SpeedDialViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.speed_dial_head)
        ImageView head;
        @BindView(R.id.speed_dial_head_mask)
        View head_mask;
        @BindView(R.id.speed_dial_name)
        TextIconView name;
        @BindView(R.id.speed_dial_info)
        TextView info;
        @BindView(R.id.speed_dial_num)
        TextView number;
        @BindView(R.id.sep_line)
        View line;


        public SpeedDialViewHolder(View itemView) {
            super(itemView);

            // Must run before any field is used; ButterKnife fails here if a required id is
            // missing from the layout.
            ButterKnife.bind(this, itemView);

            // The row background is set once when the holder is created, not on each bind.
            itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));

        }
    }
}
