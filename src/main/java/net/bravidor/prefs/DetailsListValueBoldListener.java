/*
 * Writes the new bold flag for DETAILS_LIST_VALUE to AppSettings when its checkbox is toggled,
 * then returns true to accept the change.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class DetailsListValueBoldListener implements Preference.OnPreferenceChangeListener {
  final PrefsFontsActivity activity;

  DetailsListValueBoldListener(PrefsFontsActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    AppSettings.setFontBold(TextStyle.DETAILS_LIST_VALUE, (Boolean) newValue);
    return true;
  }
}
