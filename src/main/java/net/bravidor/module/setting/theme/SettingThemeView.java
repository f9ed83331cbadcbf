package net.bravidor.module.setting.theme;

import java.util.ArrayList;

import net.bravidor.engine.theme.TaskResult;

/**
 * The theme list screen as its presenter sees it.
 */
public interface SettingThemeView {
    void showProgress(String content);

    void dismissProgress();

    /** The installed themes, the built-in one first, and the server's themes that are not installed. */
    void showThemes(ArrayList<TaskResult> installed, ArrayList<TaskResult> uninstalled);

    void refreshTheme();
}
