package net.bravidor.module.assistant.config;

import net.bravidor.XPhoneApp;

/**
 * Where the assistant keeps the server's answers, and the server's numbers of its places: the ad
 * places that /api/advert/banner answers for, and the banner columns of the article server that
 * the flippers show.
 */
public class AssistantPaths {
    /** The folder of the cached answers, in the app's cache. */
    public static final String CACHE_DIR = XPhoneApp.getInstance().getCacheDir().getPath() + "/assistant";

    /** The place of the assistant's page, for its cards and its ads. */
    public static final int PLACE_ASSISTANT = 3;
    public static final int PLACE_CALL_AD = 1;
    public static final int PLACE_MISSED_CALL_AD = 2;
    public static final int SPORT_ADS = 10;
    public static final int GOODLOOK_ADS = 11;
    public static final int GAME_ADS = 24;
    public static final int ENGINEER_ADS = 25;

    public static final int FLIPPER_PATH = 1000;
    public static final int SPORT_FLIPPER = 1010;
    public static final int GOODLOOK_FLIPPER = 1011;
    public static final int GAME_FLIPPER = 1024;
    public static final int ENGINEER_FLIPPER = 1025;
}
