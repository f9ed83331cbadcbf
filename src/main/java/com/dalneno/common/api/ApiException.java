package com.dalneno.common.api;

/**
 * A failed request: the server's code and message, or the cause of a transport failure.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause) {
        super(cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
