/*
 * Stores the new state of the underline checkbox for DETAILS_LIST_TITLE through
 * AppSettings.setFontUnderline.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Handles the underline checkbox of DETAILS_LIST_TITLE, not LIST_TITLE.
 */
class DetailsListTitleUnderlineListener implements Preference.OnPreferenceChangeListener {
  final PrefsFontsActivity activity;

  DetailsListTitleUnderlineListener(PrefsFontsActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // Unlike the size listener, this does not call activity.bindPreferences, so the other rows are
    // not re-read after the write.
    AppSettings.setFontUnderline(TextStyle.DETAILS_LIST_TITLE, (Boolean) newValue);
    return true;
  }
}
