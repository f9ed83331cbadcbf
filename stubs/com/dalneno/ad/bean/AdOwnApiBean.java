// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.bean;

import org.json.JSONObject;

/** An answer item of the maker's own ads; nothing reads its fields. */
public class AdOwnApiBean {
    public void initParseJson(JSONObject obj) {
    }
}
