/*
 * Shows a card holding a ListView of events read from CardBusiness, and opens the tapped event
 * through ActivityLauncher. The events are read once in the constructor; bind creates and attaches
 * the list's adapter only on its first call, so later binds leave the list as it is.
 */
package net.bravidor.module.assistant.card;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.module.assistant.business.ActivityLauncher;
import net.bravidor.module.assistant.business.CardBusiness;
import net.bravidor.module.assistant.data.LifeEventData;
import net.bravidor.module.assistant.model.AdData;
import net.bravidor.module.assistant.ui.BaseCardViewHolder;
import net.bravidor.callrecorder.DisplayUtil;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;

public class CardTypeViewHolder_ActivityList extends BaseCardViewHolder<AdData> implements ActivityListAdapter.AssocListener {
    @BindView(R.id.lv_activityList)
    public ListView lv_activityList;
    boolean adapterSet = false;
    List<LifeEventData> activities = new ArrayList<>();
    private Activity activity;

    public CardTypeViewHolder_ActivityList(Activity activity, View rootView) {
        super(rootView);
        this.activity = activity;
        // Any exception while reading events or styling the divider is dropped; activities keeps
        // its empty list unless getEvents had already returned.
        try {
            activities = CardBusiness.getInstance(this.activity).getEvents();
            lv_activityList.setDivider(new ColorDrawable(ResourceCache.getCachedInt(R.color.card_divider)));
            // An 8 dp gap between rows, converted to pixels.
            lv_activityList.setDividerHeight(DisplayUtil.dpToPx(8.0F));
        } catch (Exception e) {
        }
    }

    private void openActivity(LifeEventData entry) {
        ActivityLauncher.launch(activity, entry.openType, entry.target, entry.title);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the same list that was given to the adapter, so rows and entries line
        // up.
        openActivity(activities.get(position));
    }

    @Override
    public void bind(AdData adData) {
        // adData is not used; the adapter is attached once per holder.
        if (!adapterSet) {
            adapterSet = true;
            ActivityListAdapter mActivityListAdapter = new ActivityListAdapter(activity);
            mActivityListAdapter.setItems(activities);
            lv_activityList.setAdapter(mActivityListAdapter);
            mActivityListAdapter.setListener(this);
        }
    }
}
