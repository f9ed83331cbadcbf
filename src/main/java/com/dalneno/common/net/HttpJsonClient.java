/*
 * Public class that declares no fields, constructors or methods.
 */
package com.dalneno.common.net;

public class HttpJsonClient {}
