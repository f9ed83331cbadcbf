/*
 * Passes the new Boolean from the italic checkbox to AppSettings.setFontOption for the
 * DETAILS_LIST_TITLE style.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Handles the italic checkbox of DETAILS_LIST_TITLE, not LIST_TITLE.
 */
class DetailsListTitleItalicListener implements Preference.OnPreferenceChangeListener {
  final PrefsFontsActivity activity;

  DetailsListTitleItalicListener(PrefsFontsActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // The cast expects the Boolean that a CheckBoxPreference supplies. Returning true lets the box
    // keep the value.
    AppSettings.setFontOption(TextStyle.DETAILS_LIST_TITLE, (Boolean) newValue);
    return true;
  }
}
