/*
 * Shows contact search results grouped by contact group in a sectioned RecyclerView and turns taps
 * into calls, messages and contact screens. setData flattens a map from group to result list into
 * GroupItem rows, each tagged with a section number that rises once per group; getHeaderId exposes
 * that number for headers and for spotting a section's last row. fillContact draws each row: the
 * name, an avatar, and a supplementary line whose text and highlight depend on which kind of
 * contact data matched the keyword. Row taps go through a Handler that tells single from double
 * taps, while long presses, swipe-menu buttons and the options dialog feed the same dispatch into
 * calling, messaging or opening the contact.
 */
package net.bravidor.module.contacts.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.bravidor.settings.FontSizes;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.ContactDimens;
import net.bravidor.module.contacts.contact.library.SwipeMenuLayout;
import net.bravidor.module.contacts.contact.library.SwipeActionListener;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.module.contacts.contact.library.RecyclerAdapter;
import net.bravidor.module.contacts.contact.library.SwipeLayout;
import net.bravidor.module.contacts.contact.mutilphones.ChoosePhoneDialogActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.utils.ActionMenu;
import net.bravidor.widget.SimpleHLTextView;
import net.bravidor.widget.AvatarDrawable;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataItem;
import net.bravidor.util.NameItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.SearchResult;
import net.bravidor.util.MatchHighlight;
import net.bravidor.util.ContactFieldType;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactActions;

/**
 * As SwipeActionListener it receives swipe-menu button presses in onActionClick; as SectionAdapter
 * it supplies header ids, header views and header binding.
 */
