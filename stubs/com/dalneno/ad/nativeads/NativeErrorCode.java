// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.nativeads;

/** Why no ad was loaded. */
public class NativeErrorCode {
    public static final NativeErrorCode NO_FILL = new NativeErrorCode("no fill");
    public static final NativeErrorCode NETWORK_INVALID_STATE = new NativeErrorCode("network invalid state");

    private final String message;
    private String sdkMessage;

    public NativeErrorCode(String message) {
        this.message = message;
    }

    public void setSdkMessage(String sdkMessage) {
        this.sdkMessage = sdkMessage;
    }

    @Override
    public String toString() {
        return sdkMessage == null ? message : message + " (" + sdkMessage + ")";
    }
}
