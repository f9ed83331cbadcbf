/*
 * Turns a list preference into a multi-choice dialog whose stored value is the chosen entry values
 * joined by a separator, a comma by default. Before the dialog is built, the stored value is split
 * and matched against the entry values to set one flag per entry. Each tap updates that flag. On a
 * positive close the flagged values are joined and saved if the change listener accepts them. The
 * flag array is shared by these steps and is sized when entries are set, so entries must be set
 * before the dialog opens.
 */
package net.bravidor.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ListPreferenceMultiSelect extends ListPreference {
    /**
     * One flag per entry, index-aligned with the entries and entry values; replaced with a fresh
     * all-false array whenever setEntries runs.
     */
    boolean[] checkedItems;
    private String excludedValue;
    private String separator = ",";

    protected ListPreferenceMultiSelect(Context context) {
        super(context);
    }

    /**
     * Sets the flag of every entry whose value appears in the stored value. All other flags are
     * cleared.
     */
    private void initCheckedItems() {
        if (checkedItems != null) {
            Arrays.fill(checkedItems, false);
        }
        // Example: a stored "a,c" with entry values {a,b,c} gives flags {true,false,true}. A null
        // or empty value leaves every flag cleared.
        String[] values = splitValue(getValue());
        if (values != null) {
            List<String> checkedValues = Arrays.asList(values);

            CharSequence[] entryValues = getEntryValues();
            for (int i = 0; i < entryValues.length; i++) {
                if (checkedValues.contains(entryValues[i])) {
                    checkedItems[i] = true;
                }
            }
        }
    }

    /**
     * Returns null rather than an empty array for a null or empty value. String.split treats the
     * separator as a regular expression and drops trailing empty pieces, so "a,b," yields
     * {"a","b"}.
     */
    public String[] splitValue(CharSequence value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        return ((String)value).split(separator);
    }

    /**
     * Joins each element's string form with the given separator; a null or empty collection yields
     * "". For ["a","c"] and "," the result is "a,c".
     */
    protected static String join(Iterable<? extends Object> pColl, String separator) {
        if (pColl != null) {
            Iterator<? extends Object> oIter = pColl.iterator();
            if (oIter.hasNext()) {
                String last = String.valueOf(oIter.next());
                StringBuilder oBuilder = new StringBuilder(last);
                while (oIter.hasNext()) {
                    oBuilder.append(separator).append(oIter.next());
                }
                return oBuilder.toString();
            }
        }
        return "";
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        CharSequence[] entryValues = getEntryValues();

        // A negative close leaves the stored value unchanged and discards taps made in the dialog,
        // since the flags are rebuilt from the stored value the next time the dialog is prepared.
        if (positiveResult && entryValues != null) {
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < entryValues.length; i++) {
                if (checkedItems[i]) {
                    String val = (String)entryValues[i];
                    // Checked entries equal to the excluded value are left out of the saved
                    // string.
                    if (excludedValue == null || !val.equals(excludedValue))
                        values.add(val);
                }
            }
            // The listener receives the list of selected values, not the joined string; only if it
            // returns true is the joined value stored.
            if (callChangeListener(values)) {
                String val = join(values, separator);
                setValue(val);
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();

        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        // Rebuilding the flags here makes the dialog show the saved selection rather than
        // leftovers from a cancelled session.
        initCheckedItems();

        builder.setMultiChoiceItems(entries, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // which is the tapped entry's index, the same index onDialogClosed uses to read
                // the entry values.
                checkedItems[which] = isChecked;
            }
        });
    }

    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
        // Replacing the array keeps it the same length as the entries; any earlier selection is
        // dropped.
        checkedItems = new boolean[entries.length];
    }
}
