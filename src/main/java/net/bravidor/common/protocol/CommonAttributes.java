/*
 * Collects device and session values plus caller-supplied parameters, signs them with an MD5
 * digest over the sorted key=value pairs followed by a trailing key, and serializes the system
 * values together with the signature as JSON. Callers add extra parameters and call
 * addSystemParams before toJsonString, because the signature covers whatever both maps hold at
 * that moment. Only params, not extraParams, ends up in the JSON.
 */
package net.bravidor.common.protocol;

import android.text.TextUtils;

import com.dalneno.common.util.LogUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.bravidor.common.data.SystemVal;
import net.bravidor.utils.MD5Util;

import org.json.JSONObject;

/**
 * 此类用于与common兼容， 所有请求都需要在params中最后加上一个公用参数，叫做common
 */

public class CommonAttributes {
	
	HashMap<String, String> extraParams = new HashMap<String, String>();
	private String logTag = "CommonAttributes";
	/**
	 * Sorted by natural String order, so both the signature source and the JSON key order are
	 * stable.
	 */
	private TreeMap<String, String> params = new TreeMap<String, String>(new Comparator<String>() {

		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
		
	});
	
	/**
	 * Null or empty values are dropped, so a missing device value leaves its key out instead of
	 * sending an empty string.
	 */
	private void addParam(String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			params.put(name, value);
		}
	}
	
	
	private String computeSign() {
		StringBuffer sb = new StringBuffer();
		
		TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		
		treeMap.putAll(params);
		// Extra parameters are merged second, so on a key clash their value wins in the signature.
		treeMap.putAll(extraParams);
		
		Set<Map.Entry<String, String>> entrys = treeMap.entrySet(); //获取全部键值对
	    for(Map.Entry<String, String> entry : entrys){   
	        String key = entry.getKey();   
	        String value = entry.getValue();
	        // Example: params {mt=4, pid=100018} and extras {a=1} give "a=1&mt=4&pid=100018&", and
	        // the trailing ampersand stays before the key is appended.
	        sb.append(key).append("=");
	        sb.append(value);                   
	        sb.append("&");     
	    }     
	    // 日志中不输出签名密钥
	    String signSource = sb.toString();
	    sb.append("key=YOUR_SIGN_KEY");
	    
	    String sign = MD5Util.md5(sb.toString());
	    LogUtil.debug(logTag, "=============");
	    LogUtil.debug(logTag, signSource);
	    LogUtil.debug(logTag, sign);
	    LogUtil.debug(logTag, "=============");
		
		return sign;
	}
	public void addSystemParams() {
		addParam("mt", "4");
		if (!TextUtils.isEmpty(SystemVal.sid)) {
			addParam("sid", SystemVal.sid);
		}
		addParam("pid", String.valueOf(100018));
		addParam("sv", SystemVal.softVersion);
		addParam("lan", SystemVal.language);
		addParam("imei", SystemVal.imei);
		addParam("osv", SystemVal.osVersion);
		addParam("nt", SystemVal.networkType);
		addParam("dm", SystemVal.deviceModel);
		addParam("imsi", SystemVal.imsi);
		addParam("fuid", SystemVal.fuid);
		addParam("ts", "" + SystemVal.timestamp);
		addParam("rslt", SystemVal.resolution);

		// Uses fuid as the imei value when no imei is available.
		if (SystemVal.imei == null || "".equals(SystemVal.imei))
			addParam("imei", SystemVal.fuid);
		if (!(SystemVal.imsi == null || "".equals(SystemVal.imsi)) )
			addParam("imsi", SystemVal.imsi);
		addParam("cpu", SystemVal.cpu);
		addParam("gpu", SystemVal.getGpu());
		if (!"".equals(SystemVal.channel)) {
			addParam("chl", SystemVal.channel);
		}
	}
	
	public void addExtraParam(String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			extraParams.put(name, value);
		}
	}
	
	
	public String toJsonString() {
		String sign = computeSign();
		// The sign is put into params only after hashing, so it is not part of its own digest but
		// is included in the JSON.
		params.put("sign", sign);
		
		String json = "";
	    try { 
	    	JSONObject object=new JSONObject(); 
	    	Set<String> keys = params.keySet();
	    	for (String key : keys) {
	    		object.put(key, params.get(key));
	    	}
	    	json = object.toString();
	    } catch (Exception e) { 
	    }
		return json;
	}

}
