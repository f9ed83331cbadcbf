package com.dalneno.common.api;

import java.util.Map;

/**
 * A request: its address, its plain parameters and the parameters that are sent.
 */
public interface RequestParams {
    String getUrl();

    Map<String, String> getParams();

    Map<String, String> getResults();
}
