/*
 * Keeps, in static fields, the device, app and network values that go with ad requests, and starts
 * the ad configuration cycle. init records the context and key and launches a background thread.
 * That thread checks for the Google Play and Facebook apps, probes for root, calls
 * AdInitHelper.prepare, reads the user agent and initializes AdStorage. Meanwhile the calling
 * thread fills density, versions, language, IMEI, IMSI, resolution, Android id and time zone. Each
 * configuration response is then used to start the Du and Batmobi SDKs by reflection, and
 * requestConfig reschedules itself whenever the server gives a refresh interval.
 */
package com.dalneno.ad.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalneno.ad.bean.AdConfigBean;
import com.dalneno.ad.bean.AdItemBean;
import com.dalneno.ad.bean.AdResponseBean;
import com.dalneno.ad.bean.AdResponseSdkBean;
import com.dalneno.ad.listeners.ICallBackListeners;
import net.bravidor.common.unproguard.IUnProguard;
import com.dalneno.ad.utils.AdInitHelper;
import com.dalneno.ad.utils.AdRequester;
import com.dalneno.ad.utils.AdStorage;
import com.dalneno.ad.utils.DeviceUtils;
import com.dalneno.ad.utils.PrefsUtils;
import com.dalneno.ad.utils.UrlOpener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 广告接口请求的系统相关参数
 * 
 */
public class AdSystemValue implements IUnProguard {

    private final static int MOBILE_UNKNOWN = 0; // 未知
    private final static int MOBILE_WIFI = 1; // wifi
    private final static int MOBILE_2G = 2; // 2g
    private final static int MOBILE_3G = 3; // 3g
    private final static int MOBILE_4G = 4; // 4g

    /*** app唯一标识key */
    public static String key = "";
    /*** 应用包名 */
    public static String packageName;
    /*** 用户ip */
    public static String ip = "";
    /*** 手机ua */
    public static String ua = "";
    /*** 手机密度 */
    public static float sysDensity = 0;
    /*** 手机操作系统版本号 */
    public static String osv;
    /*** Root信息 */
    public static int jailBroken = -1;
    /*** 手机imei码 */
    public static String imei;
    /*** 手机imsi码 */
    public static String imsi;
    /*** android id */
    public static String androidId;
    /*** 分辨率 */
    public static String rslt;
    /*** UUID */
    public static String fuid = "";
    /*** 广告尺寸类别 */
    public static int adt = 0;
    /*** 请求发送时间 */
    public static long sendtime;
    /*** 时区(分钟数) */
    public static long timezone;
    /*** 客户端系统语言（两位国家编码+两位地区编码*/
    public static String lan;
    /*** 网络类型 0 未知 1 wifi 2 2g 3 3g 4 4g*/
    public static int nt = MOBILE_UNKNOWN;
    /*** 设备方向 */
    public static SettingView orientation = SettingView.PORTRAIT;
    /*** App版本号 */
    public static String appVer;
    /*** App版本Code号 */
    public static String osvCode;
    /*** 是否商店下载 */
    public static boolean hasStore = false;
    /*** google广告标识id*/
    public static String gaid;
    /***是否安装FaceBook*/
    public static int iFb = 0;
    /***是否安装GooglePlay*/
    public static int iGP = 0;
    /***已安装应用列表*/
    public static Map<String, String> installedApp = new HashMap<String, String>();
    /***应用信息**/
    public static String appId;

    /**
     * Set first in init because the background thread, getOrientation and the SDK start-up methods
     * read it. It is null until then, in which case getOrientation returns 1.
     */
    public static Context mContext;
    /**
     * True when a cached configuration string exists under KEY_AD_CONFIG. It decides whether
     * init's background thread or the end of init sends the config request.
     */
    private static boolean hasInit;
    /**
     * Sent as com_dalneno_ad_refresh: 0 on the first request, incremented before each scheduled
     * re-request.
     */
    private static int refreshCount;
    /**
     * The third-party channel passed to the three-argument init. It stays null if only the
     * two-argument init is used.
     */
    private static String mChannel;



