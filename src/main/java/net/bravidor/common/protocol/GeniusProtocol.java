/*
 * Wraps a request URL so that its query parameters are folded into a signed "common" JSON block.
 * The constructor splits the URL into a base and its parameters, and putParam adds more. build
 * must run before getHeaders is read, because only build fills the headers map with its single
 * "common" entry.
 */
package net.bravidor.common.protocol;

import com.dalneno.common.net.ProtocolWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.bravidor.utils.net.UrlParse;

/**
 * 包装类，用于对协议做统一的common兼容
 */
public class GeniusProtocol implements ProtocolWrapper {
    
    private static final String TAG = GeniusProtocol.class.getSimpleName();
    private String url;
    private HashMap<String, String> urlParams = new HashMap<String, String>();
    private HashMap<String, String> finalParams = new HashMap<String, String>();
    private CommonAttributes commonAttributes;
    
    public GeniusProtocol(String rawUrl) {
        UrlParse urlParse = new UrlParse(rawUrl);
        url = urlParse.getBaseUrl().toString();
        urlParams.putAll(urlParse.getParams());
        commonAttributes = new CommonAttributes();
    }
    
    @Override
    public String getUrl() {
        return url;
    }

    public void putParam(String key, String value) {
        urlParams.put(key, value);
    }
    
    @Override
    public Map<String, String> getParams() {
        return urlParams;
    }

    @Override
    public Map<String, String> getHeaders() {
        return finalParams;
    }
    
    public GeniusProtocol build() {
    	Set<String> keys = urlParams.keySet();
	    for (String key : keys) {
	    	String value = urlParams.get(key);
    		// Empty values are left out of the signature but stay in getParams, so they are still
    		// sent.
    		commonAttributes.addExtraParam(key, value);
    	}
	    commonAttributes.addSystemParams();
        // Each build reuses the same CommonAttributes, so repeated builds sign the accumulated
        // values.
        finalParams.put("common", commonAttributes.toJsonString());
        
        return this;
    }
    
}
