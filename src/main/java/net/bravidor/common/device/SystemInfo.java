/*
 * Process-wide static store of device, SIM, network, display and locale facts, read directly
 * through its public fields. collect(context) fills most of them in one pass, and since it catches
 * any exception, a failure partway leaves the remaining fields at their defaults or earlier
 * values. getSimOperator picks a SIM country per line, using TelephonyInfo on API 22 and later and
 * DeviceUtil otherwise. getNetworkType and getMobileNetworkGeneration encode connectivity as
 * numeric strings, and isAirplaneModeOn reads the system settings.
 */
package net.bravidor.common.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import com.dalneno.analytics.AnalyticsUtil;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.analytics.DeviceUtil;
import net.bravidor.callrecorder.TelephonyInfo;
import net.bravidor.util.AppHelper;

public class SystemInfo {
	public static String deviceModel = "";
	/**
	 * Set by collect in whole seconds since the epoch.
	 */
	public static long collectTime;
	public static String carrierType = "0";
	public static String brand = "";
	public static int simSlots = 1;
	public static String imei = "";
	public static String channel = "";
	public static String macAddress = "";
	public static String country = "";
	/**
	 * Uses the codes produced by getNetworkType; "0" until collect runs.
	 */
	public static String networkType = "0";
	public static String androidId = "";
	public static String carrier = "";
	public static String mobileNumber = "";
	public static String serialNumber = "";
	public static int sdkVersion = 7;
	public static int[] screenSize = new int[2];

	public static String analyticsToken = "";

	public static String timeZone = "";
	public static String language = Language.en.name();

	public static String extraInfo = "";

	public static String deviceUuid = "";

	public static String operatorName = "";

	public static float density = 0;
	public static int densityDpi = 0;
	// 宽高修正为竖屏 short边为宽，long边为高
	public static int screenShortSide = 0;
	public static int screenLongSide = 0;
	public static int orientation = 0;
	public static Rect windowRect = new Rect(0, 0, 0, 0),
			contentRect = new Rect(0, 0, 0, 0);

	public static String userAgent = "";
	public static boolean debugMode = false;
	public static boolean firstRun = false;
	
	/** The SIM's subscriber id, which the app does not read. */
	public static String imsi = "";
	public static String cpu = Build.CPU_ABI;

	/** The renderer is known only inside a GL context, which the app does not open. */
	public static String getGpu(){
		return "";
	}

	public static String getAppVersion(){
		return "";
	}

	public static String getSimOperator(int line) {
		String simCountry = "";
		if (line == -1) {
			simCountry = DeviceUtil.getSimOperator(AppHelper.getContext());
			return TextUtils.isEmpty(simCountry) ? "" : simCountry
					.toUpperCase();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			try {
				TelephonyInfo info = TelephonyInfo.getInstance(AppHelper
						.getContext());
				if (info.isSim1Ready() && !info.isSim2Ready()
						|| !info.isSim1Ready() && info.isSim2Ready()) {
					simCountry = info.getSimCountry(line);
					if (TextUtils.isEmpty(simCountry)) {
						simCountry = DeviceUtil
								.getSimOperator(AppHelper.getContext());
					}
				} else if (info.isSim1Ready() && info.isSim2Ready()) {
					simCountry = info.getSimCountry(line);

					if (TextUtils.isEmpty(simCountry)) {
						simCountry = DeviceUtil
								.getSimOperator(AppHelper.getContext());
					}
				} else {
					simCountry = DeviceUtil.getSimOperator(AppHelper.getContext());
				}
			} catch (Exception e) {
				simCountry = DeviceUtil.getSimOperator(AppHelper.getContext());
			}

		} else {
			simCountry = DeviceUtil.getSimOperator(AppHelper.getContext());
		}
		return TextUtils.isEmpty(simCountry) ? "" : simCountry.toUpperCase();
	}

	/**
	 * Language comes first, so a later failure still leaves it set. The screen sides use min and
	 * max of width and height, so they do not depend on the current rotation.
	 */
	public static void collect(Context context) {
		try {
			SystemInfo.language = Language.getCurrentLanguage();

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			density = metrics.density;
			densityDpi = metrics.densityDpi;
			screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
			screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
			deviceModel = DeviceUtil.getDeviceModel();

			mobileNumber = DeviceUtil.getMobileNumber(context);
			screenSize = DeviceUtil.getScreenSize(context);
			simSlots = DeviceUtil.getSimSlotCount(context);

			imei = DeviceUtil.getImei(context);
			analyticsToken = AnalyticsUtil.getAnalyticsToken(context);

			macAddress = DeviceUtil.getMacAddress(AppHelper.getContext());
			channel = DeviceUtil.getChannel(context);
			// Strips separators, so "aa:bb:cc" or "aa-bb-cc" becomes "aabbcc".
			if (macAddress != null && macAddress.length() > 0) {
				macAddress = macAddress.replace("-", "");
				macAddress = macAddress.replace(":", "");
			}
			serialNumber = DeviceUtil.getSerialNumber(context);

			country = DeviceUtil.getCountry(context);

			androidId = DeviceUtil.getAndroidId();
			sdkVersion = DeviceUtil.getSdkVersion();
			networkType = SystemInfo.getNetworkType(context);

			carrier = DeviceUtil.getCarrier();
			deviceUuid = AnalyticsUtil.getDeviceUuid(context);
			operatorName = DeviceUtil.getSimOperator(context);
			timeZone = TimeZone.getDefault().getDisplayName(false,
					TimeZone.SHORT, Locale.ENGLISH);
			// Written last, so it is set only when every earlier step succeeded.
			collectTime = System.currentTimeMillis() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns "0" for a null context or any exception, "1" when there is no active network or it
	 * is not connected, and otherwise a code chosen by connection type. Mobile connections are
	 * refined by getMobileNetworkGeneration.
	 */
	public static String getNetworkType(Context context) {
		// wifi = 10, 不确定=0, 未打开网络=1, 2G=20, 3G=30, 4G=40
		String networkType = "0";
		try {
			if (context == null)
				return networkType;

			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

			if (networkInfo == null) {
				networkType = "1";
			} else {

				if (!networkInfo.isConnected()) {
					networkType = "1";
				} else {
					switch (networkInfo.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						networkType = String.valueOf(10);
						break;
					case ConnectivityManager.TYPE_MOBILE:
						networkType = String
								.valueOf(getMobileNetworkGeneration(context));
						break;
					default:
						networkType = "0";
						break;
					}
				}
			}

		} catch (Exception e) {
			LevelLogger.debug("SystemVal", "Get Network failure");
			networkType = "0";
		}
		return networkType;
	}

	/**
	 * API 17 and later reads the global settings table and earlier versions the system table. A
	 * missing setting defaults to 0 and so reads as off.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isAirplaneModeOn(Context context) {
		boolean isAirplaneMode = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isAirplaneMode = Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} else {
			isAirplaneMode = Settings.System.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return isAirplaneMode;
	}

	/**
	 * Maps the current radio technology to 20, 30 or 40. A missing TelephonyManager,
	 * NETWORK_TYPE_UNKNOWN and any type not listed here all give 0.
	 */
	private static int getMobileNetworkGeneration(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return 0;
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
			// 2G
			return 20;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			// 3G
			return 30;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			// 2G
			return 20;
		case TelephonyManager.NETWORK_TYPE_LTE:
			// 4G
			return 40;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		}
		// 未知
		return 0;
	}
}
