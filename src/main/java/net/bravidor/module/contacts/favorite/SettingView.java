package net.bravidor.module.contacts.favorite;

/**
 * The favorites manager screen as its presenter sees it while the new order is saved.
 */
public interface SettingView {
    void onSaveStarted();

    void onSaveFinished();
}
