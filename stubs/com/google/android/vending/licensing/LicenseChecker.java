// Stand-in for the Play licence checker, which no registry serves: no licence server can be reached, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** Reason given with a refusal: the licence server did not answer. */
    static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
