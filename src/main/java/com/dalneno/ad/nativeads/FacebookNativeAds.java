/*
 * Adapts Facebook Audience Network native ads to this SDK's NativeAd type for batch loading.
 * loadNativeAds reads the placement id and an optional count from serverExtras, then starts a
 * NativeAdsManager with this class as its listener. onAdsLoaded pulls each unique ad from the
 * manager, wraps it in a FacebookNativeAd that copies title, icon, body, cover, rating and
 * call-to-action, and hands the list to the stored listener. onAdError maps Facebook error codes
 * to NativeErrorCode values. The static mContext is shared by all instances and read by
 * getAdChoicesView, so destory clears it only while it still holds this instance's load context.
 */
package com.dalneno.ad.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAdsManager;
import com.dalneno.ad.bean.IconBean;
import com.dalneno.ad.bean.ScreenshotBean;
import com.dalneno.ad.common.Views;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * facebook多个原生广告管理类
 */
public class FacebookNativeAds extends CustomEventNativeAds implements NativeAdsManager.Listener {

    private static final String TAG = "FacebookNativeAds";
    private NativeAdsManager manager;
    private CustomEventNativeAdsListener mCustomEventNativeAdsListener;
    /**
     * Static so the static nested FacebookNativeAd can build an AdChoicesView; each loadNativeAds
     * call overwrites it for every instance.
     */
    private static Context mContext = null;
    /**
     * This instance's own load context, used to tell whether the shared mContext still belongs to
     * it.
     */
    private Context mLoadContext = null;
    private List<NativeAd> list = new ArrayList<NativeAd>();
    private Map<Integer, com.facebook.ads.NativeAd> ads = new HashMap<Integer, com.facebook.ads.NativeAd>();

    /**
     * Default batch size. A positive AD_COUNT_KEY value replaces it, and that value carries over
     * to later loads on the same instance.
     */
    private int adCount = 5;

    // facabook内部操作，释放原生广告资源
    private void release() {
        // Either branch leaves ads null, and the null check lets a second call pass without error.
        if (ads == null || ads.isEmpty()) {
            ads = null;
        } else {
            Set<Integer> set = ads.keySet();
            for (Integer indexInt : set) {
                int index = indexInt;
                com.facebook.ads.NativeAd ad = ads.get(index);
                if (ad != null) {
                    // Each view is unregistered before its ad is destroyed.
                    ad.unregisterView();
                    ad.destroy();
                }
            }
            ads.clear();
            ads = null;
        }
    }

