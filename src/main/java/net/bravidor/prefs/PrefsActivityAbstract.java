/*
 * Base preference screen that prepares its window before creation and reports pause and resume to
 * BatSDK. On every resume it also brings the full-screen window flags in line with the current
 * setting.
 */
package net.bravidor.prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.baidu.batsdk.BatSDK;

import net.bravidor.data.Settings;
import net.bravidor.engine.AppHelper;

public class PrefsActivityAbstract extends PreferenceActivity {
    public PrefsActivityAbstract() {
        super();
    }

    /**
     * Mirrors the full-screen state last applied to the window. It starts false, so a first resume
     * with full screen enabled sets the flags.
     */
    private boolean fullScreen = false;
    private void applyWindowFlags() {

        boolean fs = Settings.isFullScreen();
        if (fullScreen != fs) {
            // Flipping is enough because this branch only runs when the setting differs from the
            // mirrored state. Each branch sets one flag and clears its opposite, so the two never
            // both apply.
            fullScreen = !fullScreen;
            if (fullScreen) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppHelper.setupWindow runs before super.onCreate, ahead of any content a subclass sets
        // afterwards.
        AppHelper.setupWindow(getWindow());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BatSDK.onPause(this);
    }

    @Override
    protected void onResume() {
        // Flags are applied before super.onResume, so a setting changed on another screen takes
        // effect on return here.
        applyWindowFlags();
        super.onResume();
        BatSDK.onResume(this);
    }
}
