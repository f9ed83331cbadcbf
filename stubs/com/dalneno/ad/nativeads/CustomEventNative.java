// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.nativeads;

import android.content.Context;

import java.util.Map;

/** One ad network's loader of a single ad. */
public abstract class CustomEventNative {
    protected abstract void loadNativeAd(Context context, CustomEventNativeListener listener,
                                         Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract void destory();
}
