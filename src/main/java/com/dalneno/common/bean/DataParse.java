/*
 * Generic interface with type parameter T that declares no methods.
 */
package com.dalneno.common.bean;

public interface DataParse<T> {
}
