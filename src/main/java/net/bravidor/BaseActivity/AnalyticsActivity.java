package net.bravidor.BaseActivity;

import android.app.Activity;

import com.baidu.batsdk.BatSDK;
import com.dalneno.analytics.FlAnalytics;

/**
 * Reports pause and resume to analytics. Exceptions from FlAnalytics, and from BatSDK on resume, are
 * caught so they do not break the lifecycle.
 */
public abstract class AnalyticsActivity extends Activity {

	@Override
	protected void onPause() {
		super.onPause();
		BatSDK.onPause(this);
		try {
			FlAnalytics.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			BatSDK.onResume(this);
			FlAnalytics.onResume(this);
		} catch (Exception e) {
		}
	}
}
