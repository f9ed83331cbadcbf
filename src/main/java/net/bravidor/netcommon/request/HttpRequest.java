package net.bravidor.netcommon.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET request to a server: its address and parameters, which build() puts into the query.
 */
public class HttpRequest {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Request request;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void build() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        request = new Request.Builder().url(builder.build()).get().build();
    }

    /**
     * The request that build() made, or null before it.
     */
    public Request getRequest() {
        return request;
    }
}
