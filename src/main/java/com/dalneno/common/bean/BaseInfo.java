package com.dalneno.common.bean;

import java.io.Serializable;

/**
 * Base of the beans read from the server's replies.
 */
public class BaseInfo implements Serializable {
    public BaseInfo() {
    }

    /** A bean read from the reply's JSON text, which the subclass parses. */
    public BaseInfo(String json) {
    }
}
