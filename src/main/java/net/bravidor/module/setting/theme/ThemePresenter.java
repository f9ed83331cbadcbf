package net.bravidor.module.setting.theme;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.PreferencesApplicationActivity;
import net.bravidor.XPhoneActivity;
import net.bravidor.base.BasePresenter;
import net.bravidor.engine.theme.TaskResult;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ThemeChangeListener;
import net.bravidor.util.ThemePackage;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

/**
 * The themes of the theme list: the built-in theme and the installed theme packages, then the
 * themes of the server's list that are not installed. Applying a palette switches the app's
 * current theme, the one that every screen and the saved settings read.
 */
public class ThemePresenter extends BasePresenter<SettingThemeView> {
    private final ArrayList<ThemePackage> themes = new ArrayList<>();
    private final ArrayList<TaskResult> installed = new ArrayList<>();
    private boolean destroyed;

    public ThemePresenter(Context context, SettingThemeView view) {
        super(context, view);
    }

    @Override
    public void init() {
        PreferencesApplicationActivity.reloadPackageSet();
        themes.add(ThemeResources.getDefaultTheme());
        themes.addAll(PreferencesApplicationActivity.getPackageSet());
        for (ThemePackage theme : themes) {
            TaskResult item = new TaskResult();
            item.name = theme.getName();
            item.packageName = theme.getPackageName();
            item.info = theme.getDeveloper();
            if (theme.isExternal()) {
                try {
                    item.icon = mContext.getPackageManager().getApplicationIcon(item.packageName);
                } catch (Exception ignored) {
                }
            }
            installed.add(item);
        }
        // The list comes on the main thread once the server answers, after the screen is built;
        // without an answer the installed themes show alone.
        ThemeBusiness.getInstance().loadThemeList(new TaskCallback<List<TaskResult>>() {
            @Override
            public void onSuccess(List<TaskResult> result) {
                ArrayList<TaskResult> others = new ArrayList<>();
                for (TaskResult item : result) {
                    if (getPalette(item.packageName) == null) {
                        others.add(item);
                    }
                }
                show(others);
            }

            @Override
            public void onFailed(Exception e) {
                show(new ArrayList<TaskResult>());
            }
        });
    }

    private void show(ArrayList<TaskResult> others) {
        if (!destroyed) {
            iView.showThemes(installed, others);
        }
    }

    /** The installed theme of the package; null when it is not installed. */
    public ThemePackage getPalette(String packageName) {
        for (ThemePackage theme : themes) {
            if (TextUtils.equals(theme.getPackageName(), packageName)) {
                return theme;
            }
        }
        return null;
    }

    /** Switches to the theme's palette after a moment under a progress, as the main version does. */
    public void applyPalette(final ThemePackage theme, final int paletteIndex) {
        iView.showProgress(mContext.getString(R.string.message_please_wait));
        AppHelper.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ThemeResources.applyTheme(theme, paletteIndex)) {
                    XPhoneActivity.closeOnResume = true;
                }
                if (!destroyed) {
                    iView.dismissProgress();
                }
            }
        }, 1000);
    }

    public void destroy() {
        destroyed = true;
        if (iView instanceof ThemeChangeListener) {
            ThemeResources.removeListener((ThemeChangeListener) iView);
        }
    }
}
