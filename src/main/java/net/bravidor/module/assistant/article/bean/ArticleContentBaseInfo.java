package net.bravidor.module.assistant.article.bean;

import com.dalneno.common.bean.BaseInfo;

/**
 * One block of an article's text, by its type: 1 text, 2 app, 3 ad, 4 image, 5 video, 6 GIF.
 */
public class ArticleContentBaseInfo extends BaseInfo {
    private final int type;

    public ArticleContentBaseInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
