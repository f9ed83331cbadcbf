/*
 * Feeds the association screen's RecyclerView. Row 0 is a fixed add entry, and row i shows
 * association i - 1, built from a SIM slot and a stored string. Each row is resolved to a contact
 * through T9Matcher when possible, and otherwise shows the raw string. A tap opens the contact
 * picker or the contact through the presenter. A long press builds an ActionMenu kept in the menu
 * field; the shared menuClickListener acts on it and then asks the presenter to reload, which
 * brings fresh data back through setAssociations.
 */
package net.bravidor.module.setting.dualsim.contactassoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.bravidor.settings.FontSizes;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.utils.ActionMenu;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.T9Matcher;
import net.bravidor.contact.ContactActions;

public class ContactAssocSimAdapter extends RecyclerView.Adapter implements SectionAdapter<RecyclerView.ViewHolder> {
    /**
     * This must be an Activity, because the click handlers cast it to start the picker or to view
     * a contact.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * This may be null until the first setAssociations. getItemCount and both listeners check for
     * that.
     */
    ArrayList<Pair<SimSlot, String>> associations;
    private ContactAssocSimPresenter presenter;
    /**
     * The menu from the most recent long press. menuClickListener reads its actions and target, so
     * only the latest dialog's menu is live.
     */
    ActionMenu menu;


    public ContactAssocSimAdapter(Context context, ContactAssocSimPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public long getHeaderId(int position) {
        // Row 0 gets a header id of its own, and every association row shares id 1. The
        // associations therefore form one section, apart from the add row.
        return position == 0 ? -1 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.section_header, parent, false);
        view.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        view.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        return new RecyclerView.ViewHolder(view) {};
    }

    public class ContactAssocSimViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_assoc_head)
        ImageView icon;

        @BindView(R.id.contact_assoc_name)
        TextView name;

        @BindView(R.id.contact_assoc_info)
        TextView info_text;

        @BindView(R.id.sep_line)
        View line;

        public ContactAssocSimViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
            view.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        }

    }

    public ContactAssocSimViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every item row uses this one layout, whatever viewType is.
        View contactView = inflater.inflate(R.layout.contact_assoc_item, null);
        // Return a new holder instance
        return new ContactAssocSimViewHolder(contactView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only association headers get their text, color and size set here.
        if (position >= 1) {
            TextView text=((TextView) holder.itemView.findViewById(R.id.sector_header));
            text.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getHeaderSize());
            text.setText(R.string.prefs_dual_sim_contacts);
        }
    }

    public void setAssociations(ArrayList<Pair<SimSlot, String>> associations) {
         // A full refresh rebinds every row, which also replaces its click listeners.
         this.associations=associations;
         notifyDataSetChanged();
    }

    private DialogInterface.OnClickListener menuClickListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(menu!=null){
                // Only action codes 25 and 26 are handled. Any other action does nothing, but the
                // reload below still runs.
                switch (menu.getAction(which)){
                    // open the contact
                    case 25:
                        presenter.viewContact((Activity)context,(String)menu.getTarget());
                        break;
                    // remove the SIM association
                    case 26:
                        DualSimSettings.updateContactEntry((String)menu.getTarget(),null);
                        break;
                }
                // The reload runs after every choice, so a removed link drops out of the list.
                presenter.reload();
            }
        }
    };
    public void bindItem(final ContactAssocSimViewHolder holder, final int position) {
        int nameSize = FontSizes.getPrimarySize();
        int infoSize = FontSizes.getSecondarySize();
        // A cached shadow color of 0 means no shadow. Any other value gives both texts a shadow
        // with radius and offset 1.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
            holder.name.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            holder.info_text.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
        }
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nameSize);
        holder.info_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, infoSize);

        if (position == 0) {
            holder.name.setText(R.string.prefs_dual_sim_contact_new);
            holder.info_text.setText(R.string.prefs_dual_sim_contact_new_desc);
            holder.icon.setImageBitmap(ResourceCache.getBitmap(R.drawable.add_contacts));
            // SRC_IN keeps the icon's shape and fills its pixels with the theme icon color.
            holder.icon.getDrawable().setColorFilter(
                    ResourceCache.getCachedInt(R.color.main_color_icon),
                    PorterDuff.Mode.SRC_IN
            );

        } else {
            Pair<SimSlot, String> p= associations.get(position - 1);
            // The stored string is reduced to dial digits before matching. assoc.second is the
            // index of the matched phone entry within the contact, and the next lines use it to
            // fetch that number.
            Pair<Contact, Integer> assoc = T9Matcher.findBestContact(T9Matcher.extractDialNumber(p.second));
            if (assoc != null) {
                holder.name.setText(assoc.first.getDisplayName(AppSettings.getContactsDisplayName()));
                PhoneItem data = (PhoneItem) assoc.first.getDataAt(DataKind.PHONE, assoc.second);
                holder.info_text.setText(T9Matcher.matchQuery(p.second,data.getNumber()));
                holder.icon.setImageBitmap(DualSimSettings.getSimSmallIcon(p.first));
            } else {
                // With no matching contact, the row shows the raw stored string, an empty second
                // line and the slot icon.
                holder.name.setText(p.second);
                holder.info_text.setText("");
                holder.icon.setImageBitmap(DualSimSettings.getSimSmallIcon(p.first));
            }
        }

        holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.info_text.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));

        // These listeners capture position as it was when the row was bound. They are reattached
        // on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter==null ||associations==null) return ;
                if(position==0){
                // Request code 1 is the code that ContactAssocSimActivity.onActivityResult treats
                // as a picked contact.
                ContactActions.pickPhone((Activity)context,1);
                }else{
                    presenter.viewContact((Activity)context,associations.get(position-1).second);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(presenter==null ||associations==null ) return true;
                // The add row has no menu. Returning true still consumes the long press.
                if( position<=0) return true;
                String lookup= associations.get(position-1).second;
                // The menu is kept in the field so that menuClickListener can map the chosen index
                // to an action and read the menu's target.
                menu = ActionMenu.create(lookup,context);
                AlertDialog.Builder bld=new AlertDialog.Builder(context);
                bld.setTitle(lookup);
                bld.setItems(menu.getItems(),menuClickListener);
                bld.show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is one more than the list, for the add row. With no list yet, only the add row
        // shows.
        return associations == null ? 1 : associations.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item position, including 0, uses the single holder type from createItemViewHolder.
        bindItem((ContactAssocSimViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
