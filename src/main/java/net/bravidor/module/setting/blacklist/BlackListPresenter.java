package net.bravidor.module.setting.blacklist;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import java.util.ArrayList;

import net.bravidor.base.BasePresenter;
import net.bravidor.blacklist.BlackListEntry;
import net.bravidor.contact.MainController;

/**
 * Lists the numbers of the app's blacklist, the one that the call handling reads, each matched to
 * its contact.
 */
public class BlackListPresenter extends BasePresenter<BlackListView> {

    public BlackListPresenter(Context context, LoaderManager loaderManager, BlackListView view) {
        super(context, view);
    }

    public void refresh() {
        ArrayList<BlackListEntry> list = new ArrayList<>();
        for (String number : MainController.getBlacklist().getBlockedNumbers()) {
            list.add(new BlackListEntry(number));
        }
        iView.showBlackList(list);
    }

    /** A contact changed, so a number may match another contact now. */
    public void onContactsChanged() {
        refresh();
    }
}
