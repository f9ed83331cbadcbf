/*
 * Feeds a RecyclerView with a contact's detail rows: a decoration header, phone rows, other data
 * rows, ringtone and group rows, a second decoration, then a block of action rows. Either
 * applyContact or applyPhoneNumber fills the shared counters (phoneCount, infoCount,
 * extraRowCount, actionMode) and the item lists, and the package-level setters follow with
 * notifyDataSetChanged. getItemCount, getItemViewType and onBindViewHolder all derive row
 * positions from those same counters, so they have to be changed together. Each bind method sets
 * the icon, texts and listeners on a recycled holder, and clicks go to ContactActions,
 * ContactRepository, MainController's blacklist or handleAction. Long presses on phone and data
 * rows open a dialog whose choice is handled by menuClickListener through the menuHelper stored by
 * showMenu.
 */
package net.bravidor.module.contacts.contact.detail.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravidor.engine.stats.EventLogger;
import net.bravidor.XPhoneActivity;
import net.bravidor.settings.FontSizes;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.utils.ActionMenu;
import net.bravidor.util.AppHelper;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataItem;
import net.bravidor.util.EmailItem;
import net.bravidor.util.ImItem;
import net.bravidor.util.ExtraItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.ContactActions;

/**
 * Uses two view types. Type 0 is a decoration row: the top one, and the one placed just before the
 * action block. Type 1 is every other row, bound through ViewHolderInformation.
 */
class ContactInformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The order of this array sets the order of the data rows after the phones: applyContact
     * appends every email first, then the SIP entries, and so on through relations. PHONE is
     * absent because phones get their own rows, and applyContact never adds a kind that is left
     * out of this array.
     */
    private final static DataKind[] displayedTypes = new DataKind[]{
            DataKind.EMAIL,
            DataKind.SIP,
            DataKind.IM,
            DataKind.WEB,
            DataKind.ADDRESS,
            DataKind.EVENT,
            DataKind.EXTRA,
            DataKind.NOTE,
            DataKind.NICKNAME,
            DataKind.RELATION,
    };

    /**
     * Used for inflating, string lookups, starting actions and dialogs; the ringtone row casts it
     * to Activity.
     */
    private final Context context;
    /**
     * Set only by applyContact; the ringtone, groups, menu and contact-level actions read it.
     */
    private Contact contact;
    /**
     * Number of rows between the data rows and the second decoration. In bindRingtoneOrGroup,
     * index 0 is the ringtone row and index 1 is the groups row. applyPhoneNumber sets it to 0 so
     * that neither row appears.
     */
    private int extraRowCount = 2;//ringtone and groups
    /**
     * Number of phone rows. It equals phones.size() after applyContact and is 1 in single-number
     * mode.
     */
    private int phoneCount = 0;
    private List<PhoneItem> phones = new ArrayList<>();
    /**
     * Mirrors infos.size() after applyContact; it is kept separately so the position arithmetic
     * reads plain ints.
     */
    private int infoCount = 0;
    private List<DataItem> infos = new ArrayList<>();
    /**
     * Count of action rows at the end of the list. It also selects which action layout
     * bindActionRow uses: applyContact sets 3, 4 or 5 from the phone count, and applyPhoneNumber
     * sets 4.
     */
    private int actionMode = 2;
    private final LayoutInflater inflater;
    /**
     * The number shown in single-number mode. It stays empty for a contact, and handleAction
     * checks that to choose between contact-based and number-based share and appointment.
     */
    private String phoneNumber = "";
    /**
     * Menu built by the latest showMenu call. menuClickListener reads it, so it has to describe
     * the dialog that is currently open.
     */
    private ActionMenu menuHelper = null;

    /**
     * Holder for the two type-0 rows; it binds nothing per position.
     */
    class DecorationViewHolder extends RecyclerView.ViewHolder {
        public DecorationViewHolder(View itemView) {
            super(itemView);
            // The theme drawable is applied once here, which is why onBindViewHolder can skip
            // decoration rows.
            itemView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.details_decor));
        }
    }

    class ViewHolderInformation extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_img) ImageView mICon;
        @BindView(R.id.main_img) ImageView mMainIcon;
        @BindView(R.id.main_content) TextView mMainContent;
        @BindView(R.id.sub_content) TextView mSubContent;
        @BindView(R.id.sms) ImageView mSms;
        @BindView(R.id.sep_line) View line;
        ViewGroup.LayoutParams mainLp;
        int mainGravity;

        public ViewHolderInformation(View view) {
            super(view);
            // ButterKnife fills the annotated fields through the binder class, and every later
            // line in this constructor reads them, so this call has to come first.
            ButterKnife.bind(this, view);
            // Layout params and gravity are saved before any bind touches them. onBindViewHolder
            // restores them, undoing the changes bindActionRow makes when this holder is later
            // reused for a non-action row.
            mainLp = mMainContent.getLayoutParams();
            mainGravity = mMainContent.getGravity();
            mMainContent.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            mSubContent.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            // A shadow colour of 0 is treated as no shadow. Any other value gives both text lines
            // a one-pixel offset shadow in that colour.
            if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
                mMainContent.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
                mSubContent.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            }
            view.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
            // The primary marker is tinted once here. Binds only toggle its visibility.
            mMainIcon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Nothing is counted here; applyContact or applyPhoneNumber has to run before the list is
     * shown.
     */
    ContactInformationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds every row without changing the counters, for example to pick up a new font size or
     * blacklist state.
     */
    void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Switches to single-number mode and then redraws the whole list.
     */
    void setPhoneNumber(String phoneNumber) {
        applyPhoneNumber(phoneNumber);
        notifyDataSetChanged();
    }

    /**
     * Loads a contact's rows and then redraws the whole list.
     */
    void setContact(Contact c) {
        applyContact(c);
        notifyDataSetChanged();
    }

    /**
     * Sets the counts for single-number mode: one phone row, no data, ringtone or group rows, and
     * four action rows. It does not reset contact or phones. bindPhoneRow and handleAction take
     * the number path only when phones is empty.
     */
    public void applyPhoneNumber(String phoneNumber) {
        this.phoneCount = 1;
        this.infoCount = 0;
        this.extraRowCount = 0;
        this.actionMode = 4;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Rebuilds both lists from scratch so that rows from a previous contact cannot linger.
     * Example: a contact with one mobile number, two emails and a note, with extraRowCount at its
     * initial 2, gives phoneCount 1, infos [email, email, note], infoCount 3 and actionMode 5.
     * getItemCount then returns 1+1+3+2+1+5 = 13.
     */
    public void applyContact(Contact newContact) {
        this.phones = new ArrayList<>();
        this.infos = new ArrayList<>();
        contact = newContact;
        // newContact is dereferenced here, so it must not be null.
        phoneCount = contact.countData(DataKind.PHONE);
        for (DataKind type : displayedTypes) {
            for (int i = 0, count = contact.countData(type); i < count; i++) {
                // Items are read by kind and index through the contact, in array order, so infos
                // lists all items of one kind before the next kind.
                DataItem info = newContact.getDataAt(type, i);
                infos.add(info);
            }
        }
        infoCount = infos.size();
        // The phone count picks the action layout. No phones gives 3 rows (share, appointment,
        // delete). One phone gives 5 rows, adding edit-and-call and blacklist. Two or more give 4
        // rows (share, appointment, blacklist, delete).
        switch (phoneCount) {
            case 0:
                actionMode = 3;
                break;
            case 1:
                actionMode = 5;
                break;
            default:
                actionMode = 4;
                break;
        }
        for (int i = 0; i < phoneCount; i++) {
            // Each PHONE entry is cast to PhoneItem; bindPhoneRow and the set-primary menu rely on
            // that type.
            PhoneItem phone = (PhoneItem) newContact.getDataAt(DataKind.PHONE, i);
            phones.add(phone);
        }
    }

    @Override
    public int getItemCount() {
        // The two literal 1s are the decoration rows. Example: single-number mode gives
        // 1+1+0+0+1+4 = 7 rows: a decoration at 0, the number at 1, a decoration at 2 and actions
        // at 3 to 6.
        return phoneCount + 1 + infoCount + extraRowCount + 1 + actionMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the top decoration and for the one right after the ringtone and group
        // rows. With 2 phones, 3 data rows and 2 extra rows, that second decoration sits at
        // 1+2+3+2 = 8.
        return position == 0 || (position == (1 + phoneCount + infoCount + extraRowCount)) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Type 1 is every content row. Any other value, which in practice is 0, gets the
        // decoration layout.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_contact_detail_information, parent, false);
            holder = new ViewHolderInformation(view);
        } else {
            view = inflater.inflate(R.layout.item_contact_detail_information_decoration, parent, false);
            holder = new ContactInformationAdapter.DecorationViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Decoration holders are skipped because they need no per-position binding.
        if (!(holder instanceof DecorationViewHolder)) {
            // Text sizes are re-read on each bind so that a font-size change shows after refresh.
            // The saved layout params and gravity are restored because the holder may last have
            // shown an action row, which replaces both.
            try {
                ((ViewHolderInformation) holder).mMainContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getPrimarySize());
                ((ViewHolderInformation) holder).mSubContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getSecondarySize());
                ((ViewHolderInformation) holder).mMainContent.setLayoutParams(((ViewHolderInformation) holder).mainLp);
                ((ViewHolderInformation) holder).mMainContent.setGravity(((ViewHolderInformation) holder).mainGravity);
                // Subtracting 1 skips the top decoration, and each later branch also subtracts the
                // blocks before it to get an index local to its own block. Example with 2 phones,
                // 3 data rows and 2 extra rows: position 4 gives 4-1-2 = 1, the second data row.
                // Position 9 reaches bindActionRow with 9-2-3-1-2-1 = 0, where the last 1 skips
                // the second decoration.
                if (position - 1 < phoneCount) {
                    bindPhoneRow((ViewHolderInformation) holder, position - 1);
                } else if ((position - 1 - phoneCount) < infoCount) {
                    bindInfoRow((ViewHolderInformation) holder, position - 1 - phoneCount);
                } else if ((position - phoneCount - 1 - infoCount) < extraRowCount) {
                    bindRingtoneOrGroup((ViewHolderInformation) holder, position - phoneCount - 1 - infoCount);
                } else {
                    bindActionRow((ViewHolderInformation) holder, position - phoneCount - infoCount - 1 - extraRowCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds one number row: a tap dials and the SMS icon sends a message. The first branch serves
     * single-number mode, where phones is empty and index is not used.
     */
    private void bindPhoneRow(final ViewHolderInformation holder, int index) {
        if (phones.size() == 0) {
            // Visibility is set explicitly because a recycled holder may come from a data or
            // action row that hid these views.
            holder.mSms.setVisibility(View.VISIBLE);
            holder.mSubContent.setVisibility(View.VISIBLE);
            holder.mMainContent.setText(T9Matcher.matchQuery(phoneNumber, null));
            holder.mICon.setImageResource(R.drawable.phone_other_icon);
            holder.mSubContent.setText(context.getString(R.string.details_title_phone_other));
            holder.mICon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon),
                    PorterDuff.Mode.SRC_IN);
            // The SMS drawable may be null, so it is tinted only when present.
            Drawable drawable = holder.mSms.getDrawable();
            if (drawable != null) {
                drawable.setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon),
                        PorterDuff.Mode.SRC_IN);
            }
            holder.mSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "发送短信-点击", "联系人详情页 - information：任一联系号码 - 「发送短信」按钮");
                    ContactActions.sendSms(context, phoneNumber);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "拨号-点击", "联系人详情页 - information：任一联系号码");
                    ContactActions.callNumber(context, phoneNumber, false, null);
                }
            });
        } else {
            // Kept final so the listeners below capture the item bound now, not whatever this
            // holder shows after recycling.
            final PhoneItem phone = phones.get(index);
            holder.mSms.setVisibility(View.VISIBLE);
            holder.mSubContent.setVisibility(View.VISIBLE);
            holder.mMainContent.setText(phone.getNumber());
            int type = phone.getSubType();
            // Shows the primary marker for the primary number and hides it otherwise, which also
            // clears it on a recycled holder.
            if (phone.isPrimary()) {
                holder.mMainIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mMainIcon.setVisibility(View.GONE);
            }
            // The subtype is matched against the ContactsContract phone types, and several types
            // share one icon. For example, TYPE_WORK_MOBILE shows the work icon and work label.
            // Any type not listed falls through to the generic "other" icon and label.
            switch (type) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    holder.mICon.setImageResource(R.drawable.phone_home_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_home));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    holder.mICon.setImageResource(R.drawable.phone_mobile_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_mobile));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                    holder.mICon.setImageResource(R.drawable.phone_work_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_work));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                    holder.mICon.setImageResource(R.drawable.phone_work_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_fax_work));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                    holder.mICon.setImageResource(R.drawable.phone_home_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_fax_home));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                    holder.mICon.setImageResource(R.drawable.phone_pager_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_pager));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                    holder.mICon.setImageResource(R.drawable.phone_car_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_car));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                    holder.mICon.setImageResource(R.drawable.phone_work_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_company));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                    holder.mICon.setImageResource(R.drawable.phone_other_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_fax_other));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                    holder.mICon.setImageResource(R.drawable.phone_radio_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_radio));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                    holder.mICon.setImageResource(R.drawable.phone_other_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_assistant));
                    break;
                default:
                    holder.mICon.setImageResource(R.drawable.phone_other_icon);
                    holder.mSubContent.setText(context.getString(R.string.details_title_phone_other));
                    break;
            }
            // The tint is applied after setImageResource because the newly set drawable arrives
            // untinted.
            holder.mICon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
            Drawable drawable = holder.mSms.getDrawable();
            if (drawable != null) {
                drawable.setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
            }
            holder.mSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "发送短信-点击", "联系人详情页 - information：任一联系号码 - 「发送短信」按钮");
                    ContactActions.sendSms(context, phone.getNumber());
                    EventLogger.log(context, 100008);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "拨号-点击", "联系人详情页 - information：任一联系号码");
                    ContactActions.callNumber(context, phone.getNumber(), false, null);
                    EventLogger.log(context, 100007);
                }
            });
            // A long press opens the item menu for this number. Returning true consumes the event
            // so that the tap listener does not also fire.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "呼出更多菜单-长按", "联系人详情页 - information：任一联系号码");
                    showMenu(phone);
                    return true;
                }
            });
        }
    }

    /**
     * Index 0 binds the ringtone row and any other index binds the groups row. Both hide the SMS
     * icon and the primary marker because these rows carry no number. Both read contact, so a
     * contact must be loaded.
     */
    private void bindRingtoneOrGroup(ViewHolderInformation holder, int index) {
        holder.mSms.setVisibility(View.GONE);
        holder.mMainIcon.setVisibility(View.GONE);
        holder.mSubContent.setVisibility(View.VISIBLE);
        if (index == 0) {
            holder.mICon.setImageResource(R.drawable.icon_ringtong);
            holder.mSubContent.setText(context.getString(R.string.details_title_ringtone));
            // An empty ringtone file name falls back to the default-value text.
            if (TextUtils.isEmpty(contact.getFileNameFromUri())) {
                holder.mMainContent.setText(context.getString(R.string.details_value_default));
            } else {
                holder.mMainContent.setText(contact.getFileNameFromUri());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "设置铃声-点击", "联系人详情页 - information：铃声");
                    // Tap and long press run the same repository action with the host cast to
                    // Activity, so this adapter must be built with an Activity context for this
                    // row.
                    ContactRepository.runAction((Activity) context, 19, contact);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ContactRepository.runAction((Activity) context, 19, contact);
                    return true;
                }
            });
        } else {
            holder.mICon.setImageResource(R.drawable.icon_group);
            holder.mSubContent.setText(context.getString(R.string.details_title_groups));
            bindGroups(holder);
        }
        // Tinting comes after either branch has set its image.
        holder.mICon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Copies the account set into a new list, so sorting leaves the collection returned by
     * getAccountSet unchanged. An empty set shows the "none" text. Otherwise the titles are joined
     * in groupComparator order; for example, groups Work and Family become "Family; Work" if the
     * comparator puts Family first.
     */
    private void bindGroups(ViewHolderInformation holder) {
        StringBuilder builder;
        List<ContactGroup> groups = new ArrayList<>(contact.getAccountSet());
        if (groups.isEmpty()) {
            holder.mMainContent.setText(context.getString(R.string.details_value_none));
        } else {
            Collections.sort(groups, ContactListFilter.groupComparator);
            builder = new StringBuilder();
            for (ContactGroup group : groups) {
                String name = group.getTitle();
                // The separator goes only between names, never before the first one.
                if (builder.length() != 0) {
                    builder.append("; ");
                }
                builder.append(name);
            }
            holder.mMainContent.setText(builder.toString());
        }
        // Tap and long press both run the same ContactActions call with the whole contact, so the
        // group row works the same either way.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactActions.performAction(35, contact, context);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ContactActions.performAction(35, contact, context);
                return true;
            }
        });
    }

    /**
     * Fills one action row from its index in the action block and the current actionMode. It then
     * attaches listeners that pass the chosen action code to handleAction; the code stays -1 when
     * no case matches.
     */
    private void bindActionRow(final ViewHolderInformation holder, int index) {
        holder.mSms.setVisibility(View.GONE);
        holder.mSubContent.setVisibility(View.GONE);
        holder.mMainIcon.setVisibility(View.GONE);
        // An action row shows a single vertically centred line, so the main text gets wrap-content
        // width and full height. onBindViewHolder restores the saved params on the next bind.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.mMainContent.setLayoutParams(lp);
        holder.mMainContent.setGravity(Gravity.CENTER_VERTICAL);
        int action = -1;
        // Only one of the three actionMode blocks can run. In all three, a given label is paired
        // with the same code: 8 with share, 9 with appointment, 6 with edit-and-call, 10 or 11
        // with the add or remove blacklist label, and 13 with delete.
        if (actionMode == 5) {
            switch (index) {
                case 0:
                    holder.mICon.setImageResource(R.drawable.detail_share);
                    holder.mMainContent.setText(context.getString(R.string.dialog_contact_share));
                    action = 8;
                    break;
                case 1:
                    holder.mICon.setImageResource(R.drawable.detail_appointment);
                    holder.mMainContent.setText(context.getString(R.string.menu_details_contact_appointment));
                    action = 9;
                    break;
                case 2:
                    action = 6;
                    holder.mICon.setImageResource(R.drawable.detail_call_edit);
                    holder.mMainContent.setText(context.getString(R.string.item_options_menu_edit_and_call));
                    break;
                case 3:
                    // Both the label and the code come from the current blacklist state, so after
                    // handleAction changes that state the next bind flips this row between add and
                    // remove.
                    if (MainController.getBlacklist().isBlockedContact(contact)) {
                        action = 11;
                        holder.mMainContent.setText(context.getString(R.string.item_options_menu_contact_remove_blacklist));
                    } else {
                        action = 10;
                        holder.mMainContent.setText(context.getString(R.string.item_options_menu_contact_add_blacklist));
                    }
                    holder.mICon.setImageResource(R.drawable.detail_backlist);
                    break;
                case 4:
                    holder.mICon.setImageResource(R.drawable.detail_remove);
                    holder.mMainContent.setText(context.getString(R.string.dialog_contact_delete));
                    action = 13;
                    break;
                default:
                    break;
            }
        }
        // Mode 4 covers two cases: single-number mode, and a contact with two or more phones.
        if (actionMode == 4) {
            switch (index) {
                case 0:
                    holder.mICon.setImageResource(R.drawable.detail_share);
                    holder.mMainContent.setText(context.getString(R.string.dialog_contact_share));
                    action = 8;
                    break;
                case 1:
                    holder.mICon.setImageResource(R.drawable.detail_appointment);
                    holder.mMainContent.setText(context.getString(R.string.menu_details_contact_appointment));
                    action = 9;
                    break;
                case 2:
                    // With no phone list this is single-number mode, so the blacklist is checked
                    // for phoneNumber. With phones it is checked for the whole contact.
                    boolean isBL = (phones.size() == 0) ? MainController.getBlacklist().isBlocked(phoneNumber) : MainController.getBlacklist().isBlockedContact(contact);
                    if (isBL) {
                        action = 11;
                        holder.mMainContent.setText(context.getString(R.string.item_options_menu_contact_remove_blacklist));
                    } else {
                        action = 10;
                        holder.mMainContent.setText(context.getString(R.string.item_options_menu_contact_add_blacklist));
                    }
                    holder.mICon.setImageResource(R.drawable.detail_backlist);
                    break;
                case 3:
                    // Row 3 depends on the case: edit-and-call for a single number, delete for a
                    // contact with several phones.
                    if (phones.size() == 0) {
                        action = 6;
                        holder.mICon.setImageResource(R.drawable.detail_call_edit);
                        holder.mMainContent.setText(context.getString(R.string.item_options_menu_edit_and_call));
                    } else {
                        holder.mICon.setImageResource(R.drawable.detail_remove);
                        holder.mMainContent.setText(context.getString(R.string.dialog_contact_delete));
                        action = 13;
                    }
                    break;
                default:
                    break;
            }
        }

        // Mode 3 is a contact with no phones, so it offers no number-based rows.
        if (actionMode == 3) {
            switch (index) {
                case 0:
                    holder.mICon.setImageResource(R.drawable.detail_share);
                    holder.mMainContent.setText(context.getString(R.string.dialog_contact_share));
                    action = 8;
                    break;
                case 1:
                    holder.mICon.setImageResource(R.drawable.detail_appointment);
                    holder.mMainContent.setText(context.getString(R.string.menu_details_contact_appointment));
                    action = 9;
                    break;
                case 2:
                    holder.mICon.setImageResource(R.drawable.detail_remove);
                    holder.mMainContent.setText(context.getString(R.string.dialog_contact_delete));
                    action = 13;
                    break;
                default:
                    break;
            }
        }
        holder.mICon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
        // Copied into a final local so that the anonymous listeners can capture it.
        final int finalAction = action;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(finalAction, holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                handleAction(finalAction, holder);
                return true;
            }
        });
    }

    /**
     * Takes one of two paths. An empty phones list means single-number mode or a contact without
     * phones, and actions then use phoneNumber or fall back to the contact. Otherwise actions use
     * the contact: the blacklist codes are handled here and every other code goes to
     * ContactActions.performAction.
     */
    private void handleAction(int actionType, final ViewHolderInformation holder) {
        if (phones.size() == 0) {
            switch (actionType) {
                case 8:
                    // A contact with no phones leaves phoneNumber empty, so share goes through the
                    // contact. In single-number mode the number text itself is shared.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ContactActions.performAction(actionType, contact, context);
                    } else {
                        MainController.shareText(phoneNumber);
                    }
                    break;
                case 9:
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ContactActions.performAction(actionType, contact, context);
                    } else {
                        // The number is passed twice; the first time it is given in place of a
                        // contact name, since this mode has no contact.
                        MainController.createAppointment(context, phoneNumber, phoneNumber);
                    }
                    break;
                case 6:
                    // Opens this app's own activity with a dial intent carrying the number as a
                    // tel URI; for example, 12345 becomes tel:12345.
                    Intent i = new Intent(context, XPhoneActivity.class);
                    i.setAction(Intent.ACTION_DIAL).setData(Uri.fromParts("tel", phoneNumber, null));
                    context.startActivity(i);
                    break;
                case 10:
                    // Adding asks for confirmation first. The negative button only closes the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.item_options_menu_contact_add_blacklist)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(R.string.dialog_add_blacklist)
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A return of 0 from add means failure. On success the row
                                    // text switches at once, and a full refresh rebinds the rows
                                    // from the new blacklist state.
                                    if (MainController.getBlacklist().add(phoneNumber) == 0L) {
                                        AppHelper.showToast(context.getString(R.string.tip_add_blacklist_fail), false);
                                    } else {
                                        AppHelper.showToast(context.getString(R.string.tip_add_blacklist_success), false);
                                        holder.mMainContent.setText(context.getString(R.string.item_options_menu_contact_remove_blacklist));
                                        notifyDataSetChanged();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.show();
                    break;
                case 11:
                    // Removal runs without confirmation, and 0 again means failure.
                    if (MainController.getBlacklist().remove(phoneNumber) == 0) {
                        AppHelper.showToast(context.getString(R.string.tip_delete_blacklist_fail), false);
                    } else {
                        AppHelper.showToast(context.getString(R.string.tip_delete_blacklist_success), false);
                        holder.mMainContent.setText(context.getString(R.string.item_options_menu_contact_add_blacklist));
                        notifyDataSetChanged();
                    }
                    break;
                case 13:
                    ContactActions.performAction(actionType, contact, context);
                    break;
                default:
                    break;
            }
        } else {
            // Same confirm-then-add flow as the number path, but it blacklists the whole contact
            // and logs analytics on open, confirm and cancel.
            if (actionType == 10) {
                AnalyticsTracker.getInstance().sendEvent("联系人详情页", "黑名单操作-点击", "联系人详情页 - information：加入黑名单");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.item_options_menu_contact_add_blacklist)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.dialog_add_blacklist)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsTracker.getInstance().sendEvent("联系人详情页", "黑名单操作-点击", "联系人详情页 - information：移出黑名单 - 确定");
                                if (MainController.getBlacklist().addContact(contact) == 0) {
                                    AppHelper.showToast(context.getString(R.string.tip_add_blacklist_fail), false);
                                } else {
                                    AppHelper.showToast(context.getString(R.string.tip_add_blacklist_success), false);
                                    holder.mMainContent.setText(context.getString(R.string.item_options_menu_contact_remove_blacklist));
                                    notifyDataSetChanged();
                                }
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsTracker.getInstance().sendEvent("联系人详情页", "黑名单操作-点击", "联系人详情页 - information：移出黑名单 - 取消");
                            }
                        });
                builder.show();
            } else if (actionType == 11) {
                AnalyticsTracker.getInstance().sendEvent("联系人详情页", "黑名单操作-点击", "联系人详情页 - information：移出黑名单");
                // Removes the whole contact from the blacklist without confirmation. A return of 0
                // means failure, as in the add case.
                if (MainController.getBlacklist().removeContact(contact) == 0) {
                    AppHelper.showToast(context.getString(R.string.tip_delete_blacklist_fail), false);
                } else {
                    AppHelper.showToast(context.getString(R.string.tip_delete_blacklist_success), false);
                    holder.mMainContent.setText(context.getString(R.string.item_options_menu_contact_add_blacklist));
                    notifyDataSetChanged();
                }
            } else {
                // Share, appointment, edit-and-call and delete for a contact with phones all go to
                // ContactActions unchanged.
                ContactActions.performAction(actionType, contact, context);
            }
        }
    }

    /**
     * Binds one non-phone data item: its value text, a label and icon chosen from its kind and
     * subtype, and an action code. A tap passes that code and the item itself to
     * ContactActions.performAction, and a long press opens the item menu.
     */
    private void bindInfoRow(final ViewHolderInformation holder, int index) {
        final DataItem data = infos.get(index);
        holder.mSms.setVisibility(View.GONE);
        holder.mSubContent.setVisibility(View.VISIBLE);
        DataKind type = data.getKind();
        // EXTRA items show getPreferredFirst as their main text; every other kind shows its raw
        // value.
        if (type == DataKind.EXTRA) {
            holder.mMainContent.setText(((ExtraItem) data).getPreferredFirst());
        } else {
            holder.mMainContent.setText(data.getValue());
        }

        // Only emails can show the primary marker. Every other kind hides it, which also resets
        // recycled holders.
        if (type == DataKind.EMAIL) {
            if (data.isPrimary()) {
                holder.mMainIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mMainIcon.setVisibility(View.GONE);
            }
        } else {
            holder.mMainIcon.setVisibility(View.GONE);
        }
        // Relation, nickname and note rows assign no code and keep -1.
        int action = -1;
        int infoType = data.getSubType();
        switch (type) {
            case EVENT:
                action = 6;
                switch (infoType) {
                    case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
                        holder.mICon.setImageResource(R.drawable.icon_event_birthday);
                        holder.mSubContent.setText(context.getString(R.string.details_title_event_birthday));
                        break;
                    case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
                        holder.mICon.setImageResource(R.drawable.icon_event_anniversary);
                        holder.mSubContent.setText(context.getString(R.string.details_title_event_anniversary));
                        break;
                    case ContactsContract.CommonDataKinds.Event.TYPE_OTHER:
                        holder.mICon.setImageResource(R.drawable.icon_event);
                        holder.mSubContent.setText(context.getString(R.string.details_title_event_other));
                        break;
                    default:
                        holder.mICon.setImageResource(R.drawable.icon_event);
                        // An event of any other type uses its own label, or the generic
                        // other-event title when that label is empty.
                        if (TextUtils.isEmpty(data.getLabel())) {
                            holder.mSubContent.setText(context.getString(R.string.details_title_event_other));
                        } else {
                            holder.mSubContent.setText(data.getLabel());
                        }
                        break;
                }
                break;
            case EMAIL:
                action = 1;
                holder.mICon.setImageResource(R.drawable.icon_email);
                switch (infoType) {
                    case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                        holder.mSubContent.setText(context.getString(R.string.details_title_email_home));
                        break;
                    case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                        holder.mSubContent.setText(context.getString(R.string.details_title_email_mobile));
                        break;
                    case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                        holder.mSubContent.setText(context.getString(R.string.details_title_email_work));
                        break;
                    case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                        holder.mSubContent.setText(context.getString(R.string.details_title_email_other));
                        break;
                    // Custom and unlisted email types use the platform's getTypeLabel. For
                    // TYPE_CUSTOM it returns the item's own label when one is present, and a
                    // localized type name otherwise.
                    case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                    default:
                        String label = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), infoType, data.getLabel()).toString();
                        holder.mSubContent.setText(label);
                        break;
                }
                break;
            case ADDRESS:
                action = 4;
                holder.mICon.setImageResource(R.drawable.icon_address);
                switch (infoType) {
                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                        holder.mSubContent.setText(context.getString(R.string.details_title_address_home));
                        break;
                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                        holder.mSubContent.setText(context.getString(R.string.details_title_address_work));
                        break;
                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
                        holder.mSubContent.setText(context.getString(R.string.details_title_address_other));
                        break;
                    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
                    default:
                        String label = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(
                                context.getResources(), infoType, data.getLabel()).toString();
                        holder.mSubContent.setText(label);
                        break;
                }
                break;
            case RELATION:
                holder.mICon.setImageResource(R.drawable.icon_relation);
                // Every relation type, known or custom, gets its subtitle from the platform label
                // helper, with the item's label for custom types.
                holder.mSubContent.setText(ContactsContract.CommonDataKinds.Relation.getTypeLabel(context.getResources(), infoType, data.getLabel()).toString());
                break;
            case GROUP:
                action = 8;
                holder.mICon.setImageResource(R.drawable.icon_group);
                holder.mSubContent.setText(context.getString(R.string.details_title_groups));
                break;
            case NICKNAME:
                holder.mICon.setImageResource(R.drawable.icon_relation);
                holder.mSubContent.setText(context.getString(R.string.details_title_nickname));
                break;
            case NOTE:
                holder.mICon.setImageResource(R.drawable.icon_note);
                holder.mSubContent.setText(context.getString(R.string.details_title_note));
                break;
            case IM:
                action = 2;
                int protocal = ((ImItem) data).getProtocol();
                String customProtocal = ((ImItem) data).getProtocolName();
                // A generic icon is set first, so protocols not listed below still replace the
                // icon left by the previous row.
                holder.mICon.setImageResource(R.drawable.phone_mobile_icon);
                switch (protocal) {
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM:
                        holder.mICon.setImageResource(R.drawable.icon_im_aim);
                        break;
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN:
                        holder.mICon.setImageResource(R.drawable.icon_im_msn);
                        break;
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO:
                        holder.mICon.setImageResource(R.drawable.icon_im_yahoo);
                        break;
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
                        holder.mICon.setImageResource(R.drawable.icon_im_skype);
                        break;
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
                        holder.mICon.setImageResource(R.drawable.icon_im_qq);
                        break;
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                        holder.mICon.setImageResource(R.drawable.icon_im_gtalk);
                        break;
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ:
                        holder.mICon.setImageResource(R.drawable.icon_im_icq);
                        break;
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER:
                        holder.mICon.setImageResource(R.drawable.icon_im_jabber);
                        break;
                    default:
                        break;
                }
                // A custom protocol name, when present, becomes the subtitle; otherwise the
                // generic IM title is used.
                if (TextUtils.isEmpty(customProtocal)) {
                    holder.mSubContent.setText(context.getString(R.string.details_title_im));
                } else {
                    holder.mSubContent.setText(customProtocal);
                }
                break;
            case SIP:
                holder.mICon.setImageResource(R.drawable.phone_other_icon);
                switch (infoType) {
                    case ContactsContract.CommonDataKinds.SipAddress.TYPE_HOME:
                        holder.mSubContent.setText(context.getString(R.string.details_title_sip_home));
                        break;
                    case ContactsContract.CommonDataKinds.SipAddress.TYPE_WORK:
                        holder.mSubContent.setText(context.getString(R.string.details_title_sip_work));
                        break;
                    case ContactsContract.CommonDataKinds.SipAddress.TYPE_OTHER:
                        holder.mSubContent.setText(context.getString(R.string.details_title_sip_other));
                        break;
                    case ContactsContract.CommonDataKinds.SipAddress.TYPE_CUSTOM:
                    default:
                        String label = ContactsContract.CommonDataKinds.SipAddress.getTypeLabel(context.getResources(), infoType, data.getLabel()).toString();
                        holder.mSubContent.setText(label);
                        break;
                }
                action = 0;
                break;
            case EXTRA:
                action = 9;
                try {
                    // EXTRA rows show the icon of the app whose package name getSecondPart
                    // returns. A missing package is printed, and the image view keeps its previous
                    // drawable.
                    Drawable icon = context.getPackageManager().getApplicationIcon(((ExtraItem) data).getSecondPart());
                    holder.mICon.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // EXTRA rows take their subtitle from the item itself rather than from a subtype
                // table.
                holder.mSubContent.setText(((ExtraItem) data).getPreferredSecond());
                break;
            case WEB:
                action = 3;
                holder.mICon.setImageResource(R.drawable.icon_web);
                switch (infoType) {
                    case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE:
                    case ContactsContract.CommonDataKinds.Website.TYPE_HOME:
                        holder.mSubContent.setText(context.getString(R.string.details_title_website_home));
                        break;
                    case ContactsContract.CommonDataKinds.Website.TYPE_WORK:
                        holder.mSubContent.setText(context.getString(R.string.details_title_website_work));
                        break;
                    case ContactsContract.CommonDataKinds.Website.TYPE_FTP:
                        holder.mSubContent.setText(context.getString(R.string.details_title_website_ftp));
                        break;
                    case ContactsContract.CommonDataKinds.Website.TYPE_BLOG:
                    case ContactsContract.CommonDataKinds.Website.TYPE_PROFILE:
                    case ContactsContract.CommonDataKinds.Website.TYPE_OTHER:
                    case ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM:
                    default:
                        if (TextUtils.isEmpty(data.getLabel())) {
                            holder.mSubContent.setText(context.getString(R.string.details_title_website));
                        } else {
                            holder.mSubContent.setText(data.getLabel());
                        }
                        break;
                }
                break;
            default:
                break;
        }
        // EXTRA icons are app icons and are left untinted; every other icon takes the theme
        // colour.
        if (type != DataKind.EXTRA) {
            holder.mICon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
        }
        final int finalAction = action;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getKind() == DataKind.GROUP) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "编辑群组-点击", "联系人详情页 - information：群组");
                }
                // The item is passed rather than the contact, so the action works on this single
                // value, such as one email address or one website.
                ContactActions.performAction(finalAction, data, context);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (data.getKind().equals(DataKind.EMAIL)) {
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "呼出更多菜单-长按", "联系人详情页 - information：任一电子邮箱");
                }
                showMenu(data);
                return true;
            }
        });

    }

    /**
     * Does nothing when no contact is loaded. Otherwise it stores the built menu in menuHelper
     * before showing it, so that the shared listener sees the item matching this dialog.
     */
    private void showMenu(DataItem info) {
        if (contact == null) {
            return;
        }
        menuHelper = ActionMenu.create(info, context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(menuHelper.getItems(), menuClickListener);
        builder.show();
    }

    /**
     * One listener serves every item menu. which is the index of the tapped list entry, and
     * menuHelper.getAction turns it into an action code.
     */
    private final DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (menuHelper == null) {
                return;
            }
            switch (menuHelper.getAction(which)) {
                // Toggles the primary flag: an already primary number is reset and any other
                // number is set as primary. setPrimary returning 0 means failure. The list is
                // redrawn afterwards.
                case 29:
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "设置主要号码-点击", "联系人详情页 - information：任一联系号码 - 更多菜单 - 设置为主要号码");
                    PhoneItem phone = (PhoneItem) menuHelper.getTarget();
                    long contactId = phone.getContactId();
                    if (phone.isPrimary()) {
                        if (ContactRepository.setPrimary(contactId, phone.getValue(), false) == 0) {
                            Toast.makeText(context, context.getString(R.string.reset_main_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.reset_main_success), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (ContactRepository.setPrimary(contactId, phone.getValue(), true) == 0) {
                            Toast.makeText(context, context.getString(R.string.set_main_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.set_main_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                    notifyDataSetChanged();
                    break;
                case 36:
                    AnalyticsTracker.getInstance().sendEvent("联系人详情页", "设置主要邮箱-点击", "联系人详情页 - information：任一电子邮箱 - 更多菜单 - 设置为主要电子邮件");
                    // Same toggle as for numbers, applied to the email the menu was built for.
                    EmailItem emailData = (EmailItem) menuHelper.getTarget();
                    long id = emailData.getContactId();
                    if (emailData.isPrimary()) {
                        if (ContactRepository.setPrimary(id, emailData.getValue(), false) == 0) {
                            Toast.makeText(context, context.getString(R.string.reset_main_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.reset_main_success), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (ContactRepository.setPrimary(id, emailData.getValue(), true) == 0) {
                            Toast.makeText(context, context.getString(R.string.set_main_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.set_main_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Every other menu code copies the item's value to the clipboard. Only the email
                // and phone kinds send an analytics event first.
                default:
                    if (((DataItem) menuHelper.getTarget()).getKind().equals(DataKind.EMAIL)) {
                        AnalyticsTracker.getInstance().sendEvent("联系人详情页", "复制-点击", "联系人详情页 - information：任一电子邮箱 - 更多菜单 - 复制");
                    } else if (((DataItem) menuHelper.getTarget()).getKind().equals(DataKind.PHONE)) {
                        AnalyticsTracker.getInstance().sendEvent("联系人详情页", "复制-点击", "联系人详情页 - information：任一联系号码 - 更多菜单 - 复制");
                    }
                    AppHelper.copyToClipboard(((DataItem) menuHelper.getTarget()).getValue());
                    AppHelper.showToast(context.getString(R.string.message_copy_successfull), true);
                    break;
            }
        }
    };
}
