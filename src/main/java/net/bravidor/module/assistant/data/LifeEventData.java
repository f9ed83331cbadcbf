package net.bravidor.module.assistant.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A life service or an event of the assistant: its title, icon, and what a tap opens (the action
 * type and target that ActivityLauncher takes).
 */
public class LifeEventData {
    public String title;
    public String icon;
    public int openType;
    public String target;

    /**
     * The entries of an answer of /api/client/lifes or /api/client/events, in its order:
     * {"items": [{"title", "icon", "cact", "targetUrl"}]}. A null answer, as an empty cache gives,
     * has none.
     */
    public static List<LifeEventData> parse(String json) throws JSONException {
        List<LifeEventData> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        JSONArray array = new JSONObject(json).getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            LifeEventData data = new LifeEventData();
            data.title = object.getString("title");
            data.icon = object.optString("icon");
            data.openType = object.getInt("cact");
            data.target = object.optString("targetUrl");
            list.add(data);
        }
        return list;
    }
}
