/*
 * Runs the application settings screen, with a built-in table of UI languages and a table of
 * built-in theme packages, and builds the dialogs for language, theme and plugin choice. A theme
 * license check sorts each theme package into installed or missing by the enabled-package set,
 * asks each theme's service to reply through a pending result, and runs a ThemeCheckTask
 * meanwhile. Replies arrive in onActivityResult and may move packages between the sets. When the
 * task ends, the sets are applied as package enables and disables, and dialog 3 appears if any
 * theme is still not enabled. Dialog ids are 1 language, 2 progress, 3 activation failure, 4 theme
 * and 5 plugin.
 */
package bravidor.xphonefree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.TreeSet;

import common.lib.core.AppUtils;
import common.lib.core.BackgroundTask;
import common.lib.core.PluginInfo;
import common.lib.core.PluginRegistry;
import common.lib.core.TaskListener;
import common.lib.core.ThemeInfo;
import common.lib.core.ThemeRegistry;
import bravidor.xphonefree.data.AppInitializer;
import bravidor.xphonefree.data.AppPreferences;
import bravidor.xphonefree.data.Section;
import bravidor.xphonefree.ui.PreferencesType;
import bravidor.xphonefree.ui.PreferencesView;
import bravidor.xphonefree.ui.SignatureInfo;

public class PreferencesApplicationActivity extends BasePreferenceActivity implements TaskListener
{
  /**
   * Each entry is Pair(locale code, Pair(flag drawable id, label string id)); index 0 is the
   * system entry with an empty code, and findLanguage and dialog 1 depend on that position.
   */
  static ArrayList languages = new ArrayList();
  
  /**
   * Theme package names sorted by checkThemes, adjusted by theme replies in onActivityResult and
   * applied as enables or disables in onTaskFinished.
   */
  static HashSet installedThemes = new HashSet();
  static HashSet missingThemes = new HashSet();
  /**
   * Collects each package whose service replied with result code 1; nothing here reads it back.
   */
  static HashSet updatedThemes = new HashSet();
  
  /**
   * Built-in theme package name paired with its label string id; dialog 4 lists these right after
   * the default entry, in this order.
   */
  private static ArrayList themeEntries = new ArrayList();
	
  /**
   * Filled by loadThemes, which only hasUnlicensedThemes calls; checkThemes and dialog 4 iterate
   * it, so it must have been loaded first.
   */
  static TreeSet themes;
  static ArrayList plugins;
  
