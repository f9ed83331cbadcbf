/*
 * Static store of device, SIM, network, screen and locale details, documented as common request
 * parameters. collectDeviceInfo fills most fields in one pass and must run before they are read,
 * otherwise they keep their defaults. getNetworkType and getCellNetworkType turn the connection
 * state into the numeric codes listed on MoboNetworkType. Nothing synchronises the fields, so
 * readers see whatever the last collection wrote.
 */
package net.bravidor.common.data;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalneno.analytics.FlAnalytics;

import java.util.Locale;
import java.util.TimeZone;

import net.bravidor.engine.ActivityHub;
import net.bravidor.utils.TelephoneUtil;

/**
 * 收集设备信息,供请求公共参数使用 and 计算设备各项指数
 * <br/>
 */
public class SystemVal {

  public static String deviceId = ""; // 设备号

  /**
   * SIM卡状态
   */
  public static String simState = "0";

  /**
   * 序列号	Serial
   */
  public static String serialNumber = "";

  /**
   * 电话类型
   */
  @SuppressWarnings("FieldCanBeLocal")
  public static int phoneType = TelephonyManager.PHONE_TYPE_GSM;

  /**
   * SIM卡序列号	SimSerial
   */
  public static String simSerial = "";

  /**
   * 设备唯一号		AndroidId
   */
  public static String androidId = "";

  /**
   * Mac地址	MAC
   */
  public static String macAddress = "";

  /**
   * 运营商
   */
  public static String operatorName = "";

  /**
   * 当前网络状态
   */
  @SuppressWarnings("unused")
  public static String networkType = "0";

  /**
   * 国家码
   */
  public static String countryCode = "";

  /**
   * 运营商码（MCC+MNC）
   */
  public static String carrierCode = "";

  /**
   * 设备型号
   */
  public static String deviceModel = "";

  /**
   * IP地址
   */
  public static String ipAddress = "";

  /**
   * cell-网络制式 ，3G, 2G, 4G
   */
  public static int networkGeneration = 7;

  /**
   * 分辨率
   */
  public static int[] resolution = new int[2];

  /**
   * 统计ID
   */
  public static String analyticsId = "";

  /**
   * 时区
   */
  public static String timeZoneName = "";

  /**
   * 语言
   */
  public static String languageCode = Language.en.name();

  /**
   * 应用版本号
   */
  public static String appVersion = "";

  /**
   * 应用渠道号
   */
  public static String appChannel = "";

  /**
   * 应用中的终端ID
   */
  public static String analyticsUserId = "";

  /**
   * 屏幕密度
   */
  public static float density = 0;
  /**
   * DPI
   */
  public static int densityDpi = 0;
  /**
   * 较小边像素
   */
  public static int shortSide = 0;
  /**
   * 较大边像素
   */
  public static int longSide = 0;

  /**
   * 朝向
   */
  public static int orientationCode = 0;
  /**
   * 可视区域显示矩形框
   */
  public static Rect visibleRect = new Rect(0, 0, 0, 0);

  /**
   * 显示矩形框
   */
  public static Rect displayRect = new Rect(0, 0, 0, 0);

  /**
   * UA
   */
  public static String userAgent = "";

  /**
   * Debug模式
   */
  public static boolean debugMode = false;

  public static boolean featureFlag = false;

  public static String getSessionToken() {
    return "";
  }

