/*
 * Parses an update-check JSON response into a bean of string fields. The constructor requires a
 * top-level "update" object and copies eight fields out of it. The getters and setters then expose
 * and replace those values.
 */
package net.bravidor.update.bean;

import com.dalneno.common.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PixelPhoneUpdateInfo extends BaseInfo {

    /**
     * Throws JSONException when data is not valid JSON or has no "update" object. For example,
     * {"update":{"size":"12"}} gives size "12" and empty strings for every other field.
     */
    public PixelPhoneUpdateInfo(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONObject update = json.optJSONObject("update");
        if (update == null) {
            throw new JSONException("");
        }
        // optString returns an empty string for an absent key and turns non-string values into
        // text. So a numeric versionCode of 42 is stored as "42".
        updateForce = update.optString("updateForce");
        size = update.optString("size");
        fileUrl = update.optString("fileUrl");
        updateTime = update.optString("updateTime");
        iconUrl = update.optString("iconUrl");
        versionName = update.optString("versionName");
        updateContent = update.optString("updateContent");
        versionCode = update.optString("versionCode");
    }

    /**
     * Every value stays a string, including size, versionCode and updateForce, so callers must
     * convert them to numbers or flags themselves.
     */
    private String updateForce;
    private String size;
    private String fileUrl;
    private String updateTime;
    private String iconUrl;
    private String versionName;
    private String updateContent;
    private String versionCode;


    public String getFileUrl() {
        return fileUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSize() {
        return size;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateForce() {
        return updateForce;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }


    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public void setSize(final String size) {
        this.size = size;
    }


    public void setUpdateContent(final String updateContent) {
        this.updateContent = updateContent;
    }


    public void setUpdateForce(final String updateForce) {
        this.updateForce = updateForce;
    }


    public void setUpdateTime(final String updateTime) {
        this.updateTime = updateTime;
    }


    public void setVersionCode(final String versionCode) {
        this.versionCode = versionCode;
    }


    public void setVersionName(final String versionName) {
        this.versionName = versionName;
    }


}
