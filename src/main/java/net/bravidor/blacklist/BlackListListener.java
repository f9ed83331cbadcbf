package net.bravidor.blacklist;

/**
 * Told after a number has been added to or removed from the blacklist.
 */
public interface BlackListListener {
    void onBlackListChange();
}
