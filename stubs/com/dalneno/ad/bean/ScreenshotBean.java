// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.bean;

/** A promotional image of an ad: its address and size, as an icon has them. */
public class ScreenshotBean extends IconBean {
}
