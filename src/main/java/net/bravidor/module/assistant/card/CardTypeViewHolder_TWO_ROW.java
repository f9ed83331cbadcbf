/*
 * Shows an ad-data card as a grid of fixed entries. bind turns each card info of a known type into
 * a display item with a title, text and icon, gives the list to a fresh adapter on the grid, and
 * registers this holder as the click listener. A click looks up the item at that position and
 * launches the screen for its type through ActivityLauncher.
 */
package net.bravidor.module.assistant.card;

import android.app.Activity;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.module.assistant.model.CardItemInfo;
import net.bravidor.module.assistant.model.CardItem;
import net.bravidor.module.assistant.business.ActivityLauncher;
import net.bravidor.module.assistant.model.AdData;
import net.bravidor.module.assistant.ui.BaseCardViewHolder;
import net.bravidor.widget.MyGridView;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;

public class CardTypeViewHolder_TWO_ROW extends BaseCardViewHolder<AdData> implements CardItemAdapter.CardClickListener {

    public Activity activity;
    @BindView(R.id.gv_card)
    public MyGridView gv_card;

    /**
     * Filled once by bind and kept for the holder's life; onItemClick indexes into it, so it must
     * stay in the order handed to the adapter.
     */
    List<CardItem> items = new ArrayList<>();
    public CardTypeViewHolder_TWO_ROW(Activity activity,View itemView) {
        super(itemView);
        this.activity =activity;

    }

    private void openCard(CardItem item) {
        ActivityLauncher.launch(activity, item.type,"","");
    }

    @Override
    public void onItemClick(int position) {
        openCard(items.get(position));
    }

    @Override
    public void bind(AdData data) {
        // The card list is built only once
        if (items.size()==0&&data.cards.size()>0){
            for (CardItemInfo info:data.cards){
                CardItem item=new CardItem();
                // Each known type from 26 to 29 maps to one fixed string pair and icon, and any
                // other type is skipped, so infos of types 26, 30 and 29 give two items.
                if (info.type==26){
                    item.type=26;
                    item.title=activity.getString(R.string.prefs_general_theme);
                    item.content=activity.getString(R.string.theme_content);
                    item.iconRes=R.drawable.theme;
                    items.add(item);
                }else
                if (info.type==28){
                    item.type=28;
                    item.title=activity.getString(R.string.pro_function);
                    item.content=activity.getString(R.string.diy_theme_content);
                    item.iconRes=R.drawable.pro;
                    items.add(item);
                }else
                if (info.type==27){
                    item.type=27;
                    item.title=activity.getString(R.string.get_pro_title);
                    item.content=activity.getString(R.string.get_pro_content);
                    item.iconRes=R.drawable.assistant_bug_it_icon;
                    items.add(item);
                }else
                if (info.type==29){
                    item.type=29;
                    item.title=activity.getString(R.string.about_dorado);
                    item.content=activity.getString(R.string.dorado_family_content);
                    item.iconRes=R.drawable.family_icon;
                    items.add(item);
                }
            }
        }

        // A new adapter is made on every bind but shares the same items list, so rebinding shows
        // the entries built the first time.
        CardItemAdapter adapter=new CardItemAdapter();
        adapter.setItems(items);
        gv_card.setAdapter(adapter);
        gv_card.setBackgroundColor(ResourceCache.getCachedInt(R.color.card_bg_2));
        adapter.setClickListener(this);
    }
}
