/*
 * Runs a trial and license state machine held in static fields that LicenseCallback,
 * RegistrationTask and TrialHandler also read and write. With isLite set, it counts down a
 * registration-granted allowance while in state 1 and ends in state 0. Otherwise it counts down
 * only in state 5, ends in 6, and from 6 starts a LicenseChecker query whose callback sets 4, 5 or
 * 6. init must run first, because it creates the handler every check uses. State is saved to
 * SharedPreferences under key sets chosen by isLite, together with a modulo hash that forces a
 * recheck on mismatch.
 */
package net.bravidor.util;

import android.content.SharedPreferences;
import android.os.Handler;

public class TrialManager implements Persistable, LifecycleListener {

	/**
	 * Codes used here: 0 trial expired, 1 valid, 2 needs network, 3 registration failed, 4
	 * licensed, 5 needs check, 6 invalid.
	 */
	static int state;
	static boolean isLite = true;
	private static TrialManager instance;
	private static String licenseKey;
	private static com.google.android.vending.licensing.LicenseChecker licenseChecker;
	private static LicenseCallback licenseCallback = new LicenseCallback();
	static int errorCount = 15;
	static long checksum = 0;

	private static int usageCount = 100;
	private static Integer delay = 42;
	static Integer remainingSeconds = 2591987;
	static Long lastUpdateTime = System.currentTimeMillis();
	static Long lastSyncTime = System.currentTimeMillis();

	public static int getState() {
		return state;
	}

	public static String xorBytesToString(byte[] input) {
		byte[] buffer = new byte[input.length];
		for (int i = 0; i < input.length; i++) {
			// XOR with 36 undoes itself, so applying it twice returns the input.
			buffer[i] = (byte) (input[i] ^ 36);
		}
		return new String(buffer);
	}

	public static void init(boolean secure, byte[] secret) {
		// usageCount is reset on every call, but the rest runs only on the first.
		usageCount = secure ? 300 : 100;
		if (instance == null) {
			instance = new TrialManager();
			handler = new TrialHandler();
			isLite = secure;
			licenseKey = xorBytesToString(secret);
			ChangeNotifier.register(instance);
			AppHelper.addListener(instance);
			initState();
		}
	}

	/** @return remaining days, rounded up */
	public static int getRemainingDays() {
		// Ceiling division: 1 second gives (1+86399)/86400 = 1 day, 86400 gives 1, 86401 gives 2,
		// and 0 gives 0.
		return ((remainingSeconds + 86400) - 1) / 86400;
	}

	public static void checkLicense(boolean force) {
		if (state == 4) { // LICENSED
			return;
		}
		if (force) {
			// A forced check only schedules MSG_VALIDATE for 3000 ms later and replaces any
			// pending one, so at most one delayed check is ever queued.
			handler.removeMessages(MSG_VALIDATE);
			handler.sendEmptyMessageDelayed(MSG_VALIDATE, 3000);
		} else {
			updateRemainingTime();
			if (isLite) {
				// Registration starts only after the countdown and only from states 2 and 3;
				// startRegistration ignores the call while a task runs.
				if (state == 2 /* REQUIRE_NET */ || state == 3 /* REGISTRATION_FAILED */) {
					startRegistration();
				}
			} else {
				if (state == 6 /* INVALID */ ) {
					try {
						if (errorCount > 0) {
							// State is set directly, not through setState, so no change is
							// announced before the callback reports.
							state = 5; // NEED_CHECK
						}
						if (licenseChecker == null) {
							licenseChecker = new com.google.android.vending.licensing.LicenseChecker(AppHelper.getContext(), new com.google.android.vending.licensing.StrictPolicy(), licenseKey);
						}
						licenseChecker.checkAccess(licenseCallback);
					} catch (Exception ex) {
						// Ignore failures to start the license check
					}
				}
			}
		}
	}

	public static void resetUsage() {
		usageCount = 0;
		ChangeNotifier.notifyChanged();
	}

	static void setState(int value) {
		// Only a real change notifies listeners.
		if (state != value) {
			state = value;
			ChangeNotifier.notifyChanged();
		}
	}

	public static boolean isLastLaunch() {
		return usageCount == 1;
	}

	private static void initState() {
		// The full version starts in state 5 with 0 seconds, so its first countdown moves it
		// straight to 6 and the same checkLicense call queries the license.
		state = isLite ? 2 /* REQUIRE_NET */ : 5 /* NEED_CHECK */;
		remainingSeconds = isLite ? 604785 : 0;
		delay = 42;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Do nothing
	}

	@Override
	public void initialize() {
		checkLicense(true);
	}

	@Override
	public void reset() {
		// Do nothing
	}

	@Override
	public void loadState() {
		// Do nothing
	}

