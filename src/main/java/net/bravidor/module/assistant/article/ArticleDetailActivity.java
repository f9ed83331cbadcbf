/*
 * Displays one article fetched by URL. loadFromIntent reads the url and title extras, loadArticle
 * requests the article through ArticleBusiness, and showArticle rebuilds the head and body
 * containers from the returned ArticleInfo. updateViewState switches between three mutually
 * exclusive panels: loading, error and scrolling content. A missing network connection shows the
 * error panel whatever state is requested. Head and body items are turned into views by their
 * numeric type, with Glide loading covers up front and animated GIFs on tap. downloadStates is
 * shared by every GIF tile and keyed by URL, so a running GIF download is not started twice.
 * onDestroy releases the banner ads, cancels pending requests and clears Glide's memory cache.
 */
package net.bravidor.module.assistant.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.dalneno.ad.mobileads.CustomEventBannerListener;
import com.dalneno.ad.mobileads.DalnenoAdSize;
import com.dalneno.ad.mobileads.DalnenoErrorCode;
import com.dalneno.ad.mobileads.DalnenoView;
import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import net.bravidor.base.BaseActivity;
import net.bravidor.module.assistant.article.bean.ArticleAdInfo;
import net.bravidor.module.assistant.article.bean.ArticleAppInfo;
import net.bravidor.module.assistant.article.bean.ArticleContentBaseInfo;
import net.bravidor.module.assistant.article.bean.ArticleHeadInfo;
import net.bravidor.module.assistant.article.bean.ArticleImageInfo;
import net.bravidor.module.assistant.article.bean.ArticleInfo;
import net.bravidor.module.assistant.article.bean.ArticleTextInfo;
import net.bravidor.module.assistant.business.ActivityLauncher;
import net.bravidor.module.assistant.business.ArticleBusiness;
import net.bravidor.ui.ToolbarHelper;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.util.AppHelper;
import net.bravidor.ui.ToastUtils;

import bravidor.xphonefree.R;
import net.bravidor.util.ThemeResources;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.common.device.SystemInfo;

/**
 * 文章详情界面
 */
public class ArticleDetailActivity extends BaseActivity {

    /**
     * These fields are filled by the view binder using the same ids; a renamed field or id has to
     * match there as well.
     */
    @BindView(R.id.article_title)
    TextView        mArticleTitleTextView;
    @BindView(R.id.article_source)
    TextView        mArticleSourceTextView;
    @BindView(R.id.article_head)
    LinearLayout    mArticleHeadLinearLayout;
    @BindView(R.id.article_content)
    LinearLayout    mArticleConentLinearLayout;
    @BindView(R.id.view_loading)
    View            view_loading;
    @BindView(R.id.sv_main)
    ScrollView      sv_main;
    @BindView(R.id.net_tip_layout)
    LinearLayout    mViewNetTip;
    @BindView(R.id.ll_net_error)
    View            ll_net_error;
    @BindView(R.id.ll_net_error_button)
    View            ll_net_error_button;
    @BindView(R.id.Toolbar_main)
    View Toolbar_main;

    /**
     * Article address read from the intent; every retry through Refrash reuses it.
     */
    private String              url;
    /**
     * Shown as the toolbar title.
     */
    String title;
    /**
     * Every banner created for the body is kept here so onDestroy can destroy it.
     */
    private List<DalnenoView>    adViews        = new ArrayList<>();
    /**
     * Maps a GIF URL to true while its full download is running; false or absent means a tap may
     * start one.
     */
    private Map<String, Boolean> downloadStates = new HashMap<String, Boolean>();

    // state: 0 加载中, 1 加载完成, 2 加载失败
    private void updateViewState(int state) {
        // Connectivity is checked before state, so with no network the error panel appears even
        // when 0 or 1 was requested.
        if (!DeviceUtil.isNetworkAvailable(this)) {
            ll_net_error.setVisibility(View.VISIBLE);
            sv_main.setVisibility(View.GONE);
            view_loading.setVisibility(View.GONE);
            return;
        } else if (state == 2) {
            ll_net_error.setVisibility(View.VISIBLE);
            sv_main.setVisibility(View.GONE);
            view_loading.setVisibility(View.GONE);
            return;
        } else if (state == 0) {
            setLoadingVisible(true);
        } else {
            setLoadingVisible(false);
        }
    }

