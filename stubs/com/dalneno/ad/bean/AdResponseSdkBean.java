// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.bean;

import org.json.JSONObject;

/** An answer item that names a third-party ad network. */
public class AdResponseSdkBean {
    private int adnetType;
    private String className;
    private String adPid;

    public void initParseJson(JSONObject obj) {
        adnetType = obj.optInt("adNetType");
        className = obj.optString("className");
        adPid = obj.optString("adPid");
    }

    public int getAdnetType() {
        return adnetType;
    }

    public String getClassName() {
        return className;
    }

    public String getAdPid() {
        return adPid;
    }
}
