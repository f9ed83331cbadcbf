package net.bravidor.BaseActivity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.baidu.batsdk.BatSDK;
import com.dalneno.analytics.FlAnalytics;

import net.bravidor.analytics.PrefsHelper;

/**
 * The AppCompat twin of AnalyticsActivity: reports pause and resume to analytics, and the first
 * start once.
 */
public abstract class AnalyticsAppCompatActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PrefsHelper.getBoolean(this, "KEY_FIRST_ANALYTICS", true)) {
			new Handler().post(new FirstRunAnalyticsTask(this));
		}
	}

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
