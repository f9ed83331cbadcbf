// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.bean;

import java.util.ArrayList;
import java.util.List;

/** An ad configuration; the stand-in never receives one. */
public class AdConfigBean {
    public List<AdItemBean> getAdItems() {
        return new ArrayList<>();
    }

    public List<AdResponseBean> getAdResponses() {
        return new ArrayList<>();
    }

    public int getRefreshMinutes() {
        return 0;
    }
}
