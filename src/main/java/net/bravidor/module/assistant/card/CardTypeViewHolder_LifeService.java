/*
 * Shows a grid of services read from CardBusiness once per holder and opens the tapped one through
 * ActivityLauncher. bind repaints the grid background every time but attaches the adapter only on
 * its first call, so the grid keeps the services read at construction.
 */
package net.bravidor.module.assistant.card;

import android.app.Activity;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.module.assistant.business.ActivityLauncher;
import net.bravidor.module.assistant.business.CardBusiness;
import net.bravidor.module.assistant.data.LifeEventData;
import net.bravidor.module.assistant.model.AdData;
import net.bravidor.module.assistant.ui.BaseCardViewHolder;
import net.bravidor.widget.MyGridView;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;

public class CardTypeViewHolder_LifeService extends BaseCardViewHolder<AdData> implements LifeServiceAdapter.ItemClickListener {
    @BindView(R.id.gv_card)
    public MyGridView gv_card;
    boolean adapterSet = false;
    List<LifeEventData> services = new ArrayList<>();
    public Activity activity;

    public CardTypeViewHolder_LifeService(Activity act, View rootView) {
        super(rootView);
        activity = act;
        try {
            // An exception leaves services as the empty list, so the grid gets no cells.
            services = CardBusiness.getInstance(activity).getLifes();
        } catch (Exception e) {
        }
    }

    private void openService(LifeEventData entry) {
        ActivityLauncher.launch(activity, entry.openType, entry.target, entry.title);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes services, the same list the adapter was given.
        openService(services.get(position));
    }

    @Override
    public void bind(AdData entry) {
        // Set on every bind so a recycled holder shows the current card_bg_2 value.
        gv_card.setBackgroundColor(ResourceCache.getCachedInt(R.color.card_bg_2));
        if (!adapterSet) {
            adapterSet = true;
            LifeServiceAdapter mAdapter = new LifeServiceAdapter(activity);
            mAdapter.setItems(services);
            gv_card.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }
    }
}
