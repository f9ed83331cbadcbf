/*
 * Models one card in a column listing, parsed from a JSON object: id, style code, title, images,
 * optional size and category, and a click action with a target address. Both parsing constructors
 * delegate to init, which reads the common keys and then the style-specific ones chosen by uiType.
 * pos, adid and nativeAd are never read from JSON and are set only through their setters.
 * ColumnsInfo builds one card for each element of its items array.
 */
package net.bravidor.module.assistant.article.bean;

import com.dalneno.ad.nativeads.NativeAd;
import com.dalneno.common.bean.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片信息
 */

public class CardInfo extends BaseInfo implements Serializable {

    /**
     * Style codes compared against uiType in init; only 1 to 3 have a case there.
     */
    public static final int STYLE_TYPE_1 = 1;

    public static final int STYLE_TYPE_2 = 2;

    public static final int STYLE_TYPE_3 = 3;

    public static final int STYLE_TYPE_4 = 4;

    public static final int STYLE_TYPE_AD = 998; //广告

    /**
     * Content kind codes stored in contentType, which falls back to CARD_CONTENT_TYPE_OTHER (0)
     * when the key is absent.
     */
    public static final int CARD_CONTENT_TYPE_OTHER = 0;

    public static final int CARD_CONTENT_TYPE_IMAGE = 1;

    public static final int CARD_CONTENT_TYPE_GIF = 2;

    public static final int CARD_CONTENT_TYPE_VIDEO = 3;

    private int pos;

    private int id;

    private int type;

    private String source;

    private String title;

    private String desc;

    private String size;

    private String catName;

    private int contentType; //内容类型  0-其他 1-图片 2-GIF 3-视频


    private int adType;

    private String adid;

    private NativeAd nativeAd;

    private List<String> imgList;

    private ClientEvent event;

    /**
     * Leaves every field at its default, including a null imgList and event, so callers must fill
     * them through setters.
     */
    public CardInfo() {

    }

    /**
     * Passes null to the base constructor, while the String constructor passes the raw JSON; both
     * then parse through init.
     */
    public CardInfo(JSONObject jsonObject) throws JSONException {
        super(null);
        init(jsonObject);
    }

    public CardInfo(String json) throws JSONException {
        super(json);
        init(new JSONObject(json));
    }

    private void init(JSONObject jsonObject) throws JSONException {
        // uiType, id, title, img1 and a clientEvent object holding cact and targetUrl are
        // required; if any is missing, JSONException propagates out of the constructor.
        int tmpType = jsonObject.getInt("uiType");
        JSONObject tmpObject = jsonObject.getJSONObject("clientEvent");

        type = tmpType;
        id = jsonObject.getInt("id");
        title = jsonObject.getString("title");
        contentType = jsonObject.optInt("contentType");
        // img1 is always the first image; style 3 appends img2 and img3 to make three entries, and
        // every other style keeps one.
        imgList = new ArrayList<>();
        imgList.add(jsonObject.getString("img1"));
        size = jsonObject.optString("size");
        catName = jsonObject.optString("catName");

        // ClientEvent is an inner class, so it is created through this card, and its fields are
        // set directly because it has no setters.
        ClientEvent tmpClientEvent = new ClientEvent();
        tmpClientEvent.actionType = tmpObject.getInt("cact");
        tmpClientEvent.targetUrl = tmpObject.getString("targetUrl");
        event = tmpClientEvent;

        // Styles 1 and 2 require desc, and style 3 requires img2 and img3 but reads no desc. For
        // styles 1 to 3, source defaults to an empty string. Any other code, such as 4 or 998,
        // leaves desc and source null.
        switch (tmpType) {
            case STYLE_TYPE_1:
                desc = jsonObject.getString("desc");
                source = jsonObject.optString("source", "");
                break;
            case STYLE_TYPE_2:
                desc = jsonObject.getString("desc");
                source = jsonObject.optString("source", "");
                break;
            case STYLE_TYPE_3:
                source = jsonObject.optString("source", "");
                imgList.add(jsonObject.getString("img2"));
                imgList.add(jsonObject.getString("img3"));
                break;
        }
    }

    public String getAdid() {
        return adid;
    }

    public String getCatName() {
        return catName;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDesc() {
        return desc;
    }

    public ClientEvent getEvent() {
        return event;
    }

    public int getId() {
        return id;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public int getPos() {
        return pos;
    }

    public String getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEvent(ClientEvent event) {
        this.event = event;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Holds the card's click action code and target address; as an inner class it keeps a
     * reference to its enclosing card, so serializing it also serializes that card.
     */
    public class ClientEvent implements Serializable {

        private int actionType;

        private String targetUrl;

        public String getTargetUrl() {
            return targetUrl;
        }

        public int getActionType() {
            return actionType;
        }
    }
}
