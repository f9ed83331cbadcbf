package com.dalneno.analytics;

import android.content.Context;

import com.dalneno.analytics.obf.AnalyticsCore;
import com.dalneno.analytics.obf.AppConfig;
import com.dalneno.analytics.obf.DeviceInfo;
import com.dalneno.analytics.obf.LogSwitch;

/**
 * Entry point of the analytics SDK.
 */
public final class FlAnalytics {
    
	/**
	 * Save the AnalyticsCore instance.
	 */
    private static AnalyticsCore instance = null;
	
    /** This constructor is hidden */
    private FlAnalytics() {
        super();
    }

    /**
     * Initializes the analytics SDK.
     * 
     * @param context
     *            The application's context
     * @param settings
     *            Settings to init the SDK
     */
    public static void init(Context context, FlAnalyticsSettings settings) {
    	
    	// Context is checked before settings, and its application context is stored before
    	// settings are validated.
    	if (null == context) {
            // throws a new NullPointerException
            throw new NullPointerException("FlAnalytics : Null context");
        }

        // Stores the application context rather than the caller's, so a passed Activity is not
        // held here.
        AppConfig.appContext = context.getApplicationContext();

        if (null == settings) {
            // throws a new NullPointerException
            throw new NullPointerException("FlAnalytics : settings hasn't been initialized.");
        }
        // The new instance of AnalyticsCore is created on first time
        if (null == instance) {
            // App id and key are read only on the first successful call. Later calls keep the
            // first values, but init() runs on every call.
            instance = new AnalyticsCore();
            // Init app config 
            AppConfig.appId = settings.getAppId();
            AppConfig.appKey = settings.getAppKey();
        }
        
        // Init the Analytics SDK
        instance.init();
    }

    /**
     * Set SDK running mode for debugging.
     * 
     * @param mode
     *            Whether debug mode is on
     */
    public static void setDebugMode(boolean mode) {
    	LogSwitch.setEnabled(mode);
    }

    /**
     * This function should be called every time an Activity is resumed.
     * 
     * @param context
     *            The Activity's context
     */
    public static void onResume(Context context) {
        // Throws NullPointerException if init has not run or the context is null.
        checkInitialized(context);
        
        instance.onResume(context);
    }

    /**
     * This function should be called every time an Activity is paused.
     * 
     * @param context
     *            The Activity's context
     */
    public static void onPause(Context context) {
        checkInitialized(context);
        
        instance.onPause(context);
    }

    /**
     * Gets the device Id. Returns an empty string if it cannot be read.
     * 
     * @param context
     *            The Activity's context
     * @return The device Id
     */
    public static String getDeviceId(Context context) {
        // Returns an empty string when reading the id throws. The context argument is not used.
        String deviceId = "";
        
        try {
            deviceId = DeviceInfo.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }
    
    /**
     * Gets the session Id.
     * 
     * @param context
     *            The Activity's context
     * @return The session Id
     */
    public static String getSessionId(Context context) {
        // Unlike getDeviceId, this throws instead of returning a default when init has not run.
        if (null == instance) {
            // throws a new NullPointerException
            throw new NullPointerException("FlAnalytics : hasn't been initialized.");
        }
        
        return instance.getSessionId();
    }

    // To check whether the SDK has been initialized
    private static void checkInitialized(Context context) {
        if (null == instance) {
            // throws a new NullPointerException
            throw new NullPointerException("FlAnalytics : hasn't been initialized.");
        }

        if (null == context) {
            // throws a new NullPointerException
            throw new NullPointerException("FlAnalytics : Null context");
        }
    }
}
