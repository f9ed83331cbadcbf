/*
 * Base activity that keeps the window's fullscreen flags, status bar tint and theme in step with
 * app settings, and passes each lifecycle step to AppHelper.dispatchLifecycle. The setContentView
 * overrides record the root view in contentView, which applyWindowInsets and applyTheme pad or
 * tint under the status bar. On KitKat and later, onCreate makes the status bar translucent and
 * creates the tint helper before the first sync. onCreate, onResume and onConfigurationChanged
 * each resync, and subclasses handle intents in handleIntent, which onCreate and onNewIntent call.
 */
package net.bravidor.BaseActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.ThemeResources;
import net.bravidor.view.SystemBarTint;

import bravidor.xphonefree.R;

public abstract class ThemedActivity extends AnalyticsActivity {

	/**
	 * Last fullscreen state applied to the window. It starts false, so the first sync changes
	 * flags only when the setting asks for fullscreen.
	 */
	private boolean fullscreen;
	private View contentView;
	protected SystemBarTint statusBarHelper;

	/**
	 * Edits the window's layout params, and the change takes effect only once setAttributes writes
	 * them back. A translucent status bar lets content draw underneath it.
	 */
	private void setTranslucentStatus(boolean on) {
		final Window win = getWindow();
		final WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	// 应用取决于设置中的全屏状态
	public void applyWindowInsets() {
		// Acts only when the setting differs from the remembered state. For example, with
		// fullscreen false and the setting true, it flips to true, sets FLAG_FULLSCREEN, removes
		// the padding and hides the tint.
		if (fullscreen != AppSettings.isFullScreen()) {
			fullscreen = !fullscreen;
			// set UI
			if (fullscreen) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (null != contentView) {
					contentView.setPadding(0, 0, 0, 0);
				}
				if (null != statusBarHelper) {
					statusBarHelper.setStatusBarVisible(false);
				}
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Padding by the status bar height keeps content below the translucent bar.
				// Without a tint helper, which exists only on KitKat and later, nothing is padded.
				if ((null != statusBarHelper) && (null != contentView)) {
					statusBarHelper.setStatusBarVisible(true);
					contentView.setPadding(0, statusBarHelper.getConfig().getStatusBarHeight(), 0, 0);
				}
			}
			// common
			contentView.requestLayout();
			getWindow().getDecorView().requestLayout();
		}
		// The tint color is refreshed on every call, even when the fullscreen state is unchanged,
		// so a theme color change still shows.
		if (null != statusBarHelper) {
			statusBarHelper.setStatusBarColor(ThemeResources.getCurrentTheme().getMainColor());
		}

	}

	// 需要继承类来重写
	public abstract void handleIntent(Intent intent);

	public void applyTheme() {
		setTheme((ThemeResources.isTransparent() ? R.style.BraviDorThemeDarkNoTitle : R.style.BraviDorThemeLightNoTitle));
		if (!AppSettings.isFullScreen()) {
			if ((null != statusBarHelper) && (null != contentView)) {
				statusBarHelper.setStatusBarVisible(true);
				statusBarHelper.setStatusBarColor(ThemeResources.getCurrentTheme().getMainColor());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// MainController gets the first chance to consume Back, and the default handling runs only
		// when it returns false.
		if (!MainController.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		applyWindowInsets();
		applyTheme();
		super.onConfigurationChanged(newConfig);
	}

	// 应用启动时先回调再回调resume
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppHelper.enableHardwareAcceleration(getWindow());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			statusBarHelper = new SystemBarTint(this);
			// This padding applies only if a content view was already set by this point.
			if (!AppSettings.isFullScreen()) { // 针对差异单独处理
				if (null != contentView) {
					statusBarHelper.setStatusBarVisible(true);
					contentView.setPadding(0, statusBarHelper.getConfig().getStatusBarHeight(), 0, 0);
					statusBarHelper.setStatusBarColor(ThemeResources.getCurrentTheme().getMainColor());
				}
			}
		}
		// Runs after the tint helper is created, so the sync can hide, show or color the status
		// bar.
		applyWindowInsets();
		applyTheme();
		handleIntent(getIntent());
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_CREATE, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_DESTROY, this);
	}

	// launchMode为SingleTop的时候，新建抵达的时候回调
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_NEW_INTENT, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_PAUSE, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyWindowInsets();
		applyTheme();
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_RESUME, this);
		// 只能使用一次
		setIntent(null);
	}

	@Override
	public boolean onSearchRequested() {
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_SEARCH_REQUESTED, this);
		return super.onSearchRequested();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Orientation is applied again at each start, so a changed setting takes effect when the
		// activity returns to view.
		setRequestedOrientation(AppSettings.getScreenOrientation().getValue());
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_START, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_STOP, this);
	}

	@Override
	public void setContentView(int layoutResId) {
		// Inflating with a null parent gives a root view to keep for later padding, but layout
		// params declared on that root in XML are not applied.
		contentView = getLayoutInflater().inflate(layoutResId, null);
		super.setContentView(contentView);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		contentView = view;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		contentView = view;
	}
}
