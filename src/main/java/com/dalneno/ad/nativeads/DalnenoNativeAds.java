/*
 * Loads a batch of native ads for a unit id and count, and wires per-ad tracking. The two-argument
 * loadNativeAds builds a request map from adPid and adCount, adRequest sends it through
 * AdRequester, and the response goes to a NativeAdsReqest that produces the list. Each non-null ad
 * gets a listener that records its own click or impression and then forwards to the shared
 * mNativeEventListener. The list is kept for getNativeAds and passed to the caller.
 */
package com.dalneno.ad.nativeads;

import android.content.Context;

import com.dalneno.ad.bean.AdResponseBean;
import com.dalneno.ad.common.AdSystemValue;
import com.dalneno.ad.listeners.ICallBackListeners;
import net.bravidor.common.unproguard.IUnProguard;
import com.dalneno.ad.utils.AdRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DalnenoNativeAds extends CustomEventNativeAds implements IUnProguard {
    private Context mContext;

    private NativeEventListener mNativeEventListener;
    private NativeAdsReqest mNativeAdsReqest;
    private List<NativeAd> mNativeAds;
    
    public static final String Tag = "DalnenoNativeAds";

    // 传入的adpid
    private String adPid = "";

    /**
     * Number of ads requested, sent under AD_COUNT_KEY; it stays 3 unless setAdCount changes it
     * before loading.
     */
    private int adCount = 3;

    @Override
    public void destory() {
        release();
    }

    /**
     * Only the request holder is destroyed here; the ads in mNativeAds are not cleared or
     * destroyed.
     */
    private void release() {
        if (mNativeAdsReqest != null) {
            mNativeAdsReqest.destory();
        }
    }

    public DalnenoNativeAds(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    protected void loadNativeAds(Context context, CustomEventNativeAdsListener customEventNativeAdsListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        AdSystemValue.getUserAgent(AdSystemValue.mContext);
    }

    private void adRequest(final Map<String, Object> localExtras, final CustomEventNativeAdsListener customEventNativeAdsListener) {
        // A new NativeAdsReqest replaces the field on every call, before the request starts;
        // onDataReady reads the field when the response arrives.
        mNativeAdsReqest = new NativeAdsReqest();

        AdRequester.requestAd(localExtras, new ICallBackListeners() {
            public void onDataReady(int type, AdResponseBean object) {
                mNativeAdsReqest.getNewNativeAdsData(mContext, localExtras, object, new CustomEventNativeAdsListener() {
                    @Override
                    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
                        mNativeAds = nativeAds;

                        // A null list skips the wiring but is still passed on to the caller below;
                        // null entries inside the list are skipped.
                        if(mNativeAds != null){
                            // ad is final, so each anonymous listener tracks the ad it was
                            // attached to, not the last ad in the loop.
                            for (final NativeAd ad : mNativeAds) {
                                if(ad != null){
                                    ad.setNativeEventListener(new NativeEventListener() {
                                        @Override
                                        public void onAdClicked() {
                                            // Each ad tracks itself directly, and the shared
                                            // listener is told afterwards.
                                            ad.clickTrack(mContext);

                                            if (mNativeEventListener != null) {
                                                mNativeEventListener.onAdClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdImpressed() {
                                            ad.impTrack(mContext);
                                            if (mNativeEventListener != null) {
                                                mNativeEventListener.onAdImpressed();
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        if (customEventNativeAdsListener != null) {
                            customEventNativeAdsListener.onNativeAdsLoaded(nativeAds);
                        }
                    }

                    @Override
                    public void onNativeAdFailed(NativeErrorCode errorCode) {
                        if (customEventNativeAdsListener != null) {
                            customEventNativeAdsListener.onNativeAdFailed(errorCode);
                        }
                    }
                });
            }

            @Override
            public void callback(int type, Object data) {
                // The raw response is cast and run through onDataReady.
                AdResponseBean adResponse = (AdResponseBean) data;
                onDataReady(type, adResponse);
            }

            @Override
            public void error(String errCode) {
                if (customEventNativeAdsListener != null) {
                    customEventNativeAdsListener.onNativeAdFailed(new NativeErrorCode(errCode));
                }
            }
        });
    }

    public void loadNativeAds(Context context,
                              final CustomEventNativeAdsListener customEventNativeAdsListener
    ) {

        AdSystemValue.getUserAgent(AdSystemValue.mContext);

        Map<String, Object> ma = new HashMap<String, Object>();

        ma.put("com_dalneno_ad_unit_id", adPid);
        // The count is stored as a boxed Integer; with the default, the map carries 3 under this
        // key.
        ma.put("AD_COUNT_KEY", adCount);

        adRequest(ma, customEventNativeAdsListener);

    }

    public void setAdPid(String adpid) {
        this.adPid = adpid;
    }

    public List<NativeAd> getNativeAds() {
        return mNativeAds;
    }

    public void setNativeEventListener(NativeEventListener nativeEventListener) {
        // The listener is only stored. Each ad's listener reads this field when an event fires, so
        // it can be set before or after loading.
        this.mNativeEventListener = nativeEventListener;
    }

    public void setAdCount(int count){
        this.adCount = count;
    }
}
