/*
 * Stores the new state of the bold checkbox for the DETAILS_LIST_TITLE style in AppSettings.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Handles the bold checkbox of DETAILS_LIST_TITLE, not LIST_TITLE.
 */
class DetailsListTitleBoldListener implements Preference.OnPreferenceChangeListener {
  final PrefsFontsActivity activity;

  DetailsListTitleBoldListener(PrefsFontsActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // newValue is the checkbox's Boolean state. Returning true lets the preference keep the new
    // state.
    AppSettings.setFontBold(TextStyle.DETAILS_LIST_TITLE, (Boolean) newValue);
    return true;
  }
}
