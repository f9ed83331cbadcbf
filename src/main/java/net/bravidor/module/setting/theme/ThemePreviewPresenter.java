package net.bravidor.module.setting.theme;

import android.content.Context;

import net.bravidor.base.BasePresenter;

/**
 * Presenter of the theme preview; the screen shows the pictures that its intent names by itself.
 */
public class ThemePreviewPresenter extends BasePresenter<ThemePreviewView> {

    public ThemePreviewPresenter(Context context, ThemePreviewView view) {
        super(context, view);
    }
}
