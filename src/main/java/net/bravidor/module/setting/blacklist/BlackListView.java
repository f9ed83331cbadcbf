package net.bravidor.module.setting.blacklist;

import java.util.ArrayList;

import net.bravidor.blacklist.BlackListEntry;

/**
 * The blacklist screen as its presenter sees it.
 */
public interface BlackListView {
    /** The blocked numbers, each with the contact that it matches, if any. */
    void showBlackList(ArrayList<BlackListEntry> list);
}
