/*
 * Holds one native ad's display data and drives its impression and click reporting. prepare
 * attaches layout and scroll listeners to the ad view that call impTrack the first time the view
 * shows on screen. When a click URL is set, prepare also gives the view and all its descendants
 * one click listener. A click runs clickAction, which picks how to open the click URL from
 * actionName and actionType, then clickTrack, which reports to the track list. isImp limits
 * impressions to one until destroy resets it; clear only removes the listeners.
 */
package com.dalneno.ad.nativeads;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dalneno.ad.tracker.ClickTracker;
import com.dalneno.ad.tracker.ImpressionTracker;
import com.dalneno.ad.bean.IconBean;
import com.dalneno.ad.bean.ScreenshotBean;
import com.dalneno.ad.bean.TrackBean;
import com.dalneno.ad.common.AdSystemValue;
import net.bravidor.common.unproguard.IUnProguard;
import com.dalneno.ad.utils.ScreenUtils;
import com.dalneno.ad.utils.UrlOpener;

import java.util.List;

public class NativeAd extends BaseNativeAd implements IUnProguard {

    private String title; // 标题
    private String fileSize; // 包大小
    private IconBean icon; // 图标
    private String desc; // 描述
    private int contentType; // 内容类型
    private List<ScreenshotBean> screenshots; // 宣传图
    private int rating; // 评级

    // ---------------跳转相关-------------------//
    private String packageName; // 包名
    private String clickUrl; // 最终跳转url

    private int actionType; // 最终执行动作类型 1跳转 2下载
    private int actionName; // 执行动作的判定条件 1跳转 2唤醒 3直接下载

    /**
     * Starts out screen-sized, then each getGlobalVisibleRect call overwrites it with the view's
     * visible area.
     */
    public Rect mScreenRect;
    private List<TrackBean> tracks; // 跟踪链接


    private int type; // 广告类型
    private int drawType; // 渲染模板类型 0 默认模板

    /**
     * Set by the first impTrack and reset only by destroy; both visibility listeners remove
     * themselves once it is true.
     */
    private boolean isImp = false;
    /**
     * Visibility listeners are attached only once until clear() or destroy() removes them, even if
     * prepare is later called with another view.
     */
    private boolean isAddOnGlobalLayoutListener = false;

    /**
     * The prepared view and its two listeners are kept so removeVisibilityListeners can detach
     * exactly what prepare added.
     */
    private View mPreparedView;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    /**
     * 默认超时时间
     */
    private int clickTimeOut = 20 * 1000;

    /**
     * This is the listener that impTrack and clickTrack notify.
     */
    public void setListener(NativeEventListener listener) {
        this.listener = listener;
    }

    private NativeEventListener listener;

    public NativeAd() {
    }

    /**
     * 跟踪方法 对外暴露方法，需要跟踪请掉用该方法
     *
     * @param context Context对象
     */
    public void impTrack(Context context) {
        // isImp is set before tracks are checked, so an ad without tracks still counts as
        // impressed and won't report later, even if tracks are set afterwards.
        if (!isImp) {
            isImp = true;
            if (this.getTracks() != null) {
                ImpressionTracker t = new ImpressionTracker();
                t.track(context, this.getTracks(), "1");

                // The listener hears of the impression only when tracks exist.
                if (listener != null) {
                    listener.onAdImpressed();
                }

            }
        }
    }

    @Override
    public void clear(final View view) {
        // clear only detaches listeners; isImp stays set, so an ad that was already impressed
        // won't report again after a new prepare.
        removeVisibilityListeners();
    }

    private void removeVisibilityListeners() {
        if (mPreparedView != null) {
            ViewTreeObserver observer = mPreparedView.getViewTreeObserver();
            // A dead observer is left alone, but the fields are reset below either way so prepare
            // can attach to a new view.
            if (observer.isAlive()) {
                if (mLayoutListener != null) {
                    observer.removeGlobalOnLayoutListener(mLayoutListener);
                }
                if (mScrollListener != null) {
                    observer.removeOnScrollChangedListener(mScrollListener);
                }
            }
        }
        mPreparedView = null;
        mLayoutListener = null;
        mScrollListener = null;
        isAddOnGlobalLayoutListener = false;
    }

    /**
     * 点击跟踪 对外暴露方法，需要点击跟踪请掉用该方法
     *
     * @param context Context对象
     */
    public void clickTrack(Context context) {
        // Unlike impTrack there is no once-only flag: each call with tracks reports a click, using
        // the parameter resolved from clickUrl, and notifies the listener.
        if (this.getTracks() != null) {
            ClickTracker t = new ClickTracker();
            String k = t.resolveClickParam(clickUrl);
            t.track(context, this.getTracks(), "1", k);

            if (listener != null) {
                listener.onAdClicked();
            }
        }
    }

