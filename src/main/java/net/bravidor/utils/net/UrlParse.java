/*
 * Splits a url into a base part and an ordered map of query parameters, then lets callers add or
 * read parameters and rebuild the url. parse fills baseUrl and params, buildQuery joins params,
 * and buildUrl puts baseUrl in front. parse, or the url constructor, must run before buildUrl,
 * because baseUrl stays null after the no-arg constructor.
 */
package net.bravidor.utils.net;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *
 * Url解析工具 基于LinkedHashMap实现
 *
 *
 */

public class UrlParse {

    private StringBuilder baseUrl; // 不带参数的原url

    /**
     * 存放正常键值对的参数
     */
    protected Map<String, String> params = new LinkedHashMap<>();

    public UrlParse() {

    }

    public UrlParse(String url) {
        parse(url);
    }

    // 获取参数表
    public Map<String, String> getParams() {
        // Returns the map itself, so changes made through it show up in the next buildQuery.
        return params;
    }

    // 在参数表添加 新参数
    public UrlParse addParam(String key, String value) {
        if (key != null && value != null)
            params.put(key.toLowerCase(), value);
        return this;
    }

    public void parse(String url) {

        if (TextUtils.isEmpty(url)) {
            baseUrl = new StringBuilder("");
        } else {
            // Only a non-empty url clears earlier params; for a null or empty url, baseUrl becomes
            // empty and old params stay.
            params.clear();

            int pos = url.indexOf("?");
            if (pos == -1) {
                baseUrl = new StringBuilder(url);
            } else {
                baseUrl = new StringBuilder(url.substring(0, pos));
                String urlParam = url.substring(pos + 1);

                // StringTokenizer skips empty pieces, so "a=1&&b=2" gives two tokens, and values
                // are stored as written, with no decoding.
                StringTokenizer stk = new StringTokenizer(urlParam, "&", false);
                while (stk.hasMoreElements()) {
                    String param = stk.nextToken();
                    String[] arrKV;

                    // Only tokens with exactly one key and one value are kept: "a=1" is added,
                    // while "a", "a=" (split drops the trailing empty part) and "a=b=c" are
                    // dropped.
                    if ((arrKV = param.split("=")) != null && arrKV.length == 2) {
                        addParam(arrKV[0], arrKV[1]);
                    }
                }
            }
        }
    }


    /**
     * 获得不带参数的原url
     */
    public StringBuilder getBaseUrl() {
        return baseUrl;
    }

    /**
     * 拼接最终的url
     *
     * @return 包含键值对参数的url
     */
    public String buildUrl() {
        StringBuilder url = new StringBuilder(baseUrl);
        String queryString = buildQuery();

        if (!TextUtils.isEmpty(queryString)) {
            url.append("?").append(queryString);
        }
        return url.toString();
    }

    /**
     * 拼接参数的query
     */
    public String buildQuery() {
        StringBuilder query = new StringBuilder();

        for (String p : params.keySet()) {
            query.append(p).append("=").append(params.get(p)).append("&");
        }
        // Drops the trailing '&': params a=1 and b=2 give "a=1&b=2&" and then "a=1&b=2". An empty
        // map gives "", and buildUrl then adds no '?'.
        String queryString = query.length() > 0 ? query.substring(0, query.length() - 1) : query.toString();
        return queryString;
    }

    @Override
    public String toString() {
        return buildUrl();
    }
}
