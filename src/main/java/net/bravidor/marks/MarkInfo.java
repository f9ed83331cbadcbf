/*
 * Holds one mark type parsed from a JSON object in the marks configuration, with its display name
 * and whether users may choose it.
 */
package net.bravidor.marks;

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

    public MarkInfo(JSONObject object) throws JSONException {

        cate = object.optInt("cate");
        name = object.optString("name");
        icon = object.optString("icon");
        // marktype is the only required key: getString throws JSONException when it is missing,
        // while the opt calls fall back to 0 or an empty string.
        markType = object.getString("marktype");
        color = object.optString("fc");
        canMark = object.optInt("canmark");
    }

    public boolean canMark() {
        // Only the value 1 allows marking; a missing canmark reads as 0.
        return canMark == 1;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return markType;
    }

}
