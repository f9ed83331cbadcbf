package net.bravidor.module.setting;

import android.graphics.Bitmap;

/**
 * One row of a settings list, as the code that fills it sees it.
 */
public interface SettingView {
    void hideCheckBox();

    void bindBitmapIcon(Bitmap bitmap, String text_name, String text_info);

    void bindResourceIcon(int res_id, String text_name, String text_info);
}
