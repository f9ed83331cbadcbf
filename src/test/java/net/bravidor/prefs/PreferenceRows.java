package net.bravidor.prefs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

/** The rows of a preference screen, as its list shows them. */
public final class PreferenceRows {

    private PreferenceRows() {
    }

    /** Taps the row of the preference key as the screen's list does. */
    public static void tap(PreferenceActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        ListAdapter rows = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                activity.getListView().performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key);
    }
}
