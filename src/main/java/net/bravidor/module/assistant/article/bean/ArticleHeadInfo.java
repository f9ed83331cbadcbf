/*
 * Models one entry of an article's head section: a cover image address, a resource address, a kind
 * code, and width and height kept as strings that become ints only when read. ArticleInfo fills it
 * through the setters from each element of the head array.
 */
package net.bravidor.module.assistant.article.bean;

import android.text.TextUtils;

import com.dalneno.common.bean.BaseInfo;

public class ArticleHeadInfo extends BaseInfo {
    /**
     * Values the head type can take; the parser copies the type integer as given, so other values,
     * including the default 0, can also appear.
     */
    public static final int HEAD_IMAGE = 1;    // 图片
    public static final int HEAD_GIF = 2;      // gif图片
    public static final int HEAD_VIDEO = 3;    // 视频
    private String headImgUrl;//头部封面地址
    private String headResUrl; //头部视频GIF地址
    private int headType = 0; //头部封面type
    private String height;    // 高度
    private String width;    // 宽度

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getHeadResUrl() {
        return headResUrl;
    }

    public int getHeadType() {
        return headType;
    }

    /**
     * Parses the stored string on every call: null or empty gives 0, "720" gives 720, and
     * non-numeric text such as "720px" throws NumberFormatException.
     */
    public int getHeight() {
        return TextUtils.isEmpty(height) ? 0 : Integer.parseInt(height);
    }

    public int getWidth() {
        return TextUtils.isEmpty(width) ? 0 : Integer.parseInt(width);
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setHeadResUrl(String headResUrl) {
        this.headResUrl = headResUrl;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
