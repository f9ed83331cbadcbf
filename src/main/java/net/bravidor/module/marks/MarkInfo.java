/*
 * Holds one mark type read from a JSON object: its display name, the type string sent on
 * submission, and whether it may be chosen.
 */
package net.bravidor.module.marks;

import com.dalneno.common.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkInfo extends BaseInfo {
    private int cate;
    private String name;
    private String icon;
    private String markType;
    private String color;
    private int canMark;

    public MarkInfo(JSONObject node) throws JSONException {
        this.cate = node.optInt("cate");
        this.name = node.optString("name");
        this.icon = node.optString("icon");
        // Only marktype is required. getString throws JSONException when it is missing, while the
        // other fields fall back to 0 or an empty string.
        this.markType = node.getString("marktype");
        this.color = node.optString("fc");
        this.canMark = node.optInt("canmark");
    }

    public boolean canMark() {
        // Only the exact value 1 allows marking, and a missing canmark reads as 0.
        return canMark == 1;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return markType;
    }
}
