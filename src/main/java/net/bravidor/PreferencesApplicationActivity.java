/*
 * Drives the application preferences screen: it fills a ScreenView of the application type, keeps
 * static tables of languages, built-in theme entries, installed plugins and available theme
 * packages, and builds the dialogs for language choice, a blocking progress wait and plugin
 * choice. onCreate sets the view first, then loads plugins and theme packages, queues an update
 * request whose success refreshes the view, and registers a receiver for package broadcasts that
 * onDestroy unregisters. The static initializer fills the tables, and they are shared by every
 * instance and by static callers such as findLanguageEntry and findThemeFor.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.FrameLayout;

import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.AppInfo;
import net.bravidor.util.ListenableTask;
import net.bravidor.util.MoreAppsLauncher;
import net.bravidor.util.OtherTheme;
import net.bravidor.util.AppHelper;
import net.bravidor.util.TaskListener;
import net.bravidor.util.ThemeCategory;
import net.bravidor.util.ThemePackage;
import net.bravidor.util.ThemeResources;
import net.bravidor.update.task.RequestUpdateTask;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

/**
 * Implements TaskListener so that a finished task removes the progress dialog with id 2; a task
 * start needs no action here.
 */
public class PreferencesApplicationActivity extends net.bravidor.BaseActivity.ThemedActivity implements TaskListener {
    /** Languages: locale code, flag icon and title.*/
    public static ArrayList<Pair<String, Pair<Integer, Integer>>> languages
            = new ArrayList<Pair<String, Pair<Integer, Integer>>>();
    /** Plugins*/
    static ArrayList<AppInfo> plugins = new ArrayList<AppInfo>();
    /** All themes.*/
    private static ArrayList<OtherTheme> themes = new ArrayList<OtherTheme>();

    /**This receiver catches package changes.*/
    private PreferencesReceiver packageReceiver = new PreferencesReceiver(this);
    /** Update request task callback.*/
    private TaskCallback updateCallback = new TaskCallback() {

        // A failed update request leaves the screen as it is.
        @Override
        public void onFailed(Exception e) {
            /**not used*/
        }

        @Override
        public void onSuccess(Object obj) {
            // On success the screen view gets a full refresh (argument true); the check skips the
            // refresh while contentView is null.
            if (contentView != null) {
                contentView.refreshContent(true);
            }
        }
    };

    /** Find language in languages array.*/
    public static Pair<Integer, Integer> findLanguageEntry(String locale) {
        // Linear scan for the entry whose code equals locale; TextUtils.equals lets a null locale
        // match only a null code, and the pair found is the entry's own flag-and-title pair.
        Pair<Integer, Integer> result = null;
        Iterator<Pair<String, Pair<Integer, Integer>>> i = languages.iterator();
        while (i.hasNext()) {
            Pair<String, Pair<Integer, Integer>> next = i.next();
            if (TextUtils.equals(next.first, locale)) {
                result = next.second;
                break;
            }
        }
        // An unknown locale falls back to the first entry, the system-language choice; languages
        // must not be empty, which the static initializer ensures by filling it.
        if (result == null) {
            result = languages.get(0).second;
        }
        /**Trick to force display appropriate system language.*/
        if (result == languages.get(0).second) {
            String systemLocale = Locale.getDefault().getLanguage();
            Iterator<Pair<String, Pair<Integer, Integer>>> it = languages.iterator();
            while (it.hasNext()) {
                Pair<String, Pair<Integer, Integer>> next = it.next();
                if (next.first.startsWith(systemLocale)) {
                    result = Pair.create(next.second.first, result.second);
                    break;
                }
            }
        }
        return result;
    }

    /** Find theme in themes array.*/
    public static OtherTheme findThemeFor(ThemePackage aPackage) {
        // Returns the first theme entry that matches, or null. An entry with a null package name
        // stands for the built-in theme and matches when aPackage is the same object as
        // ThemeResources.getDefaultTheme(). Any other entry matches when its package name equals
        // aPackage's.
        for (final OtherTheme next : themes) {
                if (next.packageName == null && aPackage == ThemeResources.getDefaultTheme() ||
                    TextUtils.equals(next.packageName, aPackage.getPackageName())) {
                return next;
            }
        }
        return null;
    }