    @Override
    public void destory() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                NativeAd na = list.get(i);
                // Each wrapper detaches its registered view and destroys the Facebook ad it holds,
                // through the FacebookNativeAd overrides.
                na.clear(null);
                na.destroy();
            }
            list.clear();
        }
        release();
        // Once list is null, a later onAdsLoaded either rebuilds it or reports NO_FILL.
        list = null;
        manager = null;
        // Another instance may have loaded since and replaced the shared static context; it is
        // cleared only if it is still this instance's.
        if (mContext == mLoadContext) {
            mContext = null;
        }
        mLoadContext = null;
    }

    @Override
    public void loadNativeAds(final Context context, final CustomEventNativeAdsListener customEventNativeAdsListener,
                              final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        this.mCustomEventNativeAdsListener = customEventNativeAdsListener;
        mContext = context;
        mLoadContext = context;
        String id = "";
        if (serverExtras != null) {
            // A missing key leaves id null, and the manager is still created with it.
            id = serverExtras.get("com_dalneno_ad_unit_id");
            if (serverExtras.containsKey("AD_COUNT_KEY")) {
                String keyCount = serverExtras.get("AD_COUNT_KEY");
                try {
                    // For example, "8" sets adCount to 8, while "0", "-2" or "abc" keep the
                    // previous value, which is 5 at first; a parse failure is caught and only
                    // printed.
                    int count = Integer.valueOf(keyCount);
                    if (count > 0) {
                        adCount = count;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The listener is set before loadAds so that onAdsLoaded or onAdError reach this instance.
        manager = new NativeAdsManager(context, id, adCount);
        manager.setListener(this);
        manager.loadAds();
    }

    @Override
    public void onAdError(AdError error) {
        if (mCustomEventNativeAdsListener != null) {
            NativeErrorCode e;
            // Only NO_FILL and INTERNAL_ERROR map to fixed codes; any other error becomes a new
            // code that carries Facebook's message.
            if(error.getErrorCode() == AdError.NO_FILL.getErrorCode()){
                e = NativeErrorCode.NO_FILL;
            }else if(error.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()){
                e = NativeErrorCode.NETWORK_INVALID_STATE;
            }else{
                e = new NativeErrorCode(error.getErrorMessage());
            }
            if (mCustomEventNativeAdsListener != null) {
                // The raw Facebook code and message are attached in every case.
                e.setSdkMessage("code:" + error.getErrorCode() + ";errorMessage:" + error.getErrorMessage());
                mCustomEventNativeAdsListener.onNativeAdFailed(e);
            }
        }
    }

    @Override
    public void onAdsLoaded() {
        // The list is rebuilt only when the manager reports loaded with at least one unique ad;
        // otherwise it is left as it was.
        if (this.manager != null && this.manager.isLoaded() && this.manager.getUniqueNativeAdCount() > 0) {
			if (list == null) {
				list = new ArrayList<NativeAd>();
			} else {
				list.clear();
			}
			// getUniqueNativeAdCount bounds the loop, and null results from nextNativeAd are
			// skipped, so the list can be shorter than the count.
			for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
				com.facebook.ads.NativeAd n = manager.nextNativeAd();
				if (n != null) {
                    list.add(new FacebookNativeAd(n, mCustomEventNativeAdsListener));
				}
			}
        }
        if (mCustomEventNativeAdsListener != null) {
            // NO_FILL is sent only when list is null, as after destory; a non-null list is
            // delivered even when it is empty.
            if (list == null) {
                mCustomEventNativeAdsListener.onNativeAdFailed(NativeErrorCode.NO_FILL);

            } else {
                mCustomEventNativeAdsListener.onNativeAdsLoaded(list);
            }
        }
    }

    /**
     * 适配facebook原生广告数据，单个原生广告类
     */
    static class FacebookNativeAd extends NativeAd implements AdListener, ImpressionListener {

        /**
         * The wrapped Facebook ad. This wrapper registers itself as its AdListener and
         * ImpressionListener.
         */
        private final com.facebook.ads.NativeAd nativeAd;
        private final CustomEventNativeAdsListener listener;
        private AdChoicesView adChoicesView = null;

        FacebookNativeAd(final com.facebook.ads.NativeAd nativeAd, CustomEventNativeAdsListener listener) {
            this.listener = listener;
            this.nativeAd = nativeAd;
            this.nativeAd.setAdListener(this);
            // Display fields are copied once here, at construction.
            bindNativeAd(nativeAd);
			// Impressions logged by Facebook reach notifyAdImpressed through onLoggingImpression.
			this.nativeAd.setImpressionListener(this);
        }

        @Override
        public void clear(View view) {
            if (this.nativeAd != null) {
                this.nativeAd.unregisterView();
            }
            super.clear(view);
        }

        @Override
        public void destroy() {
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            super.destroy();
        }

        @Override
        public View getAdChoicesView() {
            // The view is created once from the shared static context and then reused. It is
            // detached from any previous parent on every call, so the caller can add it to a new
            // layout.
            if (this.adChoicesView == null && this.nativeAd != null){
                this.adChoicesView = new AdChoicesView(mContext, this.nativeAd, true);
            }
            Views.removeFromParent(adChoicesView);
            return this.adChoicesView;
        }

        private void bindNativeAd(com.facebook.ads.NativeAd nativeAd) {

            this.setTitle(nativeAd.getAdTitle());

            IconBean icon = new IconBean();
            icon.setSrc(nativeAd.getAdIcon().getUrl());
            // Dimensions are stored as strings; for example, a width of 128 becomes "128".
            icon.setWidth(nativeAd.getAdIcon().getWidth() + "");
            icon.setHeight(nativeAd.getAdIcon().getHeight() + "");
            this.setIcon(icon);

            this.setDesc(nativeAd.getAdBody());

            List<ScreenshotBean> covers = new ArrayList<ScreenshotBean>();
            ScreenshotBean cover = new ScreenshotBean();

            cover.setSrc(nativeAd.getAdCoverImage().getUrl());
            cover.setWidth(nativeAd.getAdCoverImage().getWidth() + "");
            cover.setHeight(nativeAd.getAdCoverImage().getHeight() + "");
            covers.add(cover);

            this.setScreenshots(covers);

            if (nativeAd.getAdStarRating() != null && nativeAd.getAdStarRating().getValue() > 0) {
                try {
                    // The rating is truncated to an int, so 4.7 becomes 4. A missing or
                    // non-positive rating leaves the default.
                    this.setRating((int) nativeAd.getAdStarRating().getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			
			this.setAdCallToAction(nativeAd.getAdCallToAction());
			this.setAdPlatformIcon(nativeAd.getAdChoicesIcon().getUrl());
            this.setSourceType(SOURCE_TYPE_FB);

        }

        @Override
        public void prepare(View view) {
            if (this.nativeAd != null) {
				// The view is registered with Facebook for interaction before NativeAd.prepare
				// adds its own visibility listeners.
				this.nativeAd.registerViewForInteraction(view);
            }
            super.prepare(view);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Log.d(TAG, "onError()");
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d(TAG, "onAdLoaded()");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d(TAG, "onAdClicked()");
			// Facebook clicks are forwarded through notifyAdClicked.
			this.notifyAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            this.notifyAdImpressed();
            Log.d(TAG, "onLoggingImpression()");
        }
    }
}
