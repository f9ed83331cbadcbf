package net.bravidor.module.assistant.article.bean;

/** An app that an article offers: its package, size, name, icon, category and download link. */
public class ArticleAppInfo extends ArticleContentBaseInfo {
    private final String packageName, size, name, icon, downUrl, appType;

    public ArticleAppInfo(int type, String identifier, String size, String name, String icon,
                          String downUrl, String catName) {
        super(type);
        this.packageName = identifier;
        this.size = size;
        this.name = name;
        this.icon = icon;
        this.downUrl = downUrl;
        this.appType = catName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getAppType() {
        return appType;
    }
}
