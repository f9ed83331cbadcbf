// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.common;

import android.view.View;
import android.view.ViewGroup;

public class Views {
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
