/*
 * Splits a URL into a base and an ordered parameter map with lowercase keys, lets callers add
 * parameters, and joins the parts back into a URL string. parse or the String constructor must run
 * before build or toString, because the no-argument constructor leaves the base null and copying
 * it then throws. Values are neither encoded nor decoded.
 */
package net.bravidor.url;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class UrlBuilder {
    private StringBuilder base;
    /**
     * LinkedHashMap keeps first-insertion order; a repeated key overwrites its value but keeps its
     * position.
     */
    protected Map<String, String> params = new LinkedHashMap<>();

    public UrlBuilder() {
    }

    public UrlBuilder(String url) {
        parse(url);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public UrlBuilder addParam(String key, String value) {
        if (key != null && value != null) {
            // Keys are lowercased, so "ID" and "id" share one entry; null keys or values are
            // ignored.
            this.params.put(key.toLowerCase(), value);
        }

        return this;
    }

    /**
     * An empty or null url sets an empty base and leaves existing params in place; otherwise
     * params are cleared and rebuilt from the query part.
     */
    public void parse(String url) {
        if (TextUtils.isEmpty(url)) {
            this.base = new StringBuilder("");
        } else {
            this.params.clear();
            int fragmentIndex = url.indexOf("?");
            if (fragmentIndex == -1) {
                this.base = new StringBuilder(url);
            } else {
                this.base = new StringBuilder(url.substring(0, fragmentIndex));
                String paramsPart = url.substring(fragmentIndex + 1);
                StringTokenizer tokenizer = new StringTokenizer(paramsPart, "&", false);

                while (tokenizer.hasMoreElements()) {
                    String nextToken = tokenizer.nextToken();
                    String[] value = nextToken.split("=");
                    // Only tokens that split into exactly two parts survive. "a=1" is kept, while
                    // "flag", "a=" (split drops the trailing empty part) and "a=b=c" are skipped.
                    if (value != null && value.length == 2) {
                        this.addParam(value[0], value[1]);
                    }
                }

            }
        }
    }

    /**
     * Returns the live builder, so edits made through it change later build output.
     */
    public StringBuilder getBase() {
        return this.base;
    }

    public String build() {
        StringBuilder stringBuilder = new StringBuilder(this.base);
        String query = this.buildQuery();
        if (!TextUtils.isEmpty(query)) {
            stringBuilder.append("?");
            stringBuilder.append(query);
        }

        return stringBuilder.toString();
    }


    public String buildQuery() {
        StringBuilder queryBuilder = new StringBuilder();
        Set<String> keys = this.params.keySet();
        Iterator<String> keyIterator = keys.iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            queryBuilder.append(key);
            queryBuilder.append("=");
            queryBuilder.append(this.params.get(key));
            queryBuilder.append("&");
        }

        // Drops the trailing "&", so params a=1 and b=2 give "a=1&b=2". No params give an empty
        // string, and build then adds no "?".
        return queryBuilder.length() > 0 ? queryBuilder.substring(0, queryBuilder.length() - 1) : queryBuilder.toString();
    }

    @Override
    public String toString() {
        return this.build();
    }
}
