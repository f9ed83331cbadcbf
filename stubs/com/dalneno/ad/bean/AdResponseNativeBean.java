// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.bean;

import org.json.JSONObject;

/** A native ad item of an answer; nothing reads its fields. */
public class AdResponseNativeBean {
    public void initParseJson(JSONObject obj) {
    }
}
