/*
 * Screen that lists article columns for one channel, chosen by the channel type and title in the
 * starting intent. initViews reads the arguments and starts loadData. loadData picks a flipper, an
 * ad path and a column request id for the channel, fires an ad request, and 300 ms later asks for
 * the column data. A non-empty result builds an ArticleAdapter with the flipper view as header.
 * Results and reloads then pass through ArticleHandler messages, which switch between the loading,
 * list, error and empty views through updateViewState.
 */
package net.bravidor.module.assistant.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalneno.common.task.TaskCallback;

import java.util.List;

import net.bravidor.base.BaseActivity;
import net.bravidor.module.assistant.Flipper.AssistantFlipper;
import net.bravidor.module.assistant.ad.model.AdSlot;
import net.bravidor.module.assistant.article.adapter.ArticleAdapter;
import net.bravidor.module.assistant.article.bean.CardInfo;
import net.bravidor.module.assistant.article.bean.ColumnsInfo;
import net.bravidor.module.assistant.article.listener.ArticleCardListener;
import net.bravidor.module.assistant.business.ActivityLauncher;
import net.bravidor.module.assistant.business.AdLoader;
import net.bravidor.module.assistant.business.ArticleBusiness;
import net.bravidor.module.assistant.business.CardBusiness;
import net.bravidor.module.assistant.config.AssistantPaths;
import net.bravidor.ui.ToolbarHelper;
import net.bravidor.util.AppHelper;
import android.support.v7.widget.DividerItemDecoration;

import bravidor.xphonefree.R;
import net.bravidor.util.ThemeResources;
import net.bravidor.analytics.DeviceUtil;

