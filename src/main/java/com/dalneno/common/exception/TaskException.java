package com.dalneno.common.exception;

/**
 * A task that failed, with a code that tells why.
 */
public class TaskException extends Exception {
    private final int code;

    public TaskException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