    /** Register plugin.*/
    public static void registerPlugin(AppInfo pluginInfo) {
        // Only forwards to MoreAppsLauncher; the static plugins list here stays as it was until
        // reloadPlugins runs.
        MoreAppsLauncher.addPlugin(pluginInfo);
    }

    /** Packages available for use.*/
    private static TreeSet<ThemePackage> packageSet = new TreeSet<ThemePackage>();

    /** Reload theme package array.*/
    public static void reloadPackageSet() {
        // Swaps in the whole set that ThemeResources reports; onCreate calls this on each creation
        // of the activity.
        packageSet = ThemeResources.getAvailableThemes();
    }

    /** Get theme package array.*/
    public static TreeSet<ThemePackage> getPackageSet() {
        // Returns the shared set itself, so a caller sees a later reload only by calling this
        // again.
        return packageSet;
    }

    /** Get theme array.*/
    public static ArrayList<OtherTheme> getThemes() {
        // Returns the shared list itself, so a change made by one caller is seen by every user of
        // the theme table.
        return themes;
    }

    /** Reload plugins.*/
    final void reloadPlugins() {
        // Copies the launcher's current plugin list into the static field, then asks for a partial
        // refresh (false), unlike the full refresh after an update request.
        plugins = MoreAppsLauncher.getPlugins();
        if (contentView != null) {
            contentView.refreshContent(false);
        }
    }

