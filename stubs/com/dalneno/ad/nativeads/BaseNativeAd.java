// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.nativeads;

import android.view.View;

/** An ad that a view shows; it tells its listener of clicks and impressions. */
public abstract class BaseNativeAd {
    private NativeEventListener nativeEventListener;

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    public void setNativeEventListener(NativeEventListener listener) {
        nativeEventListener = listener;
    }

    protected void notifyAdClicked() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdClicked();
        }
    }

    protected void notifyAdImpressed() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdImpressed();
        }
    }
}
