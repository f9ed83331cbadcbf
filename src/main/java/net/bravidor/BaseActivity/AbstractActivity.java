/*
 * Base activity that keeps each window in line with app settings and reports lifecycle steps to
 * ActivityHub. onCreate, onResume and configuration changes reapply the fullscreen flags and the
 * light or dark theme, and onStart reapplies the configured orientation. Subclasses implement
 * handleIntent, which receives the launch intent in onCreate and each later one in onNewIntent,
 * before the matching event is sent.
 */
package net.bravidor.BaseActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import net.bravidor.data.DataManager;
import net.bravidor.data.Settings;
import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener.AppEvent;
import net.bravidor.engine.SkinManager;

import bravidor.xphonefree.R;

public abstract class AbstractActivity extends AnalyticsActivity {

	public abstract void handleIntent(Intent intent);

	/**
	 * Last fullscreen state applied to the window; it starts false, so the first call changes
	 * flags only when the setting is on.
	 */
	private boolean fullscreen;

	/**
	 * 全面屏显示方式
	 */
	public void updateFullscreen() {

		// Acts only when the setting differs from the cached state, so the repeated calls from
		// onCreate, onResume and configuration changes do nothing when nothing changed.
		if (fullscreen != Settings.isFullscreen()) {
			fullscreen = !fullscreen;
			if (fullscreen) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			getWindow().getDecorView().requestLayout();
		}
	}

	public void applyTheme() {
		setTheme(SkinManager.isDarkSkin() ? R.style.BraviDorThemeDarkNoTitle : R.style.BraviDorThemeLightNoTitle);
	}

	////////////////////Android内部事件////////////////////

	@Override
	public void onBackPressed() {
		// DataManager may consume Back first; the default handling runs only when it returns
		// false.
		if (!DataManager.onBackPressed())
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateFullscreen();
		applyTheme();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHub.initWindow(getWindow());

		updateFullscreen();
		applyTheme();

		handleIntent(getIntent());

		ActivityHub.notifyEvent(AppEvent.ON_CREATE, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHub.notifyEvent(AppEvent.ON_DESTROY, this);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		handleIntent(newIntent);
		ActivityHub.notifyEvent(AppEvent.ON_NEW_INTENT, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityHub.notifyEvent(AppEvent.ON_PAUSE, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateFullscreen();
		applyTheme();

		ActivityHub.notifyEvent(AppEvent.ON_RESUME, this);
		// Cleared after ON_RESUME listeners have run, so getIntent() returns null afterwards until
		// a new intent is set.
		setIntent(null);
	}

	@Override
	public boolean onSearchRequested() {
		ActivityHub.notifyEvent(AppEvent.ON_SEARCH_REQUESTED, this);
		return super.onSearchRequested();
	}

	@SuppressWarnings({ "deprecation", "CastToConcreteClass" })
	@Override
	protected void onStart() {
		super.onStart();

		// Read on every start, so an orientation setting changed elsewhere applies when the
		// activity is shown again.
		setRequestedOrientation(Settings.getOrientation().getScreenOrientation());

		ActivityHub.notifyEvent(AppEvent.ON_START, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHub.notifyEvent(AppEvent.ON_STOP, this);
	}

}
