/*
 * Parses a top-level ad response into status fields and a mixed list of ad beans. initParseJson
 * reads code, rt, pt, lt, ct, msg and the request id, then routes each items entry by its
 * adNetType. Own, API, own-API and direct entries become AdOwnApiBean through getAdOwnApiBean, and
 * SDK entries become AdResponseSdkBean through getSdkBean. Because items is a List<Object>,
 * callers must check each element's runtime type. The static getTracks builds TrackBean lists from
 * tracking arrays, including the filter and request tracking URLs.
 */
package com.dalneno.ad.bean;

import net.bravidor.common.unproguard.IUnProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告请求respo
 * 
 */
public class AdResponseBean implements IUnProguard, Serializable {
    /**
     * These are the adNetType values that initParseJson recognizes. Any value not listed here,
     * such as 4, falls to the empty default and the item is dropped.
     */
    public static final int TYPE_OWN = 1;
    public static final int TYPE_SDK = 2;
    public static final int TYPE_API = 3;
    public static final int TYPE_OWN_API = 5;
    public static final int TYPE_DIRECT = 6;
    private static final long serialVersionUID = 1L;
    private int code;
    private int rt = 0;
    private int pt = 0;
    private int lt = 0;
    private int ct;
    private String msg;
    private String requestId;
    /**
     * Holds AdOwnApiBean and AdResponseSdkBean instances, in the order of the JSON items that had
     * a known adNetType. initParseJson only appends to it.
     */
    private List<Object> items = new ArrayList<Object>();

    /**
     * Returns an empty list for null or empty input. A non-object entry throws inside the loop,
     * the catch stops it, and the beans parsed so far are returned.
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
                    trackBean.setFiltrackUrl(obj.optString("filtrackUrl"));
                    trackBean.setReqtrackUrl(obj.optString("reqtrackUrl"));
                    mTrackBeans.add(trackBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mTrackBeans;
    }

    public AdOwnApiBean getAdOwnApiBean(JSONObject obj) {
        AdOwnApiBean mBean = new AdOwnApiBean();
        mBean.initParseJson(obj);
        return mBean;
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

    public int getPt() {
        return pt;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRt() {
        return rt;
    }

    public AdResponseSdkBean getSdkBean(JSONObject obj) {
        AdResponseSdkBean mBean = new AdResponseSdkBean();
        mBean.initParseJson(obj);
        return mBean;
    }

    /**
     * 解析json数据到实体bean
     * 
     * @param obj
     */
    public void initParseJson(JSONObject obj) {
        code = obj.optInt("code");
        rt = obj.optInt("rt");
        pt = obj.optInt("pt");
        lt = obj.optInt("lt");
        ct = obj.optInt("ct");
        msg = obj.optString("msg");
        // The request id arrives under the key rid, not requestId.
        requestId = obj.optString("rid");
        // items
        try {
            // An absent items array yields null, and the length call throws into the catch, which
            // leaves items empty.
            JSONArray mitemsArry = obj.optJSONArray("items");
            for (int i = 0; i < mitemsArry.length(); i++) {
                JSONObject item = mitemsArry.getJSONObject(i);
                // getInt throws when adNetType is missing or not numeric. That aborts the whole
                // loop through the catch, so the later items are lost as well as this one.
                int adNetType = item.getInt("adNetType");
                switch (adNetType) {
                    case TYPE_OWN:
                    case TYPE_API:
                    case TYPE_OWN_API:
                    case TYPE_DIRECT:
                        // 自有广告
                        items.add(getAdOwnApiBean(item));
                        break;
                    case TYPE_SDK:
                        // 第三方sdk广告
                        items.add(getSdkBean(item));
                        break;
                    // Unknown types are skipped silently, so items can be shorter than the JSON
                    // array.
                    default:
                }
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

    public void setPt(int pt) {
        this.pt = pt;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }
}
