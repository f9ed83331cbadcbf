/*
 * Lists supported language codes and works out the app's language and Locale from the saved locale
 * setting, falling back to the device language when the setting is empty.
 */
package net.bravidor.common.device;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import net.bravidor.analytics.DeviceUtil;
import net.bravidor.contact.AppSettings;

public enum Language {
	en, es, fr, pt, ru, th, vi, ar, ms, fa, hi, zh;

	public static String getCurrentLanguage() {
		String result = DeviceUtil.getLanguage();

		String local = AppSettings.getLocaleSetting();
		if (local != null && local.length() > 0) {
			// Keeps only the part before the first underscore except for zh_TW, matched in any
			// case. For example, "pt_BR" gives "pt" while "zh_TW" stays whole.
			if (!local.toLowerCase().equals("zh_tw") && local.indexOf("_") >= 0) {
				local = local.substring(0, local.indexOf("_"));
			}
		} else {
			local = result;
		}

		// Runs after the suffix is stripped, so "hi_IN" also ends up as "en" below SDK 14.
		if (local.equals("hi") && Integer.parseInt(Build.VERSION.SDK) < 14) {
			local = Language.en.name();
		}

		return local;
	}

	public static Locale getLocale() {
		Locale locale = Locale.getDefault();
		String local = AppSettings.getLocaleSetting();
		if (!TextUtils.isEmpty(local)) {
			// Only a setting with exactly one underscore, such as "pt_BR", changes the result;
			// anything else keeps the default locale.
			String[] ss = local.split("_");
			if (ss.length == 2) {
				locale = new Locale(ss[0], ss[1]);
			}
		}
		return locale;
	}

}
