// Stand-in for an ad network's SDK, which is not rebuilt: no ad network is reached, so no ad is loaded.
package com.facebook.ads;

import android.view.View;

/** One loaded ad; the stand-in never hands one out. */
public class NativeAd implements Ad {
    public static class Image {
        public String getUrl() {
            return null;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    public static class Rating {
        public double getValue() {
            return 0;
        }
    }

    public void setAdListener(AdListener listener) {
    }

    public void setImpressionListener(ImpressionListener listener) {
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }
}
