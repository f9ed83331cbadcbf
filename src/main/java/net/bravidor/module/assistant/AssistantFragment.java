/*
 * Shows the assistant page: a RecyclerView of cards from CardBusiness with a flipper view as its
 * header, plus a network-error panel whose button asks the host XPhoneActivity to load the
 * assistant data again. initViews sets up the list and defers creation of the flipper and
 * CardAdapter to a later main-thread message. After that, AdEvent messages from EventBus reload
 * the cards (type 200) or load native ads (type 300). onDestroy releases the adapter, ad loader,
 * card data, Glide memory and flipper, and unregisters from EventBus.
 */
package net.bravidor.module.assistant;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import net.bravidor.base.BaseFragment;
import net.bravidor.module.assistant.Flipper.AssistantFlipper;
import net.bravidor.module.assistant.event.AdEvent;
import net.bravidor.module.assistant.config.AssistantPaths;
import net.bravidor.module.assistant.business.AdLoader;
import net.bravidor.module.assistant.business.CardBusiness;
import net.bravidor.module.assistant.card.CardAdapter;
import net.bravidor.XPhoneActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.callrecorder.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import android.support.v7.widget.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.contact.ContactActions;

public class AssistantFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.ll_net_error) View ll_net_error;
    @BindView(R.id.ll_net_error_button) View ll_net_error_button;

    /**
     * Click target of the error panel's button, wired up by the generated binder; the cast
     * requires the host activity to be an XPhoneActivity.
     */
    @OnClick({R.id.ll_net_error_button}) public void Refrash() {
        ((XPhoneActivity)getActivity()).loadAssistantData();
    }

    @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;
    @BindView(R.id.accistant_setting) ImageView mIVAccistantSetting;

    @BindView(R.id.accistant_title) View mAccistantTitle;
    @BindView(R.id.title_shadow) View title_shadow;

    private AssistantFlipper flipper;
    /**
     * Host activity captured in onCreate and used as the context for the singletons, the network
     * check and the settings screen.
     */
    private Activity activity;
    /**
     * Stays null until the deferred setup in initViews succeeds; null checks on it gate event
     * handling and adapter cleanup.
     */
    CardAdapter cardAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant;
    }

    @Override
    protected void initViews() {
        // Shows either the error panel or the list, depending only on whether a network is
        // available; the argument does not affect the result.
        updateNetworkState(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Even with a zero delay the task is posted to the main looper, so the flipper and adapter
        // are built after initViews returns; getActivity() is checked again because the fragment
        // may have been detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    flipper = new AssistantFlipper(getActivity(), AssistantPaths.FLIPPER_PATH);
                    View flipperView = flipper.getView();
                    // Without a flipper view no adapter is set and cardAdapter stays null, so
                    // later AdEvents and the adapter cleanup in onDestroy are skipped.
                    if(flipperView != null) {
                        // Failures while building or attaching the adapter are logged rather than
                        // propagated.
                        try {
                            cardAdapter = new CardAdapter(getActivity(), CardBusiness.getInstance(activity).getCardList());
                            cardAdapter.setHeaderView(flipperView);
                            mRecyclerView.setAdapter(cardAdapter);
                        } catch (Exception e) {
                            Log.e("AssistantFragment", "Failed to load assistant cards", e);
                        }
                    }
                }
            }
        }, 0);
        bindListeners();
    }

    void applyTitleStyle() {
        mAccistantTitle.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        title_shadow.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.shadow));
        // The shadow height comes from an integer resource in dp and is converted to pixels for
        // this display.
        title_shadow.getLayoutParams().height = DisplayUtil.dpToPx(getContext(), ResourceCache.getDimen(R.integer.shadow_size));
    }

    void bindListeners() {
        mIVAccistantSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accistant_setting:
                AnalyticsTracker.getInstance().sendEvent("助手页", "系统设置-点击", "助手页：顶部 - 设置");
                ContactActions.openSettings((Context) activity, 0);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy.
        activity = (XPhoneActivity) getActivity();

        //订阅事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad loader is released only when an adapter was created, while CardBusiness is reset
        // and Glide's memory cache cleared in every case.
        if(cardAdapter != null) {
            AdLoader.getInstance(activity).release();
            cardAdapter.release();
            cardAdapter = null;
        }
        EventBus.getDefault().unregister(this);

        CardBusiness.getInstance(activity).reset();
        Glide.get(getActivity()).clearMemory();

        if(flipper != null) {
            flipper.destroy();
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly; events that arrive
     * before the adapter exists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdEvent messageEvent) {
        switch(messageEvent.type){
            case 200:
                if(cardAdapter != null) {
                    try {
                        // Type 200 replaces the adapter's items with the current card list,
                        // redraws it and re-evaluates the network panel.
                        cardAdapter.setItems(CardBusiness.getInstance(activity).getCardList());
                        cardAdapter.notifyDataSetChanged();
                        updateNetworkState(0);
                    }catch (Exception e){
                        Log.e("AssistantFragment", "Failed to reload assistant cards", e);
                    }
                }
                break;
            case 300:
                if(cardAdapter != null) {
                    // Type 300 asks the adapter to load its native ads; any other type is ignored.
                    cardAdapter.loadNativeAds();
                }
                break;

        }
    }

    private void updateNetworkState(int status) {
        if(!DeviceUtil.isNetworkAvailable(activity)) {
            ll_net_error.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            ll_net_error.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title and shadow drawables are fetched again from
        // ThemeResources each time the page returns to the foreground.
        applyTitleStyle();
    }
}
