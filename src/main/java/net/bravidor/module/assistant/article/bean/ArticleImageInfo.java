/*
 * Holds one image-style entry of an article body: image address, title, link and size strings,
 * with the type code handed to the base class. ArticleInfo builds it through the six-argument
 * constructor for body types 4, 5 and 6.
 */
package net.bravidor.module.assistant.article.bean;

import android.text.TextUtils;

public class ArticleImageInfo extends ArticleContentBaseInfo {

    /* src图片 title标题 高 宽度 url */
    private String image;
    private String title;
    private String height;
    private String width;
    private String url;

    /* 构造方法 */
    public ArticleImageInfo(int type) {
        super(type);
    }

    /**
     * Stores the strings as given; the parser uses optString, so missing keys arrive as empty
     * strings rather than null.
     */
    public ArticleImageInfo(int type,
                            String img,
                            String title,
                            String height,
                            String width,
                            String url) {
        super(type);
        this.image = img;
        this.title = title;
        this.height = height;
        this.width = width;
        this.url = url;
    }

    /**
     * Same rule as getWidth: empty or null gives 0, otherwise Integer.parseInt, so a value like
     * "12.5" throws NumberFormatException.
     */
    public int getHeight() {
        return TextUtils.isEmpty(height) ? 0 : Integer.parseInt(height);
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return TextUtils.isEmpty(width) ? 0 : Integer.parseInt(width);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
