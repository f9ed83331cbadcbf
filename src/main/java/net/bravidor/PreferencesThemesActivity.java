/*
 * Lists installed themes and lets the user activate, rate or uninstall one. showThemeDialog opens
 * menu dialog 2 for the current theme or 3 for any other. applyTheme shows the non-cancelable
 * progress dialog 1 and posts ThemeInstallRunnable a second later. A receiver for package add,
 * change, replace and remove broadcasts is registered in onCreate and unregistered in onDestroy.
 * refresh reloads the package set and redraws the list.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.bravidor.util.AppHelper;
import net.bravidor.util.OtherTheme;
import net.bravidor.util.ThemePackage;
import net.bravidor.util.ThemeResources;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

public class PreferencesThemesActivity extends net.bravidor.BaseActivity.ThemedActivity {
    /**
     * Created with the activity and registered only between onCreate and onDestroy.
     */
    private ThemesRefreshReceiver packageReceiver = new ThemesRefreshReceiver(this);
    /**
     * Read by onCreateDialog for dialogs 2 and 3; it is not saved with the instance state.
     */
    ThemePackage selectedTheme;
    private ScreenView themeView;

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
    }

    public void showThemeDialog(ThemePackage theme) {
        selectedTheme = theme;
        // 2: options for the current theme, 3: options for another theme
        showDialog((selectedTheme == ThemeResources.getCurrentTheme()) ? 2 : 3);
    }

    public void applyTheme(ThemePackage theme, int resId) {
        showDialog(1);
        // Posting with a 1000 ms delay puts progress dialog 1 on screen before the runnable
        // receives the theme and resource id.
        AppHelper.postOnUiThread(new ThemeInstallRunnable(this, theme, resId), 1000);
    }

    public void openThemeLink(OtherTheme theme) {
        // Opens the URI that AppHelper builds for the theme's package name.
        AppHelper.startActivitySafe(this, new Intent(Intent.ACTION_VIEW, AppHelper.getAppUri(theme.packageName)));
    }

    public void refresh() {
        // The package set is reloaded first so refreshContent(false) draws the updated list.
        PreferencesApplicationActivity.reloadPackageSet();
        themeView.refreshContent(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeView = new ScreenView(this, ScreenType.THEME);
        setContentView(themeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            case 1:
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setIndeterminate(true);
                // The dialog cannot be cancelled, and key handling goes to
                // ThemesDialogKeyListener.
                dialog.setCancelable(false);
                dialog.setMessage(AppHelper.getString(R.string.message_please_wait));
                dialog.setOnKeyListener(new ThemesDialogKeyListener(this));
                result = dialog;
                break;
            case 2:
            case 3:
                // With no selected theme there is nothing to show, so the base class handles the
                // id.
                if (selectedTheme == null) {
                    result = super.onCreateDialog(id);
                } else {
                    // menu actions: 1 activate, 2 rate, 3 uninstall
                    ArrayList<Object> list = new ArrayList<Object>();
                    ArrayList<CharSequence> menuItems = new ArrayList<CharSequence>();
                    // list holds action codes in menu order, and ThemesMenuListener gets the same
                    // list to map a tapped position back to an action. For example, the current
                    // non-default theme (id 2) yields [2, 3], "rate" and "uninstall", while a
                    // non-current default theme yields [1, 2].
                    if (id != 2) {
                        list.add(1);
                    }
                    list.add(2);
                    if (selectedTheme != ThemeResources.getDefaultTheme()) {
                        list.add(3);
                    }
                    for (Object item : list) {
                        switch ((Integer) item) {
                            case 1:
                                menuItems.add(AppHelper.getString(R.string.pref_plugin_activate));
                                break;
                            case 2:
                                menuItems.add(AppHelper.getString(R.string.btn_rateit));
                                break;
                            case 3:
                                menuItems.add(AppHelper.getString(R.string.btn_uninstall));
                                break;
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(selectedTheme.getName());
                    builder.setItems(menuItems.toArray(new CharSequence[menuItems.size()]), new ThemesMenuListener(this, list));
                    result = builder.create();
                    // The dismiss listener is told which dialog id it closes.
                    result.setOnDismissListener(new ThemesDialogDismissListener(this, id));
                }
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
