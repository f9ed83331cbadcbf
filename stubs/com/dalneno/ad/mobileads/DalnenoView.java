// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner ad's view: it loads no banner and tells its listener that none came. */
public class DalnenoView extends FrameLayout {
    private CustomEventBannerListener bannerListener;

    public DalnenoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(DalnenoAdSize size) {
    }

    public void setAdPid(String pid) {
    }

    public void setBannerListener(CustomEventBannerListener listener) {
        bannerListener = listener;
    }

    public void loadAd() {
        if (bannerListener != null) {
            bannerListener.onBannerFailed(DalnenoErrorCode.NO_FILL);
        }
    }

    public void destroy() {
        bannerListener = null;
    }
}
