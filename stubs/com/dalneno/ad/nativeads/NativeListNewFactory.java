// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.nativeads;

import android.content.Context;

import com.dalneno.ad.bean.AdResponseBean;

import java.util.Map;

/** Builds the ads of an answer: the stand-in has none, and says so. */
public class NativeListNewFactory {
    public void load(Context context, Map<String, Object> localExtras, AdResponseBean response,
                     CustomEventNativeAdsListener listener) {
        listener.onNativeAdFailed(NativeErrorCode.NO_FILL);
    }

    public void destroy() {
    }
}
