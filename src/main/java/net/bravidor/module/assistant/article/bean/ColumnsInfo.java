/*
 * Parses one column page from JSON into a tag title, a last-page flag and the list of cards on
 * that page. The constructor requires tagTitle and atLastPage, and turns each element of the
 * optional items array into a CardInfo, keeping the array order.
 */
package net.bravidor.module.assistant.article.bean;

import com.dalneno.common.bean.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 一级目录
 */
public class ColumnsInfo extends BaseInfo {

    private String tagTitle;

    /**
     * Initialised at declaration, so both constructors start with a non-null page info and card
     * list.
     */
    private PageInfo pageInfo = new PageInfo();

    private List<CardInfo> data = new ArrayList<>();

    public ColumnsInfo() {

    }

    public ColumnsInfo(String json) throws JSONException {
        super(json);
        JSONObject object = new JSONObject(json);
        tagTitle = object.getString("tagTitle");
        // Only the last-page flag comes from the response; currentCount and totalCount stay 0
        // here.
        pageInfo.setIsLastPage(object.getBoolean("atLastPage"));
        JSONArray data_json_array = object.optJSONArray("items");
        // A missing items array counts as zero cards and leaves data empty. A non-object element,
        // or a card missing a required key, makes the whole constructor throw JSONException.
        int length = data_json_array == null ? 0 : data_json_array.length();
        for (int i = 0; i < length; i++) {
            JSONObject data_json = data_json_array.getJSONObject(i);
            CardInfo cardInfo = new CardInfo(data_json);
            data.add(cardInfo);
        }
    }

    public List<CardInfo> getData() {
        return data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getTitle() {
        return tagTitle;
    }

    public void setData(List<CardInfo> data) {
        this.data = data;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }
}