  /**
   * Returns the flag and label pair for a locale code; a null or unknown code falls back to entry
   * 0, e.g. "de_DE" gives (lng_de, prefs_lang_de) and "xx" gives the system entry.
   */
  public static Pair findLanguage(String code)
  {
    Pair result = null;
    for(Pair lng : (ArrayList<Pair>)languages)
    {
      if(TextUtils.equals((CharSequence)lng.first, code))
      {
        result = (Pair)lng.second;
        break;
      }
    }
    
    if(result == null)
      result = (Pair)((Pair)languages.get(0)).second;
          
    // system language: take the flag of the first entry matching the device locale
    if(result == (Pair)((Pair)languages.get(0)).second)
    {
      String lang = Locale.getDefault().getLanguage();
      
      for(Pair lng : (ArrayList<Pair>)languages)
      {
        if(((String)lng.first).startsWith(lang))
        {
          // Keeps the system label but swaps in a matching flag: with a device language of "en"
          // the first match is "en_AU", giving lng_en; entry 0's empty code only matches an empty
          // language.
          result = Pair.create(((Pair)lng.second).first, result.second);
          break;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Clears before filling so the lists hold exactly these entries; the order here is the order
   * shown in the dialogs.
   */
  static
  {
    themeEntries.clear();
    themeEntries.add(Pair.create("net.bravidor.theme.holodark",R.string.prefs_general_theme_holo_dark));
    themeEntries.add(Pair.create("net.bravidor.theme.hololight",R.string.prefs_general_theme_holo_light));
    themeEntries.add(Pair.create("net.bravidor.theme.defaultblack",R.string.prefs_general_theme_classic_black));
    themeEntries.add(Pair.create("net.bravidor.theme.defaultdark",R.string.prefs_general_theme_classic_dark));
    themeEntries.add(Pair.create("net.bravidor.theme.defaultlight",R.string.prefs_general_theme_classic_light));
    themeEntries.add(Pair.create("net.bravidor.theme.blackred",R.string.prefs_general_theme_black_red));
    themeEntries.add(Pair.create("net.bravidor.theme.blackblue",R.string.prefs_general_theme_black_blue));
    themeEntries.add(Pair.create("net.bravidor.theme.blackgreen",R.string.prefs_general_theme_black_green));
    themeEntries.add(Pair.create("net.bravidor.theme.totalblack",R.string.prefs_general_theme_black_total));
    themeEntries.add(Pair.create("net.bravidor.theme.whiteorange",R.string.prefs_general_theme_white_orange));
    themeEntries.add(Pair.create("net.bravidor.theme.whiteblue",R.string.prefs_general_theme_white_blue));
    
    languages.clear();
    languages.add(Pair.create("",Pair.create(R.drawable.lng_us,R.string.prefs_general_ui_language_system)));
    languages.add(Pair.create("en_AU",Pair.create(R.drawable.lng_en,R.string.prefs_lang_en_au)));
    languages.add(Pair.create("en_NZ",Pair.create(R.drawable.lng_en,R.string.prefs_lang_en_nz)));
    languages.add(Pair.create("en_GB",Pair.create(R.drawable.lng_en,R.string.prefs_lang_en_gb)));
    languages.add(Pair.create("en_US",Pair.create(R.drawable.lng_us,R.string.prefs_lang_en_us)));
    languages.add(Pair.create("ru_RU",Pair.create(R.drawable.lng_ru,R.string.prefs_lang_ru)));
    languages.add(Pair.create("uk_UA",Pair.create(R.drawable.lng_uk,R.string.prefs_lang_uk)));
    languages.add(Pair.create("ar_SA",Pair.create(R.drawable.lng_ar,R.string.prefs_lang_ar)));
    languages.add(Pair.create("bg_BG",Pair.create(R.drawable.lng_bg,R.string.prefs_lang_bg)));
    languages.add(Pair.create("cs_CZ",Pair.create(R.drawable.lng_cz,R.string.prefs_lang_cs)));
    languages.add(Pair.create("da_DK",Pair.create(R.drawable.lng_da,R.string.prefs_lang_da)));
    languages.add(Pair.create("de_DE",Pair.create(R.drawable.lng_de,R.string.prefs_lang_de)));
    languages.add(Pair.create("es_ES",Pair.create(R.drawable.lng_es,R.string.prefs_lang_es)));
    languages.add(Pair.create("fi_FI",Pair.create(R.drawable.lng_fi,R.string.prefs_lang_fi)));
    languages.add(Pair.create("fr_FR",Pair.create(R.drawable.lng_fr,R.string.prefs_lang_fr)));
    languages.add(Pair.create("iw_IL",Pair.create(R.drawable.lng_iw,R.string.prefs_lang_he)));
    languages.add(Pair.create("hr_HR",Pair.create(R.drawable.lng_hr,R.string.prefs_lang_hr)));
    languages.add(Pair.create("hu_HU",Pair.create(R.drawable.lng_hu,R.string.prefs_lang_hu)));
    languages.add(Pair.create("el_GR",Pair.create(R.drawable.lng_gr,R.string.prefs_lang_gr)));
    languages.add(Pair.create("it_IT",Pair.create(R.drawable.lng_it,R.string.prefs_lang_it)));
    languages.add(Pair.create("sv_SE",Pair.create(R.drawable.lng_sv,R.string.prefs_lang_sv)));
    languages.add(Pair.create("no_NO",Pair.create(R.drawable.lng_no,R.string.prefs_lang_no)));
    languages.add(Pair.create("ja_JP",Pair.create(R.drawable.lng_ja,R.string.prefs_lang_ja)));
    languages.add(Pair.create("ko_KR",Pair.create(R.drawable.lng_ko,R.string.prefs_lang_ko)));
    languages.add(Pair.create("nl_NL",Pair.create(R.drawable.lng_nl,R.string.prefs_lang_nl)));
    languages.add(Pair.create("pl_PL",Pair.create(R.drawable.lng_pl,R.string.prefs_lang_pl)));
    languages.add(Pair.create("pt_PT",Pair.create(R.drawable.lng_pt,R.string.prefs_lang_pt)));
    languages.add(Pair.create("pt_BR",Pair.create(R.drawable.lng_br,R.string.prefs_lang_pt_br)));
    languages.add(Pair.create("sk_SK",Pair.create(R.drawable.lng_sk,R.string.prefs_lang_sk)));
    languages.add(Pair.create("sl_SI",Pair.create(R.drawable.lng_sl,R.string.prefs_lang_sl)));
    languages.add(Pair.create("tr_TR",Pair.create(R.drawable.lng_tr,R.string.prefs_lang_tr)));
    languages.add(Pair.create("zh_CN",Pair.create(R.drawable.lng_zh,R.string.prefs_lang_zh)));
    languages.add(Pair.create("zh_TW",Pair.create(R.drawable.lng_zh_tw,R.string.prefs_lang_zh_tw)));
  }
  
  private ThemeCheckTask themeCheckTask;
  
  /**
   * Shows the progress dialog, then hands the package to ThemeApplier one second later on the
   * posted queue.
   */
  private void applyThemeDelayed(String pkg)
  {
    showDialog(2);
    AppUtils.postDelayed(new ThemeApplier(this,pkg),1000);
  }
  
  public static ArrayList getPlugins()
  {
    return plugins;
  }
	
  /**
   * The check starts only when none is running and some theme is not enabled; because of the
   * short-circuit, themes is not reloaded while a check is in progress.
   */
  final void refresh()
  {
    loadPlugins();
    if((themeCheckTask == null) && hasUnlicensedThemes())
      checkThemes();
  }
  
  private void loadThemes()
  {
    themes = ThemeRegistry.getThemes();
  }
  
  private void loadPlugins()
  {
    plugins = PluginRegistry.getPlugins();
    // loadPlugins needs preferencesView to exist, which is why onCreate builds the view before
    // calling it.
    preferencesView.setLoading(false);
  }
  
  /**
   * Clears the three sets, then sorts each theme by the enabled-package set and sends it a service
   * request; if themes is empty, only the task runs.
   */
  final void checkThemes()
  {
    showDialog(2);
    
    installedThemes.clear();
    missingThemes.clear();
    updatedThemes.clear();
    
    // ask every theme's service to report back through a pending result
    for(ThemeInfo theme : (TreeSet<ThemeInfo>)themes)
    {
      if(AppInitializer.getEnabledPackages().contains(theme.getPackageName()))
        installedThemes.add(theme.getPackageName());
      else
        missingThemes.add(theme.getPackageName());
      
      // Every theme gets request code 1, so onActivityResult tells the replies apart only by the
      // "theme" extra.
      PendingIntent pi = createPendingResult(1,new Intent(),0);
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setClassName(theme.getPackageName(),theme.getPackageName()+".ThemeService");
      intent.putExtra("pi",pi);
      startService(intent);
    }
    
    // Keeping the task in a field is what stops refresh from starting a second check;
    // onTaskFinished clears it.
    themeCheckTask = new ThemeCheckTask();
    themeCheckTask.setListener(this);
    themeCheckTask.execute();
  }
  
  /**
   * True when any theme package is missing from the enabled set and false for an empty theme set;
   * it also reloads themes as a side effect.
   */
  private boolean hasUnlicensedThemes()
  {
    loadThemes();
    for(ThemeInfo theme : (TreeSet<ThemeInfo>)themes)
    {
      if(!AppInitializer.getEnabledPackages().contains(theme.getPackageName()))
        return true;
    }
    return false;
  }

  @Override
  void handleIntent(Intent intent)
  {
    // A null intent is ignored, leaving the current intent and section as they are.
    if(intent != null)
    {
      AppInitializer.openSection(Section.PREFERENCES);
      setIntent(intent);
    }
  }
  
  public void addPlugin(PluginInfo plugin)
  {
    PluginRegistry.registerPlugin(plugin);
  }
  
  @Override
  public void onTaskFinished(BackgroundTask task)
  {
    // Removes rather than dismisses the progress dialog, for any task, so the next showDialog(2)
    // builds a fresh one.
    removeDialog(2);
    
    if(task instanceof ThemeCheckTask)
    {
      themeCheckTask = null;
      
      for(String pkg : (HashSet<String>)installedThemes)
        AppInitializer.enablePackage(pkg);
      
      for(String pkg : (HashSet<String>)missingThemes)
        AppInitializer.disablePackage(pkg);
      
      // Runs after the enables and disables above, so it sees the enabled set after this check's
      // changes.
      if(hasUnlicensedThemes())
        showDialog(3);
    }
  }
  
  public void listenForPlugins()
  {
    PluginRegistry.setListener(this);
  }
  
  @Override
  public void onTaskStarted(BackgroundTask task){}
  
  /**
   * Only result code 1 changes anything: it records the reply, then a true "version" extra moves
   * the package to installed and anything else moves it to missing.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode,resultCode,data);
    
    String pkg = data.getStringExtra("theme");
    
    if(resultCode == 1)
    {
      updatedThemes.add(pkg);
      if(data.getBooleanExtra("version",false))
      {
        installedThemes.add(pkg);
        missingThemes.remove(pkg);
      }
      else
      {
        missingThemes.add(pkg);
        installedThemes.remove(pkg);
      }
    }
  }
  
  /**
   * Created with the activity, registered in onCreate and unregistered in onDestroy.
   */
  private PackageChangeReceiver packageChangeReceiver = new PackageChangeReceiver(this);
  
  private PreferencesView preferencesView;
  
  @Override
  public void onCreate(Bundle bundle)
  {
    // The view must exist before loadPlugins below, which calls setLoading on it.
    preferencesView = new PreferencesView(this,PreferencesType.APPLICATION);
    setContentView(preferencesView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));

    IntentFilter packageFilter = new IntentFilter();
    packageFilter.addAction(android.content.Intent.ACTION_PACKAGE_ADDED);
    packageFilter.addAction(android.content.Intent.ACTION_PACKAGE_CHANGED);
    packageFilter.addAction(android.content.Intent.ACTION_PACKAGE_REPLACED);
    packageFilter.addAction(android.content.Intent.ACTION_PACKAGE_REMOVED);
    // Package broadcasts carry a package: URI, so the filter matches nothing without this scheme.
    packageFilter.addDataScheme("package");
    registerReceiver(packageChangeReceiver,packageFilter);
    
    Object last = getLastNonConfigurationInstance();
    if(last instanceof BackupRestoreTask)
    {
      themeCheckTask = (ThemeCheckTask)last;
      themeCheckTask.setListener(this);
    }
    
    loadPlugins();
    // Posts StartupRunnable half a second after creation; super.onCreate runs last, after the
    // content view is set.
    AppUtils.postDelayed(new StartupRunnable(this),500);
    
    super.onCreate(bundle);
  }
  
  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog;
    switch(id)
    {
      case 2: // progress
        ProgressDialog progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage(AppUtils.getString(R.string.message_please_wait));
        progress.setOnKeyListener(new ProgressKeyListener(this));
        dialog = progress;
        break;
      case 3: // theme activation failed
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.dialog_theme_activation)
            .setMessage(R.string.message_unlicensed)
            .setPositiveButton(R.string.btn_retry,new RetryClickListener(this))
            .setNegativeButton(R.string.btn_cancel,new CancelClickListener(this))
            .setCancelable(false)
            .setOnKeyListener(new ActivationKeyListener(this))
            .create();
        break;
      case 4: // theme choice
        ThemeInfo current = ThemeRegistry.getCurrentTheme();
        HashMap map = new HashMap();
        // tmp starts as all themes and loses each one that fails the checks or is listed in
        // themeEntries, leaving only extra themes; map receives every theme that passes, built-in
        // or not.
        TreeSet tmp = (TreeSet)themes.clone();
        // keep only enabled themes signed with the app's own key
        for(ThemeInfo theme : (TreeSet<ThemeInfo>)themes)
        {
          // A theme passes only if its signature matches this package's, it is in the enabled set,
          // and SignatureInfo.hash equals one of the two fixed values.
          if((AppUtils.getContext().getPackageManager().checkSignatures(theme.getPackageName(),AppUtils.getOwnPackageName()) == PackageManager.SIGNATURE_MATCH) && AppInitializer.getEnabledPackages().contains(theme.getPackageName()) && ((SignatureInfo.hash == -1901252637) || (SignatureInfo.hash == -1394852235)))
          {
            for(Pair item : (ArrayList<Pair>)themeEntries)
            {
              if(theme.getPackageName().equalsIgnoreCase((String)item.first))
              {
                tmp.remove(theme);
                break;
              }
            }
            map.put(theme.getPackageName(),theme);
          }
          else
            tmp.remove(theme);
        }
        
        ArrayList keys = new ArrayList();
        ArrayList values = new ArrayList();

        // Index 0 pairs the current theme's display name as key with the generic default label.
        keys.add(current.getDisplayName());
        values.add(AppUtils.getString(R.string.prefs_general_theme_default));
        for(Pair item : (ArrayList<Pair>)themeEntries)
        {
          keys.add(item.first);
          values.add(AppUtils.getString((Integer)item.second));
        }
        
        // Adds the remaining extra themes after the built-ins, skipping any whose package name is
        // already a key.
        for(ThemeInfo theme : (TreeSet<ThemeInfo>)tmp)
        {
          if(!keys.contains(theme.getPackageName()))
          {
            keys.add(theme.getPackageName());
            values.add(theme.getDisplayName());
          }
        }
        
        keys.add("more");
        values.add(AppUtils.getString(R.string.prefs_general_theme_more));

        // Searching from the end picks the last key equal to the stored theme id, or index 0 if
        // none matches; e.g. "net.bravidor.theme.hololight" gives index 2 (default, holodark,
        // hololight).
        int defaultValue = 0;
        for(int i=keys.size()-1; i>=0; i--)
        {
          if(TextUtils.equals((CharSequence)keys.get(i),AppPreferences.getTheme().getId()))
          {
            defaultValue = i;
            break;
          }
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prefs_general_theme);
        // keys and values share indices, so the listener maps the checked position back to a
        // package name, or to "more".
        builder.setSingleChoiceItems((CharSequence[])values.toArray(new CharSequence[values.size()]),defaultValue,new ThemeChoiceListener(this,keys,map));
        dialog = builder.create();
        dialog.setOnDismissListener(new ThemeDismissListener(this));
        break;
      case 1: // language choice
        // Labels come from each entry's inner second field; the loop runs downward, so with
        // duplicate codes the lowest index is selected, e.g. a stored "de_DE" selects 11, and an
        // unmatched code selects 0.
        CharSequence[] lang_values = new CharSequence[languages.size()];
        int language_value = 0;
        
        int i = languages.size();
        while(--i >= 0)
        {
          lang_values[i] = AppUtils.getString((Integer)((Pair)((Pair)languages.get(i)).second).second);
          if(TextUtils.equals((CharSequence)((Pair)languages.get(i)).first,AppPreferences.getLanguageCode()))
            language_value = i;
        }
        
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prefs_general_ui_language);
        builder.setSingleChoiceItems(lang_values,language_value,new LanguageChoiceListener(this));
        dialog = builder.create();
        dialog.setOnDismissListener(new LanguageDismissListener(this));
        break;
      case 5: // plugin choice
        // Keeps a plugin only when its signature matches this package's and SignatureInfo.hash
        // equals one of the two fixed values.
        ArrayList valid_plugins = (ArrayList)plugins.clone();
        for(PluginInfo plugin : (ArrayList<PluginInfo>)plugins)
        {
          if((AppUtils.getContext().getPackageManager().checkSignatures(plugin.getPackageName(),AppUtils.getOwnPackageName()) == PackageManager.SIGNATURE_MATCH) && ((SignatureInfo.hash == -1901252637) || (SignatureInfo.hash == -1394852235)))
            continue;
          else
            valid_plugins.remove(plugin);
        }

        // One extra slot for the closing "more" item; two valid plugins give length 3 with "more"
        // at index 2.
        CharSequence[] keys2 = new CharSequence[valid_plugins.size()+1];
        CharSequence[] values2 = new CharSequence[keys2.length];
        
        i = 0;
        for(PluginInfo plugin : (ArrayList<PluginInfo>)valid_plugins)
        {
          keys2[i] = plugin.getPackageName();
          values2[i++] = plugin.getDisplayName();
        }
        
        keys2[i] = "more";
        values2[i++] = AppUtils.getString(R.string.prefs_general_plugin_more);
      
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prefs_general_plugin);
        // A plain item list with no preselection, unlike the theme and language dialogs.
        builder.setItems(values2,new PluginChoiceListener(this,keys2));
        dialog = builder.create();
        dialog.setOnDismissListener(new PluginDismissListener(this));
        break;
      default:
        dialog = super.onCreateDialog(id);
    }
    
    return dialog;
  }

  @Override
  protected void onDestroy()
  {
    unregisterReceiver(packageChangeReceiver);
    super.onDestroy();
  }
  
  /**
   * Adds nothing; each dialog is built once by onCreateDialog and reused until removeDialog
   * discards it.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    super.onPrepareDialog(id,dialog);
  }
  
  /**
   * Detaches the listener so the closing instance gets no callbacks, and hands over the running
   * check, or null when none is running.
   */
  @Override
  public Object onRetainNonConfigurationInstance()
  {
    if(themeCheckTask != null)
      themeCheckTask.setListener(null);
    return themeCheckTask;
  }
}
