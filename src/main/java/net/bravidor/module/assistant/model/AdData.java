package net.bravidor.module.assistant.model;

import com.dalneno.ad.nativeads.NativeAd;
import net.bravidor.module.calllogs.CalllogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card of the assistant's list: its view type (1 to 4 as /api/client/uimake names them, 999
 * for an ad), the 1-based position it takes among the rows, and what it shows: the function cards
 * of a two-row card, or a loaded ad.
 */
public class AdData implements CalllogAdapter.SortablePosition {
    public int viewType;
    public int position;
    public NativeAd nativeAd;
    public List<CardItemInfo> cards = new ArrayList<>();

    /** The position among the call log's rows. */
    @Override
    public int getSortOrder() {
        return position;
    }

    /**
     * The cards of an answer of /api/client/uimake, in its order: {"cards": [{"uiType", "sort",
     * "items": [{"type"}]}]}. A null answer, as an empty cache gives, has none.
     */
    public static List<AdData> parse(String json) throws JSONException {
        List<AdData> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        JSONArray array = new JSONObject(json).getJSONArray("cards");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            AdData data = new AdData();
            data.viewType = object.getInt("uiType");
            data.position = object.optInt("sort");
            JSONArray items = object.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                CardItemInfo card = new CardItemInfo();
                card.type = items.getJSONObject(j).getInt("type");
                data.cards.add(card);
            }
            list.add(data);
        }
        return list;
    }
}
