/*
 * Base for preference screens that matches the window's fullscreen flags to
 * AppSettings.isFullScreen on every resume and forwards onPause and onResume to BatSDK. fullScreen
 * caches the state last applied, so the flags change only when the setting differs from it.
 */
package net.bravidor.prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.baidu.batsdk.BatSDK;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.AppHelper;

public abstract class FullscreenPreferenceActivity extends PreferenceActivity {
  /**
   * Starts false, so a first resume with the setting off changes no flags.
   */
  private boolean fullScreen = false;

  // Syncs the window's fullscreen flags with the app setting.
  private void applyWindowFlags() {
    if (fullScreen != AppSettings.isFullScreen()) {
      fullScreen = !fullScreen;
      if (fullScreen) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AppHelper.enableHardwareAcceleration(getWindow());
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPause() {
    super.onPause();
    BatSDK.onPause(this);
  }

  @Override
  protected void onResume() {
    // Runs on each resume, so a setting changed on another screen takes effect on return.
    applyWindowFlags();
    super.onResume();
    BatSDK.onResume(this);
  }
}
