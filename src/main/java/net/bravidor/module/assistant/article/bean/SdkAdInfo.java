package net.bravidor.module.assistant.article.bean;

/** The banner ad of an article: its ad unit and kind. */
public class SdkAdInfo {
    private final String id;
    private final int type;

    public SdkAdInfo(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }
}
