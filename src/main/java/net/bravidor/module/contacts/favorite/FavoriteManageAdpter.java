/*
 * Backs the favorites editing list. Each row shows a favorite's avatar, its name and an optional
 * number-type badge, plus a delete handle and a drag handle. A delete moves the entry out of items
 * into removedItems. A drag swaps two entries, and their sort keys, through onItemMove, the
 * ItemMoveListener hook. Nothing is handed to DataStore until saveChanges runs. The list given to
 * the constructor is edited in place the whole time.
 */
package net.bravidor.module.contacts.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.XPhoneApp;
import net.bravidor.model.FavoriteEntry;
import net.bravidor.settings.FontSizes;
import net.bravidor.engine.data.DataStore;
import net.bravidor.module.contacts.AvatarHelper;
import net.bravidor.module.contacts.ContactDimens;
import net.bravidor.module.contacts.contact.library.touch.ItemMoveListener;
import net.bravidor.module.contacts.contact.library.touch.SelectableViewHolder;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.widget.AvatarDrawable;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.Contact;
import net.bravidor.calllog.ContactRepository;

public class FavoriteManageAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    private LayoutInflater inflater;
    private List<FavoriteEntry> items;
    private Context context;
    private ItemTouchHelper itemTouchHelper;
    private List<FavoriteEntry> removedItems;
    /**
     * Time of the last ACTION_DOWN on any row's sort handle, shared by all rows. A move only
     * starts a drag once it is more than 100 ms past this time, and up or cancel resets it to 0.
     */
    private long lastTouchTime;

    /**
     * itemInfo is stored by reference, so every deletion and move also changes the caller's list.
     */
    public FavoriteManageAdpter(Context context, ItemTouchHelper helper, List<FavoriteEntry> itemInfo) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemTouchHelper = helper;
        this.items = itemInfo;
        this.removedItems = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        // Both branches inflate the same row layout, so every view type yields a
        // FavoriteViewHolder. getItemViewType is not overridden, so the type is 0 and the default
        // branch is the one that runs.
        switch (i) {
            case 1:
                v = inflater.inflate(R.layout.item_favorite_sort, viewGroup, false);
                viewHolder = new FavoriteViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.item_favorite_sort, viewGroup, false);
                viewHolder = new FavoriteViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips holders of any other type, and skips binding when the list is null or empty.
        if (holder instanceof FavoriteViewHolder && items != null && items.size() != 0) {
            bindFavorite((FavoriteViewHolder) holder, position);
        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps both the sort keys and the list places of the two entries. Take from=2 and to=3
        // with keys a and b. The entry at 3 gets key a and the entry at 2 gets key b. Index 2 is
        // then replaced by the old entry from 3, and index 3 by the old entry from 2. Each
        // remove/add pair keeps the size unchanged, so this works for any two valid positions.
        FavoriteEntry fromEntry = items.get(fromPosition);
        String fromName = fromEntry.getSortKey();

        FavoriteEntry toEntry = items.get(toPosition);
        String toName = toEntry.getSortKey();

        toEntry.setSortKey(fromName);
        fromEntry.setSortKey(toName);

        items.remove(fromPosition);
        items.add(fromPosition, toEntry);

        items.remove(toPosition);
        items.add(toPosition, fromEntry);

        notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onItemSelected(int position) {

    }


    /**
     * Views are bound and the name colour and separator background are set once per holder.
     * Everything else is reset on every bind.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {
        @BindView(R.id.favorite_img)
        ImageView mFavoriteImageView;

        @BindView(R.id.delete_icon)
        LinearLayout deleteIcon;

        @BindView(R.id.sort_icon)
        LinearLayout sortIcon;
        @BindView(R.id.sep_line)
        View line;

        @BindView(R.id.favorite_numtype)
        ImageView mFavoriteNumTypeIcon;
        @BindView(R.id.favorite_numtype_mask)
        View mFavoriteNumTypeIconMask;

        @BindView(R.id.favorite_img_mask)
        View mFavoriteHeadMask;
        @BindView(R.id.favorite_name)
        TextView mFavoriteName;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mFavoriteName.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
        }

        /**
         * Called through SelectableViewHolder to highlight the row with the main background
         * colour. clearBackground below sets it back to transparent.
         */
        @Override
        public void setSelectedBackground() {
            itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.main_color_background));
        }

        @Override
        public void clearBackground() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Sizes, badge, texts, avatar and listeners are all reapplied on every bind because holders
     * are reused for other positions.
     */
    private void bindFavorite(final FavoriteViewHolder holder, final int i) {
        if (items == null || items.size() == 0) {
            return;
        }

        // The avatar side is the base avatar size times the scale for the current item-size
        // setting, truncated to an int.
        int iconHeight = (int) (ContactDimens.AVATAR_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mFavoriteImageView.getLayoutParams();
        layoutParams.height = iconHeight;
        layoutParams.width = iconHeight;
        holder.mFavoriteImageView.setLayoutParams(layoutParams);

        int maskIconHeight = (int) (ContactDimens.MASK_SIZE * AppSettings.getScale(AppSettings.getItemSize()));
        RelativeLayout.LayoutParams maskLayoutParams = (RelativeLayout.LayoutParams) holder.mFavoriteHeadMask.getLayoutParams();
        maskLayoutParams.height = maskIconHeight;
        maskLayoutParams.width = maskIconHeight;
        // Shifts the mask left by half the size difference so it stays centred on the avatar. For
        // example, a mask of 48 and an avatar of 40 give the avatar's leftMargin minus 4.
        maskLayoutParams.leftMargin = layoutParams.leftMargin - (maskIconHeight - iconHeight) / 2;
        holder.mFavoriteHeadMask.setLayoutParams(maskLayoutParams);


        holder.mFavoriteName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getPrimarySize());
        // A shadow colour of 0 means no shadow is added. Any other value gives a shadow with
        // radius 1, offset 1 pixel right and 1 pixel down.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
            holder.mFavoriteName.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
        }

        FavoriteEntry favoriteEntry = items.get(i);
        // DataStore decides from the whole list whether this entry needs its number-type badge.
        // The badge and its mask are shown or hidden together.
        boolean needTypeIcon = DataStore.needsTypeIcon(items, favoriteEntry);
        Log.d("needTypeICon", i + " = " + needTypeIcon);
        if (needTypeIcon) {
            holder.mFavoriteNumTypeIcon.setVisibility(View.VISIBLE);
            holder.mFavoriteNumTypeIconMask.setVisibility(View.VISIBLE);
            // Several type codes share one icon, and any code not listed falls back to the "other"
            // icon.
            int numType = favoriteEntry.getPhoneType();
            switch (numType) {
                case 1:
                case 5:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_home_icon);
                    break;
                case 2:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_mobile_icon);
                    break;
                case 3:
                case 4:
                case 10:
                case 17:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_work_icon);
                    break;
                case 6:
                case 18:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_pager_icon);
                    break;
                case 9:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_car_icon);
                    break;
                case 14:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_radio_icon);
                    break;


                default:
                    holder.mFavoriteNumTypeIcon.setImageResource(R.drawable.favorite_phonetype_other_icon);
                    break;
            }

            // SRC_IN tints only the icon's opaque pixels with the favorite icon colour.
            holder.mFavoriteNumTypeIcon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.favorite_icon_color), PorterDuff.Mode.SRC_IN);
            Drawable numTypeDrawable = ThemeResources.getDrawable(R.drawable.favorite_type_bg);
            holder.mFavoriteNumTypeIcon.setBackgroundDrawable(numTypeDrawable);
            holder.mFavoriteNumTypeIconMask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.favorite_type_mask));
        } else {
            holder.mFavoriteNumTypeIcon.setVisibility(View.GONE);
            holder.mFavoriteNumTypeIconMask.setVisibility(View.GONE);
        }

        String name = favoriteEntry.getName();
        // A null or empty name is replaced by the unknown-contact string, so both the label and
        // the initials avatar use that text.
        if (TextUtils.isEmpty(name)) {
            name = XPhoneApp.getInstance().getString(R.string.calls_unknown_contact);
        }

        holder.mFavoriteName.setText(name);

        // The photo comes from the contact looked up by id. If there is no contact or no photo, an
        // initials avatar on a grey colour is drawn instead.
        Contact contact = ContactRepository.getContactById(favoriteEntry.getContactId());
        Bitmap bitmap = null;
        if (contact != null) {
            bitmap = contact.getPhotoBitmap();
        }

        if (bitmap != null) {
            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            // The radius equals the full width, which is more than half of each side for a square
            // bitmap, so a square photo is drawn as a circle.
            roundDrawable.setCornerRadius(bitmap.getWidth());
            holder.mFavoriteImageView.setImageDrawable(roundDrawable);
        } else if (!TextUtils.isEmpty(name)) {
            AvatarDrawable avatar = AvatarDrawable.builder().build(AvatarHelper.getInitials(name), context.getResources().getColor(R.color.common_gray2));
            holder.mFavoriteImageView.setImageDrawable(avatar);
        }


        holder.mFavoriteImageView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.favorite_img_bg));
        holder.mFavoriteHeadMask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current adapter position at click time instead of the bound index i,
                // because earlier deletions and moves shift rows. NO_POSITION means the holder has
                // no current position, so the click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The entry is recorded for saveChanges before it leaves items.
                removedItems.add(items.get(position));
                items.remove(position);
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u6536\u85cf\u8054\u7cfb\u4eba-\u70b9\u51fb",
                        "\u8054\u7cfb\u4eba\u9875 - All\uff1aedit - \u300c\u53d6\u6d88\u6536\u85cf\u300d");
                // notifyDataSetChanged rebinds every row, which also recomputes each row's badge
                // from the shortened list.
                notifyDataSetChanged();
            }
        });
        holder.sortIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the sort handle hands this row to the touch helper to drag.
                itemTouchHelper.startDrag(holder);
                AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u6392\u5e8f\u6536\u85cf\u8054\u7cfb\u4eba-\u62d6\u52a8",
                        "\u8054\u7cfb\u4eba\u9875 - All\uff1aedit - \u4efb\u4e00\u5df2\u6536\u85cf\u8054\u7cfb\u4eba");


                return true;
            }
        });

        // A move more than 100 ms after the touch-down also starts a drag, without waiting for the
        // long press. Returning false leaves the events to the view's own handling, which drives
        // the long-click above.
        holder.sortIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (MotionEventCompat.getActionMasked(ev)) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - lastTouchTime > 100) {
                            itemTouchHelper.startDrag(holder);
                            AnalyticsTracker.getInstance().sendEvent("\u8054\u7cfb\u4eba\u9996\u9875", "\u6392\u5e8f\u6536\u85cf\u8054\u7cfb\u4eba-\u62d6\u52a8",
                                    "\u8054\u7cfb\u4eba\u9875 - All\uff1aedit - \u4efb\u4e00\u5df2\u6536\u85cf\u8054\u7cfb\u4eba");
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Clearing the time on up or cancel ends the current gesture on the
                        // handle.
                        lastTouchTime = 0;
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Passes the reordered list and then the removed entries to DataStore. Until this runs, the
     * edits exist only in items and removedItems.
     */
    public void saveChanges() {
        DataStore.saveFavorites(items);
        DataStore.removeFavorites(removedItems);
    }


}
