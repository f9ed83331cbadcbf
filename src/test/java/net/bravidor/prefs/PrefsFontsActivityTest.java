package net.bravidor.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.ListPreference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.FontSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The fonts screen shows every style's rows and stores what its rows change. */
@RunWith(RobolectricTestRunner.class)
public class PrefsFontsActivityTest {

    private PrefsFontsActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(PrefsFontsActivity.class).setup().get();
    }

    /** The reset row's dialog puts every style back, also for the tests that follow. */
    @After
    public void reset() {
        activity.showDialog(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a size row and picks the size in its dialog, whose values are FontSize ordinals. */
    private void pickSize(String key, FontSize size) {
        PreferenceRows.tap(activity, key);
        ListPreference row = (ListPreference) activity.findPreference(key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int choice = row.findIndexOfValue(Integer.toString(size.ordinal()));
        dialog.getListView().performItemClick(null, choice, choice);
        // The row closes its dialog through a post to the dialog's window; closing it here stands for that.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkBoxesStoreTheirStyleOnly() {
        assertTrue(activity.getListView().getCount() > 40);
        boolean listBold = AppSettings.getFontParams(TextStyle.LIST_TITLE).isBold();
        boolean detailsBold = AppSettings.getFontParams(TextStyle.DETAILS_LIST_TITLE).isBold();
        boolean editUnderline = AppSettings.getFontParams(TextStyle.EDITBOX).isUnderline();
        PreferenceRows.tap(activity, "prefs_font_list_name_bold");
        PreferenceRows.tap(activity, "prefs_font_editbox_u");
        assertEquals(!listBold, AppSettings.getFontParams(TextStyle.LIST_TITLE).isBold());
        assertEquals(detailsBold, AppSettings.getFontParams(TextStyle.DETAILS_LIST_TITLE).isBold());
        assertEquals(!editUnderline, AppSettings.getFontParams(TextStyle.EDITBOX).isUnderline());
    }

    @Test
    public void italicRowSlantsTheStyleTextAndComesBackWhenTheSettingsAreReadAgain() {
        boolean editItalic = AppSettings.getFontParams(TextStyle.EDITBOX).isEmphasis();
        PreferenceRows.tap(activity, "prefs_font_editbox_i");
        assertEquals(!editItalic, AppSettings.getPaint(TextStyle.EDITBOX).getTypeface().isItalic());
        ChangeNotifier.notifyListeners();
        ChangeNotifier.notifyDataChanged();
        assertEquals(!editItalic, AppSettings.getFontParams(TextStyle.EDITBOX).isEmphasis());
    }

    @Test
    public void sizeRowsKeepTheCommonSizeInStep() {
        FontSize before = PrefsFontsActivity.getCommonFontSize();
        pickSize("prefs_font_size", FontSize.values()[1]);
        assertEquals(FontSize.values()[1], PrefsFontsActivity.getCommonFontSize());
        pickSize("prefs_font_details_list_name_size", FontSize.values()[2]);
        assertEquals(FontSize.values()[2], AppSettings.getFontParams(TextStyle.DETAILS_LIST_TITLE).getSize());
        assertEquals(FontSize.values()[1], AppSettings.getFontParams(TextStyle.LIST_TITLE).getSize());
        assertNull(PrefsFontsActivity.getCommonFontSize());
        reset();
        assertEquals(before, PrefsFontsActivity.getCommonFontSize());
    }
}