    /**
     * After either branch exactly one of the loading, error and content views is visible.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            view_loading.setVisibility(View.VISIBLE);
            ll_net_error.setVisibility(View.GONE);
            sv_main.setVisibility(View.GONE);
        } else {
            view_loading.setVisibility(View.GONE);
            ll_net_error.setVisibility(View.GONE);
            sv_main.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the retry button by the view binder; reloading through loadArticle shows the
     * loading panel first.
     */
    @OnClick(R.id.ll_net_error_button)
    public void Refrash() {
        loadArticle();
    }

    private void addHeadViews(ArticleInfo articleInfo) {
        // 添加头部信息到视图
        List<ArticleHeadInfo> headinfos = articleInfo.getHeadInfos();
        // headinfos is used without a null check, so ArticleInfo must return a list; an empty list
        // adds no head views.
        int count = headinfos.size();

        for (int i = 0; i < count; i++) {
            final ArticleHeadInfo headInfo = headinfos.get(i);
            final int headType = headInfo.getHeadType();
            View headView;
            // Types 1 to 3 share one tile layout; any other type gets a one-pixel-high empty
            // TextView, so the head still receives a view for it.
            switch (headType) {
                // 1 图片, 2 GIF, 3 视频
                case 1:
                case 2:
                case 3:
                    // Inflating with a null parent discards the layout root's own size, which is
                    // why explicit LayoutParams are set further down.
                    headView = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.view_article_play_content, null);
                    final ImageView picView = (ImageView) headView.findViewById(R.id.article_play_pic);
                    final RelativeLayout rl_content = (RelativeLayout) headView.findViewById(R.id.article_play_layout);
                    final ImageView playType = (ImageView) headView.findViewById(R.id.article_play_type);
                    final MaterialProgressBar progressBar = (MaterialProgressBar) headView.findViewById(R.id.indeterminate_progress_library);

                    // A GIF head first shows only a static bitmap decoded from its resource URL,
                    // and the animation is fetched on tap; images and videos load their cover from
                    // getHeadImgUrl instead.
                    if (headType == 2) {
                        Glide.with(this).load(headInfo.getHeadResUrl()).asBitmap()
                                .placeholder(R.drawable.article_default_bg)
                                .error(R.drawable.article_default_bg).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                          GlideAnimation<? super Bitmap> glideAnimation) {
                                picView.setImageDrawable(new BitmapDrawable(resource));
                            }

                        });
                    } else {
                        Glide.with(this).load(headInfo.getHeadImgUrl()).centerCrop()
                                .placeholder(R.drawable.article_default_bg)
                                .error(R.drawable.article_default_bg).into(picView);
                    }
                    // The overlay shows a play badge for video, a GIF badge for GIF, and is hidden
                    // for a plain image.
                    if (headType == 3) {
                        rl_content.setVisibility(View.VISIBLE);
                        playType.setBackgroundResource(R.drawable.article_content_play);
                    } else if (headType == 2) {
                        rl_content.setVisibility(View.VISIBLE);
                        playType.setBackgroundResource(R.drawable.article_content_gif);
                    } else {
                        rl_content.setVisibility(View.GONE);
                    }
                    // Only video and GIF heads react to taps; plain images ignore them.
                    picView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (headType == 3) {
                                //点击视频头，播放视频
                                Intent i = ActivityLauncher.getVideoIntent(mContext,(headInfo.getHeadResUrl()));
                                // getVideoIntent may return null, in which case the tap does
                                // nothing.
                                if (i != null) {
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppHelper.startActivitySafe(ArticleDetailActivity.this ,i);
                                }
                            } else if (headType == 2) {
                                //点击GIF头，查看GIF
                                if (!downloadStates.containsKey(headInfo
                                        .getHeadResUrl())
                                        || !downloadStates.get(headInfo
                                        .getHeadResUrl())) {
                                    //头部
                                    downloadStates.put(headInfo.getHeadResUrl(), true);
                                    // The badge is hidden and the spinner shown while the
                                    // animation downloads; the listener below restores them.
                                    playType.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    DrawableTypeRequest<String> load = Glide.with((Activity) mContext).load(headInfo.getHeadResUrl());
                                    // Reusing the current still frame as placeholder and error
                                    // image keeps the tile from going blank during the swap or
                                    // after a failure.
                                    Drawable drawable = picView.getDrawable();
                                    if (drawable != null) {
                                        load.placeholder(drawable).error(drawable);
                                    }
                                    // DiskCacheStrategy.SOURCE keeps the original GIF bytes on
                                    // disk, so a repeated tap decodes from the cache instead of
                                    // downloading again.
                                    load.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .listener(new RequestListener<String, GlideDrawable>() {

                                                @Override
                                                public boolean onResourceReady(GlideDrawable resource, String model,
                                                                                Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                                    progressBar.setVisibility(View.GONE);
                                                    // model is the URL string given to load, so it
                                                    // matches the key set on tap; resetting it to false
                                                    // lets a later tap start the load again.
                                                    downloadStates.put(model, false);
                                                    // Returning false lets Glide go on to put the
                                                    // animated drawable into picView.
                                                    return false;

                                                }

                                                @Override
                                                public boolean onException(Exception e, String model,
                                                                                 Target<GlideDrawable> target, boolean isFirstResource) {
                                                    progressBar.setVisibility(View.GONE);
                                                    // The badge comes back so the user can tap to retry
                                                    // after the toast.
                                                    playType.setVisibility(View.VISIBLE);
                                                    downloadStates.put(model, false);
                                                    Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                                                    return false;
                                                }
                                            }).into(picView);
                                }
                            }
                        }
                    });
                    // Tile height follows the head's aspect ratio across the full short side. On a
                    // 1080 px side, a 640x360 head gives ratio 0.5625 and a height of 607 px. A
                    // zero width or height falls back to 0.55 times the width, which is 594 px.
                    int height = headInfo.getHeight();
                    int width = headInfo.getWidth();
                    int imgWidth = SystemInfo.screenShortSide;
                    int imgHeight = 0;
                    if (height != 0 && width != 0) {
                        double ratio = (double) height / width;
                        imgHeight = (int) ((double) imgWidth * ratio);
                    } else {
                        imgHeight = (int) ((double) imgWidth * 0.55);
                    }

                    // The size goes on the whole tile, which spans the full short side with no
                    // margins.
                    LayoutParams params = new LayoutParams(imgWidth, imgHeight);
                    params.setMargins(0, 0, 0, 0);
                    headView.setLayoutParams(params);
                    mArticleHeadLinearLayout.addView(headView);
                    break;

                default:
                    TextView textView = new TextView(mContext);
                    textView.setHeight(1);
                    mArticleHeadLinearLayout.addView(textView);
                    continue;
            }
        }

    }

    /**
     * Renders body items in list order. needMargin records whether the previous item was a block
     * (app card, image, ad or media tile), so the next block gets a top gap. Text clears it
     * because a text item brings its own top margin.
     */
    private void addContentViews(ArticleInfo articleInfo) {
        // 添加正文到视图
        List<ArticleContentBaseInfo> contentInfos = articleInfo.getContents();
        // A 16dp side margin and an 11dp top gap, converted to pixels once and reused by every
        // item.
        int paddingLeft = DisplayUtil.dpToPx(mContext, 16);
        int paddingTop = DisplayUtil.dpToPx(mContext, 11);
        boolean needMargin = false;
        int count = contentInfos.size();
        for (int i = 0; i < count; i++) {
            final ArticleContentBaseInfo contentInfo = contentInfos.get(i);
            final int type = contentInfo.getType();
            View contentView;
            // Each case casts contentInfo to the class its type number implies, for example type 2
            // to ArticleAppInfo; an object whose class does not match throws ClassCastException.
            switch (type) {
                // 1 文本, 2 应用, 3 广告, 4 图片, 5 视频, 6 GIF
                case 1:
                    // A paragraph already has a paddingTop top margin, so the block after it needs
                    // no extra gap.
                    needMargin = false;
                    TextView textView = new TextView(mContext);
                    ArticleTextInfo textInfo = (ArticleTextInfo) contentInfo;
                    String paragraph = textInfo.getParagraph();

                    LayoutParams params = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);

                    params.setMargins(paddingLeft, paddingTop, paddingLeft, 0);
                    textView.setLayoutParams(params);
                    // Adds 1 px to each line's spacing on top of a 1.25 multiplier.
                    textView.setLineSpacing(1, 1.25f);
                    textView.setTextColor(Color.parseColor("#404040"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // The paragraph is parsed as HTML so inline markup and links render, and
                    // LinkMovementMethod makes those links respond to taps.
                    textView.setText(Html.fromHtml(paragraph));
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    mArticleConentLinearLayout.addView(textView);
                    continue;
                case 2:
                    // App card: icon, name, size and type line, and a download button.
                    contentView = LayoutInflater.from(mContext).inflate(
                            R.layout.view_article_app_content, null);
                    ImageView iv_icon = (ImageView) contentView.findViewById(R.id.article_app_icon);
                    Glide
                            .with(this)
                            .load(((ArticleAppInfo) contentInfo).getIcon())
                            .centerCrop().placeholder(R.drawable.card_icon_default)
                            .error(R.drawable.card_icon_default).into(iv_icon);

                    ((ArticleAppInfo) contentInfo).getPackageName();
                    TextView tv_name = (TextView) contentView.findViewById(R.id.article_app_name);
                    TextView tv_app_size = (TextView) contentView.findViewById(R.id.article_app_size);
                    Button tv_download = (Button) contentView.findViewById(R.id.article_app_donwurl);
                    LinearLayout ll_layout = (LinearLayout) contentView.findViewById(R.id.article_app_layout);

                    // Captured as final so both click handlers below can use it.
                    final String downUrl = ((ArticleAppInfo) contentInfo)
                            .getDownUrl();

                    // Tapping the card or the button resolves downUrl through requestGooglePlayUrl
                    // and launches the result. A failure or an empty result does nothing.
                    ll_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Offline taps show a tip and skip the request entirely.
                            if (!DeviceUtil.isNetworkAvailable(mContext)) {
                                ToastUtils.showText(mContext,
                                        getString(R.string.common_error_tip1));
                                return;
                            }
                            ArticleBusiness.getInstance(mContext).requestGooglePlayUrl(new TaskCallback<String>() {

                                @Override
                                public void onFailed(Exception e) {
                                }

                                @Override
                                public void onSuccess(String result) {
                                    if (!TextUtils.isEmpty(result)) {
                                        ActivityLauncher.launch(mContext, 1, result, "");
                                    }
                                }
                            }, downUrl);
                        }
                    });
                    // The button behaves exactly like a tap on the card body.
                    tv_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!DeviceUtil.isNetworkAvailable(mContext)) {
                                ToastUtils.showText(mContext,
                                        getString(R.string.common_error_tip1));
                                return;
                            }
                            ArticleBusiness.getInstance(mContext).requestGooglePlayUrl(new TaskCallback<String>() {

                                @Override
                                public void onFailed(Exception e) {
                                }

                                @Override
                                public void onSuccess(String result) {
                                    if (!TextUtils.isEmpty(result)) {
                                        ActivityLauncher.launch(mContext, 1, result, "");
                                    }
                                }
                            }, downUrl);
                        }
                    });
                    tv_name.setText(((ArticleAppInfo) contentInfo).getName());
                    // Size and app type are joined with a padded bar, for example "12 MB  |
                    // Tools".
                    tv_app_size.setText(((ArticleAppInfo) contentInfo).getSize()
                            + "  |  "
                            + ((ArticleAppInfo) contentInfo).getAppType());
                    // A top gap is set only after another block. Otherwise the card has no
                    // explicit params and the container gives it its default layout params.
                    if (needMargin) {
                        LayoutParams tempParams = new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        tempParams.setMargins(0, paddingTop, 0, 0);
                        contentView.setLayoutParams(tempParams);
                    }
                    needMargin = true;
                    mArticleConentLinearLayout.addView(contentView);
                    continue;
                // Image block with an optional caption, sized from its declared dimensions.
                case 4:
                    contentView = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.view_article_image_content, null);

                    final ImageView iv_image = (ImageView) contentView.findViewById(R.id.article_image_pic);
                    TextView tv_title = (TextView) contentView.findViewById(R.id.article_image_tilte);
                    Glide
                            .with(this)
                            .load(((ArticleImageInfo) contentInfo).getImage())
                            .centerCrop().placeholder(R.drawable.card_wallpaper_default)
                            .error(R.drawable.card_wallpaper_default).into(iv_image);

                    // Width is the short side minus 32dp. At density 3 on a 1080 px side that is
                    // 984 px, and a 1200x628 image then gets 514 px of height. A missing dimension
                    // falls back to 1.91 times the width, which is 1879 px.
                    int imgHeight = ((ArticleImageInfo) contentInfo).getHeight();
                    int imgWidth = ((ArticleImageInfo) contentInfo).getWidth();
                    int contentImgWidth = 0;
                    contentImgWidth = SystemInfo.screenShortSide - DisplayUtil.dpToPx(32);
                    int contentImgHeight = 0;
                    if (imgHeight != 0 && imgWidth != 0) {
                        double ratio = (double) imgHeight / imgWidth;
                        contentImgHeight = (int) ((double) contentImgWidth * ratio);
                    } else {
                        contentImgHeight = (int) ((double) contentImgWidth * 1.91);
                    }
                    // FIT_XY stretches the loaded bitmap to fill the computed box exactly, so the
                    // tile's shape comes from the declared dimensions.
                    iv_image.setScaleType(ScaleType.FIT_XY);
                    // An empty or null title hides the caption view.
                    if (TextUtils.isEmpty(((ArticleImageInfo) contentInfo)
                            .getTitle())) {
                        tv_title.setVisibility(View.GONE);
                    } else {
                        tv_title.setText(((ArticleImageInfo) contentInfo)
                                .getTitle());
                    }
                    LayoutParams tempParams = new LayoutParams(
                            contentImgWidth, contentImgHeight);
                    // The first item gets side and top margins. Later items get only a top gap,
                    // and only after a block. The last item also reveals space_view as bottom
                    // spacing.
                    if (i == 0) {
                        tempParams.setMargins(paddingLeft, paddingTop, paddingLeft, 0);
                    } else if (i == count - 1) {
                        if (needMargin) {
                            tempParams.setMargins(0, paddingTop, 0, 0);
                        } else {
                            tempParams.setMargins(0, 0, 0, 0);
                        }
                        contentView.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
                    } else {
                        if (needMargin) {
                            tempParams.setMargins(0, paddingTop, 0, 0);
                        } else {
                            tempParams.setMargins(0, 0, 0, 0);
                        }
                    }

                    // A single-item body takes the i == 0 branch, so its spacer is revealed here
                    // instead.
                    if (count == 1) {
                        contentView.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
                    }

                    // These params size the ImageView inside the tile, not the tile itself.
                    iv_image.setLayoutParams(tempParams);
                    needMargin = true;
                    mArticleConentLinearLayout.addView(contentView);
                    break;
                // Banner ad block; the id from getSdkad sets the placement and the size is fixed
                // at 320x50.
                case 3:
                    contentView = LayoutInflater.from(mContext).inflate(
                            R.layout.view_article_ad_content, null);
                    DalnenoView banner = (DalnenoView) contentView.findViewById(R.id.banner);
                    banner.setAdSize(DalnenoAdSize.BANNER_320_50);
                    final LinearLayout ll_ad_conten = (LinearLayout) contentView.findViewById(R.id.ad_content);
                    banner.setAdPid(((ArticleAdInfo) contentInfo).getSdkad().getId());
                    banner.loadAd();
                    // Tracked so onDestroy can destroy it.
                    adViews.add(banner);
                    banner.setBannerListener(new CustomEventBannerListener() {
                        public void onBannerLoaded(View bannerView) {
                            // Nothing else in this code shows the ad container, so it becomes
                            // visible only when a banner loads.
                            ll_ad_conten.setVisibility(View.VISIBLE);
                        }

                        public void onBannerFailed(DalnenoErrorCode errorCode) {
                        }

                        public void onBannerClicked() {
                        }

                        public void AdSource(String source) {
                        }
                    });

                    // After another block, the ad row gets a fixed 60dp height across the short
                    // side and a top gap.
                    if (needMargin) {
                        LayoutParams tempParam = new LayoutParams(
                                SystemInfo.screenShortSide, DisplayUtil.dpToPx(60));
                        tempParam.setMargins(0, paddingTop, 0, 0);
                        contentView.setLayoutParams(tempParam);
                    }
                    needMargin = true;
                    mArticleConentLinearLayout.addView(contentView);
                    continue;
                // Video and GIF share the play tile layout, as in the head section.
                case 6:
                case 5:
                    contentView = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.view_article_play_content, null);
                    final ImageView playPic = (ImageView) contentView.findViewById(R.id.article_play_pic);
                    final RelativeLayout rl_play_content = (RelativeLayout) contentView.findViewById(R.id.article_play_layout);
                    final ImageView playGifVideoType = (ImageView) contentView.findViewById(R.id.article_play_type);
                    final MaterialProgressBar playProgressBar = (MaterialProgressBar) contentView.findViewById(R.id.indeterminate_progress_library);

                    // A GIF shows a static bitmap from getUrl until tapped, while a video shows
                    // its cover image from getImage.
                    if (type == 6) {
                        Glide.with(this)
                                .load(((ArticleImageInfo) contentInfo).getUrl()).asBitmap()
                                .placeholder(R.drawable.article_default_bg)
                                .error(R.drawable.article_default_bg).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                          GlideAnimation<? super Bitmap> glideAnimation) {
                                playPic.setImageDrawable(new BitmapDrawable(resource));
                            }

                        });
                    } else {
                        Glide.with(this)
                                .load(((ArticleImageInfo) contentInfo).getImage())
                                .centerCrop().placeholder(R.drawable.article_default_bg)
                                .error(R.drawable.article_default_bg).into(playPic);
                    }
                    // Only types 5 and 6 reach this switch, so the overlay is always visible here
                    // and only its badge differs.
                    if (type == 5) {
                        rl_play_content.setVisibility(View.VISIBLE);
                        playGifVideoType.setBackgroundResource(R.drawable.article_content_play);
                    } else if (type == 6) {
                        rl_play_content.setVisibility(View.VISIBLE);
                        playGifVideoType.setBackgroundResource(R.drawable.article_content_gif);
                    } else {
                        rl_play_content.setVisibility(View.GONE);
                    }
                    playPic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Taps behave as on head tiles: video starts the player intent, and
                            // GIF downloads its animation once per URL.
                            if (type == 5) {
                                //点击视频，播放视频
                                Intent i = ActivityLauncher.getVideoIntent(mContext,
                                        ((ArticleImageInfo) contentInfo).getUrl());
                                if (i != null) {
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppHelper.startActivitySafe(ArticleDetailActivity.this, i);
                                }
                            } else if (type == 6) {
                                //点击GIF，查看GIF
                                if (!downloadStates
                                        .containsKey(((ArticleImageInfo) contentInfo).getUrl())
                                        || !downloadStates
                                        .get(((ArticleImageInfo) contentInfo).getUrl())) {
                                    downloadStates
                                            .put(((ArticleImageInfo) contentInfo).getUrl(), true);
                                    playGifVideoType.setVisibility(View.GONE);
                                    // Spinner shown and badge hidden until the listener reports
                                    // success or failure.
                                    playProgressBar.setVisibility(View.VISIBLE);
                                    DrawableTypeRequest<String> load = Glide.with((Activity) mContext)
                                            .load(((ArticleImageInfo) contentInfo)
                                                    .getUrl());
                                    Drawable drawable = playPic.getDrawable();
                                    if (drawable != null) {
                                        load.placeholder(drawable).error(drawable);
                                    }
                                    load.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .listener(new RequestListener<String, GlideDrawable>() {

                                                @Override
                                                public boolean onResourceReady(
                                                        GlideDrawable resource,
                                                        String model,
                                                        Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                                    playProgressBar
                                                            .setVisibility(View.GONE);
                                                    // The key is read again from contentInfo rather than
                                                    // taken from model; both are the URL passed to load.
                                                    downloadStates.put(((ArticleImageInfo) contentInfo).getUrl(), false);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onException(Exception e, String model,
                                                                                 Target<GlideDrawable> target, boolean isFirstResource) {
                                                    playProgressBar.setVisibility(View.GONE);
                                                    playGifVideoType.setVisibility(View.VISIBLE);
                                                    downloadStates.put(((ArticleImageInfo) contentInfo).getUrl(), false);
                                                    Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                                                    return false;
                                                }
                                            }).into(playPic);
                                }
                            }
                        }
                    });
                    // A lone body item reveals the bottom spacer.
                    if (count == 1) {
                        contentView.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
                    }

                    // Sizing matches image blocks: the width is the short side minus 32dp, and a
                    // missing dimension falls back to a 1.91 ratio.
                    int contentHeight = ((ArticleImageInfo) contentInfo).getHeight();
                    int contentWidth = ((ArticleImageInfo) contentInfo).getWidth();
                    int playWidth = SystemInfo.screenShortSide - DisplayUtil.dpToPx(32);
                    int playHeight = 0;
                    if (contentHeight != 0 && contentWidth != 0) {
                        double ratio = (double) contentHeight / contentWidth;
                        playHeight = (int) ((double) playWidth * ratio);
                    } else {
                        playHeight = (int) ((double) playWidth * 1.91);
                    }

                    LayoutParams playParams = new LayoutParams(playWidth, playHeight);
                    // Media tiles get 16dp side margins and a top gap whatever the previous item
                    // was.
                    playParams.setMargins(DisplayUtil.dpToPx(16), paddingTop, DisplayUtil.dpToPx(16), 0);
                    needMargin = true;
                    contentView.setLayoutParams(playParams);
                    mArticleConentLinearLayout.addView(contentView);
                    continue;
                default:
                    // Unknown types get a one-pixel placeholder, so the body keeps one view per
                    // item.
                    TextView tv_temp = new TextView(mContext);
                    tv_temp.setHeight(1);
                    mArticleConentLinearLayout.addView(tv_temp);
                    continue;
            }
        }
    }

    /**
     * 加载文章数据
     */
    private void loadArticle() {
        // The loading panel is requested first; when offline, updateViewState has already switched
        // to the error panel, so the early return only skips the request.
        updateViewState(0);

        if (!DeviceUtil.isNetworkAvailable(this)) {
            return;
        }

        // A failure switches to the error panel; a success rebuilds the views through showArticle.
        ArticleBusiness.getInstance(mContext).requestArticleDetail(new TaskCallback<ArticleInfo>() {
            @Override
            public void onFailed(Exception exception) {
                updateViewState(2);
            }

            @Override
            public void onSuccess(ArticleInfo result) {
                showArticle(result);
            }
        }, url);
    }

    @Override
    protected void initData() {
        // Starts the screen by reading the intent extras, which also triggers the first load.
        loadFromIntent();
    }

    void showArticle(ArticleInfo articleInfo) {
        mArticleTitleTextView.setText(articleInfo.getTitle());
        mArticleSourceTextView.setText(articleInfo.getSource());
        // Both containers are emptied before rebuilding, so a retry or a second success replaces
        // the views instead of appending to them.
        mArticleHeadLinearLayout.removeAllViews();
        mArticleConentLinearLayout.removeAllViews();
        addHeadViews(articleInfo);
        addContentViews(articleInfo);
        // The content panel appears only if the network is still available at this point;
        // otherwise the error panel shows.
        updateViewState(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }
    void loadFromIntent(){
        Intent intent = getIntent();
        // The launching intent must carry extras; without them getExtras returns null and the next
        // line throws. A missing url key leaves url null for the request.
        Bundle fromIntent = intent.getExtras();
        url = fromIntent.getString("bundle_key_url");
        title = fromIntent.getString("bundle_key_title");
        // The toolbar background comes from the current theme's resources, and the title from the
        // intent.
        Toolbar_main.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        ToolbarHelper.setToolbarTitle(this,title);

        loadArticle();

    }
    @Override
    protected void onDestroy() {
        // Cleanup runs after the base class's own onDestroy.
        super.onDestroy();

        // Each tracked banner is destroyed, skipping null entries.
        if (adViews != null) {
            for(DalnenoView adView : adViews){
                if(adView != null)
                adView.destroy();
            }
        }

        // Calls cancel on the shared ArticleBusiness instance so this screen's pending requests
        // can be dropped.
        ArticleBusiness.getInstance(mContext).cancel();
        // Clears Glide's in-memory cache, which also releases the cover and GIF images this screen
        // loaded.
        Glide.get(this).clearMemory();
    }
}