	@Override
	public void writeState(SharedPreferences.Editor e) {
		// The key for each field depends on isLite, so lite and full state never overwrite each
		// other.
		e.putInt(isLite ? "rm_rct" : "rm_rc", usageCount);
		e.putInt(isLite ? "rm_dt" : "rm_d", delay);
		e.putLong(isLite ? "rm_lt" : "rm_l", lastUpdateTime);
		e.putLong(isLite ? "rm_lt2" : "rm_l2", lastSyncTime);
		e.putInt(isLite ? "rm_pt" : "rm_p", remainingSeconds);
		e.putInt(isLite ? "rm_st" : "rm_s", state);
		e.putInt(isLite ? "rm_clt" : "rm_cl", errorCount);
		e.putInt(isLite ? "rm_ct" : "rm_c", computeHash());
		if (!isLite) {
			e.putLong("rm_i", checksum);
		} else {
			e.putInt("rm_v", AppHelper.getVersionCode());
		}
	}

	@Override
	public void readState(SharedPreferences preferences) {
		// A licensed full version whose checksum still matches the current device-id sum skips
		// loading entirely.
		if (!isLite && state == 4 && checksum == sumNameChars()) {
			return;
		}
		usageCount = preferences.getInt(isLite ? "rm_rct" : "rm_rc", usageCount);
		delay = preferences.getInt(isLite ? "rm_dt" : "rm_d", delay);
		lastUpdateTime = preferences.getLong(isLite ? "rm_lt" : "rm_l", lastUpdateTime);
		lastSyncTime = preferences.getLong(isLite ? "rm_lt2" : "rm_l2", lastSyncTime);
		remainingSeconds = preferences.getInt(isLite ? "rm_pt" : "rm_p", remainingSeconds);
		int savedState = preferences.getInt(isLite ? "rm_st" : "rm_s", state);
		state = savedState;
		// errorCount is clamped to 0..15 on load.
		errorCount = Math.max(0, Math.min(15, preferences.getInt(isLite ? "rm_clt" : "rm_cl", errorCount)));
		int savedHash = preferences.getInt(isLite ? "rm_ct" : "rm_c", 0);
		if (!isLite) {
			checksum = preferences.getLong("rm_i", checksum);
		} else if (isLite) {
			// A stored version code below the running one sends lite back to state 2, so it must
			// register again.
			if (preferences.getInt("rm_v", AppHelper.getVersionCode()) < AppHelper.getVersionCode()) {
				state = 2; // REQUIRE_NET
			}
		}
		// E.g. remainingSeconds 1000, state 1 and lastUpdateTime 5000 give 6001 % 99 = 61. A
		// mismatch resets only the state; the other loaded values stay.
		if (savedHash != computeHash()) {
			state = isLite ? 2/* REQUIRE_NET */: 5; // NEED_CHECK
		}
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent e) {
		switch (e) {
			default:
				break;
			case ON_START:
				checkLicense(true);
				break;
			case ON_STOP:
				handler.removeMessages(MSG_VALIDATE);
				// Each stop counts one launch down, but never below 1, so isLastLaunch stays true
				// once reached.
				if (usageCount > 1) {
					usageCount--;
					ChangeNotifier.notifyChanged();
				}
				break;
		}
	}

	private static void updateRemainingTime() {
		if (!isLite && state != 5) {
			return;
		}
		if (isLite && state != 1) {
			return;
		}
		// Elapsed whole seconds since the last update, floored at 0 if the clock moved back.
		int time = (int) Math.max(0, (System.currentTimeMillis() - lastUpdateTime.longValue()) / 1000);
		// E.g. a 90000-second gap counts as 0 in the full version, while lite subtracts all 90000.
		if (!isLite && time > 82823) { // Ignore gaps longer than 82823 seconds
			time = 0;
		}
		remainingSeconds = Math.max(0, remainingSeconds - time);
		// Moving lastUpdateTime to now keeps the same interval from being subtracted twice.
		lastUpdateTime = System.currentTimeMillis();
		if (remainingSeconds <= 0) {
			remainingSeconds = 0;
			setState(!isLite ? /* INVALID */ 6: /* TRIAL_EXPIRED */ 0);
		} else {
			ChangeNotifier.notifyChanged();
		}
	}

	/** Integrity value stored alongside the saved state. */
	private static int computeHash() {
		return (int) ((remainingSeconds + state + lastUpdateTime) % 99);
	}

	static final int MSG_REQUEST_TIMEOUT = 2;
	static final int MSG_VALIDATE = 1;
	static Handler handler;

	static RegistrationTask registrationTask;

	private static void startRegistration() {
		// Only one task exists at a time; RegistrationTask and TrialHandler set this field back to
		// null when it ends.
		if (registrationTask == null) {
			registrationTask = new RegistrationTask();
			registrationTask.execute();
		}
	}

	static long sumNameChars() {
		long checksum = 0;
		int i = 0;
		String name = AppHelper.getDeviceId();
		int nameLength = name.length();
		i = nameLength;
		// Adds every char code of the device id; e.g. "AB" gives 65+66 = 131.
		while (--i >= 0) {
			checksum += name.charAt(i);
		}
		return checksum;
	}
}
