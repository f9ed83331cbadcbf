// Stand-in for an ad network's SDK, which is not rebuilt: no ad network is reached, so no ad is loaded.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
