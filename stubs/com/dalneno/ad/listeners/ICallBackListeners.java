// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.listeners;

/** Told the answer of an ad request, or its error. */
public interface ICallBackListeners {
    void callback(int state, Object arg);

    void error(String e);
}
