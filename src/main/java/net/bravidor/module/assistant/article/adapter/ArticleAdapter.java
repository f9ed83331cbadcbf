/*
 * Feeds a RecyclerView with a paged list of article cards, an optional header and a load-more
 * footer, and mixes native ads into the list at configured positions. Binding the footer starts
 * ColumnsLoadTask, whose success callback calls appendColumns; that adds the new cards, posts a
 * redraw and calls loadAds. The first loadAds requests ads for the first slot and places or defers
 * each one; later calls post message 100, which places deferred ads once the list is long enough.
 * refresh removes all ad cards and requests ads again, and release empties the shared lists, after
 * which appendColumns ignores new pages.
 */
package net.bravidor.module.assistant.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.dalneno.ad.nativeads.NativeAd;
import com.dalneno.ad.nativeads.NativeEventListener;
import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.XPhoneApp;
import net.bravidor.module.assistant.ad.model.AdSlot;
import net.bravidor.module.assistant.article.listener.ArticleCardListener;
import net.bravidor.module.assistant.article.bean.CardInfo;
import net.bravidor.module.assistant.article.bean.ColumnsInfo;
import net.bravidor.module.assistant.article.bean.PageInfo;
import net.bravidor.module.assistant.business.AdLoader;
import net.bravidor.module.assistant.business.ArticleBusiness;
import net.bravidor.module.assistant.business.CardBusiness;
import static net.bravidor.module.assistant.card.CardTypeViewHolder_AD.parseIconSize;
import net.bravidor.module.assistant.ui.BaseCardViewHolder;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.util.AppHelper;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.common.device.SystemInfo;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list returned by columnsInfo.getData() at construction; card and ad entries live in it
     * side by side, and every position logic below indexes into it.
     */
    private List<CardInfo> cards;
    private Activity activity;
    private ColumnsInfo columnsInfo;
    private ColumnsLoadTask loadTask;
    private View headerView;
    private ArticleCardListener clickListener;
    private LoadMoreViewHolder loadMoreHolder;
    private ArrayList<Integer> insertPositions = new ArrayList<>();
    /**
     * One entry per ad handled in onAdsLoaded, in ad order: the cards index it was placed at, or
     * -1 when its position lay beyond the loaded cards and was deferred.
     */
    private ArrayList<Integer> adIndexes = new ArrayList<>();
    /**
     * 1-based target positions of the deferred ads, in the order they were deferred; message 100
     * consumes them from pendingAdCursor onwards.
     */
    private ArrayList<Integer> pendingAdPositions = new ArrayList<>();
    /**
     * Footer state; a new page load is only started while this is STATE_NORMAL.
     */
    private int loadState = LoadState.STATE_NORMAL;
    /**
     * Only the first slot is used by loadAds; its positions strings decide where ads go.
     */
    private List<AdSlot> adSlots = new ArrayList<>();
    /**
     * Starts at 1 and is incremented before each request, so the first footer-triggered load asks
     * for page 2.
     */
    int page = 1;
    /**
     * Ads from the last successful ad request; message 100 pairs them by index with adIndexes.
     */
    List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Once true, loadAds no longer requests ads but posts message 100 to place deferred ones; only
     * message 99 sets it back to false.
     */
    boolean adLoaded = false;
    /**
     * Count of pendingAdPositions entries already placed, so a position is not inserted twice by
     * later message 100 runs.
     */
    int pendingAdCursor = 0;
    /**
     * Category id from the constructor, sent with every page request.
     */
    int columnId = -1;
    /**
     * Created with no Looper argument, so its messages run on the Looper of the thread that
     * constructed the adapter; posting here moves list changes and redraws off callback threads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg!=null){
                switch (msg.what){
                    // Sent by appendColumns after new cards are added, so the redraw happens on
                    // the handler thread.
                    case 88:
                        notifyDataSetChanged();
                        break;
                    case 99://刷新广告状态
                        // Walks backwards so removing an ad does not shift entries that are still
                        // to be checked.
                        for (int i = cards.size() - 1; i >= 0; i--) {
                            if (cards.get(i).getType() == TYPE.AD) {
                                cards.remove(i);
                            }
                        }
                        // Ad tracking is reset together with the removal; stale indexes would
                        // otherwise block new ads at those positions through the
                        // adIndexes.contains check.
                        adIndexes.clear();
                        pendingAdPositions.clear();
                        pendingAdCursor = 0;
                        // The list is redrawn without ads before the new ad request goes out.
                        notifyDataSetChanged();
                        ArticleBusiness.getInstance(activity);
                        adSlots    = ArticleBusiness.getAdList();
                        // Resetting the flag makes the following loadAds issue a fresh request
                        // instead of posting message 100.
                        adLoaded   = false;
                        loadAds();
                        break;
                    case 100://lazyload广告
                        // Pairs each ad whose adIndexes entry is -1 with the next pending
                        // position; ads placed directly in onAdsLoaded have a real index and are
                        // skipped.
                        for (int i = 0; i<nativeAds.size(); i++){
                            if (i < adIndexes.size() && adIndexes.get(i) == -1 && pendingAdCursor < pendingAdPositions.size()) {
                                // A position inside the current list is inserted at index pos-1;
                                // for example pending position 15 with 22 cards puts the ad at
                                // index 14.
                                if (pendingAdCursor < pendingAdPositions.size() && pendingAdPositions.get(pendingAdCursor) < cards.size()) {
                                    CardInfo card = new CardInfo();
                                    int pos = Integer.valueOf(pendingAdPositions.get(pendingAdCursor));
                                    card.setType(TYPE.AD);
                                    card.setPos(pos);
                                    card.setNativeAd(nativeAds.get(i));
                                    cards.add(pos - 1,card);
                                    pendingAdCursor++;
                                } else if (pendingAdCursor < pendingAdPositions.size() && pendingAdPositions.get(pendingAdCursor)>= cards.size() && !hasMorePages()){
                                    CardInfo card = new CardInfo();
                                    int pos = Integer.valueOf(pendingAdPositions.get(pendingAdCursor));
                                    card.setType(TYPE.AD);
                                    card.setPos(pos);
                                    card.setNativeAd(nativeAds.get(i));
                                    cards.add(card);
                                    pendingAdCursor++;
                                }
                            }
                        }
                        notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    /**
     * Keeps the initial columns as the live data source; hasMorePages and appendColumns keep
     * reading and updating this same ColumnsInfo.
     */
    public ArticleAdapter(Activity activity, ColumnsInfo columnsInfo, int category) {
        this.activity = activity;
        this.columnsInfo = columnsInfo;
        cards = this.columnsInfo.getData();
        this.columnId = category;
    }

    private View inflateItem(Context context, ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * An empty or null list gives 0 rows, so neither header nor footer shows and no page load can
     * be triggered from the footer. Otherwise one footer row is added, plus one header row when
     * set: 10 cards with a header give 12.
     */
    @Override
    public int getItemCount() {
        if (cards == null || cards.size() == 0) {
            return 0;
        } else {
            if (headerView == null) {
                return cards.size() + 1;
            } else {
                if (headerView != null) {
                    return cards.size() + 2;
                }
            }
        }

        return 0;
    }

    /**
     * The last row is always the footer and, with a header, row 0 is the header and card rows
     * shift by one. With a header and 3 cards, row 4 is the footer, row 0 the header and row 2
     * shows cards.get(1).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE.LOADMORE;
        } else {
            if (headerView != null) {
                if (position == 0) {
                    return TYPE.HEAD;
                }

                position--;
            }

            // A card's own type picks its holder; values other than the TYPE constants fall
            // through to DefaultViewHolder.
            CardInfo card = cards.get(position);
            return card.getType();
        }
    }

    /**
     * The footer check comes first because its holder is not a BaseCardViewHolder and must not be
     * cast.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == TYPE.LOADMORE) {
            // Showing the footer is what drives paging: a load starts only when more pages exist
            // and no earlier failure left loadState at STATE_ERROR or STATE_ALL.
            if (hasMorePages() && loadState == LoadState.STATE_NORMAL) {
                startLoadTask();
            } else if (!hasMorePages() && loadMoreHolder != null) {
                loadMoreHolder.setLoadState(LoadState.STATE_ALL);
            }
        } else if (headerView != null) {
            // Row positions include the header, so the card index is one lower; row 0 is skipped
            // because HeaderViewHolder has no bind method.
            int cardPosition = position - 1;
            //the header itself is not bound
            if (position != 0) {
                ((BaseCardViewHolder) holder).bind(this.cards.get(cardPosition));
            }
        } else {
            ((BaseCardViewHolder) holder).bind(this.cards.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        switch (viewType) {
            case TYPE.HEAD:
                return new HeaderViewHolder(headerView);
            // Ads reuse the first card layout; their holder additionally needs the adTagLayout
            // view in it.
            case TYPE.AD:
                View view1 = inflateItem(context, parent, R.layout.card_item1);
                return new CardTypeViewHolder_AD(view1, clickListener);

            case TYPE.CARD1:
                View view = inflateItem(context, parent, R.layout.card_item1);
                return new CardTypeViewHolder_V1(view, clickListener);

            case TYPE.CARD2:
                View view2 = inflateItem(context, parent, R.layout.card_item2);
                return new CardTypeViewHolder_V2(view2, clickListener);

            case TYPE.CARD3:
                View view3 = inflateItem(context, parent, R.layout.card_item3);
                return new CardTypeViewHolder_V3(view3, clickListener);

            case TYPE.CARD4:
                View view4 = inflateItem(context, parent, R.layout.card_item4);
                return new CardTypeViewHolder_V4(view4, clickListener);

            case TYPE.LOADMORE:
                // The footer is inflated without a parent and its holder kept in loadMoreHolder so
                // load code can update it; if several footer holders are created, the last one is
                // the one updated.
                View v = View.inflate(this.activity, R.layout.view_loadmore, null);
                loadMoreHolder = new LoadMoreViewHolder(v);
                return loadMoreHolder;

            default:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_default_view, parent, false);
                return new DefaultViewHolder(view5);
        }
    }

    /**
     * Recursively marks every view in the subtree non-clickable except a view with the
     * card_item1_layout id, whose children are still visited and disabled.
     */
    private void disableClicks(View layout) {
        if (layout.getId() != R.id.card_item1_layout) {
            layout.setClickable(false);
        }

        if (layout instanceof ViewGroup) {
            ViewGroup vg = ((ViewGroup) layout);

            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                disableClicks(child);
            }
        }
    }

    /**
     * The non-null loadTask acts as a lock: while one page request is running, further footer
     * binds start nothing; ColumnsLoadTask clears it at the end of run.
     */
    private void startLoadTask() {
        if (loadTask == null) {
            if (loadMoreHolder != null) {
                loadMoreHolder.setLoadState(LoadState.STATE_NORMAL);
            }

            loadTask = new ColumnsLoadTask();
            XPhoneApp.getInstance().getTaskManager().execute(loadTask);
        }
    }

    /**
     * 刷新广告
     */
    public void refresh(){
        // Goes through the handler so removing and re-requesting ads runs on the handler's thread.
        handler.sendEmptyMessage(99);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // The header takes row 0, so existing rows are reported as shifted down by one.
        notifyItemInserted(0);
    }

    public void setClickListener(ArticleCardListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns early once release has nulled columnsInfo, so a page arriving afterwards is dropped.
     * The argument's paging flags are copied into the adapter's own PageInfo because hasMorePages
     * reads only that object.
     */
    public void appendColumns(ColumnsInfo columnsInfo, boolean clear) {
        if (this.columnsInfo == null) {
            return;
        }

        if (clear) {
            // ColumnsLoadTask always passes false; true empties the stored data before the new
            // cards are added.
            this.columnsInfo.getData().clear();
        }

        PageInfo pageInfo = this.columnsInfo.getPageInfo();
        pageInfo.setIsLastPage(columnsInfo.getPageInfo().isLastPage());
        pageInfo.setCurrentCount(columnsInfo.getPageInfo().getCurrentCount());
        cards.addAll(columnsInfo.getData());
        handler.sendEmptyMessage(88);
        // On the first call this requests ads; afterwards it posts message 100 so deferred ads can
        // now fit into the longer list.
        loadAds();
    }

    /**
     * False after release, on an empty list, or when the last page flag is set; both loading and
     * deferred-ad placement depend on it.
     */
    public boolean hasMorePages() {
        return columnsInfo != null && columnsInfo.getData().size() > 0 && !columnsInfo.getPageInfo().isLastPage();
    }

    /**
     * Slot positions are 1-based card positions counted in the list as it grows, so earlier ads
     * shift later ones. With positions 3, 8, 15, ten cards and more pages, ad 0 goes to index 2,
     * ad 1 to index 7 and ad 2 is deferred: adIndexes becomes [2, 7, -1], pendingAdPositions [15].
     */
    public void loadAds(){
        // After the first response every call takes this path, even if that response held no ads.
        if (adLoaded){//走懒加载
            handler.sendEmptyMessage(100);
            return;
        }

        ArticleBusiness.getInstance(activity);
        adSlots    = ArticleBusiness.getAdList();
        // With no slots nothing is requested and adLoaded stays false, so the next call tries
        // again.
        if (adSlots.size()>0) {
            final AdSlot slot = adSlots.get(0);

            AdLoader.getInstance(activity).loadAds(slot,new AdLoader.AdLoadCallback() {
                @Override
                public void onAdsLoaded(List<NativeAd> nativeAds) {
                    // Set before the empty check, so an empty response still switches later calls
                    // to the message 100 path.
                    adLoaded = true;//广告加载完毕，开启懒加载模式

                    if (nativeAds != null && nativeAds.size() > 0) {
                        ArticleAdapter.this.nativeAds = nativeAds;
                        String[] poss = slot.positions;
                        // Both branches handle the first min(positions, ads) ads: 5 positions and
                        // 3 ads place 3, while 2 positions and 3 ads leave the third ad unused.
                        // Integer.valueOf throws on a position that is not a number.
                        if (poss.length >= nativeAds.size()) {
                            for (int i = 0; i < nativeAds.size(); i++) {
                                CardInfo card = new CardInfo();
                                int pos = Integer.valueOf(poss[i]);
                                card.setType(TYPE.AD);
                                card.setPos(pos);
                                card.setNativeAd(nativeAds.get(i));

                                if (cards != null) {
                                    // A position beyond the list is deferred while pages remain,
                                    // or appended and recorded at its final index when none do.
                                    if (pos > cards.size()) {
                                        if (hasMorePages()) {
                                            adIndexes.add(-1);
                                            pendingAdPositions.add(pos);
                                        } else {
                                            cards.add(card);
                                            adIndexes.add(cards.size() - 1);
                                        }
                                    } else if (!adIndexes.contains(pos - 1)) {
                                        cards.add(pos - 1,card);
                                        adIndexes.add(pos - 1);
                                    }
                                }
                            }
                        } else {
                            // Same placement rules as the branch above, bounded by the shorter of
                            // the two arrays.
                            for (int i = 0; i < poss.length && i < nativeAds.size(); i++) {
                                CardInfo card = new CardInfo();
                                int pos = Integer.valueOf(poss[i]);
                                card.setType(TYPE.AD);
                                card.setPos(pos);
                                card.setNativeAd(nativeAds.get(i));

                                if (cards != null) {
                                    if (Integer.valueOf(poss[i]) > cards.size()) {
                                        if (hasMorePages()) {
                                            adIndexes.add(-1);
                                            pendingAdPositions.add(pos);
                                        } else {
                                            cards.add(card);
                                            adIndexes.add(cards.size() - 1);
                                        }
                                    } else if (!adIndexes.contains(pos - 1)) {
                                        cards.add(Integer.valueOf(poss[i]) - 1,card);
                                        adIndexes.add(pos - 1);
                                    }
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Dropping queued messages first keeps a pending redraw or ad placement from touching the
     * lists nulled below. Afterwards getItemCount is 0 and appendColumns ignores data.
     */
    public void release(){
        handler.removeCallbacksAndMessages(null);

        if (cards != null){
            cards.clear();
            cards = null;
        }

        if (columnsInfo != null){
            columnsInfo = null;
        }

        if (nativeAds != null){
            nativeAds.clear();
            nativeAds = null;
        }
    }


    /**
     * Holder for type 1 cards: title, description, a source line and one image; clicks are
     * forwarded with the holder's layout position.
     */
    class CardTypeViewHolder_V1 extends BaseCardViewHolder<CardInfo>
            implements View.OnClickListener {

        @BindView(R.id.card_item_title)
        public TextView title;
        @BindView(R.id.card_item_content)
        public TextView desc;
        @BindView(R.id.card_item_image)
        public ImageView image;
        @BindView(R.id.card_item_source)
        public TextView source;
        @BindView(R.id.card_item1_layout)
        RelativeLayout layout;
        @BindView(R.id.card_item1_text_layout)
        RelativeLayout text_layout;
        private ArticleCardListener clickListener;

        private CardInfo card;

        public CardTypeViewHolder_V1(View itemView, ArticleCardListener mClickListener) {
            super(itemView);
            clickListener = mClickListener;
        }

        @Override
        public void bind(CardInfo card) {
            itemView.setOnClickListener(this);
            // The bound card is stored as a tag under the title id so click handling can get it
            // from the item view.
            itemView.setTag(R.id.card_item_title, card);
            this.card = card;

            // Concatenating with an empty string turns a null title or description into the text
            // null rather than failing.
            title.setText(card.getTitle() + "");
            desc.setText(card.getDesc() + "");

            // && binds tighter than ||: the plain source is shown when size and category are both
            // the literal text null or both empty. Otherwise size 12MB with category Games shows
            // 12MB  |  Games, and an empty or null category shows only the size.
            if (card.getSize().equals("null") && card.getCatName().equals("null") || TextUtils.isEmpty(card.getSize()) && TextUtils.isEmpty(card.getCatName())) {
                source.setText(card.getSource().trim());
            } else if (!card.getCatName().equals("null") && !TextUtils.isEmpty(card.getCatName())) {
                source.setText(card.getSize() + "  |  " + card.getCatName());
            } else {
                source.setText(card.getSize());
            }

            // Ripple backgrounds need Lollipop; older systems get a plain cached color after the
            // drawable is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                layout.setBackgroundResource(R.drawable.ripple_bg);
            } else {
                layout.setBackgroundDrawable(null);
                layout.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
            }

            // Needs at least one image URL; the same default drawable is shown while loading and
            // on failure.
            Glide.with(activity)
                    .load(card.getImgList().get(0))
                    .centerCrop().placeholder(R.drawable.card_img_default1).error(R.drawable.card_img_default1).into(image);
        }

        @Override
        public void onClick(View v) {
            if (this.clickListener != null) {
                this.clickListener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    /**
     * Holder for type 2 cards: a wide image with an optional GIF or video badge, title,
     * description and source line, all sized from the screen at bind time.
     */
    class CardTypeViewHolder_V2 extends BaseCardViewHolder<CardInfo> implements View.OnClickListener {

        @BindView(R.id.card_item_title)
        public TextView title;
        @BindView(R.id.card_item_content)
        public TextView desc;
        @BindView(R.id.card_item_image)
        public ImageView image;
        @BindView(R.id.card_item_source)
        public TextView source;
        @BindView(R.id.card_item_type)
        public ImageView imageType;
        @BindView(R.id.card_item_layout)
        public RelativeLayout imageLayout;
        @BindView(R.id.card_item_image_layout)
        public RelativeLayout typeLayout;
        private ArticleCardListener clickListener;

        private CardInfo card;

        public CardTypeViewHolder_V2(View itemView, ArticleCardListener mClickListener) {
            super(itemView);
            clickListener = mClickListener;
        }

        @Override
        public void bind(CardInfo card) {
            itemView.setOnClickListener(this);
            itemView.setTag(R.id.card_item_title, card);
            this.card = card;

            double ratio = 0.342;
            // Sizes are scaled from a 720 by 1280 reference; multiplying before dividing keeps
            // integer precision. On a 1080 by 1920 screen the image is 975 wide and 369 high, with
            // a top margin of 37.
            int imgH = (int) (SystemInfo.screenShortSide * ratio);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(650 * SystemInfo.screenShortSide / 720, imgH);
            params1.topMargin = 25 * SystemInfo.screenLongSide / 1280;
            params1.gravity = Gravity.CENTER_HORIZONTAL;
            imageLayout.setLayoutParams(params1);

            // Title, description and source share the image width; their top margins 30, 20 and 13
            // become 45, 30 and 19 on a 1920 long side.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(650 * SystemInfo.screenShortSide / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            params2.topMargin = 30 * SystemInfo.screenLongSide / 1280;

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(650 * SystemInfo.screenShortSide / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.gravity = Gravity.CENTER_HORIZONTAL;
            params3.topMargin = 20 * SystemInfo.screenLongSide / 1280;


            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(650 * SystemInfo.screenShortSide / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.gravity = Gravity.CENTER_HORIZONTAL;
            params4.topMargin = 13 * SystemInfo.screenLongSide / 1280;
            params4.bottomMargin = 25 * SystemInfo.screenLongSide / 1280;

            title.setLayoutParams(params2);
            desc.setLayoutParams(params3);
            source.setLayoutParams(params4);

            title.setText(card.getTitle() + "");
            desc.setText(card.getDesc() + "");
            if (card.getSize().equals("null") && card.getCatName().equals("null") || TextUtils.isEmpty(card.getSize()) && TextUtils.isEmpty(card.getCatName())) {
                source.setText(card.getSource().trim());
            } else if (!card.getCatName().equals("null") && !TextUtils.isEmpty(card.getCatName())) {
                source.setText(card.getSize() + "  |  " + card.getCatName());
            } else {
                source.setText(card.getSize());
            }

            Glide.with(activity)
                    .load(card.getImgList().get(0))
                    .centerCrop().placeholder(R.drawable.card_wallpaper_default).error(R.drawable.card_wallpaper_default).into(image);

            // Content type 2 shows the GIF badge, 3 the video badge; any other value hides the
            // badge container, which a recycled holder needs so a previous card's badge does not
            // stay visible.
            if (card.getContentType() == 2){
                typeLayout.setVisibility(View.VISIBLE);
                imageType.setBackgroundResource(R.drawable.card_tips_gif);
            } else if (card.getContentType() == 3){
                typeLayout.setVisibility(View.VISIBLE);
                imageType.setBackgroundResource(R.drawable.card_tips_video);
            } else {
                typeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (this.clickListener != null) {
                this.clickListener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    /**
     * Holder for type 3 cards: title, source line and a row of three square images.
     */
    class CardTypeViewHolder_V3 extends BaseCardViewHolder<CardInfo> implements View.OnClickListener {

        @BindView(R.id.card_item_title)
        public TextView title;
        @BindView(R.id.card_item_source)
        public TextView source;
        @BindView(R.id.card_item_image_left)
        ImageView imageLeft;
        @BindView(R.id.card_item_image_center)
        ImageView imageCenter;
        @BindView(R.id.card_item_image_right)
        ImageView imageRight;
        private ArticleCardListener clickListener;

        private CardInfo card;

        public CardTypeViewHolder_V3(View itemView, ArticleCardListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
        }

        @Override
        public void bind(CardInfo card) {
            itemView.setOnClickListener(this);
            itemView.setTag(R.id.card_item_title, card);
            this.card = card;

            // Square images 207/720 of the short side: 310 pixels on a 1080-wide screen, with a
            // left margin of 52 for the first and 25 between the others.
            int imgW = SystemInfo.screenShortSide * 207 / 720;
            int imgH = SystemInfo.screenShortSide * 207 / 720;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgW, imgH);
            params.leftMargin = 35 * SystemInfo.screenShortSide / 720;

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(imgW, imgH);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(imgW, imgH);
            params2.leftMargin = 17 * SystemInfo.screenShortSide / 720;
            params3.leftMargin = 17 * SystemInfo.screenShortSide / 720;

            imageLeft.setLayoutParams(params);
            imageCenter.setLayoutParams(params2);
            imageRight.setLayoutParams(params3);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.topMargin = 30 * SystemInfo.screenLongSide / 1280;
            params4.leftMargin = 35 * SystemInfo.screenShortSide / 720;
            params4.rightMargin = 35 * SystemInfo.screenShortSide / 720;
            params5.topMargin = 20 * SystemInfo.screenLongSide / 1280;
            params5.bottomMargin = 25 * SystemInfo.screenLongSide / 1280;
            params5.leftMargin = 35 * SystemInfo.screenShortSide / 720;
            params5.rightMargin = 35 * SystemInfo.screenShortSide / 720;

            title.setLayoutParams(params4);
            source.setLayoutParams(params5);

            title.setText(card.getTitle() + "");
            // Same source rules as the other cards, but the separator here has single spaces.
            if (card.getSize().equals("null") && card.getCatName().equals("null") || TextUtils.isEmpty(card.getSize()) && TextUtils.isEmpty(card.getCatName())) {
                source.setText(card.getSource().trim());
            } else if (!card.getCatName().equals("null") && !TextUtils.isEmpty(card.getCatName())) {
                source.setText(card.getSize() + " | " + card.getCatName());
            } else {
                source.setText(card.getSize());
            }

            // Requires at least three image URLs; get(1) and get(2) throw on a shorter list.
            Glide.with(activity)
                    .load(card.getImgList().get(0))
                    .centerCrop().placeholder(R.drawable.card_icon_default).error(R.drawable.card_icon_default).into(imageLeft);

            Glide.with(activity)
                    .load(card.getImgList().get(1))
                    .centerCrop().placeholder(R.drawable.card_icon_default).error(R.drawable.card_icon_default).into(imageCenter);

            Glide.with(activity)
                    .load(card.getImgList().get(2))
                    .centerCrop().placeholder(R.drawable.card_icon_default).error(R.drawable.card_icon_default).into(imageRight);
        }

        @Override
        public void onClick(View v) {
            if (this.clickListener != null) {
                this.clickListener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    /**
     * Holder for type 4 cards: one full-width image with a mask over it and a title.
     */
    class CardTypeViewHolder_V4 extends BaseCardViewHolder<CardInfo> implements View.OnClickListener {

        @BindView(R.id.card_item_title)
        TextView title;
        @BindView(R.id.card_item_image)
        ImageView image;
        @BindView(R.id.card_item_mask)
        ImageView image_mask;
        private ArticleCardListener clickListener;
        private CardInfo card;

        public CardTypeViewHolder_V4(View itemView, ArticleCardListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
        }

        @Override
        public void bind(CardInfo card) {
            itemView.setOnClickListener(this);
            itemView.setTag(R.id.card_item_title, card);

            // Full short-side width and 0.4583 of it as height, 494 on a 1080-wide screen; image
            // and mask share one params object so the mask covers the image exactly.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SystemInfo.screenShortSide, (int) (SystemInfo.screenShortSide * 0.4583));
            image.setLayoutParams(params);
            image_mask.setLayoutParams(params);
            title.setText(card.getTitle() + "");

            this.card = card;

            Glide.with(activity)
                    .load(card.getImgList().get(0))
                    .centerCrop().placeholder(R.drawable.card_wallpaper_default).error(R.drawable.card_wallpaper_default).into(image);
        }

        @Override
        public void onClick(View v) {
            if (this.clickListener != null) {
                this.clickListener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    /**
     * Holder for ad rows: fills the card_item1 layout from the card's NativeAd and hands the item
     * view to the ad for tracking.
     */
    class CardTypeViewHolder_AD extends BaseCardViewHolder<CardInfo> implements View.OnClickListener {

        View adView;
        @BindView(R.id.card_item_title)
        public TextView title;
        @BindView(R.id.card_item_content)
        public TextView desc;
        @BindView(R.id.card_item_image)
        public ImageView image;
        @BindView(R.id.card_item_source)
        public TextView source;
        @BindView(R.id.card_item1_layout)
        RelativeLayout layout;
        @BindView(R.id.card_item1_text_layout)
        RelativeLayout text_layout;
        @BindView(R.id.adTagLayout)
        RelativeLayout adTagLayout;
        private ArticleCardListener clickListener;

        public CardTypeViewHolder_AD(View itemView, ArticleCardListener mClickListener) {
            super(itemView);
            // The whole item view is what bind passes to ad.prepare.
            adView   = itemView;
            clickListener = mClickListener;
        }

        @Override
        public void bind(CardInfo card) {
            NativeAd ad = card.getNativeAd();
            itemView.setOnClickListener(this);
            itemView.setTag(R.id.card_item_title, card);

            // A card without a NativeAd leaves the views as a recycled holder last had them.
            if (ad != null){
                title.setText(ad.getTitle() + "");
                desc.setText(ad.getDesc() + "");
                source.setText(activity.getResources().getString(R.string.sponsored));

                // The icon size comes from the icon's width and height; a size that is not a
                // positive number falls back to the original size. The ready callback sets the
                // resource on image itself, and both callbacks return false.
                Glide.with(activity)
                        .load(ad.getIcon().getSrc())
                        .centerCrop()
                        .placeholder(R.drawable.card_img_default1)
                        .error(R.drawable.card_img_default1)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                image.setImageDrawable(resource);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .override(parseIconSize(ad.getIcon().getWidth()), parseIconSize(ad.getIcon().getHeight()))
                        .into(image);

                // A recycled holder may still carry the previous ad's choices view, so the
                // container is emptied before the current one is added.
                if (adTagLayout != null){
                    adTagLayout.removeAllViews();
                }
                if (adTagLayout != null && ad.getAdChoicesView() != null){
                    View adChoicesView = ad.getAdChoicesView();
                    adTagLayout.addView(adChoicesView);
                }

                // prepare runs before disableClicks, so the inner views lose clickability only
                // after the ad has received the item view; the listener callbacks do nothing.
                ad.prepare(adView);
                disableClicks(layout);
                ad.setListener(new NativeEventListener() {
                    @Override
                    public void onAdImpressed() {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
            }
        }

        /**
         * Ad rows only record an analytics event here and do not forward the click to
         * clickListener.
         */
        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance().sendEvent("\u542b\u6709\u5e7f\u544a\u9875", "\u5e7f\u544a-\u70b9\u51fb",
                    "\u5e7f\u544a\u9875\uff1a\u70b9\u51fb\u5e7f\u544a\u7edf\u8ba1");
        }
    }

    /**
     * Loads the next page: increments page, requests it for columnId, appends a successful result
     * and updates the footer.
     */
    class ColumnsLoadTask implements Runnable {
        @Override
        public void run() {
            page++;
            CardBusiness.getInstance(activity).requestArticleData("http://articles.example/api/article/cloumns", page, columnId, new TaskCallback<ColumnsInfo>() {
                @Override
                public void onFailed(Exception e) {
                    // Once set, this state stops onBindViewHolder from starting further loads.
                    loadState = LoadState.STATE_ERROR;
                }

                @Override
                public void onSuccess(ColumnsInfo result) {
                    // appendColumns posts the redraw to the handler, so this callback may run on
                    // any thread.
                    appendColumns(result, false);
                    if (result.getPageInfo().isLastPage()){
                        loadState = LoadState.STATE_ALL;
                    }
                }
            });

            // The footer is updated on the UI thread with loadState as it is when this runnable
            // runs.
            AppHelper.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreHolder != null) {
                        loadMoreHolder.setLoadState(loadState);
                    }
                }
            }, null);

            // Cleared last so the next footer bind can start a new load.
            loadTask = null;
        }
    }

    /**
     * Fallback for unknown card types; binds nothing so onBindViewHolder can still call bind on
     * it.
     */
    class DefaultViewHolder extends BaseCardViewHolder {

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object object) {

        }
    }

    /**
     * Wraps headerView as given; it is never bound.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public View loadingView;
        public View retryView;
        public TextView retryText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.item_loadmore_container_loading);
            retryView = itemView.findViewById(R.id.item_loadmore_container_retry);
            retryText = (TextView) itemView.findViewById(R.id.item_loadmore_tv_retry);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * Both views are hidden first so exactly one state shows: loading for STATE_NORMAL, retry
         * for STATE_ERROR, and neither for STATE_ALL or any other value.
         */
        public void setLoadState(int state) {
            loadingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);

            switch (state) {
                case LoadState.STATE_NORMAL: //加载中
                    loadingView.setVisibility(View.VISIBLE);
                    break;

                case LoadState.STATE_ERROR: //加载失败
                    retryView.setVisibility(View.VISIBLE);
                    break;

                case LoadState.STATE_ALL: //加载全部
                    loadingView.setVisibility(View.GONE);
                    retryView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The card types 1 to 4 are the values CardInfo.getType() returns for cards; AD, HEAD and
     * LOADMORE lie outside that range so they never collide with card types.
     */
    private static class TYPE {
        public static final int AD      = 999;
        private static final int CARD1   = 1;
        private static final int CARD2   = 2;
        private static final int CARD3   = 3;
        private static final int CARD4   = 4;
        private static final int LOADMORE = 555;
        private static final int HEAD = 998;
    }

    /**
     * Footer states used by loadState and LoadMoreViewHolder.setLoadState.
     */
    private static class LoadState {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_ERROR = 1;
        public static final int STATE_ALL = 2;
    }
}
