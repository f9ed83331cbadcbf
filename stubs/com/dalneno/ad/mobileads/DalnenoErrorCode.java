// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.mobileads;

public enum DalnenoErrorCode {
    NO_FILL
}