public class ArticleActivity extends BaseActivity implements ArticleCardListener
{
    ArticleAdapter     adapter;
    /**
     * Replaced only by a non-empty column result; setupAdapter builds each adapter from it.
     */
    ColumnsInfo        columnsInfo = new ColumnsInfo();
    /**
     * Handler bound to the looper of the thread that creates the activity; sendMessage and the
     * delayed column requests all go through it.
     */
    ArticleHandler     handler     = new ArticleHandler();
    private Activity activity;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.recyclerview) RecyclerView   mRecyclerView;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipe_refresh_layout;

    @BindView(R.id.title) TextView         tv_title;
    @BindView(R.id.Toolbar_main) View             Toolbar_main;
    @BindView(R.id.view_loading) View             view_loading;
    @BindView(R.id.ll_net_error) View             ll_net_error;
    @BindView(R.id.ll_net_error_button) View             ll_net_error_button;
    @BindView(R.id.ll_data_empty) View ll_data_empty_view;
    int channelType;
    String title;
    /**
     * Stays -1 until loadData picks a channel; it is sent with the column request and given to the
     * adapter.
     */
    int         columnRequestId = -1;
    private AssistantFlipper flipper;
    /**
     * Header view from the current flipper, set on each new adapter.
     */
    View adView;


    // state: 0 loading, 1 loaded, 2 network error, 3 empty
    private void updateViewState(int state)
    {
        // Does nothing until all four views are bound. No network overrides the requested state,
        // so even state 1 shows the error panel while offline.
        if(ll_net_error != null&&mSwipe_refresh_layout != null &&view_loading != null && ll_data_empty_view != null){
            if (!DeviceUtil.isNetworkAvailable(this))
            {
                ll_net_error.setVisibility(View.VISIBLE);
                mSwipe_refresh_layout.setVisibility(View.GONE);
                view_loading.setVisibility(View.GONE);
            } else if (state == 3)
            {
                ll_data_empty_view.setVisibility(View.VISIBLE);
                mSwipe_refresh_layout.setVisibility(View.GONE);
                view_loading.setVisibility(View.GONE);
            } else if (state == 2)
            {
                ll_net_error.setVisibility(View.VISIBLE);
                mSwipe_refresh_layout.setVisibility(View.GONE);
                view_loading.setVisibility(View.GONE);
            } else if (state == 0)
            {
                showLoading(true);
            } else
            {
                // State 1 and any other value show the list and hide the loading and error views.
                showLoading(false);
            }
        }
    }
    private void sendMessage(int msg,int arg1)
    {
        // Routing through the handler runs the view changes on its looper instead of directly
        // inside the request callback.
        Message message =new Message();
        message.what    =msg;
        message.arg1    =arg1;
        handler.sendMessage(message);
    }
    private void showLoading(boolean isLoad)
    {
        // Loading hides every other panel; finishing shows the list but leaves the empty view
        // untouched.
        if(isLoad){
            view_loading.setVisibility(View.VISIBLE);
            ll_net_error.setVisibility(View.GONE);
            ll_data_empty_view.setVisibility(View.GONE);
            mSwipe_refresh_layout.setVisibility(View.GONE);
        }else{
            view_loading.setVisibility(View.GONE);
            ll_net_error.setVisibility(View.GONE);
            mSwipe_refresh_layout.setVisibility(View.VISIBLE);
        }
    }
    private void loadData()
    {
        // The loading view goes up first, and any previous flipper is destroyed so only one stays
        // alive across reloads.
        updateViewState(0);
        if(flipper!=null){
            flipper.destroy();
        }
        Handler mHandler =handler;
        // Channel 10 uses the SPORT flipper and ads with request id 1005; 11, 25 and 24 follow the
        // same steps with ids 1006, 1007 and 1008. Any other channel type leaves the loading view
        // up and requests nothing.
        if(channelType==10){
            flipper =new AssistantFlipper(activity, AssistantPaths.SPORT_FLIPPER);

            adView=flipper.createView();
            // Both callbacks of the ad request are empty, so nothing here reacts to its result.
            ArticleBusiness.getInstance(activity).requestAds(new TaskCallback<List<AdSlot>>()
            {
                public void onFailed(Exception error)
                {

                }

                public void onSuccess(List<AdSlot> result)
                {

                }
            },AssistantPaths.SPORT_ADS);
            columnRequestId=1005;
            // The column request starts 300 ms later on handler, so onDestroy's
            // removeCallbacksAndMessages cancels it while it is still pending.
            mHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    CardBusiness.getInstance(activity).requestArticleData("http://ag.articlehub.example/api/article/cloumns", 1, columnRequestId,new TaskCallback<ColumnsInfo>()
                    {
                        public void onFailed(Exception error)
                        {
                            // A failed request shows the network-error panel.
                            updateViewState(2);
                        }

                        public void onSuccess(ColumnsInfo result)
                        {
                            // Non-empty data replaces columnsInfo and builds a new adapter; an
                            // empty list posts 1003 for the empty view; a null result is only
                            // logged, which leaves the loading view showing.
                            if(result!=null){
                                if(result.getData().size()>0){
                                    columnsInfo=result;
                                    setupAdapter();
                                }else{
                                    sendMessage(1003,0);
                                }
                            }else{
                                AppHelper.logError("sb","empty");
                            }
                        }
                    });
                }
            },300);

        }else if(channelType==11){
            // Same steps as channel 10, with the GOODLOOK paths and id 1006.
            flipper =new AssistantFlipper(activity, AssistantPaths.GOODLOOK_FLIPPER);

            adView=flipper.createView();
            ArticleBusiness.getInstance(activity).requestAds(new TaskCallback<List<AdSlot>>()
            {
                public void onFailed(Exception error)
                {

                }

                public void onSuccess(List<AdSlot> result)
                {

                }
            },AssistantPaths.GOODLOOK_ADS);
            columnRequestId=1006;
            mHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    CardBusiness.getInstance(activity).requestArticleData("http://ag.articlehub.example/api/article/cloumns", 1, columnRequestId,new TaskCallback<ColumnsInfo>()
                    {
                        public void onFailed(Exception error)
                        {
                            updateViewState(2);
                        }

                        public void onSuccess(ColumnsInfo result)
                        {
                            if(result!=null){
                                if(result.getData().size()>0){
                                    columnsInfo=result;
                                    setupAdapter();
                                }else{
                                    sendMessage(1003,0);
                                }
                            }else{
                                AppHelper.logError("sb","empty");
                            }
                        }
                    });
                }
            },300);
        }else if(channelType==25){
            // Same steps as channel 10, with the ENGINEER paths and id 1007.
            flipper =new AssistantFlipper(activity, AssistantPaths.ENGINEER_FLIPPER);

            adView=flipper.createView();
            ArticleBusiness.getInstance(activity).requestAds(new TaskCallback<List<AdSlot>>()
            {
                public void onFailed(Exception error)
                {

                }

                public void onSuccess(List<AdSlot> result)
                {

                }
            },AssistantPaths.ENGINEER_ADS);
            columnRequestId=1007;
            mHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    CardBusiness.getInstance(activity).requestArticleData("http://ag.articlehub.example/api/article/cloumns", 1, columnRequestId,new TaskCallback<ColumnsInfo>()
                    {
                        public void onFailed(Exception error)
                        {
                            updateViewState(2);
                        }

                        public void onSuccess(ColumnsInfo result)
                        {
                            if(result!=null){
                                if(result.getData().size()>0){
                                    columnsInfo=result;
                                    setupAdapter();
                                }else{
                                    sendMessage(1003,0);
                                }
                            }else{
                                AppHelper.logError("sb","empty");
                            }
                        }
                    });
                }
            },300);
        }else if(channelType==24){
            // Same steps as channel 10, with the GAME paths and id 1008.
            flipper =new AssistantFlipper(activity, AssistantPaths.GAME_FLIPPER);

            adView=flipper.createView();
            ArticleBusiness.getInstance(activity).requestAds(new TaskCallback<List<AdSlot>>()
            {
                public void onFailed(Exception error)
                {

                }

                public void onSuccess(List<AdSlot> result)
                {

                }
            },AssistantPaths.GAME_ADS);
            columnRequestId=1008;
            mHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    CardBusiness.getInstance(activity).requestArticleData("http://ag.articlehub.example/api/article/cloumns", 1, columnRequestId,new TaskCallback<ColumnsInfo>()
                    {
                        public void onFailed(Exception error)
                        {
                            updateViewState(2);
                        }

                        public void onSuccess(ColumnsInfo result)
                        {
                            if(result!=null){
                                if(result.getData().size()>0){
                                    columnsInfo=result;
                                    setupAdapter();
                                }else{
                                    sendMessage(1003,0);
                                }
                            }else{
                                AppHelper.logError("sb","empty");
                            }
                        }
                    });
                }
            },300);
        }

    }
    /**
     * Bound to the net-error button by the view binder; it retries the whole load.
     */
    @OnClick(R.id.ll_net_error_button) public void Refrash()
    {
        loadData();
    }
    @Override protected void initViews()
    {
        // readArguments reaches loadData before the refresh listener and layout manager below are
        // set; the column request itself waits 300 ms on the handler.
        activity=this;
        readArguments();
        mSwipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override public void onRefresh()
            {
                // Pull-to-refresh posts 1001, which the handler answers with loadData.
                sendMessage(1001,0);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        layoutManager =(LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    }

    @Override public void onItemClick(View view, int position)
    {
        // List items carry their CardInfo as a tag under the card_item_title key; views without
        // that tag are ignored.
        Object tag = view.getTag(R.id.card_item_title);

        if (tag != null)
        {
            CardInfo cardInfo    = (CardInfo) tag;
            CardInfo.ClientEvent clientEvent = cardInfo.getEvent();
            // The card's event decides the launch through its action type and target URL, and the
            // card title is passed along.
            ActivityLauncher.launch(this, clientEvent.getActionType(), clientEvent.getTargetUrl(),cardInfo.getTitle());
        }
    }

    @Override protected int getLayoutId()
    {
        return R.layout.activity_article;
    }

    void readArguments()
    {
        Intent intent=getIntent();
        // The starting intent must carry extras: bundle_key_cact gives the channel type and
        // bundle_key_title the toolbar title.
        Bundle bundle=intent.getExtras();
        channelType=bundle.getInt("bundle_key_cact");
        title=bundle.getString("bundle_key_title");
        Toolbar_main.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        ToolbarHelper.setToolbarTitle(this,title);
        if(!DeviceUtil.isNetworkAvailable(this)){

        }
        // Loading starts as soon as the arguments are read.
        loadData();

    }
    void setupAdapter()
    {
            // The old adapter is released before it is replaced on each reload.
            if(adapter!=null){
                adapter.release();
            }
            adapter =new ArticleAdapter(activity, columnsInfo,columnRequestId);
            // adView comes from the flipper created in the same loadData pass.
            adapter.setHeaderView(adView);
            adapter.setClickListener(this);
            mRecyclerView.setAdapter(adapter);
            // Message 1002 then loads the adapter's ads, stops the refresh spinner and shows the
            // list.
            sendMessage(1002,0);
    }

    @Override protected void onDestroy()
    {
        // Pending messages and the delayed column request are dropped first, so none of them runs
        // against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if(flipper!=null){
            flipper.destroy();
        }
        super.onDestroy();
        // The ad loader is released only when an adapter was built.
        if(adapter!=null){
        AdLoader.getInstance(activity).release();
            adapter.release();
            adapter = null;
        }
        ArticleBusiness.getInstance(activity).reset();
        // Glide's memory cache belongs to the whole app, so this clears it for every screen.
        Glide.get(this).clearMemory();
    }
    // 200: ad loaded, 1001: reload, 1002: load succeeded, 1003: load returned no data
    class ArticleHandler extends Handler
    {
        @Override public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 200:
                    // Assumes an adapter already exists.
                    adapter.notifyDataSetChanged();
                    break;
                case 1001:
                    loadData();
                    break;
                case 1002:
                    if(adapter!=null){
                        adapter.loadAds();
                    }
                    if(mSwipe_refresh_layout!=null){
                            mSwipe_refresh_layout.setRefreshing(false);
                    }
                    updateViewState(1);
                    break;
                case 1003:
                    // An empty result stops the spinner and shows the empty view, unless the
                    // device is offline, in which case updateViewState shows the error panel
                    // instead.
                    if(mSwipe_refresh_layout!=null){
                            mSwipe_refresh_layout.setRefreshing(false);
                    }
                    updateViewState(3);
                    break;
                default:
                    break;
            }
        }
    }

}
