package net.bravidor.module.assistant.article.bean;

/** A paragraph of an article, as HTML. */
public class ArticleTextInfo extends ArticleContentBaseInfo {
    private final String paragraph;

    public ArticleTextInfo(int type, String html) {
        super(type);
        this.paragraph = html;
    }

    public String getParagraph() {
        return paragraph;
    }
}