public class GroupSearchAdpter extends RecyclerAdapter implements SwipeActionListener, SectionAdapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Search text from setData; fillContact matches it again against phone numbers and labels to
     * work out which part of the supplementary line to highlight.
     */
    private String keyword;
    private final LayoutInflater inflater;
    private boolean ready = true;
    /**
     * Menu built by the last OPEN_POPUP_MENU tap; menuClickListener reads it later to map the
     * chosen index to an action id and a target, so each new popup replaces it.
     */
    private ActionMenu actionMenu = null;
    /**
     * Flattened rows rebuilt by setData; it stays null until the first setData, which getItemCount
     * reports as zero rows.
     */
    ArrayList<GroupItem> items ;
    Map<ContactGroup,List<SearchResult>> groupedContacts;

    public GroupSearchAdpter(Context con) {
        this.context = con;
        inflater = LayoutInflater.from(con);
    }

    /**
     * Tap detector state: time of the first tap and its row, with pendingPosition -1 meaning no
     * first tap is waiting.
     */
    private long lastClickTime = 0;
    private int pendingPosition = -1;

    /**
     * Tells single from double taps. A message's what is either a tapped row position or -999 as a
     * timeout marker. For example, a tap on row 3 stores 3 and schedules -999 after 220 ms. A
     * second tap on row 3 within 200 ms runs the dial-tap action and cancels the marker; otherwise
     * the marker arrives and runs the short-tap action for row 3. The no-argument Handler uses the
     * looper of the thread that builds the adapter.
     */
    Handler clickHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Second tap on the same row as the waiting first tap, within 200 ms of it: treated as
            // a double tap.
            if (msg.what == pendingPosition && Math.abs(System.currentTimeMillis() - lastClickTime) < 200){
                handleAction(AppSettings.getContactsDialTap(),pendingPosition);
                // Cancelling the timeout marker keeps the short-tap action from also running for
                // this double tap.
                clickHandler.removeMessages(-999);
                pendingPosition = -1;
                lastClickTime = 0;
            }else if (msg.what >= 0){
                pendingPosition = msg.what;
                lastClickTime = System.currentTimeMillis();
                // The marker is negative so it can never be mistaken for a row position; 220 ms
                // leaves room for the 200 ms double-tap window.
                clickHandler.sendEmptyMessageDelayed(-999, 220);
            }else if (msg.what < 0 && pendingPosition >= 0){
                handleAction(AppSettings.getContactsShortTap(), pendingPosition);
                pendingPosition = -1;
                lastClickTime = 0;
            }
        }
    };


    /**
     * Runs after an item is picked in the popup built by handleAction: the index becomes an action
     * id. Id 1 uses this adapter's own number choice in sendSms, 10 asks for confirmation before
     * blacklisting, 11 removes the target from the blacklist, and any other id goes to
     * ContactActions.performAction.
     */
    private DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (actionMenu!=null){
                int menu_id = actionMenu.getAction(which);
                switch (menu_id){
                    case 1:{
                        sendSms((Contact) actionMenu.getTarget());
                        break;
                    }
                    case 10:{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.item_options_menu_add_blacklist).setIcon(
                                android.R.drawable.ic_dialog_alert)
                                .setMessage(
                                        R.string.dialog_add_blacklist)
                                .setPositiveButton(R.string.btn_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // notifyDataSetChanged makes every row bind again,
                                                // so fillContact swaps this contact's avatar for the
                                                // blacklist icon.
                                                MainController.getBlacklist().addContact((Contact)actionMenu.getTarget());
                                                notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton(R.string.btn_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0,
                                                                int arg1) {
                                            }
                                        });
                        builder.show();
                        break;
                    }
                    case 11:{
                        MainController.getBlacklist().removeContact((Contact)actionMenu.getTarget());
                        break;

                    }
                    default: {
                        ContactActions.performAction(menu_id, actionMenu.getTarget(), context);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Picks the number to message. With no phone entries it shows a toast. With exactly one it
     * uses that number whether or not it is primary. With several it uses the first primary one,
     * and if none is primary it opens ChoosePhoneDialogActivity with the contact id and actionType
     * 1. For example, [A, B primary] messages B, while [A, B] opens the chooser. The casts rely on
     * the PHONE list holding PhoneItem objects.
     */
    private void sendSms(Contact contact){
        ArrayList<String> selected_number_list = new ArrayList<String>();
        List<DataItem> phones = contact.getDataList(DataKind.PHONE);
        if (phones == null || phones.size() == 0) {
            Toast.makeText(context, context.getString(R.string.tip_no_phone_number), Toast.LENGTH_SHORT).show();
        } else {
            boolean processed = false;
            if ( phones.size() == 1){
                String num = ((PhoneItem) phones.get(0)).getNumber();
                ContactActions.sendSms(context, num);
            }else {
                for (DataItem data : phones) {
                    if (data.isPrimary()) {
                        String num = ((PhoneItem) data).getNumber();
                        ContactActions.sendSms(context, num);
                        processed = true;
                        break;
                    }
                }
                if (processed == false) {
                    Intent intent = new Intent(context, ChoosePhoneDialogActivity.class);
                    intent.putExtra("contactId", contact.getId());
                    intent.putExtra("actionType", 1);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * position must index the current items list, as the tap listeners capture it when the row is
     * bound. A row without a contact does nothing. Each tap setting maps either to a dialog, to a
     * screen in ContactActions, or to sendSms and callWithSim.
     */
    private void handleAction(TapAction action, int position) {
        Contact contact = items.get(position).entry.getContact();
        if ( contact == null ) return;
        switch (action){
            case OPEN_POPUP_MENU:
                String title = contact.getDisplayName(AppSettings.getContactsDisplayName());
                // Kept in the field because menuClickListener runs only after the user picks an
                // item and must see this same menu.
                ActionMenu ams = actionMenu = ActionMenu.create(contact, context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setItems(ams.getItems(), menuClickListener);
                builder.show();
                break;
            case OPEN_CONTACT:
                // Sends a fixed analytics event before the contact screen opens.
                AnalyticsTracker.getInstance().sendEvent("群组详情页", "查看联系人详细信息-点击","群组搜索页：任一联系人");
                ContactActions.openContact(context, contact.getId());
                break;
            case OPEN_HISTORY:
                ContactActions.openHistory(context, contact.getId(),"");
                break;
            case SEND_MESSAGE:
                sendSms(contact);
                break;
            case MAKE_CALL:
                callNumber(contact);
                break;
            case MAKE_CALL_SIM:
                callWithSim(contact, SimSlot.SIM_SELECT);
                break;
            case MAKE_CALL_SIM1:
                callWithSim(contact, SimSlot.SIM1);
                break;
            case MAKE_CALL_SIM2:
                callWithSim(contact, SimSlot.SIM2);
                break;
            case MAKE_CALL_SIM3:
                callWithSim(contact, SimSlot.SIM3);
                break;
            default:
                break;
        }
    }

    /**
     * Same dispatch as handleAction for the swipe-menu buttons, but the contact comes from the
     * swipe layout's data rather than a row position, and no popup-menu case exists.
     */
    private void handleSwipeAction(SwipeAction action, Contact contact) {
        long contactId = contact.getId();
        switch (action) {
            case MAKE_CALL:
                callNumber(contact);
                break;
            case MAKE_CALL_SIM:
                callWithSim(contact, SimSlot.SIM_SELECT);
                break;
            case MAKE_CALL_SIM1:
                callWithSim(contact, SimSlot.SIM1);
                break;
            case MAKE_CALL_SIM2:
                callWithSim(contact, SimSlot.SIM2);
                break;
            case MAKE_CALL_SIM3:
                callWithSim(contact, SimSlot.SIM3);
                break;
            case SEND_MESSAGE:
                sendSms(contact);
                break;
            case OPEN_CONTACT:
                ContactActions.openContact(context, contactId);
                break;
            case OPEN_HISTORY:
                ContactActions.openHistory(context, contactId,"");
                break;
            default:
                break;
        }
    }

    /**
     * Calls with no SIM slot chosen, which callWithSim treats as a plain call.
     */
    private boolean callNumber(Contact contact) {
        return callWithSim(contact, null);
    }

    /**
     * The number is chosen as in sendSms. A null slot makes a plain call, SIM_SELECT calls
     * callNumber with its flag set to true, and any other slot goes through callWithSimAndSource.
     * With several numbers and none primary, the chooser gets actionType 0 plus the slot's ordinal
     * as "sim" when a slot was given; for example, SIM2 with two non-primary numbers passes
     * SimSlot.SIM2.ordinal(). Returns true whenever the contact has a phone entry, including when
     * the choice is handed to the chooser, and false only in the toast case.
     */
    private boolean callWithSim(Contact contact, SimSlot slot) {
        boolean opResult = false;
        ArrayList<String> selected_number_list = new ArrayList<String>();
        List<DataItem> phones = contact.getDataList(DataKind.PHONE);
        if (phones == null || phones.size() ==0) {
            Toast.makeText(context, context.getString(R.string.tip_no_phone_number), Toast.LENGTH_SHORT).show();
        }else {
            if ( phones.size() ==1){
                String num = ((PhoneItem) phones.get(0)).getNumber();
                if (slot == null) {
                    ContactActions.callNumber(context,num, false, null);
                } else if (slot == SimSlot.SIM_SELECT) {
                    ContactActions.callNumber(context, num, true, null);
                }else {
                    ContactActions.callWithSimAndSource(context, num, slot, null);
                }
            }else{
                boolean processed = false;
                for (DataItem data : phones) {
                    if (data.isPrimary()) {
                        String num = ((PhoneItem) data).getNumber();
                        if (slot == null) {
                            ContactActions.callNumber(context,num, false, null);
                        } else if (slot == SimSlot.SIM_SELECT) {
                            ContactActions.callNumber(context, num, true, null);
                        }else {
                            ContactActions.callWithSimAndSource(context, num, slot, null);
                        }
                        processed = true;
                        break;
                    }
                }
                if (processed == false) {
                    Intent intent = new Intent(context, ChoosePhoneDialogActivity.class);
                    intent.putExtra("contactId", contact.getId());
                    intent.putExtra("actionType", 0);
                    if (slot != null) {
                        intent.putExtra("sim", slot.ordinal());
                    }
                    context.startActivity(intent);
                }
            }
            opResult = true;
        }
        return opResult;
    }

    /**
     * Every bind writes each part of the recycled row again (colors, sizes, avatar, texts,
     * visibility, listeners), so nothing shown from an earlier contact remains.
     */
    private void fillContact(final ViewHolderContact holder, final int position) {
        final SearchResult entry = items.get(position).entry ;
        final Contact contactInfo = entry.getContact();
        final int fontSizeOfName = FontSizes.getPrimarySize();
        final int fontSizeOfOther = FontSizes.getSecondarySize();

        holder.mContactName.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.mSupplementary.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));

        View rootView = holder.itemView;
        // The swipe layout carries the contact as its data, and onActionClick later gets it back
        // as the target.
        if (rootView instanceof SwipeMenuLayout){
            ((SwipeMenuLayout)rootView).setSwipeEnable(true);
            ((SwipeMenuLayout)rootView).setData(contactInfo);
            ((SwipeMenuLayout)rootView).setActionListener(this);
        }

        // Avatar edge scales with the item-size setting; a scale of 1.5 makes it one and a half
        // times AVATAR_SIZE, cut to an int.
        int img_w = (int)(ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) holder.mContactImageView.getLayoutParams();
        imgParam.height = img_w;
        imgParam.width = img_w;
        holder.mContactImageView.setLayoutParams(imgParam);
        int mask_w = (int)(ContactDimens.MASK_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams maskParam = (RelativeLayout.LayoutParams) holder.head_mask.getLayoutParams();
        maskParam.height = mask_w;
        maskParam.width = mask_w;
        // Centers the larger mask over the avatar by moving it left by half the size difference; a
        // 40 px avatar under a 48 px mask shifts the mask 4 px left.
        maskParam.leftMargin = imgParam.leftMargin - (mask_w - img_w)/2;
        holder.head_mask.setLayoutParams(maskParam);
        holder.head_mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));
        //姓名上色
        String name = contactInfo.getDisplayName(AppSettings.getContactsDisplayName());
        // When the match came from one particular name entry (index not -1), that entry's display
        // name is shown instead of the contact's default one.
        if (entry.getKind() == DataKind.NAME && entry.getIndexes()[0] != -1){
            DataItem data = contactInfo.getDataAt(DataKind.NAME,entry.getIndexes()[0]);
            name = ((NameItem)data).getDisplayName(AppSettings.getContactsDisplayName());
        }
        holder.mContactName.setText(name, DisplayUtil.dpToPx(context,fontSizeOfName));
        // 头像
        Bitmap contactIcon = contactInfo.getPhotoBitmap();
        // Avatar priority: blacklist icon, then the rounded photo, then initials drawn from the
        // name, and otherwise nothing, which clears an image left by a recycled row.
        if (MainController.getBlacklist().isBlockedContact(contactInfo)){
            holder.mContactImageView.setImageResource(R.drawable.black_list_icon);
        }else if (contactIcon != null){
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), contactIcon);
            // A corner radius as large as the width rounds the corners as far as they go, giving a
            // circle for a square photo.
            dr.setCornerRadius((float) contactIcon.getWidth());
            holder.mContactImageView.setImageDrawable(dr);
        }else if (!TextUtils.isEmpty(name)){
            holder.mContactImageView.setImageDrawable(AvatarDrawable.builder().build(AvatarHelper.getInitials(name), context.getResources().getColor(R.color.common_gray2)));
        }else{
            holder.mContactImageView.setImageDrawable(null);
        }
        //搜索返回信息
        if (entry.getKind() != DataKind.NAME ){
            String supplementary_text = "";
            // Shows the matched organization entry, falling back to the contact's overall
            // organization text when that entry displays as empty.
            if (entry.getKind() == DataKind.ORGANIZATION){
                supplementary_text = entry.getContact().getDataDisplayAt(DataKind.ORGANIZATION, entry.getIndexes()[0]);
                if (TextUtils.isEmpty(supplementary_text)){
                    supplementary_text = entry.getContact().getOrganizationDisplay(AppSettings.getContactsDisplayName(), false);
                }

                holder.mSupplementary.setText(supplementary_text,DisplayUtil.dpToPx(context, fontSizeOfOther));
                holder.mSupplementary.setHighlights(entry.getHighlight(0), ResourceCache.getCachedInt(R.color.search_highlight));
            }else if ( entry.getKind() == DataKind.PHONE){

                // Phone matches are matched again against each matched phone index so the
                // highlight fits the exact text shown. The first phone whose custom label matches
                // wins, with the label appended; failing that, the first phone whose number
                // matches wins. For a label hit on "5551234", every range value moves by 8 (7
                // digits plus the space), so a label range starting at 0 starts at 8 in "5551234
                // Work".
                MatchHighlight hr = new MatchHighlight();
                boolean matched = false;
                for (int i :entry.getIndexes()){
                    PhoneItem pd = (PhoneItem)contactInfo.getDataAt(DataKind.PHONE,i);
                    if (pd == null) continue;
                    supplementary_text = pd.getNumber();
                    String label = pd.getLabel();
                    boolean bLabel = pd.hasCustomLabel();
                    if (bLabel && T9Matcher.matchText(false, ContactFieldType.OTHER,keyword,label,true,hr)){
                        int[] l = hr.getRanges();
                        int staff = supplementary_text.length()+1;
                        for (int index = 0; index < l.length;index++){
                            l[index] +=staff;
                        }
                        supplementary_text += " "+label;
                        holder.mSupplementary.setText(supplementary_text,DisplayUtil.dpToPx(context, fontSizeOfOther));
                        holder.mSupplementary.setHighlights(l, ResourceCache.getCachedInt(R.color.search_highlight));
                        matched = true;
                        break;
                    }else if (T9Matcher.matchText(false, ContactFieldType.PHONE,keyword,supplementary_text,true,hr)){
                        if (bLabel){
                            supplementary_text += " "+label;
                        }
                        holder.mSupplementary.setText(supplementary_text,DisplayUtil.dpToPx(context, fontSizeOfOther));
                        holder.mSupplementary.setHighlights(hr.getRanges(), ResourceCache.getCachedInt(R.color.search_highlight));
                        matched = true;
                        break;
                    }
                }
                // no phone number or label matched the keyword
                if (!matched){
                    // An empty text hides the line below; the old text is left in the view but not
                    // shown.
                    supplementary_text = "";
                }
            }else{
                // Any other kind shows the first matched entry's display text plus its custom
                // label, with the entry's own highlight.
                DataItem data = entry.getContact().getDataAt(entry.getKind(),entry.getIndexes()[0]);
                supplementary_text = entry.getContact().getDataDisplayAt(entry.getKind(), entry.getIndexes()[0]);
                if (data.hasCustomLabel()){
                    supplementary_text += " "+data.getLabel();
                }
                holder.mSupplementary.setText(supplementary_text, DisplayUtil.dpToPx(context, fontSizeOfOther));
                holder.mSupplementary.setHighlights(entry.getHighlight(0), ResourceCache.getCachedInt(R.color.search_highlight));
            }
            // Hiding with GONE rather than INVISIBLE removes the empty line's space from the row.
            if (!TextUtils.isEmpty(supplementary_text)) {
                holder.mSupplementary.setVisibility(View.VISIBLE);
            }else {
                holder.mSupplementary.setVisibility(View.GONE);
            }
        }else{
            // A name match highlights the name itself. The supplementary text comes from
            // getSupplementaryText, with its flag chosen by whether the contact has any name
            // entries.
            holder.mContactName.setHighlights(entry.getHighlight(0),ResourceCache.getCachedInt(R.color.search_highlight));
            String supplementary_text = "";
            if ( contactInfo.getDataList(DataKind.NAME)==null ||contactInfo.getDataList(DataKind.NAME).size() == 0){
                supplementary_text = contactInfo.getSupplementaryText(name, Contact.SUPPLEMENT_WITHOUT_NAME);
            }else{
                supplementary_text = contactInfo.getSupplementaryText(name, Contact.SUPPLEMENT_WITH_NAME);
            }
            if (TextUtils.isEmpty(supplementary_text)){
                holder.mSupplementary.setVisibility(View.GONE);
            }else{
                holder.mSupplementary.setVisibility(View.VISIBLE);
                holder.mSupplementary.setText(supplementary_text,DisplayUtil.dpToPx(context, fontSizeOfOther));
            }
        }

        // The divider is hidden on a section's last row, spotted by the next row having another
        // header id. For the final row position+1 is out of range, so getHeaderId returns -1 and
        // the line is hidden too.
        boolean isLast = getHeaderId(position) != getHeaderId(position+1);
        if (isLast){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        // The avatar always opens the contact, whatever tap actions are configured.
        holder.mContactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActions.openContact(context, contactInfo.getId());
            }
        });

        // With no dial-tap action set, a tap acts at once instead of waiting out the double-tap
        // delay in clickHandler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSettings.getContactsDialTap() == TapAction.NONE){
                    handleAction(AppSettings.getContactsShortTap(),position);
                }else{
                    clickHandler.sendEmptyMessage(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false while the swipe menu is open leaves the long press unconsumed
                // and runs no action.
                if (v instanceof SwipeMenuLayout && ((SwipeMenuLayout)v).isMenuOpen()) return false;
                handleAction(AppSettings.getContactsLongPress(),position);
                if (v instanceof SwipeLayout ) ((SwipeLayout)v).smoothClose(500);
                return true;
            }
        });
    }

    /**
     * Returns the row's section number, or -1 for an empty list or an out-of-range position;
     * fillContact relies on the -1 to spot the final row.
     */
    @Override
    public long getHeaderId(int position) {
        if (getItemCount() == 0 || position < 0 || position >= items.size()){
            return -1;
        }
        return items.get(position).section;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int headerType) {
        return createContactHolder(itemView,headerType);
    }

    /**
     * Theme drawables and the header text color are applied once here, and onBindHeaderViewHolder
     * sets the text color again on each bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header = inflater.inflate(R.layout.section_header, parent, false);
        //设置LIST HEDER样式
        header.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        header.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        ((TextView)header.findViewById(R.id.sector_header)).setTextColor(ResourceCache.getCachedInt(R.color.header_text));
        return new RecyclerView.ViewHolder(header){};
    }

    @Override
    public View createItemView(ViewGroup parent, int actionType) {
        return inflater.inflate(R.layout.item_contact, parent, false);
    }

    @Override
    public void onActionClick(int pos, Object target, SwipeLayout parent) {
        if (target != null && target instanceof Contact) {
            handleSwipeAction(SwipeAction.values()[pos], (Contact) target);
        }
        parent.smoothClose(500);
    }


    /**
     * position is a row position; the title comes from that row's group, which every row of a
     * section shares.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        {
            TextView foldView = (TextView) holder.itemView.findViewById(R.id.sector_header);
            foldView.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
            foldView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,FontSizes.getHeaderSize());
            foldView.setText(items.get(position).group.getTitle());
        }
    }

    /**
     * Rebuilds the rows from a group-to-results map. Section order follows the iteration order of
     * the map's key set. For example {A:[r1,r2], B:[r3]} gives rows (0,A,r1), (0,A,r2), (1,B,r3).
     * A group with an empty list uses up a section number but adds no rows, and a null list throws
     * NullPointerException.
     */
    public void setData(Map<ContactGroup,List<SearchResult>> groupMsg,String key){
        Set<ContactGroup> groupSet = groupMsg.keySet();

        // Dropping queued messages and tap state first keeps a pending tap or timeout from acting
        // on a position in the old list.
        clickHandler.removeCallbacksAndMessages(null);
        pendingPosition = -1;
        lastClickTime = 0;

        items = new ArrayList<>();

        int section=0;
        for (ContactGroup g :groupSet){
            List<SearchResult> entries = groupMsg.get(g);
            for (int i=0;i < groupMsg.get(g).size();i++){
                GroupItem item = new GroupItem();
                item.section = section;
                item.group = g;
                item.entry = entries.get(i);
                items.add(item);
            }
            section++;
        }

        groupedContacts = groupMsg;
        // Stored for fillContact, which matches phone numbers and labels against it again.
        keyword = key;

        notifyDataSetChanged();
    }

    /**
     * Delegates to fillContact.
     */
    public void bindItem(ViewHolderContact holder, int position) {
            fillContact(holder, position);
    }

    public ViewHolderContact createContactHolder(View view, int position) {
        return new ViewHolderContact(view);
    }

    @Override
    public int getItemCount() {
        return  items == null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same contact layout. Headers are created through onCreateHeaderViewHolder.
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createViewHolder only returns ViewHolderContact.
        bindItem((ViewHolderContact) holder, position);
    }


    /**
     * One flattened result row; rows of the same group share the same section number and group.
     */
    class GroupItem{
        int section;
        ContactGroup group;
        SearchResult entry;
    }

    /**
     * View fields are bound in the constructor by ButterKnife.bind. The theme divider, name color
     * and background are set once per holder, and fillContact sets the text colors again on each
     * bind.
     */
    class ViewHolderContact extends RecyclerView.ViewHolder{
        @BindView(R.id.contact_img) ImageView mContactImageView;
        @BindView(R.id.contact_img_mask) View head_mask;
        @BindView(R.id.contact_name) SimpleHLTextView mContactName;
        @BindView(R.id.contact_supplementary) SimpleHLTextView mSupplementary;
        @BindView(R.id.check_select) ImageView mSelectbox;    //checkbox
        @BindView(R.id.sep_line) View line;

        int[] nameRanges = null;
        int[] supplementaryRanges = null;

        public ViewHolderContact(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //changeStyle
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
            mContactName.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        }
    }
}
