package com.dalneno.common.bean;

import java.io.Serializable;

/**
 * Base of the beans read from the server's replies.
 */
public class BaseInfo implements Serializable {
}
