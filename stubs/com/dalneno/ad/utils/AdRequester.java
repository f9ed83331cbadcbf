// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.utils;

import com.dalneno.ad.bean.AdConfigBean;
import com.dalneno.ad.listeners.ICallBackListeners;

import java.util.Map;

/** Requests of the ad server: no ad server answers here, so each request ends in an error. */
public class AdRequester {
    public static final String NO_AD = "no ad service";

    public interface OnResponseListener {
        void onResponse(AdConfigBean adConfigBean);
    }

    /** No configuration comes, so the listener is not called. */
    public static void request(OnResponseListener listener) {
    }

    public static void request(Map<String, Object> params, ICallBackListeners listener) {
        listener.error(NO_AD);
    }

    public static void requestAd(Map<String, Object> params, ICallBackListeners listener) {
        listener.error(NO_AD);
    }
}
