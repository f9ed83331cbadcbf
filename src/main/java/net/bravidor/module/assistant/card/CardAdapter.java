/*
 * Feeds a RecyclerView of assistant cards from a list of AdData, each row picking its layout and
 * holder from the entry's viewType. An optional header view takes row 0 with type 998 and shifts
 * every entry down by one, which getItemCount, getItemViewType and onBindViewHolder all allow for.
 * loadNativeAds fetches ads for the first ad slot, splices them into the same list as type-999
 * entries at the slot's 1-based positions, then redraws. The list is the caller's own object, so
 * the ad inserts and the got-it removal change it in place.
 */
package net.bravidor.module.assistant.card;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dalneno.ad.nativeads.NativeAd;
import com.dalneno.common.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.module.assistant.ad.model.AdSlot;
import net.bravidor.module.assistant.business.AdLoader;
import net.bravidor.module.assistant.business.ArticleBusiness;
import net.bravidor.module.assistant.model.AdData;
import net.bravidor.module.assistant.ui.BaseCardViewHolder;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list; null after release, which makes getItemCount report
     * zero.
     */
    private List<AdData> items = new ArrayList<>();
    private List<AdSlot> adItems = new ArrayList<>();
    private ArrayList<Integer> loadedPositions = new ArrayList<>();
    private Activity activity;
    private View headerView;

    /**
     * Keeps the given list itself rather than a copy, so later inserts and removals here show in
     * the caller's list too.
     */
    public CardAdapter(Activity activity, List<AdData> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * 加载View
     */
    private View inflateView(Context context, ViewGroup parent, int itemLayout) {
        // attachToRoot is false: the RecyclerView adds the row itself, and the parent only
        // supplies layout params.
        return LayoutInflater.from(context).inflate(itemLayout, parent,
                false);
    }

    /**
     * Empties and drops items and adItems, after which getItemCount returns 0. loadedPositions is
     * only emptied and stays non-null.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        if (adItems != null) {
            adItems.clear();
            adItems = null;
        }
        if (loadedPositions != null) {
            loadedPositions.clear();
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Announces a new row at index 0 so the RecyclerView shifts the existing rows down by one.
        notifyItemInserted(0);
    }

    /**
     * Swaps the list without any notify call, so the RecyclerView keeps showing the old rows until
     * one follows.
     */
    public void setItems(List<AdData> items) {
        this.items = items;
    }

    /**
     * Only the first slot from ArticleBusiness.getAdList is used; nothing happens when that list
     * is empty.
     */
    public void loadNativeAds() {
        ArticleBusiness.getInstance(activity);
        List<AdSlot> adSlots = ArticleBusiness.getAdList();
        if (adSlots.size() > 0) {
            final AdSlot adSlot = adSlots.get(0);
            AdLoader.getInstance(activity).loadAds(adSlot, new AdLoader.AdLoadCallback() {
                @Override
                public void onAdsLoaded(List<NativeAd> nativeAds) {
                    if (nativeAds != null && nativeAds.size() > 0) {
                        // Positions are 1-based strings parsed with Integer.valueOf, so a
                        // non-numeric one throws NumberFormatException and a value below 1 gives a
                        // negative index that List.add rejects.
                        String[] positions = adSlot.positions;
                        // Places as many ads as the smaller of the two counts: with 3 positions
                        // and 2 ads both ads are placed; with 2 positions and 3 ads the third ad
                        // is left out.
                        if (positions.length >= nativeAds.size()) {
                            for (int i = 0; i < nativeAds.size(); i++) {
                                AdData adData = new AdData();
                                adData.viewType = 999;
                                adData.position = Integer.valueOf(positions[i]);
                                adData.nativeAd = nativeAds.get(i);
                                if (items != null) {
                                    // Example: positions {"3","10"} and 5 items. The first ad goes
                                    // in at index 2, becoming the third item, and the list grows
                                    // to 6; 10 is past 6, so the second ad is appended. Inserts
                                    // run in order, so each one shifts the targets of later ones.
                                    if (Integer.valueOf(positions[i]) > items.size()) {
                                        items.add(adData);
                                    } else {
                                        items.add(Integer.valueOf(positions[i]) - 1, adData);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < positions.length; i++) {
                                AdData adData = new AdData();
                                adData.viewType = 999;
                                adData.position = Integer.valueOf(positions[i]);
                                adData.nativeAd = nativeAds.get(i);
                                if (items != null) {
                                    if (Integer.valueOf(positions[i]) > items.size()) {
                                        items.add(adData);
                                    } else {
                                        items.add(Integer.valueOf(positions[i]) - 1, adData);
                                    }
                                }
                            }
                        }
                        // One full redraw after all inserts, since several rows may have moved.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero when items is null, otherwise one extra row when a header is set: 5 items plus a
        // header give 6 rows.
        return items == null ? 0 : headerView == null ? items.size() : items
                .size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null)
            return items.get(position).viewType;
        // With a header, row 0 is type 998 and row n reads items[n-1]; for example row 3 shows
        // items.get(2).
        if (position == 0)
            return 998;
        return items.get(position - 1).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every non-header holder made by onCreateViewHolder extends BaseCardViewHolder, so this
        // cast holds for all of them.
        if (headerView == null) {
            final BaseCardViewHolder baseHolder = (BaseCardViewHolder) holder;
            baseHolder.bind(items.get(position));
            return;
        }
        if (position == 0) {
            // The header row has no data to bind; its view is shown as given.
            return;
        }
        final BaseCardViewHolder baseHolder = (BaseCardViewHolder) holder;
        baseHolder.bind(items.get(position - 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        final Context context = parent.getContext();
        View contentView;
        // Maps view types to layouts: 998 header, 999 ad, 1 to 4 the card kinds; any other value
        // gets an empty default card, so an unknown type still yields a row.
        switch (viewType) {
            case 998:
                // Wraps the single headerView instance held by the adapter.
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case 999:
                contentView = inflateView(context, parent,
                        R.layout.card_item1);
                viewHolder = new CardTypeViewHolder_AD(activity, contentView);
                break;
            case 1:
                contentView = inflateView(context, parent,
                        R.layout.cardtype_function);
                viewHolder = new CardTypeViewHolder_FUNCITON(contentView);
                break;
            case 2:
                contentView = inflateView(context, parent,
                        R.layout.cardtype_function_two_row);
                viewHolder = new CardTypeViewHolder_TWO_ROW(activity, contentView);
                break;
            case 3:
                contentView = inflateView(context, parent,
                        R.layout.cardtype_life_service);
                viewHolder = new CardTypeViewHolder_LifeService(activity, contentView);
                break;
            case 4:
                contentView = inflateView(context, parent,
                        R.layout.cardtype_activity_list);
                viewHolder = new CardTypeViewHolder_ActivityList(activity, contentView);
                break;
            default:
                contentView = LayoutInflater.from(context).inflate(R.layout.card_default_view, parent, false);
                viewHolder = new DefaultViewHolder(contentView);
                break;
        }
        return viewHolder;
    }

    /**
     * Fallback holder for unknown view types; its bind leaves the view untouched.
     */
    class DefaultViewHolder extends BaseCardViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object object) {

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CardTypeViewHolder_FUNCITON extends BaseCardViewHolder<AdData>
            implements View.OnClickListener {
        public CardTypeViewHolder_FUNCITON(View view) {
            super(view);
        }

        @BindView(R.id.tv_got_it)
        public TextView tv_got_it;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_context)
        public TextView tv_context;
        @BindView(R.id.ll_main)
        public View ll_main;

        /**
         * Drops the first entry of items, then records GOT_IT as true in preferences and redraws
         * every row, since no removal index is passed to the RecyclerView.
         */
        private void onGotItClicked() {
            CardAdapter.this.items.remove(0);
            PreferenceHelper.putBoolean(activity, "GOT_IT", true);
            CardAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void bind(AdData entry) {
            // Colours are read again on every bind, so a recycled holder shows the current cached
            // values.
            ll_main.setBackgroundColor(ResourceCache.getCachedInt(R.color.card_bg_1));
            // The holder listens to its own button; onClick passes only tv_got_it clicks on to
            // onGotItClicked.
            tv_got_it.setOnClickListener(this);
            tv_got_it.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.got_it_btn_bg));
            tv_got_it.setTextColor(ResourceCache.getCachedInt(R.color.got_it_text));
            tv_title.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            tv_context.setTextColor(ResourceCache.getCachedInt(R.color.card_text_1));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_got_it:
                    onGotItClicked();
                    break;
            }
        }
    }

    /**
     * Only message 88 is handled; it redraws the whole list.
     */
    private Handler handler = new Handler() {
        // Built with no Looper argument, so messages run on the looper of the thread that created
        // the adapter.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A null message is ignored after the base call.
            if (message == null)
                return;
            switch (message.what) {
                case 88:
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
