package net.bravidor.module.setting;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A settings screen and each of its rows, as the code that fills them sees them: the presenter
 * hands the screen its rows (onListUpdated), and SettingHelper fills a row with its icon, texts and
 * check box. Each implements its own half; the other half does nothing.
 */
public interface SettingView {
    default void hideCheckBox() {
    }

    default void bindBitmapIcon(Bitmap bitmap, String text_name, String text_info) {
    }

    default void bindResourceIcon(int res_id, String text_name, String text_info) {
    }

    default void showCheckBox(boolean checked) {
    }

    default void setEnabledAndCheckable(boolean enable, boolean checkable) {
    }

    /** The rows of the screen, each an item of SettingHelper. */
    default void onListUpdated(ArrayList<Integer> idList) {
    }
}
