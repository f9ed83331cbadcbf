/*
 * Describes one request; RequestBusiness appends getParams to getUrl and converts getHeaders.
 */
package com.dalneno.common.net;

import java.util.Map;

public interface ProtocolWrapper {

    public String getUrl();

    public Map<String, String> getParams();

    public Map<String, String> getHeaders();
}
