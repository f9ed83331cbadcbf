/*
 * Parses one article JSON string into its title, source and id, an ordered list of head entries
 * and an ordered list of body entries. The constructor does all the work: it reads the top-level
 * strings, then walks the optional head array through parseOnePartHead and the required content
 * array through parseOnePartContent. parseOnePartContent picks an ArticleContentBaseInfo subclass
 * from each item's type code. The first missing required key throws JSONException out of the
 * constructor, so no partly built article is returned.
 */
package net.bravidor.module.assistant.article.bean;

import com.dalneno.common.bean.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 文章类型的数据 */
public class ArticleInfo extends BaseInfo {

    // (1) 文章头部
    private List<ArticleHeadInfo> headInfos;    // 文章头部信息

    // (2) 文章正文, 按从上到下的顺序, 放置正文中的各项内容
    private List<ArticleContentBaseInfo> contents;    // 正文内容

    // (3) 文章其他字段
    private String title, source, id;            // 标题, 来源, id

    /**
     * Required keys are title, source, id and content; head may be absent. Each element of head
     * and content must be a JSON object, because it is cast to JSONObject and any other element
     * throws ClassCastException. Both lists keep the array order.
     */
    public ArticleInfo(String json) throws JSONException {
        super();
        JSONObject mJson = new JSONObject(json);

        // 解析 title->source->id
        title = mJson.getString("title");
        source = mJson.getString("source");
        id = mJson.getString("id");
        // 解析 head
        headInfos = new ArrayList<>();
        // The list is created before this check, so getHeadInfos returns an empty list rather than
        // null when head is missing.
        if (mJson.has("head")) {
            JSONArray headJson = mJson.getJSONArray("head");
            for (int i = 0; i < headJson.length(); i++) {
                ArticleHeadInfo headPart = parseOnePartHead((JSONObject) headJson.get(i));
                headInfos.add(headPart);
            }
        }
        // 解析 content
        contents = new ArrayList<>();
        // Unlike head, content is required: getJSONArray throws JSONException if the key is absent
        // or not an array.
        JSONArray contentJson = mJson.getJSONArray("content");
        for (int i = 0; i < contentJson.length(); i++) {
            ArticleContentBaseInfo contentPart = parseOnePartContent((JSONObject) contentJson.get(i));
            contents.add(contentPart);
        }
    }

    public List<ArticleContentBaseInfo> getContents() {
        return contents;
    }

    public List<ArticleHeadInfo> getHeadInfos() {
        return headInfos;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public void setContents(List<ArticleContentBaseInfo> contents) {
        this.contents = contents;
    }

    public void setHeadInfos(List<ArticleHeadInfo> headInfos) {
        this.headInfos = headInfos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 解析正文中的一项
     *
     * @param json 当前项的数据
     */
    private ArticleContentBaseInfo parseOnePartContent(JSONObject json) throws JSONException {
        ArticleContentBaseInfo ret = null;
        // The type key is required and selects the entry class: 1 gives a text entry with a
        // required html key, 2 an app entry, 3 an ad entry, 4 to 6 image entries built from the
        // same fields, and any other code a bare ArticleContentBaseInfo holding only the code.
        // Unknown types are therefore kept in their place, not dropped.
        int _type = json.getInt("type");
        switch (_type) {
            case 1: {
                String html = json.getString("html");
                ret = new ArticleTextInfo(_type, html);
                break;
            }
            case 4: {
                // Image fields are optional. For example, {"type":4,"img":"a.png"} yields an empty
                // title, url, height and width, and getHeight and getWidth then return 0.
                String img = json.optString("img");
                String title = json.optString("title");
                String height = json.optString("height");
                String width = json.optString("width");
                String url = json.optString("url");
                ret = new ArticleImageInfo(_type, img, title, height, width, url);
                break;
            }
            case 5: {
                String img = json.optString("img");
                String title = json.optString("title");
                String height = json.optString("height");
                String width = json.optString("width");
                String url = json.optString("url");
                ret = new ArticleImageInfo(_type, img, title, height, width, url);
                break;
            }
            case 6: {
                String img = json.optString("img");
                String title = json.optString("title");
                String height = json.optString("height");
                String width = json.optString("width");
                String url = json.optString("url");
                ret = new ArticleImageInfo(_type, img, title, height, width, url);
                break;
            }
            case 3: {
                // A missing or non-object sdkad is replaced by an empty object, so the ad entry is
                // still created, with an empty id and type 0 from the opt defaults.
                JSONObject json_ad = json.optJSONObject("sdkad");
                if (json_ad == null) {
                    json_ad = new JSONObject();
                }
                String id = json_ad.optString("id");
                int type = json_ad.optInt("type");
                SdkAdInfo adInfo = new SdkAdInfo(id, type);
                ret = new ArticleAdInfo(_type, adInfo);
                break;
            }
            case 2: {
                // Every app field is optional and defaults to an empty string.
                String identifier = json.optString("identifier");
                String size = json.optString("size");
                String name = json.optString("name");
                String icon = json.optString("icon");
                String downUrl = json.optString("downUrl");
                String catName = json.optString("catName");
                ret = new ArticleAppInfo(_type, identifier, size, name, icon, downUrl, catName);
                break;
            }
            default:
                ret = new ArticleContentBaseInfo(_type);
                break;
        }
        return ret;
    }

    /**
     * Every head field is optional: a missing type gives 0, which matches none of the HEAD_
     * constants, and missing strings become empty, so the sizes read back as 0.
     */
    private ArticleHeadInfo parseOnePartHead(JSONObject json) {
        ArticleHeadInfo ret = new ArticleHeadInfo();
        ret.setHeadType(json.optInt("type"));
        ret.setHeadImgUrl(json.optString("imgUrl"));
        ret.setHeadResUrl(json.optString("resUrl"));
        ret.setHeight(json.optString("height"));
        ret.setWidth(json.optString("width"));
        return ret;
    }
}
