package com.dalneno.ad.common;

/**
 * The screen orientation that an ad request states.
 */
public enum SettingView {
    PORTRAIT
}
