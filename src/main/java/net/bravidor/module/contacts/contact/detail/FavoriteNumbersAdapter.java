/*
 * Lists one contact's phone numbers and lets a tap on a row mark or unmark that number as a
 * favorite. Call setContact before the list binds. It copies the contact's phone items into phones
 * and sets phoneCount, which getItemCount reports. For each row, bind builds a FavoriteEntry from
 * the contact and the phone and asks DataStore for a match to show or hide the star. It then picks
 * an icon and a label from the phone's sub-type. The click listener repeats the lookup at tap
 * time, so the toggle follows the stored state, not the state seen at bind time.
 */
package net.bravidor.module.contacts.contact.detail;

import android.content.Context;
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
import java.util.List;

import net.bravidor.model.FavoriteEntry;
import net.bravidor.settings.FontSizes;
import net.bravidor.engine.data.DataStore;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.Contact;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataKind;
import net.bravidor.contact.AppSettings;

class FavoriteNumbersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Row count reported to the RecyclerView. It stays zero until setContact runs, so an adapter
     * without a contact shows no rows.
     */
    private int phoneCount = 0;
    private List<PhoneItem> phones = new ArrayList<>();
    /**
     * Null until setContact. bind dereferences it, so binding before a contact is set fails.
     */
    private Contact contact;
    private final Context context;

    FavoriteNumbersAdapter(Context mContext) {
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Text size and color are applied on every bind because holders are recycled between rows.
     */
    private void bind(final ViewHolderFavoriteNumber holder, int position) {
        holder.mMainContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getPrimarySize());
        holder.mSubContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getSecondarySize());

        holder.mMainContent.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.mSubContent.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
        // set data
        final PhoneItem phone = phones.get(position);
        // A fresh entry per bind. Its added time is taken now, so an entry stored by a later tap
        // carries the time the row was bound, not the time it was tapped.
        final FavoriteEntry favoriteEntry = new FavoriteEntry();
        // the entry stores the contact id as an int
        favoriteEntry.setContactId((int) contact.getId());
        favoriteEntry.setLookupKey(contact.getLookupKey());
        favoriteEntry.setPhoneType(phone.getSubType());
        favoriteEntry.setPhoneLabel(phone.getLabel());
        favoriteEntry.setNumber(phone.getNumber());
        favoriteEntry.setAddedTime("" + System.currentTimeMillis());
        favoriteEntry.setName(contact.getDisplayName(AppSettings.getContactsDisplayName()));
        // Only decides whether the star is shown. The entry built above is not stored here.
        FavoriteEntry favoriteEntryNew = DataStore.findFavorite(favoriteEntry);
        if (favoriteEntryNew != null) {
            holder.mFavorite.setVisibility(View.VISIBLE);
            holder.mFavorite.setImageResource(R.drawable.favorite_icon);
        } else
            holder.mFavorite.setVisibility(View.GONE);
        // Made visible on every bind, which undoes any hidden state left on a recycled holder.
        holder.mSubContent.setVisibility(View.VISIBLE);
        holder.mMainContent.setText(phone.getFormattedNumber());
        // Maps the phone sub-type to an icon and a label. Values 3 and 17 share the work label,
        // and 6 and 18 share the pager label. Any value not listed, such as 7, falls to the
        // default other icon and label.
        switch (phone.getSubType()) {
            case 1:
                holder.mICon.setImageResource(R.drawable.phone_home_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_home));
                break;
            case 2:
                holder.mICon.setImageResource(R.drawable.phone_mobile_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_mobile));
                break;
            case 3:
            case 17:
                holder.mICon.setImageResource(R.drawable.phone_work_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_work));
                break;
            case 4:
                holder.mICon.setImageResource(R.drawable.phone_work_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_fax_work));
                break;
            case 5:
                holder.mICon.setImageResource(R.drawable.phone_home_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_fax_home));
                break;
            case 6:
            case 18:
                holder.mICon.setImageResource(R.drawable.phone_pager_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_pager));
                break;
            case 9:
                holder.mICon.setImageResource(R.drawable.phone_car_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_car));
                break;
            case 10:
                holder.mICon.setImageResource(R.drawable.phone_work_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_company));
                break;
            case 13:
                holder.mICon.setImageResource(R.drawable.phone_other_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_fax_other));
                break;
            case 14:
                holder.mICon.setImageResource(R.drawable.phone_radio_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_radio));
                break;
            case 19:
                holder.mICon.setImageResource(R.drawable.phone_other_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_assistant));
                break;
            default:
                holder.mICon.setImageResource(R.drawable.phone_other_icon);
                holder.mSubContent.setText(context.getString(R.string.details_title_phone_other));
                break;
        }

        // Each bind replaces the previous listener. A recycled holder therefore acts on the entry
        // of the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a stored match exists, the stored entry returned by DataStore is removed and
                // the star hidden. Otherwise the entry built at bind time is added and the star
                // shown.
                FavoriteEntry favoriteEntryNew = DataStore.findFavorite(favoriteEntry);
                if (favoriteEntryNew != null) {
                    holder.mFavorite.setVisibility(View.GONE);
                    DataStore.removeFavorite(favoriteEntryNew);
                } else {
                    holder.mFavorite.setVisibility(View.VISIBLE);
                    DataStore.addFavorite(favoriteEntry);
                    holder.mFavorite.setImageResource(R.drawable.favorite_icon);
                }
            }
        });
    }


    public void setContact(Contact contact) {
        // A new list, so phones from a previously set contact do not remain.
        phones = new ArrayList<>();

        this.contact = contact;
        // phones and phoneCount are filled together here, which keeps the list size equal to the
        // count that getItemCount returns.
        phoneCount = this.contact.countData(DataKind.PHONE);
        for (int position = 0; position < phoneCount; position++) {
            // Every item of the PHONE kind is cast to PhoneItem. A different type stored under
            // that kind would throw here.
            PhoneItem phone = (PhoneItem) contact.getDataAt(DataKind.PHONE, position);
            phones.add(phone);

        }
    }

    @Override
    public int getItemCount() {
        return phoneCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no phones, no binding is done.
        if (phoneCount != 0) {
            bind((FavoriteNumbersAdapter.ViewHolderFavoriteNumber) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself. The parent
        // is passed only so the layout parameters are resolved.
        View v = inflater.inflate(R.layout.item_contact_favorite_number, parent, false);
        return new FavoriteNumbersAdapter.ViewHolderFavoriteNumber(v);
    }

    /**
     * Fields are package-private so the view binder can assign and clear them directly.
     */
    class ViewHolderFavoriteNumber extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_img)
        ImageView mICon;
        @BindView(R.id.main_content)
        TextView mMainContent;
        @BindView(R.id.sub_content)
        TextView mSubContent;
        @BindView(R.id.favorite_num_img)
        ImageView mFavorite;

        public ViewHolderFavoriteNumber(View itemView) {
            super(itemView);
            // Fills the four annotated fields from the row view. A missing id fails here, when the
            // holder is created.
            ButterKnife.bind(this, itemView);
        }


    }

}
