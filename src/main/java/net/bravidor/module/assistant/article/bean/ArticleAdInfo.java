/*
 * Holds one ad entry in an article body: the item type code handed to the base class plus the ad
 * slot data (id and type) parsed from the item's sdkad object.
 */
package net.bravidor.module.assistant.article.bean;

public class ArticleAdInfo extends ArticleContentBaseInfo {

    private SdkAdInfo sdkad;

    /* 构造方法 */
    public ArticleAdInfo(int type) {
        super(type);
    }

    public ArticleAdInfo(int type, SdkAdInfo sdkad) {
        super(type);
        this.sdkad = sdkad;
    }

    public SdkAdInfo getSdkad() {
        return sdkad;
    }

    public void setSdkad(SdkAdInfo sdkad) {
        this.sdkad = sdkad;
    }
}
