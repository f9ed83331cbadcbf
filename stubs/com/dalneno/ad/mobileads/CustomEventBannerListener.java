// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.mobileads;

import android.view.View;

public interface CustomEventBannerListener {
    void onBannerLoaded(View bannerView);

    void onBannerFailed(DalnenoErrorCode errorCode);

    void onBannerClicked();

    void AdSource(String source);
}
