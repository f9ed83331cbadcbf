/*
 * Keeps app-wide static state and helpers: the application context, a handler and UI thread bound
 * by init, lifecycle listeners, and a buffer of error lines written to a file on external storage.
 * setContext must come before init, and init must run on the UI thread, since it ties the handler
 * and isUiThread to the calling thread. Activities report events through dispatchLifecycle, which
 * exposes the activity to listeners only during the dispatch, flushes the log on pause and reports
 * visibility on stop or destroy. The rest are lookups for locale, clipboard, device ids, store
 * links and API level.
 */
package net.bravidor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.analytics.PrefsHelper;
import net.bravidor.shortcutbadger.ShortcutBadger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("UnusedDeclaration")
public final class AppHelper {
	/**
	 * Error lines waiting for flushLog, as pairs of capture time in milliseconds and the formatted
	 * text.
	 */
	private final static List<Pair<Long, String>> logEntries = new ArrayList<Pair<Long, String>>();
	private final static HashSet<LifecycleListener> listeners = new HashSet<LifecycleListener>();
	private final static String brand = android.os.Build.BRAND;
	private final static String manufacturer = android.os.Build.MANUFACTURER;
	private final static String model = android.os.Build.MODEL;
	static Context context;
	/**
	 * Created by init on the calling thread, so it posts to that thread's looper; null before
	 * init.
	 */
	public static Handler handler;
	private static TelephonyManager telephonyManager;
	private static Activity activity;
	private static EditText editText;
	private static String appName = "BraviDor";
	private static String deviceId;
	private static Thread uiThread;
	private static StoreType store = StoreType.GOOGLE_PLAY;

	/**
	 * Formats "name [tag] message", or "name message" for a null tag, with "null" for a null
	 * message. Only ERROR lines are buffered, each flushed at once; WARNING re-enters as DEBUG,
	 * which no case handles.
	 */
	private static synchronized void log(LogLevel level, String sSubTag, String sMessage){
		String s = appName + (sSubTag != null ? (" [" + sSubTag + "] ") : " ") + (sMessage == null ? "null" : sMessage);

		switch (level){
			case ERROR:
				logEntries.add(Pair.create(System.currentTimeMillis(), s));
				flushLog();
				break;

			case WARNING:
				log(LogLevel.DEBUG, sSubTag, sMessage);
				break;
		}
	}

	/**
	 * Appends the buffered lines to DeveloperLog.txt in a folder named after appName. It shares
	 * the class lock with log, so no line can be added while the file is written.
	 */
	private static synchronized void flushLog(){
		if (!logEntries.isEmpty()){
			String sDirectory = String.format("%s/%s", Environment.getExternalStorageDirectory(), appName);
			File dir = new File(sDirectory);

			if (dir.exists() || dir.mkdirs()){
				try {
					FileWriter fw = new FileWriter(sDirectory + "/DeveloperLog.txt", true);
					PrintWriter out = new PrintWriter(fw);
					DateFormat df = new DateFormat();

					for (Pair<Long, String> e : logEntries){
						// The pattern uses hh, a 12-hour clock with no AM/PM marker, so 14:05
						// prints as 02:05.
						out.println(String.format("%s > %s", df.format("yyyy.MM.dd hh:mm:ss", new Date(e.first)), e.second));
					}

					out.close();
					// Cleared only after writing, so if the folder can't be made or the file can't
					// be opened, the lines wait for the next flush.
					logEntries.clear();
				} catch (IOException ignored) {}
			}
		}
	}

	private static boolean initSettings(ThemeSettings settings){
		if (context == null)
			return false;

		CanvasHelper.initDensityValues();
		if (settings != null) ThemeSettings.install(settings);
		return true;
	}

	/**
	 * Stores 0 under "icon_call_num" at once and clears the badge 600 ms later. new Handler()
	 * binds to the calling thread's looper, so that thread must have one.
	 */
	public static void clearBadgeDelayed(Context c){
		PrefsHelper.putInt(c, "icon_call_num", 0);
		new Handler().postDelayed(new ClearBadgeRunnable(c), 600);
	}

