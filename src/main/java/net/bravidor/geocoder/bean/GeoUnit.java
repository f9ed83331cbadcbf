/*
 * Bundles phone, region code, language and query type into a value whose equality and hash depend
 * on all four, so it can key a map of lookups. It can be built from raw values or copied from a
 * GeoInfo, which drops that result's location and its other fields.
 */
package net.bravidor.geocoder.bean;

import com.dalneno.common.bean.BaseInfo;

/**
 * Query key. As in GeoInfo, all four fields may be null in both equals and hashCode.
 */
public class GeoUnit extends BaseInfo {
    
    private String phone;
    
    private String regsionCode;
    
    private String language;
    
    private String queryType;
    
    
    public GeoUnit(String phone, String regsionCode, String language, String queryType) {
        this.phone = phone;
        this.regsionCode = regsionCode;
        this.language = language;
        this.queryType = queryType;
    }
    
    /**
     * Copies the four key fields, so a unit built this way equals one built from the same raw
     * values; a null geoInfo throws NullPointerException.
     */
    public GeoUnit(GeoInfo geoInfo) {
        
        this.phone = geoInfo.getPhone();
        this.language = geoInfo.getLanguage();
        this.regsionCode = geoInfo.getRegionCode();
        this.queryType = geoInfo.getType();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj instanceof GeoUnit) {
            GeoUnit target = (GeoUnit) obj;
            // Each field matches when both are null or when equals holds; a null or non-GeoUnit
            // argument falls through to false.
            return (
                    (this.getPhone() != null ? 
                         this.getPhone().equals(target.getPhone()) : target.getPhone() == null) &&
                         (this.getRegsionCode() != null ?
                             this.getRegsionCode().equals(target.getRegsionCode()) : target.getRegsionCode() == null) && 
                             (this.getLanguage() != null ? 
                                 this.getLanguage().equals(target.getLanguage()) : target.getLanguage() == null) &&
                         (this.getQueryType() != null ? 
                             this.getQueryType().equals(target.getQueryType()) : target.getQueryType() == null));
        }
        
        return false;
    }
    
    public String getLanguage() {
        return language;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public String getQueryType() {
        return queryType;
    }
    
    public String getRegsionCode() {
        return regsionCode;
    }
    
    @Override
    public int hashCode() {
        // Uses the same 31-based mix as GeoInfo over the four key fields, with null counted as 0,
        // so equal units always share a hash.
        int result = getPhone() != null ? getPhone().hashCode() : 0;
        result = 31 * result + (getRegsionCode() != null ? getRegsionCode().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (getQueryType() != null ? getQueryType().hashCode() : 0);
        return result;
    }
}
