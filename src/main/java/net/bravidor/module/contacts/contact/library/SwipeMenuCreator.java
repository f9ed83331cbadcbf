package net.bravidor.module.contacts.contact.library;

/**
 * Fills the two menus of a new row of a SwipeMenuRecyclerView: the left menu shows when the row
 * slides right, the right menu when it slides left.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
