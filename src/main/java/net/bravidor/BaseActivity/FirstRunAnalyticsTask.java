package net.bravidor.BaseActivity;

import com.dalneno.analytics.b_2;
import com.dalneno.common.d.c;

class FirstRunAnalyticsTask implements Runnable {

	final AnalyticsAppCompatActivity activity;

	FirstRunAnalyticsTask(final AnalyticsAppCompatActivity activity) {
		this.activity = activity;
	}

	/**
	 * The key is written after b_2.a, so an exception there leaves it unwritten.
	 */
	public void run() {
		b_2.a(activity);
		c.b(activity, "KEY_FIRST_ANALYTICS", false);
	}
}
