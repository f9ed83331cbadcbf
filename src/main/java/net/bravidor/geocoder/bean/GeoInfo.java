/*
 * Holds one geolocation result for a phone number, together with the language, region code and
 * query type it was asked for. It is filled either through setters or from a JSON string whose
 * "geo" field becomes the location, and in that case the type is set to online. Equality and hash
 * codes use only location, phone, language, region code and type, so the id, time marker and list
 * position never make two results differ.
 */
package net.bravidor.geocoder.bean;

import com.dalneno.common.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoInfo extends BaseInfo {

    private int id;

    private String mPhone;
    private String mLanguage;
    private String mRegionCode;
    private String mType;
    // json
    private String mGeoLocation;
    private String mTimeMarker;
    private int mShowListPostion;

    /**
     * Values meant for mType. setType accepts any string, and only the JSON constructor picks one
     * itself, ONLINE.
     */
    public static final String OFFLINE = "offline";
    public static final String ONLINE = "online";
    public static final String SERVER_ERROR = "online_error";
    public static final String AIRPLAN_MODE = "airplan";
    public static final String BOTH = "off_online";

    public GeoInfo() {
    }

    /**
     * getString throws JSONException when "geo" is absent, so such a reply yields no object;
     * phone, language and region stay null.
     */
    public GeoInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        mGeoLocation = object.getString("geo");
        mType = ONLINE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }


        if (obj instanceof GeoInfo) {
            GeoInfo geoInfo = (GeoInfo) obj;
            // Fields are compared null-safely through same, so two nulls match. hashCode mixes
            // exactly these five fields, which keeps equal objects at equal hashes.
            if (same(mGeoLocation, geoInfo.mGeoLocation) && same(mPhone, geoInfo.mPhone) && same(mLanguage, geoInfo.mLanguage) && same(mRegionCode, geoInfo.mRegionCode) && same(mType, geoInfo.mType))
                return true;
        }

        return false;
    }

    public String getGeoLocation() {
        return mGeoLocation;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public String getTimeMarker() {
        return mTimeMarker;
    }

    public String getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        // Example with only mType set: every earlier hashOf is 0, so result stays 0 through each
        // 31 * result step and ends as the type's own hash.
        int result = hashOf(mGeoLocation);
        result = 31 * result + hashOf(mPhone);
        result = 31 * result + hashOf(mLanguage);
        result = 31 * result + hashOf(mRegionCode);
        result = 31 * result + hashOf(mType);

        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hashOf(String s) {
        return s == null ? 0 : s.hashCode();
    }

    /** The list row that asked for this location, to redraw when it comes. */
    public int getShowListPostion() {
        return mShowListPostion;
    }

    public void setShowListPostion(int position) {
        this.mShowListPostion = position;
    }

    public void setGeoLocation(String mGeoLocation) {
        this.mGeoLocation = mGeoLocation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setRegionCode(String mRegionCode) {
        this.mRegionCode = mRegionCode;
    }

    public void setTimeMarker(String mTimeMarker) {
        this.mTimeMarker = mTimeMarker;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

}
