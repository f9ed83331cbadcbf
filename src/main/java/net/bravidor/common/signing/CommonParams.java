/*
 * Collects request parameters and produces a signed JSON object from them. fillCommon writes
 * device and app fields into sortedParams, addParam puts caller fields into extraParams, and
 * toJson hashes both sets but emits only sortedParams plus the sign. Empty or null values are
 * dropped on insertion, so they are neither signed nor sent. The sign covers only what was present
 * when toJson ran.
 */
package net.bravidor.common.signing;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.bravidor.analytics.HashUtil;
import net.bravidor.common.device.Language;
import net.bravidor.common.device.SystemInfo;

import org.json.JSONObject;

public class CommonParams {
    HashMap<String, String> extraParams = new HashMap<String, String>();
    private String logTag = "CommonAttributes";

    private TreeMap<String, String> sortedParams = new TreeMap<String, String>(new CommonKeyComparator(this));


    private void putSorted(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            sortedParams.put(key, value);
        }
    }

    /**
     * 根据公共参数和自定义参数进行签名，计算签名结果
     */
    private String computeSign() {
        // Joins key=value& pairs in ascending key order and then appends the fixed key pair before
        // hashing; {lan=en, mt=4} becomes "lan=en&mt=4&key=" followed by the fixed text.
        StringBuffer sb = new StringBuffer();
        TreeMap<String, String> query = new TreeMap<String, String>(new SortedKeyComparator(this));
        query.putAll(sortedParams);
        // When a key is in both maps, the extraParams value replaces the sortedParams one, but
        // only in the signed string.
        query.putAll(extraParams);
        Set<Map.Entry<String, String>> set = query.entrySet();
        for (Map.Entry<String, String> es : set) {
            String key = es.getKey();
            String value = es.getValue();
            sb.append(key).append("=");
            sb.append(value);
            sb.append("&");
        }
        sb.append("key=SIGN_KEY_PLACEHOLDER");
        String sign = HashUtil.hash(sb.toString());
        com.dalneno.common.util.LogUtil.debug(logTag, "=============");
        com.dalneno.common.util.LogUtil.debug(logTag, sign);
        com.dalneno.common.util.LogUtil.debug(logTag, "=============");
        return sign;
    }

    public void fillCommon() {
        putSorted("mt", "4");
        if (!TextUtils.isEmpty(SystemInfo.extraInfo)) {
            putSorted("sid", SystemInfo.extraInfo);
        }
        putSorted("pid",String.valueOf(100018));
        putSorted("sv", SystemInfo.getAppVersion());
        putSorted("lan", Language.getCurrentLanguage());
        putSorted("imei", SystemInfo.imei);
        putSorted("osv", String.valueOf(SystemInfo.sdkVersion));
        putSorted("nt", SystemInfo.networkType);
        putSorted("dm", SystemInfo.deviceModel);
        putSorted("imsi", SystemInfo.imsi);
        putSorted("fuid", SystemInfo.deviceUuid);
        putSorted("ts", "" + SystemInfo.collectTime);
        // screenSize needs at least two entries; {1080, 1920} gives "1080x1920".
        putSorted("rslt", SystemInfo.screenSize[0] + "x" + SystemInfo.screenSize[1]);
        // When imei is empty, the earlier imei put was skipped by putSorted, so deviceUuid fills
        // that key instead.
        if(SystemInfo.imei == null || "".equals(SystemInfo.imei)){
            putSorted("imei", SystemInfo.deviceUuid);
        }
        if(SystemInfo.imsi != null && !"".equals(SystemInfo.imsi)){
            putSorted("imsi", SystemInfo.imsi);
        }
        putSorted("cpu", SystemInfo.cpu);
        putSorted("gpu", SystemInfo.getGpu());
        // A null channel passes this check, but putSorted then drops it.
        if(!"".equals(SystemInfo.channel)){
            putSorted("chl", SystemInfo.channel);
        }
    }


    public void addParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            extraParams.put(key, value);
        }
    }

    /**
     * 获取签名后的公共请求参数（JSON）
     */
    public String toJson() {
        String sign = computeSign();
        // The sign stays in sortedParams, so a later toJson call also signs this old sign and
        // produces a different hash.
        sortedParams.put("sign", sign);
        String res = "";
        try {
            JSONObject json = new JSONObject();
            for (String k : sortedParams.keySet()) {
                json.put(k, sortedParams.get(k));
            }
            res = json.toString();
        } catch (Exception ex) {
        }
        return res;
    }
}