  /**
   * 收集设备信息
   *
   * @param context context
   */
  public static void collectDeviceInfo(Context context) {
    // Assignments run in order inside one try, so an exception from any lookup leaves that field
    // and all later ones at their previous values, and the exception is only printed.
    try {
      languageCode = Language.currentLanguage();
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      density = displayMetrics.density;
      densityDpi = displayMetrics.densityDpi;
      // Sides are taken independently of rotation, so 1080x1920 in either orientation gives
      // shortSide 1080 and longSide 1920.
      shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
      longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
      deviceId = TelephoneUtil.getDeviceId();
      deviceModel = TelephoneUtil.getDeviceModel(context);
      resolution = TelephoneUtil.getResolution(context);
      phoneType = TelephoneUtil.getPhoneType(context);
      simSerial = TelephoneUtil.getSimSerial(context);
      analyticsId = FlAnalytics.getSessionId(context);
      // Unlike the other lookups, the MAC address is read through ActivityHub's context rather
      // than the argument.
      macAddress = TelephoneUtil.getMacAddress(ActivityHub.getContext());
      androidId = TelephoneUtil.getAndroidId(context);
      // Separators are stripped, so "AA:BB-CC" becomes "AABBCC"; a null or empty value is kept as
      // it is.
      if (null != macAddress && macAddress.length() > 0) {
        macAddress = macAddress.replace("-", "");
        macAddress = macAddress.replace(":", "");
      }
      ipAddress = TelephoneUtil.getIpAddress(context);
      operatorName = TelephoneUtil.getOperatorName(context);
      countryCode = TelephoneUtil.getCountryCode();
      networkGeneration = TelephoneUtil.getNetworkGeneration();
      // networkType comes from this class's own connectivity check, not from TelephoneUtil.
      networkType = SystemVal.getNetworkType(context);
      carrierCode = TelephoneUtil.getCarrierCode();
      analyticsUserId = FlAnalytics.getDeviceId(context);
      // Standard-time short name in English, ignoring daylight saving.
      timeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
      // Launch time in whole seconds, truncated; for example, 12,345 ms gives 12.
      launchTime = System.currentTimeMillis() / 1000L;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 启动时间戳
   */
  public static long launchTime = 0;

  /**
   * Returns the code as a string: "0" for a null context, other connection types or any exception;
   * "1" when no network is active or connected; "10" for Wi-Fi; and the cell code for mobile data.
   */
  static String getNetworkType(Context mContext) {
    int type;
    int netType = 0;
    try {
    	if(null==mContext){
    		netType = 0;
    	}else{
    		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(
    		        Context.CONNECTIVITY_SERVICE);
    		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    		if (null == networkInfo) {
    		  netType = 1;
    		} else if (networkInfo.isConnected()==false){
    		  netType = 1;
    		} else {
    			type = networkInfo.getType();
    		    if (type == ConnectivityManager.TYPE_WIFI) {//wifi
    		      netType = 10;
    		    } else if (type == ConnectivityManager.TYPE_MOBILE) {//移动
    		      // Mobile connections are graded by radio technology, so HSPA gives 30 and LTE
    		      // gives 40.
    		      netType = getCellNetworkType(mContext);
    		    } else {
    		    	netType = 0;
    		    }
    		}     
    	}
      
    } catch (Exception e) {
      netType = 0;
    }
    return String.valueOf(netType);
  }

  /**
   * Maps the radio technology to 20 for 2G-class types (GPRS, EDGE, CDMA, 1xRTT, iDEN), 30 for
   * 3G-class types (UMTS, EVDO, the HSPA family, eHRPD), 40 for LTE, and 0 for anything else,
   * including a missing TelephonyManager.
   */
  private static int getCellNetworkType(Context mContext) {
	  int netType = 0;
	  TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	  if(null==telMgr){
		  netType = 0;
	  }else{
		  switch (telMgr.getNetworkType()) {
		  case TelephonyManager.NETWORK_TYPE_1xRTT:
			  netType = 20;
			  break;//2
		  case TelephonyManager.NETWORK_TYPE_CDMA:
			  netType = 20;
			  break;//2
		  case TelephonyManager.NETWORK_TYPE_EDGE:
			  netType = 20;
			  break;//2
		  case TelephonyManager.NETWORK_TYPE_EVDO_0:
			  netType = 30;
			  break; //3
		  case TelephonyManager.NETWORK_TYPE_EVDO_A:
			  netType = 30;
			  break;//3
		  case TelephonyManager.NETWORK_TYPE_EVDO_B:
			  netType = 30;
			  break;//3
		  case TelephonyManager.NETWORK_TYPE_GPRS:
			  netType = 20;
			  break;//2
		  case TelephonyManager.NETWORK_TYPE_HSDPA:
			  netType = 30;
			  break;//3
		  case TelephonyManager.NETWORK_TYPE_HSPA:
			  netType = 30;
			  break;//3
		  case TelephonyManager.NETWORK_TYPE_HSUPA:
			  netType = 30;
			  break; //3
		  case TelephonyManager.NETWORK_TYPE_UMTS:
			  netType = 30;
			  break; //3
		  case TelephonyManager.NETWORK_TYPE_IDEN:
			  netType = 20;
			  break;//2
		  case TelephonyManager.NETWORK_TYPE_EHRPD:
			  netType = 30;
			  break;//3
		  case TelephonyManager.NETWORK_TYPE_LTE:
			  netType = 40;
			  break;//4
		  case TelephonyManager.NETWORK_TYPE_HSPAP:
			  netType = 30;
			  break;//3
		  default:
			  netType = 0;
			  break;
		  }     
	  }
      return netType;
  }

}
