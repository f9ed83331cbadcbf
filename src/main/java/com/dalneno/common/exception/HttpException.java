package com.dalneno.common.exception;

/**
 * A request that failed: the server's HTTP status, or -1 when no answer came.
 */
public class HttpException extends TaskException {

    public HttpException(int code, String message) {
        super(code, message);
    }
}
