package net.bravidor.engine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/** 
 * This class contains basic screen options. 
 */
public class Screen {
    private static int width, height;
    private static Display display;
    private static DisplayMetrics metrics = new DisplayMetrics();
    
    public static void setup(Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(android.content.Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        if (display != null) {
            width = getWidth();
            height = getHeight();
            display.getMetrics(metrics);
        }    	
    }    
    
    /** 
     * Gets the current display's width - dependent of the screen's orientation. 
     */
    public static int getWidth() {
        return display.getWidth();
    }

    /** 
     * Gets the current display's height - dependent of the screen's orientation. 
     */
    public static int getHeight() {
        return display.getHeight();
    }

    /** 
     * Gets current screen's smallest side value. 
     */
    public static int getMinSide() {
        return Math.min(width, height);
    }

    /** 
     * Gets current screen's largest side value. 
     */
    public static int getMaxSide() {
        return Math.max(width, height);
    }

    /** 
     * Returns true if the screen is landscape 
     */
    public static boolean isLandscape(){
        return getWidth() > getHeight();
    }
    
    public static DisplayMetrics getMetrics() {
        return metrics;
    }

    public static boolean isCustomDensity() {
        return getMetrics().densityDpi != 120 && getMetrics().densityDpi != 160 && getMetrics().densityDpi != 240
                && getMetrics().densityDpi != 320;
    }
    
    /** 
     * Return true for 240 dpi and lower devices that are neither low nor medium density phones 
     */
    public static boolean isLowerDensity() {       
        return (getMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH && !isMediumDensityPhone() && !isLowDensityPhone());
    }

    /** 
     * Return true for 160 dpi and lower devices with a max screen side of at most 480 
     */
    public static boolean isLowDensityPhone(){
        return (getMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM && Screen.getMaxSide() <= 480);
    }

    /** 
     * Return true for 240 dpi devices with a max screen side of at most 800 
     */
    public static boolean isMediumDensityPhone(){
        return (getMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH && Screen.getMaxSide() <= 800);
    }    
    
    /** 
     * Return true for 320 dpi devices with a max screen side of at most 1280 
     */
    public static boolean isHighDensityPhone(){
        return (getMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH && Screen.getMaxSide() <= 1280);
    }        
    
    /** 
     * Return true for 480 dpi devices with a max screen side of at most 1920 
     */
    public static boolean isXhighDensityPhone(){
        return (getMetrics().densityDpi == 480 && Screen.getMaxSide() <= 1920);
    }
}
