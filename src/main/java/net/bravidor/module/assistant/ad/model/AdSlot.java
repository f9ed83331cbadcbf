package net.bravidor.module.assistant.ad.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad place of a list: the ad unit that fills it, and the 1-based rows where its ads go, one ad
 * a row.
 */
public class AdSlot {
    public String pid;
    public String[] positions;

    /**
     * The slots of an answer of /api/advert/banner: {"slots": [{"place", "pid", "positions":
     * "3,8"}]}.
     */
    public static List<AdSlot> parse(String json) throws JSONException {
        List<AdSlot> list = new ArrayList<>();
        JSONArray array = new JSONObject(json).getJSONArray("slots");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            AdSlot slot = new AdSlot();
            slot.pid = object.getString("pid");
            String positions = object.optString("positions");
            slot.positions = positions.isEmpty() ? new String[0] : positions.split(",");
            list.add(slot);
        }
        return list;
    }
}
