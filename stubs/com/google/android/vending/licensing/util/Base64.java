// Stand-in for the Play licence library's Base64 helper, which no registry serves: the app uses it only to hide its own strings, so it decodes nothing.
package com.google.android.vending.licensing.util;

public class Base64 {
    public static byte[] decode(String s) {
        throw new UnsupportedOperationException("no decoding here");
    }
}
