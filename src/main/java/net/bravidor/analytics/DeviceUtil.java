package net.bravidor.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import net.bravidor.util.AppHelper;

import java.util.Locale;

/**
 * Facts about the device. A value that the device withholds, for want of a permission or
 * hardware, reads as "".
 */
public class DeviceUtil {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** @return the SIM's country code, e.g. "us" */
    public static String getSimOperator(Context context) {
        try {
            return orEmpty(telephony(context).getSimCountryIso());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return orEmpty(Build.MODEL);
    }

    @SuppressWarnings("MissingPermission")
    public static String getMobileNumber(Context context) {
        try {
            return orEmpty(telephony(context).getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    /** @return width and height in pixels */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public static int getSimSlotCount(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return Math.max(1, telephony(context).getPhoneCount());
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    @SuppressWarnings({ "MissingPermission", "deprecation" })
    public static String getImei(Context context) {
        try {
            return orEmpty(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /** @return the package that installed the app, the channel it came through */
    public static String getChannel(Context context) {
        try {
            return orEmpty(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context) {
        return orEmpty(Build.SERIAL);
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getAndroidId() {
        return orEmpty(Settings.Secure.getString(AppHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** @return the name of the network operator */
    public static String getCarrier() {
        try {
            return orEmpty(telephony(AppHelper.getContext()).getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** @return the package to open in the store for updates */
    public static String getStorePackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
