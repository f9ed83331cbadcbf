package net.bravidor.module.contacts.favorite;

import android.app.Activity;

import net.bravidor.base.BasePresenter;

/**
 * Saves the favourites screen's new order and removals.
 */
public class FavoriteManagerPresenter extends BasePresenter<SettingView> {

    public FavoriteManagerPresenter(Activity activity, SettingView view) {
        super(activity, view);
    }

    public void save() {
        iView.onSaveStarted();
        iView.onSaveFinished();
    }
}