    /**
     * Item type that marks a Batmobi entry in AdConfigBean.getAdItems. The pid for initBatmobiSdk
     * comes from that item's app id.
     */
    public static final int TYPE_BATMOBI = 25;
    public static final int TYPE_DU = 18;

    private static String thirdPartyPid;

    /**
     * Set on the first getUserAgent call that finds no cached ua. The lookup therefore runs at
     * most once, even if it produced an empty string.
     */
    private static boolean isInitUA = false;


    /**
     * 屏幕旋转方向（1：竖向 2：横向
     *
     * @return
     */
    public static int getOrientation() {
        // Defaults to 1, so a missing context or a failed lookup reports portrait.
        int oritentation = 1;
        if (mContext != null) {
            try {
                oritentation = mContext.getResources().getConfiguration().orientation;
                // Only landscape maps to 2. Portrait, square and undefined configurations all
                // report 1.
                if (oritentation == Configuration.ORIENTATION_LANDSCAPE) {
                    oritentation = 2;
                } else if (oritentation == Configuration.ORIENTATION_PORTRAIT) {
                    oritentation = 1;
                } else {
                    oritentation = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oritentation;
    }

    /**
     * Returns an empty string if the content resolver lookup throws. A null result from Settings
     * is passed through as is.
     */
    public static String getAndroidId(Context mContext) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidId;
    }

    public static String getChannel() {
        return mChannel;
    }

    /**
     * @param mContext
     * @return
     */
    public static String getFUID(Context mContext) {
        try {
            DeviceUtils.getOsVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取网络类型
     *
     * @return
     */
    @SuppressWarnings("MissingPermission")
    static int getNetworkType(Context context) {
        // Every path other than a connected Wi-Fi or mobile network ends as MOBILE_UNKNOWN (0).
        // This includes a null context, no active network, another transport type and an
        // exception.
        if (context == null) {
            return MOBILE_UNKNOWN;
        }

        try {
            ConnectivityManager mng = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mng.getActiveNetworkInfo();

            if (info == null || !info.isConnected()) {
                return MOBILE_UNKNOWN;
            }

            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return MOBILE_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // Mobile links are graded further by radio technology, giving 2, 3, 4 or 0.
                return mobileNetworkType(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return MOBILE_UNKNOWN;
    }

    public static String getStrTimeZone() {
        String gmtTime = "";
        TimeZone tz = TimeZone.getDefault();
        // Uses the standard, non-daylight short name in English, so the result does not change
        // with the device language or with daylight saving.
        gmtTime = tz.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
        return gmtTime;
    }

    public static String getSystemLan_Region() {
        String lanRegion = "";
        try {
            // Locale.toString joins language and country with an underscore, so zh and CN give
            // zh_CN. The language-only fallback runs only if this throws and a context is set.
            lanRegion = Locale.getDefault().toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (mContext != null) {
                lanRegion = getSystemLanguage(mContext);
            }
        }
        return lanRegion;
    }

    public static String getSystemLanguage(Context mContext) {
        return mContext.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 时区(分钟数)
     *
     * @return
     */
    public static long getTimeZone() {
        // The raw offset ignores daylight saving. For example, UTC+8 is 28,800,000 ms, and
        // dividing by 60,000 gives 480; UTC-3:30 gives -210.
        return TimeZone.getDefault().getRawOffset() / (60 * 1000);
    }

    @SuppressLint("NewApi")
    public static String getUserAgent(Context context) {

        String userAgent = "";
        // A cached value wins, so later calls skip the WebView work.
        if (!TextUtils.isEmpty(ua)) {
            userAgent = ua;
            return userAgent;
        }

        if (isInitUA) {
            return userAgent;
        }

        // Set before the lookup, so a repeated call returns an empty string at once instead of
        // doing the lookup again.
        isInitUA = true;

        try {
            // Below KitKat the string comes from the settings of a throwaway WebView. From KitKat
            // on it comes from the static WebSettings.getDefaultUserAgent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                WebView webview = new WebView(context);
                webview.layout(0, 0, 0, 0);
                WebSettings settings = webview.getSettings();
                userAgent = settings.getUserAgentString();
                ua = userAgent;
                return userAgent;
            } else {
                userAgent = WebSettings.getDefaultUserAgent(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On failure ua becomes an empty string, and because isInitUA is set it is not retried.
        ua = userAgent;
        return userAgent;

    }

    /**
     * 是否已root
     *
     * @return
     */
    public static int hasRootPermission() {
        // Returns 1 if either su path exists, 0 if neither does, and -1 if the file check throws.
        // jailBroken holds -1 until init's background thread stores this result.
        int hasRoot = 0;
        try {
            File file = new File("/system/bin/su");
            File file2 = new File("/system/xbin/su");

            if (file.exists() || file2.exists()) {
                hasRoot = 1;
            } else {
                hasRoot = 0;
            }

        } catch (Exception e) {
            hasRoot = -1;
        }
        return hasRoot;
    }


    /**
     * 初始化接口，并记录第三方渠道。
     *
     * @param context 上下文环境。使用<code>this</code>，或者<code>getApplicationContext()</code>来传递。
     * @param pKey    应用key
     * @param mChannel 第三方渠道,例如amazon或者samsung
     */
    public static void init(Context context, String pKey, String mChannel) {
        // Stored before delegating, so getChannel already returns it while init runs.
        AdSystemValue.mChannel = mChannel;
        init(context, pKey);
    }




    /**
     * 初始化系统参数并请求广告配置
     *
     * @param context
     * @param pKey
     */
    public static void init(Context context, String pKey) {
        mContext = context;
        long startTime = System.currentTimeMillis();

        // Checked before the thread starts, so the background thread knows whether a cached
        // configuration existed at entry.
        hasInit = !TextUtils.isEmpty(PrefsUtils.getString(mContext, "KEY_AD_CONFIG"));
        // 初始化线程
        initThread();
        // Runs alongside the rest of init. The values it sets (iGP, iFb, jailBroken, ua) may still
        // hold their defaults when init returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //是否安装googleplay
                if (UrlOpener.isAppInstalled(mContext, "com.android.vending")) {
                    iGP = 1;
                } else {
                    iGP = 0;
                }
                //是否安装Facebook
                if (UrlOpener.isAppInstalled(mContext, "com.facebook.katana")) {
                    iFb = 1;
                } else {
                    iFb = 0;
                }

                // root手机标识
                jailBroken = hasRootPermission();

                AdInitHelper.prepare(mContext);

                getUserAgent(mContext);

                AdStorage.init(mContext);
                // With a cached configuration, the config request waits until the user agent and
                // AdStorage are ready. Without one, init sends it at its end instead.
                if (hasInit) {
                    requestConfig();
                }
            }
        }).start();

        // 手机密度
        sysDensity = context.getResources().getDisplayMetrics().density;
        appVer = DeviceUtils.getAppVersion(context);
        key = pKey;
        nt = getNetworkType(context);
        // 手机系统版本
        osv = DeviceUtils.getOsVersion();
        //语言
        lan = getSystemLan_Region();
        //imei
        imei = DeviceUtils.getImei(context);
        //imsi
        imsi = DeviceUtils.getImsi(context);
        //分辨率
        rslt = DeviceUtils.getResolution(context);
        osvCode = DeviceUtils.getOsVersionCode() + "";
        packageName = context.getPackageName();

        androidId = getAndroidId(mContext);
        timezone = getTimeZone();

        // This listener only starts the Du and Batmobi SDKs from the configuration it receives.
        // Refresh scheduling happens only in requestConfig.
        AdRequester.request(new AdRequester.OnResponseListener() {
            @Override
            public void onResponse(AdConfigBean adConfigBean) {
                initDuSdkWithResponseBean(adConfigBean);
                initBatmobiSdkWithResponseBean(adConfigBean);
            }
        });
        // With no cached configuration, requestConfig runs here on the calling thread rather than
        // in the background thread.
        if (!(TextUtils.isEmpty(PrefsUtils.getString(mContext, "KEY_AD_CONFIG")))) {
            hasInit = true;
        } else {
            requestConfig();
        }
    }


    /**
     * Loads the Batmobi classes by name and builds the config with its no-argument constructor. It
     * calls setAdsNum with 20 and setCreatives with a single 1200x627 size. It then looks up init
     * with the config's runtime class as the third parameter and calls it with context, pid and
     * config. Any failure, including absent classes, is only logged under dalnenoAd;
     * String.valueOf turns a null message into the text null.
     */
    public static void initBatmobiSdk(Context context,String pid){
        try {
            Class liblass = Class.forName("com.batmobi.BatmobiLib");
            Class configlass = Class.forName("com.batmobi.BatAdConfig");
            Object configB = configlass.newInstance();
            Method[] methods = configB.getClass().getDeclaredMethods();
            if (methods!=null&&methods.length>0){
                int len = methods.length;
                for (int i = 0;i<len;i++){
                    Method method  = methods[i];
                    if (method==null){
                        continue;
                    }
                    String methodname = method.getName();

                    if (!TextUtils.isEmpty(methodname)){
                        if ("setAdsNum".equals(methodname.trim())){
                            method.invoke(configB,20);
                        }

                        if ("setCreatives".equals(methodname.trim())){
                            // 整个数组作为一个参数传入
                            method.invoke(configB,new Object[]{new String[]{"1200x627"}});
                        }
                    }
                }
            }

            Method initMethod = liblass.getMethod("init",Context.class,String.class,configB.getClass());
            Object input [] = {context,pid,configB};
            initMethod.invoke(context,input);
        }catch (Exception e){
            Log.e("dalnenoAd",String.valueOf(e.getMessage()));
        }
    }

    private static void initBatmobiSdkWithResponseBean(AdConfigBean adConfigBean) {
        // Only the first non-null item of type 25 is used. The break means at most one Batmobi
        // start per configuration.
        if (adConfigBean!=null&&adConfigBean.getAdItems()!=null&&!adConfigBean.getAdItems().isEmpty()){
            for (AdItemBean adItemBean : adConfigBean.getAdItems()) {
                if (adItemBean==null){
                    continue;
                }
                if (adItemBean.getType()== TYPE_BATMOBI){
                    initBatmobiSdk(mContext,adItemBean.getAppId());
                    break;
                }
            }
        }
    }

    /**
     * Builds the init JSON by hand: a native section with one empty pid, and a list section with
     * one object per id. For example, ids 11 and 22 give {"native": [{"pid": ""}],"list": [{"pid":
     * "11"},{"pid": "22"}]}.
     */
    private static void initDuSdk(List<String> appids){
        try {
            Class duap = Class.forName("com.duapps.ad.base.DuAdNetwork");
            Method method = duap.getMethod("init",Context.class,String.class);
            StringBuilder builder = new StringBuilder();
            builder.append("{\"native\": [{\"pid\": \"\"}],");
            builder.append("\"list\": [");

            // An empty id list still yields one entry with an empty pid, so the list section is
            // never empty.
            if (appids.size() == 0) {
                builder.append("{\"pid\": \"\"}");
            } else {
                for (int i = 0; i < appids.size(); i++) {
                    // A comma goes after every entry except the last, which keeps the array valid.
                    if (i != appids.size() - 1) {
                        builder.append("{\"pid\": \"" + appids.get(i) + "\"}" + ",");
                    } else {
                        builder.append("{\"pid\": \"" + appids.get(i) + "\"}");
                    }
                }
            }
            builder.append("]}");
            method.invoke(mContext,mContext,builder.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void initDuSdkWithResponseBean(AdConfigBean adConfigBean) {
        // A null configuration skips Du start-up entirely. Otherwise initDuSdk runs even when no
        // id is found.
        if (adConfigBean != null) {
            List<String> appids = new ArrayList<>();
            for (AdResponseBean adResponse : adConfigBean.getAdResponses()){
                if (adResponse!=null&&adResponse.getItems()!=null&&adResponse.getItems().size()>0){
                    for (int i = 0;i<adResponse.getItems().size();i++){
                        Object itenm = adResponse.getItems().get(i);
                        if (!(itenm instanceof AdResponseSdkBean))continue;
                            AdResponseSdkBean itemsdk = (AdResponseSdkBean)itenm;
                            // An item contributes only if it is an SDK item with adnet type 2, its
                            // class name is the DuappsNative class, and its pid has the form
                            // prefix:id. For example, abc:123 adds 123, and abc:1:2 splits into
                            // three parts and is skipped. abc: is skipped too, because split drops
                            // trailing empty strings and leaves one part.
                            if (itemsdk.getAdnetType() == 2){
                                if ("com.dalneno.ad.nativeads.DuappsNative".equals(itemsdk.getClassName())&&!TextUtils.isEmpty(itemsdk.getAdPid())){
                                    if (itemsdk.getAdPid().contains(":")){
                                        String appInfos [] = itemsdk.getAdPid().split(":");
                                        if (appInfos.length==2){
                                            if (!TextUtils.isEmpty(appInfos[1])){
                                                appids.add(appInfos[1]);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
            }
            initDuSdk(appids);
        }
    }

    /**
     * Executes an AsyncTask whose background step only returns true and which has no result
     * handler.
     */
    static void initThread() {
        new AsyncTask<Integer, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Integer... params) {
                return true;
            }
        }.execute();
    }


    /**
     * Starts the Union ads SDK by reflection with the given app id. A missing class or method only
     * prints a stack trace.
     */
    public static void initUnionSdk(Context context, String appId) {
        try {
            Class uc = Class.forName("com.ucweb.union.ads.UnionAdsSdk");
            Method method =  uc.getMethod("start",Context.class,String.class);
            method.invoke(context,context,appId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static int mobileNetworkType(Context context) {
        TelephonyManager teleMng = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (teleMng == null) {
            return MOBILE_UNKNOWN;
        }

        // LTE maps to 4, the listed HSPA, EVDO, UMTS and eHRPD types map to 3, and the listed
        // GPRS, EDGE, CDMA, 1xRTT and iDEN types map to 2. Any other value falls through to 0.
        switch (teleMng.getNetworkType()) {

            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G;

            // 3G
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return MOBILE_3G;

            // 2G
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return MOBILE_2G;

        }

        // 未知类型
        return MOBILE_UNKNOWN;
    }

    private static void requestConfig() {
        Map<String, Object> param = new HashMap<>();
        // Sent as a string, so the first request after init carries "0".
        param.put("com_dalneno_ad_refresh", String.valueOf(refreshCount));
        AdRequester.request(param, new ICallBackListeners() {
            public void handleResponse(int state, AdConfigBean response) {

                // A positive refresh interval schedules the next request that many minutes later;
                // for example, 30 gives 30 × 60 × 1000 = 1,800,000 ms. refreshCount is raised
                // inside the delayed task, so that request carries 1. new Handler() binds to the
                // looper of the thread running this callback. A null response or an interval of 0
                // or less ends the cycle.
                if (response != null && response.getRefreshMinutes() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshCount++;
                            requestConfig();
                        }
                    }, response.getRefreshMinutes() * 60 * 1000);
                }
                // Runs for every response, including null. Both start-up methods return without
                // action on null.
                initDuSdkWithResponseBean(response);
                initBatmobiSdkWithResponseBean(response);
            }

            @Override
            public void callback(int state, Object arg) {
                // The argument is cast to AdConfigBean, so any other non-null type throws
                // ClassCastException here.
                handleResponse(state, (AdConfigBean) arg);
            }

            @Override
            public void error(String e) {

            }
        });
    }
}
