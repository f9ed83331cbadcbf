package net.bravidor;

import com.dalneno.analytics.FlAnalytics;
import com.dalneno.analytics.FlAnalyticsSettings;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;

import com.dalneno.common.task.Executor;
import com.google.android.gms.analytics.Tracker;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.util.AppHelper;
import net.bravidor.util.StoreType;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

/**
 * Application entry: sets up the shared helpers, settings, themes and the controller, starts the
 * service, and watches package changes.
 */
public class XPhoneApp extends Application {
	/**
	 * Passed unchanged to AppHelper.init.
	 */
	private static final byte[] encodedData = { 105, 109, 109, 102, 109, 78,
			101, 106, 102, 67, 79, 85, 76, 79, 77, 99, 29, 83, 20, 102, 101,
			117, 97, 98, 101, 101, 107, 103, 101, 117, 28, 101, 105, 109, 109,
			102, 103, 67, 111, 103, 101, 117, 97, 101, 85, 78, 106, 113, 92,
			96, 105, 111, 117, 22, 78, 83, 85, 103, 93, 75, 29, 81, 69, 110,
			117, 15, 85, 11, 17, 119, 65, 115, 22, 93, 70, 114, 21, 118, 20,
			71, 118, 124, 93, 66, 29, 72, 79, 22, 67, 28, 70, 94, 124, 96, 125,
			124, 83, 28, 119, 108, 92, 93, 69, 86, 87, 76, 112, 69, 126, 81,
			76, 114, 80, 19, 15, 67, 83, 83, 118, 72, 16, 28, 112, 74, 65, 108,
			18, 21, 115, 83, 99, 117, 21, 126, 65, 17, 82, 75, 78, 29, 23, 98,
			115, 81, 15, 77, 83, 102, 125, 126, 82, 73, 16, 73, 17, 79, 78, 99,
			113, 102, 78, 103, 112, 83, 18, 87, 19, 116, 101, 106, 111, 92,
			109, 106, 112, 85, 29, 23, 11, 15, 113, 86, 111, 18, 125, 86, 19,
			20, 97, 87, 64, 92, 81, 107, 112, 117, 97, 96, 81, 74, 81, 93, 84,
			104, 18, 87, 73, 66, 114, 111, 76, 66, 101, 71, 106, 99, 125, 103,
			69, 16, 65, 102, 92, 64, 21, 21, 73, 70, 114, 19, 98, 19, 83, 93,
			17, 17, 17, 78, 22, 103, 102, 126, 110, 29, 111, 98, 23, 84, 119,
			97, 73, 115, 99, 112, 16, 103, 72, 92, 106, 78, 101, 103, 92, 18,
			11, 15, 85, 19, 107, 96, 103, 87, 104, 69, 99, 28, 117, 82, 104,
			124, 20, 74, 110, 111, 16, 21, 71, 16, 79, 92, 98, 20, 116, 103,
			70, 124, 65, 73, 113, 126, 116, 66, 114, 16, 105, 17, 93, 23, 96,
			116, 19, 74, 80, 113, 99, 111, 17, 119, 72, 111, 75, 119, 99, 16,
			114, 118, 78, 118, 105, 96, 70, 119, 116, 85, 70, 23, 115, 28, 126,
			73, 99, 116, 22, 112, 64, 28, 96, 76, 21, 69, 126, 19, 111, 19, 20,
			101, 69, 84, 82, 106, 22, 119, 115, 71, 109, 110, 19, 77, 98, 85,
			107, 76, 75, 18, 80, 94, 67, 108, 15, 118, 71, 104, 97, 66, 125,
			83, 109, 96, 101, 117, 101, 102 };
	private static XPhoneApp instance;
	private static final Tracker tracker = new Tracker();

	/** Runs the server requests one after another. */
	private final Executor taskManager = new Executor(Executors.defaultThreadFactory(), "tasks", 1);

	private AppEventReceiver packageReceiver = new AppEventReceiver(this);

	/**
	 * Written by SubscriptionReceiver and selectSimSlot; the previous value is kept on each
	 * change.
	 */
	static long currentSubscription, previousSubscription;

	/**
	 * Cached so that an unforced update only starts or stops the service when keep-in-memory
	 * turns on or off.
	 */
	private static boolean serviceRunning = false;

	/**
	 * Set where a refresh must be forced after the next call; it is read when a call ends.
	 */
	static boolean pendingRefresh = false;

	public static XPhoneApp getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public Executor getTaskManager() {
		return taskManager;
	}

	/**
	 * bForce starts or stops the service even if the cached state already matches. Starting sends
	 * message 1, which XPhoneService forwards to its handler.
	 */
	public static void updateServiceState(boolean bForce) {
		boolean running = AppSettings.isEnabled(PrefKey.KEEP_IN_MEMORY);
		if (serviceRunning != running || bForce) {
			serviceRunning = running;
			if (serviceRunning) {
				Intent serviceIntent = new Intent(AppHelper.getContext(), XPhoneService.class);
				serviceIntent.putExtra("msg", 1);
				AppHelper.getContext().startService(serviceIntent);
			} else {
				Intent serviceIntent = new Intent(AppHelper.getContext(), XPhoneService.class);
				AppHelper.getContext().stopService(serviceIntent);
			}
		}
	}

	public static void refresh(boolean bForce) {
		updateServiceState(bForce);
	}

	public static void onSettingsChanged(boolean bForce) {
		updateServiceState(bForce);
	}

	public static void setSettingsChanged(boolean bForce) {
		updateServiceState(bForce);
	}

	public static void setStayInMemory(boolean bForce) {
		updateServiceState(bForce);
	}

	/**
	 * Records the SIM slot a call is placed on as the current subscription.
	 */
	public static void selectSimSlot(long slot) {
		if (slot != currentSubscription) {
			previousSubscription = currentSubscription;
			currentSubscription = slot;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppHelper.onConfigurationChanged(newConfig);
		// The service state is rechecked after every configuration change.
		updateServiceState(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Raise the minimum heap size where the Dalvik runtime supports it
		try {
			// Any failure here, such as a runtime without VMRuntime, is ignored and startup
			// continues.
			@SuppressWarnings("rawtypes")
			Class vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
			Method getRt = vmRuntimeClass.getMethod("getRuntime");
			Object vmRt = getRt.invoke(null);
			Method setTarget = vmRuntimeClass.getMethod(
					"setMinimumHeapSize",
					new Class[] { long.class });
			// 8192 * 1024 bytes is 8 MiB.
			setTarget.invoke(vmRt, new Object[] { 8192 * 1024 });
		} catch (Exception e2) {

		}
		// Must run before init and before updateServiceState, which use AppHelper.getContext().
		AppHelper.setContext(getApplicationContext());
		// Activities report their first start and each resume to analytics, so it starts first.
		FlAnalytics.init(this, new FlAnalyticsSettings(getPackageName(), ""));

		AppHelper.init(
				AppSettings.APP_INFO[0], true, encodedData,
				new AppSettings(), StoreType.GOOGLE_PLAY);

		ThemeResources.init(
				"net.bravidor.QUERY_THEME",
				"net.bravidor.theme", 2, 2,
				R.integer.theme_version);
		MainController.initialize();
		// Watches the call log for the missed-calls notification.
		MissedCallNotifier.refresh();

		// Forced because the static cache starts false on every process start. This makes sure
		// stopService also runs when keep-in-memory is off.
		updateServiceState(true);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_CHANGED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: URI. Without this scheme the filter would match none
		// of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onTerminate() {
		unregisterReceiver(packageReceiver);
		super.onTerminate();
	}
}