    static {
        // The list is cleared before adding, so the table holds exactly these entries. The first
        // entry has a null package and stands for the built-in theme that findThemeFor matches by
        // identity with the default theme.
        themes.clear();
        themes.add(new OtherTheme(
                ThemeCategory.PREMIUM,                //type
                null,                            //packageId
                R.string.theme_developer_bravidor,//developer
                R.string.theme_name,                //themeName
                R.drawable.theme_preview,            //previewId
                "50 000",                        //downloads
                "4.6",                            //rate
                22,
                false));

        // Each further entry names an installable theme package, which findThemeFor matches by
        // package name.
        themes.add(new OtherTheme (ThemeCategory.PREMIUM,
                                  "net.bravidor.theme.miui",
                                   R.string.theme_developer_bravidor,
                                   R.string.theme_miui,
                                   R.drawable.theme_miui,
                                  "5000", "4.5", 5, false));

        themes.add(new OtherTheme (ThemeCategory.PREMIUM,
                                  "net.bravidor.theme.kitkat",
                                   R.string.theme_developer_bravidor,
                                   R.string.theme_kitkat,
                                   R.drawable.theme_kitkat,
                                  "5000", "4.2", 6, false));

        themes.add(new OtherTheme (ThemeCategory.PREMIUM,
                                  "net.bravidor.theme.holodark",
                                   R.string.theme_developer_bravidor,
                                   R.string.theme_holo,
                                   R.drawable.theme_holo,
                                  "50 000", "4.2", 3, false));

        themes.add(new OtherTheme (ThemeCategory.PREMIUM,
                                  "net.bravidor.theme.defaultdark",
                                   R.string.theme_developer_bravidor,
                                   R.string.theme_classic,
                                   R.drawable.theme_glossy,
                                  "250 000", "4.1", 3, false));

        themes.add(new OtherTheme (ThemeCategory.PREMIUM,
                                  "net.bravidor.theme.whiteorange",
                                   R.string.theme_developer_bravidor,
                                   R.string.theme_white,
                                   R.drawable.theme_sunshine,
                                  "20 000", "4.4", 2, false));

        themes.add(new OtherTheme (ThemeCategory.PREMIUM,
                                  "net.bravidor.theme.blackred",
                                   R.string.theme_developer_bravidor,
                                   R.string.theme_gothic,
                                   R.drawable.theme_gothic,
                                  "30 000", "4.4", 3, false));

        themes.add(new OtherTheme (ThemeCategory.PREMIUM,
                                  "net.bravidor.theme.totalblack",
                                   R.string.theme_developer_bravidor,
                                   R.string.theme_total_black,
                                   R.drawable.theme_totalblack,
                                  "50 000", "4.2", 1, false));

        // Order matters here. The first entry is the system-language choice: findLanguageEntry
        // falls back to it, and the language dialog preselects index 0. Among the English variants
        // en_AU comes first, so a device language of en takes its flag.
        languages.clear();
        languages.add(Pair.create("",                                    Pair.create(R.drawable.lng_us, R.string.prefs_general_ui_language_system)));
        languages.add(Pair.create("en_AU",                              Pair.create(R.drawable.lng_en, R.string.prefs_lang_en_au)));
        languages.add(Pair.create("en_NZ",                              Pair.create(R.drawable.lng_en, R.string.prefs_lang_en_nz)));
        languages.add(Pair.create("en_GB",                              Pair.create(R.drawable.lng_en, R.string.prefs_lang_en_gb)));
        languages.add(Pair.create("en_US",                              Pair.create(R.drawable.lng_us, R.string.prefs_lang_en_us)));

        languages.add(Pair.create("ru_RU",                              Pair.create(R.drawable.lng_ru, R.string.prefs_lang_ru)));
        languages.add(Pair.create("uk_UA",                              Pair.create(R.drawable.lng_uk, R.string.prefs_lang_uk)));
        languages.add(Pair.create("ar_SA",                              Pair.create(R.drawable.lng_ar, R.string.prefs_lang_ar)));
        languages.add(Pair.create("bg_BG",                              Pair.create(R.drawable.lng_bg, R.string.prefs_lang_bg)));
        languages.add(Pair.create("cs_CZ",                              Pair.create(R.drawable.lng_cz, R.string.prefs_lang_cs)));
        languages.add(Pair.create("da_DK",                              Pair.create(R.drawable.lng_da, R.string.prefs_lang_da)));
        languages.add(Pair.create("de_DE",                              Pair.create(R.drawable.lng_de, R.string.prefs_lang_de)));
        languages.add(Pair.create("es_ES",                              Pair.create(R.drawable.lng_es, R.string.prefs_lang_es)));
        languages.add(Pair.create("fi_FI",                              Pair.create(R.drawable.lng_fi, R.string.prefs_lang_fi)));
        languages.add(Pair.create("fr_FR",                              Pair.create(R.drawable.lng_fr, R.string.prefs_lang_fr)));
        languages.add(Pair.create("iw_IL",                              Pair.create(R.drawable.lng_iw, R.string.prefs_lang_he)));
        languages.add(Pair.create("hr_HR",                              Pair.create(R.drawable.lng_hr, R.string.prefs_lang_hr)));
        languages.add(Pair.create("hu_HU",                              Pair.create(R.drawable.lng_hu, R.string.prefs_lang_hu)));
        languages.add(Pair.create("el_GR",                              Pair.create(R.drawable.lng_gr, R.string.prefs_lang_gr)));
        languages.add(Pair.create("it_IT",                              Pair.create(R.drawable.lng_it, R.string.prefs_lang_it)));
        languages.add(Pair.create("sv_SE",                              Pair.create(R.drawable.lng_sv, R.string.prefs_lang_sv)));
        languages.add(Pair.create("no_NO",                              Pair.create(R.drawable.lng_no, R.string.prefs_lang_no)));
        languages.add(Pair.create("ja_JP",                              Pair.create(R.drawable.lng_ja, R.string.prefs_lang_ja)));
        languages.add(Pair.create("ko_KR",                              Pair.create(R.drawable.lng_ko, R.string.prefs_lang_ko)));
        languages.add(Pair.create("nl_NL",                              Pair.create(R.drawable.lng_nl, R.string.prefs_lang_nl)));
        languages.add(Pair.create("pl_PL",                              Pair.create(R.drawable.lng_pl, R.string.prefs_lang_pl)));
        languages.add(Pair.create("pt_PT",                              Pair.create(R.drawable.lng_pt, R.string.prefs_lang_pt)));
        languages.add(Pair.create("pt_BR",                              Pair.create(R.drawable.lng_br, R.string.prefs_lang_pt_br)));
        languages.add(Pair.create("ro_RO",                              Pair.create(R.drawable.lng_ro, R.string.prefs_lang_ro)));
        languages.add(Pair.create("sk_SK",                              Pair.create(R.drawable.lng_sk, R.string.prefs_lang_sk)));
        languages.add(Pair.create("sl_SI",                              Pair.create(R.drawable.lng_sl, R.string.prefs_lang_sl)));
        languages.add(Pair.create("th_TH",                              Pair.create(R.drawable.lng_th, R.string.prefs_lang_th)));
        languages.add(Pair.create("tr_TR",                              Pair.create(R.drawable.lng_tr, R.string.prefs_lang_tr)));
        languages.add(Pair.create("zh_CN",                              Pair.create(R.drawable.lng_zh, R.string.prefs_lang_zh)));
        languages.add(Pair.create("zh_TW",                              Pair.create(R.drawable.lng_zh_tw, R.string.prefs_lang_zh_tw)));
    }

