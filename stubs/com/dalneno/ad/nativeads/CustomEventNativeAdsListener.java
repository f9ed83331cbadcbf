// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.nativeads;

import java.util.List;

public interface CustomEventNativeAdsListener {
    void onNativeAdsLoaded(List<NativeAd> nativeAds);

    void onNativeAdFailed(NativeErrorCode errorCode);
}
