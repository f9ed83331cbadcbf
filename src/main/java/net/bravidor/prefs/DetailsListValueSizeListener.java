/*
 * Handles a new size choice for DETAILS_LIST_VALUE: it stores the size, relabels the row and has
 * the activity re-read all font rows.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class DetailsListValueSizeListener implements Preference.OnPreferenceChangeListener {
  final PrefsFontsActivity activity;

  DetailsListValueSizeListener(PrefsFontsActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    ListPreference listPreference = (ListPreference) preference;
    // The list value is a FontSize ordinal held as text, so a value of "2" stores
    // FontSize.values()[2].
    AppSettings.setFontSize(TextStyle.DETAILS_LIST_VALUE, FontSize.values()[Integer.parseInt(newValue.toString())]);
    listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())]);
    // Re-binding also refreshes the all-fonts row, whose common size may have changed.
    activity.bindPreferences();
    return true;
  }
}
