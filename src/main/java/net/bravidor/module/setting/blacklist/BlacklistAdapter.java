/*
 * Shows blocked numbers in a RecyclerView. setItems replaces the whole list and redraws every row.
 * onCreateViewHolder inflates a row, and the holder binds its views and attaches its click
 * listeners once. onBindViewHolder then makes the icons visible and calls the holder's bind, which
 * sets fonts, theme colors and text each time a row is shown. Delete taps go to MainController's
 * blacklist, and the list shown here only changes once the owner calls setItems again.
 */
package net.bravidor.module.setting.blacklist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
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

import bravidor.xphonefree.R;

import net.bravidor.blacklist.BlackListEntry;
import net.bravidor.contact.AppSettings;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.T9Matcher;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ContactActions;

/**
 * Rows of blocked numbers. A tap opens the matching contact, or the bare number when no contact
 * matched. The delete icon removes the number through BlackList.
 */
public class BlacklistAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Null until setItems; getItemCount reports 0 then. The list is kept by reference, not copied.
     */
    ArrayList<BlackListEntry> items;

    class BlackListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.black_head)
        ImageView head;
        @BindView(R.id.black_head_mask)
        View mask;
        @BindView(R.id.black_name)
        TextView name;
        @BindView(R.id.black_info)
        TextView info_text;
        @BindView(R.id.black_delete)
        ImageView del_btn;
        @BindView(R.id.sep_line)
        View line;


        /**
         * Set in bind and read by the click listeners, so a tap always acts on the entry the row
         * shows now.
         */
        private BlackListEntry item;

        public BlackListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped before its first bind does nothing.
                    if (item == null) return;
                    if (item.getContact() != null) {
                        ContactActions.openContact(context, item.getContact().getId(), "");
                    } else {
                        // -1 means no contact id; the bare number is passed instead, where the
                        // contact branch passes an empty string.
                        ContactActions.openContact(context, -1L, item.getPhoneNumber());
                    }
                }
            });
            del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is not removed here. The blacklist's listeners trigger a reload that
                    // replaces items.
                    MainController.getBlacklist().remove(item.getPhoneNumber());
                }
            });
        }

        /**
         * Sizes and colors are set on every bind because holders are recycled and font or theme
         * settings may have changed since.
         */
        public void bind(BlackListEntry item) {
            int mainSize = FontSizes.getPrimarySize();
            int subSize = FontSizes.getSecondarySize();
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainSize);
            info_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subSize);

            // A zero shadow color skips setting the shadow.
            if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
                name.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
                info_text.setShadowLayer(1, 1, 1, ResourceCache.getCachedInt(R.color.text_shadow_color));
            }

            this.item = item;
            head.setImageBitmap(ResourceCache.getBitmap(R.drawable.black_list_icon));
            mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));
            name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            info_text.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
            // Without a contact, the number goes in the name line and the second line is hidden.
            // With a contact, the display name is shown and the number moves to the second line.
            // Either way the number is formatted through T9Matcher.matchQuery with no query.
            if (item.getContact() == null) {
                name.setText(T9Matcher.matchQuery(item.getPhoneNumber(), null));
                info_text.setVisibility(View.GONE);
            } else {
                name.setText(item.getContact().getDisplayName(AppSettings.getContactsDisplayName()));
                info_text.setVisibility(View.VISIBLE);
                info_text.setText(T9Matcher.matchQuery(item.getPhoneNumber(), null));
            }
            del_btn.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
        }

    }

    public BlacklistAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BlackListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        final View view = inflater.inflate(R.layout.blacklist_item_layout, null);
        return new BlackListViewHolder(view);
    }

    public void setItems(ArrayList<BlackListEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Visibility is reset on every bind, so a recycled row always shows its icon, mask and delete
     * button.
     */
    public void bindItemHolder(final BlackListViewHolder holder, int position) {
        holder.head.setVisibility(View.VISIBLE);
        holder.mask.setVisibility(View.VISIBLE);
        holder.del_btn.setVisibility(View.VISIBLE);
        // position must be within the current items, as it is for positions RecyclerView takes
        // from getItemCount.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BlackListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
