// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.utils;

import android.content.Context;

public class AdInitHelper {
    /** No ad network is set up. */
    public static void prepare(Context context) {
    }
}
