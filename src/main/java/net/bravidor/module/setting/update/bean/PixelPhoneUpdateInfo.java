/*
 * Parses an update-check response into plain string fields, with getters and setters that expose
 * them unchanged. The constructor needs a top-level update object; each field is read with
 * optString, so a missing key becomes an empty string rather than null, and numeric-looking values
 * such as size and versionCode stay strings.
 */
package net.bravidor.module.setting.update.bean;

import com.dalneno.common.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PixelPhoneUpdateInfo extends BaseInfo{
	private String updateForce;
	private String size;	
	private String fileUrl;
	private String updateTime;
	private String iconUrl;
	private String versionName;
	private String updateContent;
	private String versionCode;
	
	public PixelPhoneUpdateInfo(String json) throws JSONException{
		JSONObject update = new JSONObject(json).optJSONObject("update");
		// optJSONObject also returns null when the key holds something other than an object, so
		// that case throws here too.
		if(update == null){
			throw new JSONException("");
		}else{
			this.updateForce = update.optString("updateForce");
			this.size = update.optString("size");
			this.fileUrl = update.optString("fileUrl");
			this.updateTime = update.optString("updateTime");
			this.iconUrl = update.optString("iconUrl");
			this.versionName = update.optString("versionName");
			this.updateContent = update.optString("updateContent");
			this.versionCode = update.optString("versionCode");
		}
	}

	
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
	
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public void setSize(String size) {
		this.size = size;
	}
	
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
	
	public void setUpdateForce(String updateForce) {
		this.updateForce = updateForce;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
