/*
 * Feeds the mask list: row 0 is a fixed add-mask entry, and each later row p shows entries[p-1], a
 * SIM slot with its mask. Rows are styled with cached colors and font sizes. A tap opens the
 * presenter's editor, and a long press on a mask row offers an action menu whose choice
 * menuListener handles. Edits go to the presenter and deletions are written to DualSimSettings;
 * either way the presenter reloads the masks, which come back through setEntries.
 */
package net.bravidor.module.setting.dualsim.phone_mask;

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

import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

public class PhoneMaskAdapter extends RecyclerView.Adapter implements SectionAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setEntries is first called; getItemCount then reports only the add row.
     */
    ArrayList<Pair<SimSlot,String>> entries;
    /**
     * Set by each long press and read by menuListener, so the dialog acts on the row most recently
     * long-pressed.
     */
    ActionMenu menu;

    private PhoneMaskPresenter presenter;

    public PhoneMaskAdapter(Context context,PhoneMaskPresenter presenter){
        this.context=context;
        this.presenter=presenter;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public long getHeaderId(int position) {
        // The add row gets header id -1, while every mask row shares id 1, so the mask rows form
        // one group with an id distinct from row 0.
        if(position==0){
            return -1L;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view=inflater.inflate(R.layout.section_header,parent,false);
        view.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        view.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only headers from position 1 up get the title text; a header bound for row 0 keeps the
        // inflated layout as it is.
        if(position>=1){
            TextView header= (TextView) holder.itemView.findViewById(R.id.sector_header);
            header.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
            header.setTextSize(TypedValue.COMPLEX_UNIT_DIP,FontSizes.getHeaderSize());
            header.setText(R.string.prefs_dual_sim_mask);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public PhoneMaskViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.contact_assoc_item,null);
        return new PhoneMaskViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        bindItemViewHolder((PhoneMaskViewHolder) h,position);
    }

    /**
     * Keeps the passed list itself, without copying it, and redraws every row, so later changes to
     * that list show only after another notify.
     */
    public void setEntries(ArrayList<Pair<SimSlot,String>> entries){
        this.entries=entries;
        notifyDataSetChanged();
    }

    public void bindItemViewHolder(PhoneMaskViewHolder holder, int position) {
        int font_size= FontSizes.getPrimarySize();
        int info_font_size=FontSizes.getSecondarySize();
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,font_size);
        holder.info_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,info_font_size);
        // A shadow is drawn only when the theme's shadow color is nonzero; a zero color leaves the
        // text unshadowed.
        if(ResourceCache.getCachedInt(R.color.text_shadow_color)!=0) {
            holder.name.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            holder.info_text.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
        }

        if(position==0){
            holder.name.setText(R.string.prefs_dual_sim_mask_add);
            String info=String.format("%s\n%s",context.getString(R.string.prefs_dual_sim_mask_add_desc),context.getString(R.string.prefs_dual_sim_mask_add_example));
            holder.info_text.setText(info);
            holder.icon.setImageBitmap(ResourceCache.getBitmap(R.drawable.setting_phone_format));
            holder.icon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
        }else {
            Pair<SimSlot, String> pair = entries.get(position - 1);
            holder.name.setText(pair.second);

            // Build a sample number by replacing each '#' with a running digit
            String mask=pair.second;
            StringBuilder sb=new StringBuilder();
            int counter=0;
            // For mask "+86 ###-####" the digits run 1 to 7, giving "+86 123-4567"; counter%10
            // wraps past nine, so a tenth '#' shows 0.
            for(int i=0;i<mask.length();i++){
                if(mask.charAt(i)!='#'){
                    sb.append(mask.charAt(i));
                }else {
                    counter++;
                    sb.append(counter%10);
                }
            }
            String info= String.format(context.getString(R.string.prefs_phone_number_formats_example), sb);
            holder.info_text.setText(info);
            holder.icon.setImageBitmap(DualSimSettings.getSimSmallIcon(pair.first));
        }
        holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.info_text.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));


        // The listeners capture the position given at bind time: row 0 calls editMask with an
        // empty mask and index -1 to start a new entry, and other rows pass the mask and its entry
        // index position-1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position==0){
                    presenter.editMask((Activity)context,"",-1);
                }else {
                    presenter.editMask((Activity) context, entries.get(position - 1).second, position - 1);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-pressing the add row behaves like a tap, while a mask row builds an
                // ActionMenu for its entry index and shows its items in a dialog titled with the
                // mask.
                if(position>0){
                    String mask =entries.get(position-1).second;
                    menu=ActionMenu.create(position-1,context);
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setTitle(mask);
                    builder.setItems(menu.getItems(),menuListener);
                    builder.show();
                }else {
                    presenter.editMask((Activity)context,"",-1);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

    }



    @Override
    public int getItemCount() {
        // One extra row holds the add entry: 3 masks give 4 rows, and a null list still shows the
        // add row.
        return entries== null ? 1 : entries.size()+1;
    }

    private DialogInterface.OnClickListener menuListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // menu stays null until a long press builds it; this listener treats menu.getTarget()
            // as the entry index passed to ActionMenu.create.
            if(menu==null) return;
            switch (menu.getAction(i)){
                case 27: // edit
                    String mask =entries.get((Integer) menu.getTarget()).second;
                    // Edit reopens the editor with the tagged mask and its index, as a tap does.
                    presenter.editMask((Activity)context,mask,(Integer) menu.getTarget());
                    break;
                case 28: // delete
                    // The removal works on a clone, so the list from getMaskEntries is left as it
                    // was until setMaskEntries stores the shortened copy.
                    ArrayList<Pair<SimSlot,String>> new_entries=(ArrayList<Pair<SimSlot,String>>)DualSimSettings.getMaskEntries().clone();
                    // intValue() selects remove(int index) rather than remove(Object), which would
                    // look for an equal Integer element instead.
                    new_entries.remove(((Integer) menu.getTarget()).intValue());
                    DualSimSettings.setMaskEntries(new_entries);
                    break;
            }
            // Runs after every choice, including ones matching neither case, so the list is
            // reloaded through the presenter each time.
            presenter.loadMasks();
        }
    };



    public class PhoneMaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_assoc_head)
        ImageView icon;
        @BindView(R.id.contact_assoc_name)
        TextView name;
        @BindView(R.id.contact_assoc_info)
        TextView info_text;
        @BindView(R.id.sep_line)
        View line;

        public PhoneMaskViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Each holder gets its separator drawable and item background once, at creation;
            // binding only resets texts, icons and colors.
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
            itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        }
    }
}
