/*
 * Supported language codes, and a mapper from the device language to the code the app uses.
 */
package net.bravidor.common.data;

import android.os.Build;

import net.bravidor.utils.TelephoneUtil;

public enum Language {
  en, es, fr, pt, ru, th, vi, ar, ms, fa, hi, zh;

  public static String currentLanguage() {
		
    String cLanguage = TelephoneUtil.getLanguage();
    // Unsupported codes fall back to en, so "de" gives "en". "hi" also falls back to en below SDK
    // 14, and "zh" becomes "zh-CHT".
    if (!isSupported(cLanguage)) {
      cLanguage = Language.en.name();
    }else{
    	if(cLanguage.equals("hi")&&Integer.parseInt(Build.VERSION.SDK)<14){
    		cLanguage = Language.en.name();
        }else if(cLanguage.equals("zh")){
        	cLanguage = "zh-CHT";
        }
    }
    
    return cLanguage;
  }

  private static boolean isSupported(String language) {
    boolean ret = false;
    Language[] languages = Language.values();
    for (Language lang : languages) {
      if (lang.name().equals(language)) {
        ret = true;
        break;
      }
    }
    return ret;
  }

}
