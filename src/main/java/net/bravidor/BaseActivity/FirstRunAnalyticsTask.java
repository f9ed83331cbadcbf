package net.bravidor.BaseActivity;

import com.dalneno.analytics.FlAnalytics;
import net.bravidor.analytics.PrefsHelper;

class FirstRunAnalyticsTask implements Runnable {

	final AnalyticsAppCompatActivity activity;

	FirstRunAnalyticsTask(final AnalyticsAppCompatActivity activity) {
		this.activity = activity;
	}

	/**
	 * The key is written after FlAnalytics.onResume, so an exception there leaves it unwritten.
	 */
	public void run() {
		FlAnalytics.onResume(activity);
		PrefsHelper.putBoolean(activity, "KEY_FIRST_ANALYTICS", false);
	}
}
