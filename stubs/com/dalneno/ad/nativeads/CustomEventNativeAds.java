// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.nativeads;

import android.content.Context;

import java.util.Map;

/** One ad network's loader of a list of ads. */
public abstract class CustomEventNativeAds {
    protected abstract void loadNativeAds(Context context, CustomEventNativeAdsListener listener,
                                          Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract void destory();
}
