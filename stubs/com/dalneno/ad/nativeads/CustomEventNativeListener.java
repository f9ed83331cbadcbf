// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.nativeads;

public interface CustomEventNativeListener {
    void onNativeAdLoaded(NativeAd nativeAd);

    void onNativeAdFailed(NativeErrorCode errorCode);
}
