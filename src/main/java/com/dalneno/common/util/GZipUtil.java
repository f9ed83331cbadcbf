/*
 * Utility class that declares no fields or methods.
 */
package com.dalneno.common.util;

public class GZipUtil {
}
