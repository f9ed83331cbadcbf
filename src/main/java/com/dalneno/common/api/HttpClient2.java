package com.dalneno.common.api;

/**
 * Sends a request and returns the body of the reply.
 */
public interface HttpClient2 {
    String execute(RequestParams params) throws ApiException;
}
