/*
 * Loads one native ad for a configured unit id and wires tracking around it. The two-argument
 * loadNativeAd puts adPid into a request map and calls adRequest, which asks AdRequester for a
 * response and feeds it to a fresh NativeReqest. The resulting NativeAd is kept in mNativeAd and
 * given an event listener that runs click or impression tracking before forwarding to
 * mNativeEventListener. setAdPid has to be called before loading, or the default adPid is sent;
 * destory clears the held ad's visibility listeners and destroys the request.
 */
package com.dalneno.ad.nativeads;

import android.content.Context;

import com.dalneno.ad.log.DalnenoLog;
import com.dalneno.ad.bean.AdResponseBean;
import com.dalneno.ad.common.AdSystemValue;
import com.dalneno.ad.listeners.ICallBackListeners;
import net.bravidor.common.unproguard.IUnProguard;
import com.dalneno.ad.utils.AdRequester;

import java.util.HashMap;
import java.util.Map;

public class DalnenoNative extends CustomEventNative implements IUnProguard {
    /**
     * Context from the constructor. It is used for tracking, click actions and building the
     * NativeReqest data, instead of the context passed to loadNativeAd.
     */
    private Context mContext;

    private NativeEventListener mNativeEventListener;
    private NativeReqest mNativeReqest;
    private NativeAd mNativeAd;

    public static final String Tag = "DalnenoNative";

    // 传入的adpid
    private String adPid = "";

    @Override
    public void destory() {
        release();
    }

    /**
     * The null checks let release run before any load or after a failed one. clear(null) detaches
     * the ad's visibility listeners.
     */
    private void release() {
        if (mNativeAd != null) {
            mNativeAd.clear(null);
        }

        if (mNativeReqest != null) {
            mNativeReqest.destory();
        }

    }

    public DalnenoNative(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // This override only touches the user agent; the request path runs through the
        // two-argument loadNativeAd below.
        AdSystemValue.getUserAgent(AdSystemValue.mContext);
    }

    /**
     * AdRequester answers through callback or error. callback routes the response into
     * onDataReady, and error wraps the code string in a NativeErrorCode for the caller.
     */
    private void adRequest(final Map<String, Object> localExtras, final CustomEventNativeListener customEventNativeListener) {
        AdRequester.requestAd(localExtras,new ICallBackListeners() {
            public void onDataReady(int type, AdResponseBean object) {
                // Any previous NativeReqest is destroyed before a new one is made, so release
                // always reaches the latest request.
                if (mNativeReqest != null) {
                    mNativeReqest.destory();
                }
                mNativeReqest = new NativeReqest();
                mNativeReqest.getNewNativeData(mContext, localExtras, object, new CustomEventNativeListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad is stored before its listener is attached, so the clickTrack and
                        // impTrack calls inside act on this ad.
                        mNativeAd = nativeAd;
                        mNativeAd.setNativeEventListener(new NativeEventListener() {
                            @Override
                            public void onAdClicked() {
                                // Tracking runs first, then the outer listener set through
                                // setNativeEventListener, if there is one.
                                clickTrack();

                                if (mNativeEventListener != null) {
                                    mNativeEventListener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdImpressed() {
                                impTrack();

                                if (mNativeEventListener != null) {
                                    mNativeEventListener.onAdImpressed();
                                }
                            }
                        });

                        // The caller is told only after the ad is stored and wired, so
                        // getmNativeAd already returns it inside the callback.
                        if (customEventNativeListener != null) {
                            customEventNativeListener.onNativeAdLoaded(nativeAd);
                        }
                    }

                    @Override
                    public void onNativeAdFailed(NativeErrorCode errorCode) {
                        DalnenoLog.log(Tag, "onNativeAdFailed");
                        if (customEventNativeListener != null) {
                            customEventNativeListener.onNativeAdFailed(errorCode);
                        }
                    }
                });
            }

            @Override
            public void callback(int type, Object data) {
                // Data of any type other than AdResponseBean throws ClassCastException here.
                AdResponseBean adResponse = (AdResponseBean) data;
                onDataReady(type, adResponse);
            }

            @Override
            public void error(String errCode) {
                if (customEventNativeListener != null) {
                    customEventNativeListener.onNativeAdFailed(new NativeErrorCode(errCode));
                }
            }
        });
    }

    public void loadNativeAd(Context context,
                             final CustomEventNativeListener customEventNativeListener) {

        AdSystemValue.getUserAgent(AdSystemValue.mContext);

        // The map key names the unit id the requester reads; its value is whatever setAdPid last
        // stored.
        Map<String, Object> ma = new HashMap<String, Object>();

        ma.put("com_dalneno_ad_unit_id", adPid);
        adRequest(ma, customEventNativeListener);

    }

    public void setAdPid(String adpid) {
        this.adPid = adpid;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.mNativeAd = nativeAd;
    }

    /**
     * Besides keeping the listener for forwarding, this hands it to the current ad's setListener,
     * which NativeAd.impTrack and clickTrack notify; an ad loaded after this call gets only the
     * forwarding path.
     */
    public void setNativeEventListener(NativeEventListener nativeEventListener) {
        this.mNativeEventListener = nativeEventListener;
        if (mNativeAd != null) {
            mNativeAd.setListener(nativeEventListener);
        }
    }

    /**
     * Delegates to the held ad and does nothing until a load has delivered one.
     */
    public void impTrack() {
        if (mNativeAd != null) {
            mNativeAd.impTrack(mContext);
        }
    }

    public void clickTrack() {
        if (mNativeAd != null) {
            mNativeAd.clickTrack(mContext);
        }
    }

    /**
     * Opens the ad's target through NativeAd.clickAction, using the constructor context.
     */
    public void clickAction() {
        if (mNativeAd != null) {
            mNativeAd.clickAction(mContext);
        }
    }

    public NativeAd getmNativeAd() {
        return mNativeAd;
    }
}
