// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.tracker;

import android.content.Context;

import com.dalneno.ad.bean.TrackBean;

import java.util.List;

/** Reports an ad's click to its tracking links; no tracking server is reached. */
public class ClickTracker {
    public String resolveClickParam(String clickUrl) {
        return "";
    }

    public void track(Context context, List<TrackBean> tracks, String type, String clickParam) {
    }
}
