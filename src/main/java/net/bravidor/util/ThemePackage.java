/*
 * Wraps one theme package, or the app itself when the package name is empty, behind a Context and
 * reads its resources by name. getResourceId maps an app resource id to the same-named resource in
 * the theme, trying palette-suffixed names first, using the palette indices and suffixes that
 * ThemeResources.applyTheme sets. The palette queries read resources named
 * "theme_palette_<id>_<field>". Each lookup catches every exception and returns a fixed default,
 * so a theme that lacks a resource never fails the caller.
 */
package net.bravidor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Pair;

import bravidor.xphonefree.R;

public class ThemePackage {
	Context context;
	String packageName;
	
	public ThemePackage(String pkg) {
		packageName = pkg;
		loadContext();
	}
	
	// Tries the current palette's variant first, then its base palettes, then the plain resource name.
	public int getResourceId(int resId, String type) {
		// Zero is the "not found" result; ThemeResources then falls back to the app's own resource
		// with the original id.
		int ret = 0;
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			// The entry name comes from the app's own resources, so resId must be an app resource
			// id. A failing lookup throws, and the catch below turns that into 0.
			String name = AppHelper.getResources().getResourceEntryName(resId);
			// Palette 0 uses plain names only. Example: palette 3 with base 1, whose base is 0,
			// tries name__3, then name__1, then name__0, and finally the plain name.
			if(ThemeResources.themeIndex != 0) {
				ret = res.getIdentifier(name + ThemeResources.themeSuffix, type, mypkg);
				if(ret != 0)
					return ret;
				// Each deeper step runs only when its index differs from the one above, so a
				// palette that is its own base is not looked up twice.
				if(ThemeResources.themeIndex != ThemeResources.baseThemeIndex) {
					ret = res.getIdentifier(name + ThemeResources.baseSuffix, type, mypkg);
					if(ret != 0) return ret;
					if(ThemeResources.baseThemeIndex != ThemeResources.fallbackIndex) {
						ret = res.getIdentifier(name + ThemeResources.fallbackSuffix, type, mypkg);
						if(ret != 0) return ret;
					}
				}
			}
			// Reached when no suffixed variant exists or when palette 0 is active.
			ret = res.getIdentifier(name, type, mypkg);
		}
		catch(Exception e) {
			ret = 0;
		}
		return ret;
	}
	
	public int getAltColor() {
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			// Reads the active palette's "_alt" colour from this package. If it is missing, the
			// app's cached list colour is returned.
			return res.getColor(res.getIdentifier("theme_palette_" + ThemeResources.getThemeIndex() + "_alt", ThemePackage.colorType, mypkg));
		} catch(Exception e) {
			return ResourceCache.getCachedInt(R.color.details_list_content_1);
		}
	}
	
	public int getMainColor() {
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			// Same as getAltColor, but reads the "_main" colour.
			return res.getColor(res.getIdentifier("theme_palette_" + ThemeResources.getThemeIndex() + "_main", ThemePackage.colorType, mypkg));
		} catch(Exception e) {
			return ResourceCache.getCachedInt(R.color.details_list_content_1);
		}
	}
	
	public String getVersionName() {
		PackageInfo pi = null;
		try {
			// The version comes from the package the context belongs to. Because loadContext may
			// have fallen back to the app context, this can be the app's own version.
			pi = AppHelper.getContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) { }
		// An empty string means the package could not be found.
		return pi != null ? pi.versionName : "";
	}
	
	public String getName() {
		try {
			String skinName = ThemeSettings.getSkinName();
			// Switches this context to the current skin's locale before reading the string, so the
			// name is shown in that language.
			AppHelper.setLocale(context, skinName);
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			int res_id = res.getIdentifier("theme_name", "string", mypkg);
			if(res_id != 0)
				return res.getString(res_id);
		} catch(Exception e) {}
		// Without a "theme_name" string, the raw package name serves as the display name.
		return packageName;
	}

	public String getDeveloper() {
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			int res_id = res.getIdentifier("theme_developer", "string", mypkg);
			if(res_id != 0)
				return res.getString(res_id);
		} catch(Exception e) {}
		// Returns null, not an empty string, when the theme does not declare a developer.
		return null;
	}

	/**
	 * Resource type names passed to getIdentifier by this class and by ThemeResources.
	 */
	public static String drawableType = "drawable";
	public static String colorType = "color";
	public static String arrayType = "array";
	public static String integerType = "integer";
	public static String boolType = "bool";
	
	public int getDefaultPalette() {
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			int res_id = res.getIdentifier("theme_palette_default", "integer", mypkg);
			if(res_id != 0)
				return res.getInteger(res_id);
		} catch(Exception e) {}
		// Palette 0 is the default when the theme does not name one.
		return 0;
	}
	
	public int getPaletteBase(int id) {
		int ret = 0;
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			// A missing "_base" entry makes getIdentifier return 0, getInteger then throws, and
			// the result is 0. A palette without a declared base therefore chains to palette 0.
			ret = res.getInteger(res.getIdentifier("theme_palette_" + id + "_base", integerType, mypkg));
		} catch(Exception e) {}
		return ret;
	}
	
	public int getPaletteCount() {
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			int res_id = res.getIdentifier("theme_palettes", "integer", mypkg);
			if(res_id != 0)
				return res.getInteger(res_id);
		} catch(Exception e) {}
		// A theme that does not declare a count is treated as having a single palette.
		return 1;
	}
	
	public boolean isTransparentPalette(int id) {
		boolean ret = false;
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			ret = res.getBoolean(res.getIdentifier("theme_palette_" + id + "_transparency", boolType, mypkg));
		} catch(Exception e) {}
		return ret;
	}
	
	public boolean isDarkPalette(int id) {
		boolean ret = false;
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			ret = res.getBoolean(res.getIdentifier("theme_palette_" + id + "_dark", boolType, mypkg));
		} catch(Exception e) {
		}
		return ret;
	}
	
	/**
	 * Returns (main, alt) for palette id, or (0, 0) if either colour is missing.
	 */
	public Pair<Integer, Integer> getPaletteColors(int id) {
	    Pair<Integer, Integer> colors;
		try {
			Resources res = context.getResources();
			String mypkg = context.getPackageName();
			int main = res.getColor(res.getIdentifier("theme_palette_" + id + "_main", colorType, mypkg));
			int alt = res.getColor(res.getIdentifier("theme_palette_" + id + "_alt", colorType, mypkg));
			colors = Pair.create(main, alt);
		} catch(Exception e) {
			colors = Pair.create(0, 0);
		}
		return colors;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * An empty name or any failure leaves the app context in place. isExternal uses this to tell
	 * whether a real theme package was loaded. The method returns false only when the app context
	 * itself is null.
	 */
	public boolean loadContext() {
		try {
			if(packageName.length() == 0)
				this.context = AppHelper.getContext();
			else
				this.context = AppHelper.getContext().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			this.context = AppHelper.getContext();
		}
		return this.context != null;
	}

	public boolean isExternal() {
		// Identity comparison: true only when createPackageContext succeeded and gave a context
		// other than the app's.
		return context != null && AppHelper.getContext() != context;
	}
}
