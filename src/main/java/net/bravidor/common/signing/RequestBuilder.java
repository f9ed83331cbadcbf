/*
 * Assembles an API request. The constructor takes the base URL and query parameters from
 * UrlBuilder and addParam adds more. build copies each non-empty parameter into CommonParams,
 * fills the common fields and stores the signed JSON under "common" in results, while getParams
 * still returns the plain map.
 */
package net.bravidor.common.signing;

import java.util.HashMap;
import java.util.Map;

import com.dalneno.common.api.RequestParams;

import net.bravidor.url.UrlBuilder;

public class RequestBuilder implements RequestParams {
    private static final String TAG = RequestBuilder.class.getSimpleName();
    private HashMap<String, String> params = new HashMap<String, String>();
    private HashMap<String, String> results = new HashMap<String, String>();
    private String baseUrl;

    private CommonParams commonParams;

    public RequestBuilder(String host) {
        UrlBuilder builder = new UrlBuilder(host);
        this.baseUrl = builder.getBase().toString();
        this.params.putAll(builder.getParams());
        commonParams = new CommonParams();
    }

    @Override
    public String getUrl() {
        return baseUrl;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getResults() {
        return results;
    }

    /**
     * Reuses the same CommonParams on every call, so a second build signs the previous sign too;
     * add every parameter before calling it.
     */
    public RequestBuilder build() {
        for (String k : params.keySet()) {
            String v = params.get(k);
            commonParams.addParam(k, v);
        }
        commonParams.fillCommon();
        results.put("common", commonParams.toJson());
        return this;
    }
}
