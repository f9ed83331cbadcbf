/*
 * Backs the contact filter list, where row 0 is the only-with-phones switch and each later row
 * shows one account from contacts, offset by one. getHeaderId splits the rows into two header
 * groups, which the header methods inflate and title. bindItem fills each row from AppSettings,
 * ContactRepository counts and the contact list's filter accounts. Ticking a check box writes
 * straight back: row 0 flips the phones preference and calls ChangeNotifier, while an account row
 * rebuilds the excluded list on MainController's contact list.
 */
package net.bravidor.module.setting.contactfilter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;

import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.settings.FontSizes;
import net.bravidor.utils.ActionMenu;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;
import net.bravidor.util.Account;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.contact.PrefKey;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.util.ChangeNotifier;

public class ContactFilterAdapter extends RecyclerView.Adapter  implements SectionAdapter<RecyclerView.ViewHolder>{
    private LayoutInflater inflater;
    private ArrayList<Account> contacts;
    /**
     * Caches the name and icon per account, keyed by the account's toString, so each icon is built
     * once per key; no shown code removes entries.
     */
    private HashMap<String,Pair<String,Bitmap>> pairCache;
    private Context context;
    /**
     * Supplies the mode target and the action index behind each dialog entry; dialogListener does
     * nothing while it is null.
     */
    ActionMenu dialogSelection;
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di,int i) {
            if (dialogSelection !=null) {
                // getTarget must hold an Integer, or the unboxing cast throws.
                int mode = (Integer)dialogSelection.getTarget();
                // Turns the clicked dialog position into an action index, which then picks a
                // NameDisplayOrder value.
                int index = dialogSelection.getAction(i);
                // The menu mode tells which order setting the picked entry applies to
                switch (mode) {
                    case 20501:
                        // index must lie within NameDisplayOrder.values(), or this throws
                        // ArrayIndexOutOfBoundsException.
                        AppSettings.setContactsDisplayName(NameDisplayOrder.values()[index]);
                        break;
                    case 20503:
                        // Same lookup as the case above, but applied to the default sort order
                        // instead of the displayed name.
                        AppSettings.setDefaultSortOrder(NameDisplayOrder.values()[index]);
                        break;
                    // Any other mode changes no setting but still dismisses the dialog and
                    // refreshes the list.
                    default:
                        break;
                }
                di.dismiss();
                // Redraws every row so the list reflects the changed setting.
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public long getHeaderId(int position) {

        // Row 0 gets header id 0 and every later row gets id 1, so the list shows two sections;
        // rows sharing an id share one header. A negative position falls through to -1.
        if (position == 0) {
            return 0;
        }else if (position >= 1){
            return 1;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        // Themes the header view once, when its holder is created; onBindHeaderViewHolder only
        // sets the text and its color.
        View contactsHeader = inflater.inflate(R.layout.section_header,parent,false);
        contactsHeader.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        View view = contactsHeader.findViewById(R.id.header_line);
        view.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        return new RecyclerView.ViewHolder(contactsHeader) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView)holder.itemView.findViewById(R.id.sector_header);
        textView.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
        // Uses the same split as getHeaderId: position 0 takes the contacts preferences title and
        // any later position takes the accounts title.
        if (position == 0) {
            textView.setText(R.string.prefs_screen_contacts);
        }else if (position >= 1){
            textView.setText(R.string.panel_contacts_display_accounts);
        }
    }

    public PhoneMaskViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.contact_filter_item,null);
        return new PhoneMaskViewHolder(view);
    }

    /**
     * The Context is needed to inflate rows, to size account icons and to load the check box
     * images. contacts stays null until setContacts, so only row 0 shows.
     */
    public ContactFilterAdapter(Context context, ContactFilterPresenter presenter) {
        pairCache = new HashMap<>();
        this.context = context;
        this.presenter = presenter;
        inflater = LayoutInflater.from(context);
    }

    private ContactFilterPresenter presenter;
    /**
     * Keeps the given list by reference and redraws all rows; passing null leaves only row 0.
     */
    public void setContacts (ArrayList<Account> allContacts) {
        contacts = allContacts;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null account. Otherwise it builds the pair from getName and an icon sized
     * from 40 dp, and stores it under toString, so a later account with the same toString gets the
     * cached pair.
     */
    private Pair<String,Bitmap> getContactPair(Account contact) {
        if (contact == null) {
            return null;
        } else {
            Pair<String, Bitmap> pair = pairCache.get(contact.toString());
            if (pair == null) {
                pair = Pair.create(contact.getName(), contact.getIcon(DisplayUtil.dpToPx(context, 40.0F)));
                pairCache.put(contact.toString(), pair);
            }
            return pair;
        }
    }

    public void bindItem(PhoneMaskViewHolder holder,final int position) {
        // Font sizes are read on every bind, so a changed size setting shows on the next redraw.
        int name_size = FontSizes.getPrimarySize();
        int info_size = FontSizes.getSecondarySize();
        int number_size = FontSizes.getSecondarySize();
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, name_size);
        holder.info_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, info_size);
        holder.number_text_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, number_size);
        holder.number_text_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, number_size);
        String name = null;
        String info = null;
        boolean icon_auto_size = true;
        // Row 0 is the switch row: it has no icon, its check state comes from the phones-only
        // preference, and it shows two counters.
        if (position == 0){
            holder.icon.setVisibility(View.GONE);
            holder.name.setText(R.string.prefs_contacts_show_contacts_only_with_phones);
            holder.info_text.setText(R.string.prefs_contacts_show_contacts_only_with_phones_desc);
            holder.check_box.setChecked(AppSettings.isEnabled(PrefKey.CONTACTS_WITH_PHONES));
            // number_text_1 shows the filtered contact count and number_text_2 shows the remaining
            // visible ones; for example, 120 visible and 90 filtered show 90 and 30.
            holder.number_text_1.setText(String.valueOf(ContactRepository.getFilteredContacts().size()));
            holder.number_text_1.setVisibility(View.VISIBLE);
            holder.number_text_2.setVisibility(View.VISIBLE);
            holder.number_text_2.setText(String.valueOf(ContactRepository.getVisibleContacts().size()
                    - ContactRepository.getFilteredContacts().size()));
            holder.line.setVisibility(View.VISIBLE);
            // Neither row kind reacts to taps on the row itself; only the check box does.
            holder.itemView.setOnClickListener(null);
        }else if (position > 0){
            holder.icon.setVisibility(View.VISIBLE);
            // Row n shows contacts[n - 1]; for example, position 3 is the third account.
            Account contact = contacts.get(position - 1);
            // An account counts as shown unless it appears in the filter accounts, which hold the
            // excluded ones.
            boolean isShown = !MainController.getContactList().getFilterAccounts().contains(contact);
            // Device and SIM accounts use fixed icons; any other class uses the cached name and
            // icon from getContactPair, or a default contact icon when no bitmap exists.
            switch (contact.getAccountClass()) {
                case DEVICE:
                    name = contact.getDisplayName();
                    info = contact.getTypeLabel();
                    holder.icon.setImageBitmap(ResourceCache.getBitmap(R.drawable.setting_confirm));
                    break;
                case SIM:
                    name = contact.getDisplayName();
                    info = contact.getTypeLabel();
                    holder.icon.setImageBitmap(ResourceCache.getBitmap(R.drawable.setting_dual_sim));
                    break;
                default: {
                    Pair<String, Bitmap> pair = getContactPair(contact);
                    Bitmap icon = null;
                    if (pair != null) {
                        name = pair.first;
                        icon = pair.second;
                    } else if (contact != null) {
                        name = contact.getName();
                    }
                    if (icon != null) {
                        holder.icon.setImageBitmap(icon);
                        // A real account bitmap keeps its own colors, so only fixed and fallback
                        // icons get tinted below.
                        icon_auto_size = false;
                    } else {
                        holder.icon.setImageBitmap(ResourceCache.getBitmap(R.drawable.setting_contact));
                    }
                    info = (contact != null) ? contact.getTypeLabel() : "";
                    break;
                }
            }
            // SRC_IN redraws the icon in the main icon color wherever the bitmap is opaque.
            if (icon_auto_size) {
                  holder.icon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon),
                          PorterDuff.Mode.SRC_IN);
            }
            holder.mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));
            holder.name.setText(name);
            holder.info_text.setText(info);
            holder.check_box.setChecked(isShown);
            // Account rows blank the first counter and hide it while keeping its space, and the
            // second counter shows the account's group count.
            holder.number_text_1.setText("");
            holder.number_text_1.setVisibility(View.INVISIBLE);
            holder.number_text_2.setVisibility(View.VISIBLE);
            holder.number_text_2.setText(String.valueOf(contact.getGroups().size()));
            holder.line.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
        }
        // A new listener is set on every bind and captures this bind's position, so a recycled
        // holder acts on the row it currently shows.
        holder.check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = ((android.widget.CheckBox)view).isChecked();
                if (position == 0) {
                    AppSettings.setPrefEnabled(PrefKey.CONTACTS_WITH_PHONES,isChecked);
                    ChangeNotifier.notifyChanged();
                }else if (position > 0 && (position - 1) < contacts.size() ) {
                    Account contact = contacts.get(position - 1);
                    // A checked contact is shown; an unchecked one goes on the excluded list
                    ArrayList<Account> excluded = (ArrayList<Account>)MainController.getContactList().getFilterAccounts().clone();
                    if (isChecked) {
                        excluded.remove(contact);
                    }else {
                        // Removing before adding stops repeated unticks from putting the same
                        // account in the list twice.
                        excluded.remove(contact);
                        excluded.add(contact);
                    }
                    MainController.getContactList().setFilterAccounts(excluded);
                }
            }
        });
        holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.info_text.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
        holder.number_text_1.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_counter_1_bg));
        holder.number_text_2.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_counter_2_bg));
        holder.number_text_1.setTextColor(ResourceCache.getCachedInt(R.color.list_counter_1_text));
        holder.number_text_2.setTextColor(ResourceCache.getCachedInt(R.color.list_counter_2_text));
        // The shadow layer is applied only when the cached shadow color is nonzero; a zero value
        // leaves the text views unchanged.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0){
            holder.name.setShadowLayer(1,1,1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            holder.info_text.setShadowLayer(1,1,1,ResourceCache.getCachedInt(R.color.text_shadow_color));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the switch at position 0; for example, three accounts give four rows,
        // and a null list gives only the switch row.
        return contacts == null ? 1 : contacts.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a PhoneMaskViewHolder; header
        // holders come from onCreateHeaderViewHolder instead.
        bindItem((PhoneMaskViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    /**
     * Declared as an inner class, because the constructor reads the adapter's context to load the
     * check box images.
     */
    public class PhoneMaskViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.setting_icon)
         ImageView       icon;
        @BindView(R.id.setting_icon_mask)
         View            mask;
        @BindView(R.id.setting_text)
         TextView        name;
        @BindView(R.id.setting_sub_text)
         TextView        info_text;
        @BindView(R.id.setting_checkbox)
         CheckBox        check_box;
        @BindView(R.id.number_text_1)
         TextView        number_text_1;
        @BindView(R.id.number_text_2)
         TextView        number_text_2;
        @BindView(R.id.sep_line)
         View            line;

        public PhoneMaskViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this,view);
            // Each holder gets its own check box drawable with checked and unchecked images. Both
            // states are tinted with the main color through one color filter.
            final StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(R.drawable.checked_box));
            drawable.addState(new int[]{-android.R.attr.state_checked}, context.getResources().getDrawable(R.drawable.unchecked_box));
            drawable.setColorFilter(ResourceCache.getCachedInt(R.color.main_color_normal2), PorterDuff.Mode.SRC_IN);
            check_box.setButtonDrawable(drawable);
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
            view.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        }
    }
}
