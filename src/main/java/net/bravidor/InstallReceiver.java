/*
 * Handles the install-referrer broadcast and stores the campaign it carries: onReceive passes the
 * intent to onInstall, which checks the action, URL-decodes the referrer, extracts the campaign
 * with parseCampaign and hands a non-empty result to AnalyticsUtil.setCampaign.
 */
package net.bravidor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalneno.common.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 接收安装广播
 */
public class InstallReceiver extends BroadcastReceiver {
    static final String TAG = InstallReceiver.class.getSimpleName();

    private static String decodeReferrer(String referrer) {
        try {
            // On UnsupportedEncodingException this returns the empty string, which parseCampaign
            // turns into no campaign.
            return URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private void onInstall(Context context, Intent intent) {
        LogUtil.debug("9Analytics", "Received an Install nofication of "
                + intent.getAction());
        String referrer = intent.getStringExtra("referrer");
        LogUtil.debug("9Analytics", "Received an Install referrer of "
                + referrer);
        if (referrer != null
                && "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {

            // Only a referrer with no raw '=' is handled; decoding then exposes its separators,
            // e.g. utm_campaign%3Dspring becomes utm_campaign=spring.
            if (!referrer.contains("=")) {
                LogUtil.debug("9Analytics", "referrer is before decoding: " + referrer);
                referrer = decodeReferrer(referrer);
                LogUtil.debug("9Analytics", "referrer is: " + referrer);
                String campaign = parseCampaign(referrer);
                if (!TextUtils.isEmpty(campaign)) {
                    com.dalneno.analytics.AnalyticsUtil.setCampaign(campaign);
                }
            }
        } else {
            LogUtil.debug("9Analytics", "referrer is null");
        }
    }

    /**
     * Splits on '&' and then on '='. Pieces that don't give exactly two parts, such as 'a=' or
     * 'a=b=c', are dropped, and a repeated key keeps its last value. utm_campaign wins over c, and
     * '' means neither was found.
     */
    private String parseCampaign(String referrer) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        StringTokenizer st = new StringTokenizer(referrer, "&", false);
        while (st.hasMoreElements()) {
            String key_value = st.nextToken();
            String[] ss = key_value.split("=");
            if (ss != null && ss.length == 2 && (ss[0] != null
                    || ss[1] == null)) {
                values.put(ss[0], ss[1]);
            }
        }
        if (values.containsKey("utm_campaign")) {
            return values.get("utm_campaign");
        }
        if (values.containsKey("c")) {
            return values.get("c");
        }
        return "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is printed and swallowed so a malformed referrer cannot crash the
        // receiver.
        try {
            onInstall(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