    /** Request update.*/
    private void requestUpdate() {
        // The request is queued on the application-wide task manager rather than run here; the
        // shared callback refreshes the view when it succeeds.
        RequestUpdateTask updateTask = new RequestUpdateTask(this);
        updateTask.setCallback(updateCallback);
        XPhoneApp.getInstance().getTaskManager().addTask(updateTask);
    }

    /** Screen content view.*/
    ScreenView contentView;

    @Override
    public void handleIntent(Intent intent) {
        // A null intent is ignored; otherwise the main controller is set to the preferences screen
        // before the intent is stored as the activity's current one.
        if (intent != null) {
            net.bravidor.contact.MainController.setScreen(net.bravidor.contact.Screen.PREFERENCES);
            setIntent(intent);
        }
    }

    @Override
    public void onTaskFinished(ListenableTask<?, ?, ?> listenableTask) {
        // Dialog 2 is the blocking progress dialog; removeDialog also drops its cached instance,
        // so the next showDialog(2) builds it anew.
        removeDialog(2);
    }

    @Override
    public void onTaskStarted(ListenableTask<?, ?, ?> listenableTask) {
        /*ничего не делаем в этот момент*/
    }

    /** Called when the activity is first created.*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view is created and stored in contentView before anything else, because
        // reloadPlugins and the update callback refresh it only when it is non-null.
        setContentView(
                contentView = new ScreenView(this, ScreenType.APPLICATION), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        // The static plugin and theme tables are reloaded on every creation, so they include
        // packages installed since they were last read.
        reloadPlugins();
        reloadPackageSet();

        requestUpdate();

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(packageReceiver, packageFilter);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1: {
                // Titles come from each entry's title resource, and the preselected index stays 0,
                // the system entry, when no code equals the stored value.
                CharSequence[] items = new CharSequence[languages.size()];
                int currentItem = 0;
                // Walking from the end means the lowest matching index wins if codes repeat.
                for (int i = items.length - 1; i >= 0; --i) {
                    items[i] = AppHelper.getString(languages.get(i).second.second);
                    if (TextUtils.equals(languages.get(i).first, AppSettings.getSkinName())) {
                        currentItem = i;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_general_ui_language);
                builder.setSingleChoiceItems(items, currentItem, new RemoveItemClickListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new DialogDismissListener(this));
                break;
            }
            case 2: {
                ProgressDialog progress = new ProgressDialog(this);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.setMessage(AppHelper.getString(R.string.message_please_wait));
                progress.setOnKeyListener(new PreferencesKeyBlockListener(this));
                dialog = progress;
                break;
            }
            case 5: {
                // A shallow copy of the current plugin list fixes which entries are used both for
                // sizing the arrays and for filling them.
                ArrayList<AppInfo> installed = (ArrayList<AppInfo>) plugins.clone();
                int i = 0;
                // One slot more than the plugin count holds a final more entry: with two plugins
                // the arrays have length 3 and index 2 is the more entry, and with none the dialog
                // shows only that entry.
                CharSequence[] labels = new CharSequence[installed.size() + 1];
                CharSequence[] descriptions = new CharSequence[labels.length];
                for (AppInfo appInfo : installed) {
                    labels[i] = appInfo.getLabel();
                    descriptions[i] = appInfo.getSummary();
                    ++i;
                }
                labels[i] = "more";
                descriptions[i] = AppHelper.getString(R.string.prefs_general_plugin_more);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_general_plugin);
                // The dialog shows the descriptions, while the click listener receives the
                // parallel labels array, so index i in one matches index i in the other.
                builder.setItems(descriptions, new AppChoiceClickListener(this, labels));
                dialog = builder.create();
                dialog.setOnDismissListener(new ApplicationDismissListener(this));
                break;
            }
            default:
                // Any other id is handled by the base class.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**Finishing.*/
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration made in onCreate.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Adds nothing to the base behaviour; each dialog is used as onCreateDialog built it.
        super.onPrepareDialog(id, dialog);
    }

}