	/**
	 * Ignores zero or negative counts and API levels below 14, so clearing goes through
	 * clearBadgeDelayed.
	 */
	public static void setBadgeCount(int num, Context c){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
				num > 0){
			LevelLogger.error("sb", "可以显示角标");
			ShortcutBadger.with(c).count(num);
		}
	}

	public static void addListener(LifecycleListener l){
		listeners.add(l);
	}

	/**
	 * Non-null only while dispatchLifecycle is calling listeners, so a listener can read it inside
	 * onLifecycleEvent; otherwise null.
	 */
	public static Activity getActivity(){
		return activity;
	}

	public static StoreType getStore(){
		return store;
	}

	/**
	 * Records the calling thread as the UI thread and creates the handler on it. Lite builds start
	 * TrialManager with true; otherwise only the Google Play store starts it with false, and other
	 * stores skip it.
	 */
	public static void init(String name, boolean bLiteVersion, byte[] key1, ThemeSettings settings, StoreType storeType){
		uiThread = Thread.currentThread();
		handler = new Handler();
		appName = name;
		ScreenInfo.init(context);
		store = storeType;

		if (bLiteVersion)        TrialManager.init(true, key1);
		else if (store == StoreType.GOOGLE_PLAY) TrialManager.init(false, key1);

		initSettings(settings);
	}

	public static void onConfigurationChanged(Configuration newConfig){
		ScreenInfo.init(context);
		AppHelper.setLocale(AppHelper.getContext(), ThemeSettings.getSkinName());
		ThemeResources.applyConfiguration(newConfig);
	}

	/**
	 * Listeners get the event first, with the activity readable through getActivity; after that
	 * the log is flushed on pause, and on stop or destroy the keyboard is hidden and listeners get
	 * visibility true.
	 */
	public static void dispatchLifecycle(LifecycleEvent event, Activity a){
		activity = a;

		// clone it to avoid concurrent modification exceptions
		for (LifecycleListener l : (HashSet<LifecycleListener>) listeners.clone())
			l.onLifecycleEvent(event);

		// Cleared before the follow-up steps, so getActivity is null again during notifyListeners
		// below.
		activity = null;

		if (event == LifecycleEvent.ON_PAUSE){
			flushLog();
		}

		if (event == LifecycleEvent.ON_STOP || event == LifecycleEvent.ON_DESTROY){
			hideKeyboard(a);
			editText = null;
			notifyListeners(true);
		}
	}

	/**
	 * The listener gets visibility true and ON_DESTROY before removal, even if it was never
	 * registered.
	 */
	public static void removeListener(LifecycleListener l){
		l.onVisibilityChanged(true);
		l.onLifecycleEvent(LifecycleEvent.ON_DESTROY);
		listeners.remove(l);
	}

	// Off the UI thread, posts itself to the UI thread and waits until the listeners were notified.
	static void notifyListeners(boolean bVisible){
		if (!isUiThread()){
			// The poster holds the handler's lock from post until wait releases it, and the
			// UI-thread branch needs that lock to call notifyAll, so the wake-up cannot come
			// before this thread waits. Requires init, which creates the handler.
			synchronized (handler){
				handler.post(new NotifyListenersRunnable(bVisible));
				try {
					handler.wait();
				} catch (InterruptedException ignored) {}
			}
		} else {
			synchronized (handler){
				// Iterates the live set, not a copy, so a listener must not add or remove
				// listeners from onVisibilityChanged.
				for (LifecycleListener l : listeners){
					l.onVisibilityChanged(bVisible);
				}
				handler.notifyAll();

			}
		}
	}

	public static boolean isUiThread(){
		return uiThread == Thread.currentThread();
	}

	public static void setContext(Context c){
		context = c;
	}

	/**
	 * The assert checks only when assertions are enabled; otherwise a null context is returned.
	 */
	public static Context getContext(){
		assert context != null;
		return context;
	}

	/**
	 * Resource id 0 gives an empty string instead of a lookup.
	 */
	public static String getString(int resId){
		return resId == 0 ? "" : context.getString(resId);
	}

	/*
     * UI JOBS
	 */

	public static void setLocale(Context activity, String lang){
		Locale locale;

		if (TextUtils.isEmpty(lang)){
			locale = Locale.getDefault();
		} else {
			final String[] parts = lang.split("_");

			switch (parts.length){
				case 2:
					locale = new Locale(parts[0], parts[1]);
					break;

				case 3:
					locale = new Locale(parts[0], parts[1], parts[2]);
					break;

				default:
					locale = new Locale(lang);
					break;
			}
		}

		Resources resources = activity.getResources();
		Configuration config = resources.getConfiguration();

		if (!locale.equals(config.locale)){
			config = new Configuration(config);
			config.locale = locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}

	/**
	 * Splits on "_": two parts give language and country ("pt_BR" gives pt, BR), three add a
	 * variant, and any other count, such as "en" or "a_b_c_d", uses the whole string as the
	 * language. Null or empty gives the default locale.
	 */
	public static Locale parseLocale(String localeString){
		Locale locale;

		if (TextUtils.isEmpty(localeString)){
			locale = Locale.getDefault();
		} else {
			final String[] parts = localeString.split("_");

			switch (parts.length){
				case 2:
					locale = new Locale(parts[0], parts[1]);
					break;

				case 3:
					locale = new Locale(parts[0], parts[1], parts[2]);
					break;

				default:
					locale = new Locale(localeString);
					break;
			}
		}

		return locale;
	}

	public static Animation loadAnimation(int id){
		return AnimationUtils.loadAnimation(AppHelper.context, id);
	}

	public static void showToast(CharSequence text, boolean longDuration){
		postOnUiThread(new ToastRunnable(text, longDuration), null);
	}

	public static void hideKeyboard(Activity a){
		if (a == null) return;

		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = a.getCurrentFocus();

		if (v != null){
			v.clearFocus();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Walks the view tree and gives every view except edit boxes a keyboard-hiding touch listener,
	 * so touching an edit box keeps the keyboard. Any earlier touch listener on those views is
	 * replaced.
	 */
	public static void setTouchHideKeyboard(View v){
		if (!(v instanceof EditText)){
			v.setOnTouchListener(new HideKeyboardTouchListener());
		}

		if (v instanceof ViewGroup){
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++){
				AppHelper.setTouchHideKeyboard(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	public static void enableHardwareAcceleration(Window w){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			try {
				w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			} catch (Exception ignored) {}
		}
	}

	/*
     * LOG JOBS
	 */

	public static void logDebug(String sSubTag, String sMessage){
		log(LogLevel.DEBUG, sSubTag, sMessage);
	}

	public static void logError(String sSubTag, String sMessage){
		log(LogLevel.ERROR, sSubTag, sMessage);
	}

	public static void logError(Class<?> from, String sMessage, Object obj){
		log(LogLevel.ERROR, from.getSimpleName(), sMessage + ": " + obj.toString());
	}

	public static void showLogLocation(){
		String dir = String.format("%s/%s", Environment.getExternalStorageDirectory(), appName);
		showToast("Error! Please send " + dir + "/DeveloperLog.txt to BraviDor Developer (support@app-support.example)", true);
	}

	/*
     * SYSTEM JOBS
	 */

	public static void refresh(){
		notifyListeners(false);
	}

	/**
	 * Runs r inline only on the UI thread with a null delay. A delay of 0 still posts, so r runs
	 * after the current message; other delays are milliseconds for postDelayed.
	 */
	public static void postOnUiThread(Runnable r, Integer delayFromNow){
		if (isUiThread() && delayFromNow == null){
			r.run();
		} else {
			if (delayFromNow == null || delayFromNow == 0)
				handler.post(r);
			else
				handler.postDelayed(r, delayFromNow);
		}
	}

	public static void copyToClipboard(String s){
		if (!TextUtils.isEmpty(s)){
			((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(s);
		}
	}

	public static String getClipboardText(){
		final ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		final CharSequence pasteData = clip.getText();
		return pasteData == null ? null : pasteData.toString();
	}

	/**
	 * Returns false instead of throwing when the activity can't be started; the stack trace is
	 * printed.
	 */
	public static boolean startActivitySafe(Context c, Intent i){
		try {
			c.startActivity(i);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean startActivityForResultSafe(Activity a, Intent i, int resultCode){
		try {
			a.startActivityForResult(i, resultCode);
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	public static void sleep(long milliseconds){
		try {Thread.sleep(milliseconds);} catch (InterruptedException ignored) {}
	}


	public static String getBuildDisplay(){
		String display = Build.DISPLAY;

		if (display == null) {
			return "";
		}

		return shiftChars(display.toLowerCase(), true);
	}

	public static String getManufacturer(){
		return shiftChars(manufacturer.toLowerCase(), true);
	}

	/**
	 * Moves each char 3 up or down and narrows it to one byte, then builds a string with the
	 * default charset; "ab" (97, 98) becomes "de" (100, 101). Null or empty input is returned as
	 * is.
	 */
	public static String shiftChars(String source, boolean increase){
		if (!TextUtils.isEmpty(source)){
			byte[] bytes = new byte[source.length()];

			for (int i = 0; i < source.length(); i++){
				bytes[i] = (byte) (source.charAt(i) + (increase ? 3 : -3));
			}

			source = new String(bytes);
		}

		return source;
	}

	/*
	 * CONTEXT JOBS
	 */

	public static Resources getResources(){
		return context.getResources();
	}

	public static TelephonyManager getTelephonyManager(){
		if (telephonyManager == null)
			telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyManager;
	}

	/**
	 * Cached after the first call, including the empty string from a missing service, a null id or
	 * an exception, so a failed lookup is not retried.
	 */
	public static String getDeviceId(){
		String sDeviceId = deviceId;

		if (sDeviceId != null)
			return sDeviceId;

		sDeviceId = null;

		try {
			TelephonyManager tm = AppHelper.getTelephonyManager();

			if (tm != null){
				sDeviceId = tm.getDeviceId();
			}

		} catch (Exception ignored) {}

		if (sDeviceId == null)
			sDeviceId = "";

		deviceId = sDeviceId;
		return deviceId;
	}

	public static String getAndroidId(){
		String sAndroidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return sAndroidId == null ? "" : sAndroidId;
	}

	public static String getSerialNumber(){
		String serial;

		if (!isGingerbreadOrLater()){
			serial = "";
		} else {
			serial = Build.SERIAL;

			if (serial == null)
				serial = "";
		}

		return serial;
	}

	// UUID built from the ids, followed by the MD5 hex of the concatenated ids.
	public static String getDeviceUuid(){
		String deviceId = AppHelper.getDeviceId();
		String tmSerial = AppHelper.getSerialNumber();
		String androidId = AppHelper.getAndroidId();
		// The high half is the Android id's hash; the low half puts the device id's hash in its
		// top 32 bits, ORed with the serial's hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | tmSerial.hashCode());

		String sOriginalIds = deviceId + tmSerial + androidId;
		byte[] mdbBytes;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sOriginalIds.getBytes("UTF-8"));
			mdbBytes = md.digest();
		} catch (Exception e) {
			// Used when MD5 is unavailable: one byte per three chars, each their narrowed sum, so
			// a 10-char id string gives 3 bytes and the last char is unused.
			mdbBytes = new byte[sOriginalIds.length() / 3];

			for (int i = 0; i < mdbBytes.length; i++)
				mdbBytes[i] = (byte) (sOriginalIds.charAt(i * 3) + sOriginalIds.charAt(i * 3 + 1) + sOriginalIds.charAt(i * 3 + 2));
		}

		StringBuffer hexString = new StringBuffer();
		// Bytes print without zero padding, so 0x0A adds "a" and the hex part can be shorter than
		// 32 digits.
		for (byte mdbByte : mdbBytes)
			hexString.append(Integer.toHexString(0xFF & mdbByte));

		return deviceUuid.toString() + hexString.toString();
	}

	public static String getPackageName2(){
		return getContext().getPackageName();
	}

	public static int getVersionCode(){
		PackageInfo pi = null;

		try {
			pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ignored) {}

		return pi != null ? pi.versionCode : 0;
	}

	/**
	 * Amazon gets its own scheme; every other store, OPERA included, gets a market link.
	 */
	public static Uri getAppUri(String packageName){
		Uri uri;

		switch (store){
			case AMAZON:
				uri = Uri.parse("amzn://apps/android?p=" + packageName);
				break;

			default:
				uri = Uri.parse("market://details?id=" + packageName);
				break;
		}

		return uri;
	}

	public static Uri getSearchUri(String packageName){
		Uri uri;

		switch (store){
			case AMAZON:
				uri = Uri.parse("amzn://apps/android?s=" + packageName);
				break;

			default:
				uri = Uri.parse("market://search?q=" + packageName);
				break;
		}

		return uri;
	}

	public static String getStoreName(int stringResourceId){
		return getString(stringResourceId).replaceAll("Google Play", "Apps Store");
	}

	public static boolean isGingerbreadOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isHoneycombOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isHoneycombMr2OrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	public static boolean isJellyBeanMr2OrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean isLollipopOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isMarshmallowOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isLollipopMr1OrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	public static boolean isKitKatOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
