// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.bean;

/** One ad network of a configuration. */
public class AdItemBean {
    private int type;
    private String appId;

    public int getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }
}
