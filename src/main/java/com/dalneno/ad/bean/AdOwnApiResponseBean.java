/*
 * Turns one JSON ad response object into a bean. initParseJson copies the scalar fields code, rt,
 * pt, lt, ct and msg, then passes each object in the items array through getNativeBean to get an
 * AdResponseNativeBean. The static getTracks converts a JSON array of tracking objects into
 * TrackBean instances and needs no instance. Unlike the other scalars, pt is kept as a string.
 */
package com.dalneno.ad.bean;

import net.bravidor.common.unproguard.IUnProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取自有api广告bean
 * 
 */
public class AdOwnApiResponseBean implements IUnProguard, Serializable {
    private static final long serialVersionUID = 1L;
    private int code;
    private int rt = 0;
    private String pt;
    private int lt = 0;
    private int ct;
    private String msg;
    /**
     * Holds AdResponseNativeBean instances after parsing. initParseJson only appends, so parsing
     * twice into one instance also keeps the earlier entries.
     */
    private List<Object> items = new ArrayList<Object>();

    /**
     * Returns an empty list for a null or empty array. If an entry is not a JSON object,
     * getJSONObject throws, the catch ends the loop and the beans built before it are returned.
     * Missing keys become 0 or an empty string through optInt and optString.
     */
    public static List<TrackBean> getTracks(JSONArray arry) {
        List<TrackBean> mTrackBeans = new ArrayList<TrackBean>();
        if (arry != null && arry.length() > 0) {
            try {
                for (int i = 0; i < arry.length(); i++) {
                    TrackBean trackBean = new TrackBean();
                    JSONObject obj = arry.getJSONObject(i);
                    trackBean.setType(obj.optInt("type"));
                    trackBean.setImptrackUrl(obj.optString("imptrackUrl"));
                    trackBean.setCtrackUrl(obj.optString("ctrackUrl"));
                    trackBean.setContextCode(obj.optString("contextCode"));
                    mTrackBeans.add(trackBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mTrackBeans;
    }

    public int getCode() {
        return code;
    }

    public int getCt() {
        return ct;
    }

    public List<Object> getItems() {
        return items;
    }

    public int getLt() {
        return lt;
    }

    public String getMsg() {
        return msg;
    }

    public AdResponseNativeBean getNativeBean(JSONObject obj) {
        AdResponseNativeBean mBean = new AdResponseNativeBean();
        mBean.initParseJson(obj);
        return mBean;
    }

    public String getPt() {
        return pt;
    }

    public int getRt() {
        return rt;
    }

    /**
     * 解析json数据到实体bean
     * 
     * @param obj
     */
    public void initParseJson(JSONObject obj) {
        // Missing scalar keys give 0 for the ints and an empty string for pt and msg, so a bare
        // object still parses.
        code = obj.optInt("code");
        rt = obj.optInt("rt");
        pt = obj.optString("pt");
        lt = obj.optInt("lt");
        ct = obj.optInt("ct");
        msg = obj.optString("msg");
        // items
        try {
            // When items is absent, optJSONArray gives null and the length call throws. Like a
            // non-object entry, this lands in the catch, so items keeps whatever was added before
            // it.
            JSONArray mitemsArry = obj.optJSONArray("items");
            for (int i = 0; i < mitemsArry.length(); i++) {
                JSONObject item = mitemsArry.getJSONObject(i);
                items.add(getNativeBean(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public void setLt(int lt) {
        this.lt = lt;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

}
