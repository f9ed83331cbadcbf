/*
 * Adds a query string to a URL from a map, URL-encoding values as UTF-8 but leaving keys as they
 * are.
 */
package com.dalneno.common.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class Helper {

    public static String appendParams(String url, Map<String, String> paramsMap) throws UnsupportedEncodingException {
        Iterator<String> iterator = paramsMap.keySet().iterator();
        StringBuffer sb = new StringBuffer();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = paramsMap.get(key);
            value = URLEncoder.encode(value, "utf-8");
            // Entries whose encoded value is empty are dropped; a null value makes
            // URLEncoder.encode throw NullPointerException.
            if (!TextUtils.isEmpty(value)) {
                sb.append("&").append(key).append("=").append(value);
            }
        }

        String params = sb.toString();
        if (!TextUtils.isEmpty(params)) {
            if (url.contains("?")) {
                url += sb.toString();
            } else {
                if (params.startsWith("&")) {
                    sb.deleteCharAt(0);
                }
                url += "?" + sb.toString();
            }
        }
        return url;
    }

}