    /**
     * 注册曝光监听与点击事件
     *
     * @param view
     */
    @Override
    public void prepare(final View view) {

        if (view != null && !isAddOnGlobalLayoutListener) {
            isAddOnGlobalLayoutListener = true;
            // The view is recorded so the listeners can be removed from it later.
            mPreparedView = view;
            // The screen size comes from AdSystemValue.mContext; for example, a 1080x1920 screen
            // gives Rect(0, 0, 1080, 1920).
            if (mScreenRect == null) {
                mScreenRect = new Rect(0,
                        0,
                        ScreenUtils.getScreenWidth(AdSystemValue.mContext),
                        ScreenUtils.getScreenHeight(AdSystemValue.mContext));
            }

            view.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The scroll path may already have reported the impression, so this listener
                    // just removes itself.
                    if (isImp) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        return;
                    } else {
                        if (view == null) {
                            return;
                        }

                        // getGlobalVisibleRect returns true when some part of the view is on
                        // screen and writes that part into mScreenRect.
                        boolean isVisible = view.getGlobalVisibleRect(mScreenRect);
                        // Both on-screen area and VISIBLE state are needed; an INVISIBLE view
                        // whose bounds are on screen does not count.
                        if (isVisible && view.getVisibility() == View.VISIBLE) {
                            if (!isImp) {
                                impTrack(view.getContext());
                                isImp = true;
                            }
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });

            // Scrolling can bring the view on screen without a layout pass, so the same check runs
            // here.
            view.getViewTreeObserver().addOnScrollChangedListener(mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (isImp) {
                        view.getViewTreeObserver().removeOnScrollChangedListener(this);
                        return;
                    } else {
                        if (view == null) {
                            return;
                        }

                        boolean isVisible = view.getGlobalVisibleRect(mScreenRect);
                        if (isVisible && view.getVisibility() == View.VISIBLE) {
                            if (!isImp) {
                                impTrack(view.getContext());
                                isImp = true;
                            }
                            view.getViewTreeObserver().removeOnScrollChangedListener(this);
                        }
                    }
                }
            });
        }

        // This runs on every prepare, outside the visibility guard, so click handling is applied
        // to whatever view is passed; with an empty clickUrl no click listener is set.
        if (view != null && !TextUtils.isEmpty(clickUrl)) {
            setOnClickListener(view, new NativeAdClickListener());
        }
    }

    /**
     * 遍历view，为视图上所有view设置统一点击监听
     * @param view
     * @param listener
     */
    private void setOnClickListener(View view, View.OnClickListener listener) {
        // Recurses depth-first through every ViewGroup, so each descendant shares the same
        // listener.
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setOnClickListener(vg.getChildAt(i), listener);
            }
        }
    }

    /**
     * Passed as the timeout to UrlOpener in gotoBusiness; the default is 20 * 1000 = 20000.
     */
    public int getClickTimeOut() {
        return clickTimeOut;
    }

    public void setClickTimeOut(int clickTimeOut) {
        this.clickTimeOut = clickTimeOut;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Adapters set this; the Facebook wrapper, for example, sets SOURCE_TYPE_FB.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    private int sourceType;

    /**
     * Types of NativeAd kinds.
     */

    public static final int SOURCE_TYPE_UNKOWN = -1;
    public static final int SOURCE_TYPE_DU = 1;
    public static final int SOURCE_TYPE_FB = 2;
    public static final int SOURCE_TYPE_AM_INSTALL = 3;
    public static final int SOURCE_TYPE_AM_CONTENT = 4;
    public static final int SOURCE_TYPE_DALNENO = 5;
    public static final int SOURCE_TYPE_UC_UNION = 6;
    public static final int SOURCE_TYPE_BATMOBI = 7;
    public static final int SOURCE_TYPE_BATMOBI_FACEBOOK = 999;

    /**
     * 对外方法，获取设置的标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 对外方法，设置原生广告标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 对外方法，获取包大小
     *
     * @return 包大小
     */
    public String getFileSize() {
        return fileSize;
    }

    /**
     * 对外方法，设置原生广告包的大小
     *
     * @param fileSize 包的大小
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 对外方法，获取原生广告icon
     *
     * @return 图标
     */
    public IconBean getIcon() {
        return icon;
    }

    /**
     * 对外方法，设置原生广告icon
     *
     * @param icon 图标
     */
    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    /**
     * 对外方法，获取原生广告内容描述
     *
     * @return 描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 对外方法，设置原生广告内容描述
     *
     * @param desc 描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 对外方法，获取原生广告内容类型
     *
     * @return 对应常量的类型
     */
    public int getContentType() {
        return contentType;
    }

    /**
     * 对外方法，设置原生广告类型
     *
     * @param contentType 类型
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * 对外方法，获取原生广告的宣传图
     *
     * @return 宣传图
     */

    public List<ScreenshotBean> getScreenshots() {
        return screenshots;
    }

    /**
     * 对外方法，设置原生广告的宣传图
     *
     * @param screenshots 宣传图
     */
    public void setScreenshots(List<ScreenshotBean> screenshots) {
        this.screenshots = screenshots;
    }

    /**
     * 对外方法，获取原生广告评级
     *
     * @return 评级
     */
    public int getRating() {
        return rating;
    }

    /**
     * 对外方法，设置原生广告评级
     *
     * @param rating 评级
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * 对外方法，获取跳转包名
     *
     * @return 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 对外方法，设置原生广告跳转包名
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 对外方法，原生广告点击链接
     *
     * @return 最终跳转链接
     */
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * 对外方法，原生广告点击链接
     *
     * @param clickUrl 最终跳转链接
     */
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * 对外方法，获取动作类型
     *
     * @return 跳转类型-1跳转 2下载
     */
    public int getActionType() {
        return actionType;
    }

    /**
     * 对外方法，设置动作类型
     *
     * @param actionType 跳转类型-1跳转 2下载
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * 对外方法，获取动作名称
     *
     * @return 执行动作的判定条件 1跳转 2唤醒 3直接下载
     */
    public int getActionName() {
        return actionName;
    }

    /**
     * 对外方法，设置行为类型
     *
     * @param actionName 执行动作的判定条件 1跳转 2唤醒 3直接下载
     */
    public void setActionName(int actionName) {
        this.actionName = actionName;
    }

    /**
     * 对外方法，获取跟踪器
     *
     * @return 跟踪器链
     */
    public List<TrackBean> getTracks() {
        return tracks;
    }

    /**
     * 对外方法，设置跟踪器
     *
     * @param traks 跟踪链
     */
    public void setTracks(List<TrackBean> traks) {
        this.tracks = traks;
    }
    /**
     * 对外方法，获取类型
     *
     * @return 广告样式类型
     */
    public int getType() {
        return type;
    }

    /**
     * 对外方法，设置类型
     *
     * @param type 广告样式类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 对外方法，获取渲染模板类型
     *
     * @return 渲染模板类型
     */
    public int getDrawType() {
        return drawType;
    }

    /**
     * 对外方法，设置渲染模板类型
     *
     * @param drawType 渲染模板类型
     */
    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    @Override
    public void destroy() {
        // Resets isImp and removes the visibility listeners, so a later prepare re-adds them.
        isImp = false;
        removeVisibilityListeners();
    }

    /**
     * 返回view，Fb view，逻辑由具体通道实现，其他通道无实现
     * @return FB AdChoiceView
     */
    public View getAdChoicesView() {
        // Returns null here; the Facebook wrapper overrides it.
        return null;
    }

    private View mediaView;

    private String ad_platform_icon;
    private String adCallToAction;

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public void setAdCallToAction(String adCallToAction) {
        this.adCallToAction = adCallToAction;
    }

    public String getAdPlatformIcon() {
        return ad_platform_icon;
    }

    public void setAdPlatformIcon(String ad_platform_icon) {
        this.ad_platform_icon = ad_platform_icon;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void clickAction(Context context) {
        gotoBusiness(context, this);
    }

    /**
     * 根据类型调用不同跳转类型
     *
     * @param context
     * @param object      跟踪对象
     */
    private void gotoBusiness(final Context context, final NativeAd object) {
        int a = object.getActionName();
        int c = object.getActionType();

        // For example, actionName 1 with actionType 1 opens the detail page, actionName 1 with
        // actionType 2 opens the default way, actionName 3 opens nothing, and 11 or -1 fall to the
        // default branch.
        switch (a) {
            case 1:
                // 跳转
                if (c == 1) {
                    // 去详情
                    UrlOpener.openDetail(context, object.getClickUrl(), object.getClickTimeOut());
                } else {
                    // 默认行为
                    UrlOpener.openDefault(context, object.getClickUrl(), object.getClickTimeOut());
                }
                break;
            // For 0 and 2 to 10 this method opens nothing; the click tracking in
            // NativeAdClickListener still runs.
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                break;
            default:
                // 默认行为
                UrlOpener.openDefault(context, object.getClickUrl(), object.getClickTimeOut());
                break;
        }
    }

    /**
     * 原生广告点击事件
     */
    private class NativeAdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // clickUrl is checked again at click time, so clearing it after prepare stops both the
            // action and the tracking.
            if (view != null && !TextUtils.isEmpty(clickUrl)) {
                // The action runs before the click is tracked.
                clickAction(view.getContext());
                clickTrack(view.getContext());
            }
        }
    }
}
