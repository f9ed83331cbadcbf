// Stand-in for an ad network's SDK, which is not rebuilt: no ad network is reached, so no ad is loaded.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The "ad choices" mark of an ad. */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
