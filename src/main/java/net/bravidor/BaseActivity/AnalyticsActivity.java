package net.bravidor.BaseActivity;

import android.app.Activity;

import com.baidu.batsdk.BatSDK;
import com.dalneno.analytics.b_2;

/**
 * Reports pause and resume to analytics. Exceptions from b_2, and from BatSDK on resume, are
 * caught so they do not break the lifecycle.
 */
public abstract class AnalyticsActivity extends Activity {

	@Override
	protected void onPause() {
		super.onPause();
		BatSDK.onPause(this);
		try {
			b_2.b(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			BatSDK.onResume(this);
			b_2.a(this);
		} catch (Exception e) {
		}
	}
}
