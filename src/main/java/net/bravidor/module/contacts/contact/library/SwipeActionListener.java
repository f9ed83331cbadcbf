package net.bravidor.module.contacts.contact.library;

/**
 * Told when a button of an open swipe menu is tapped: the button's action id, the data that the
 * row was given through SwipeMenuLayout.setData, and the row.
 */
public interface SwipeActionListener {
    void onActionClick(int actionId, Object data, SwipeLayout swipeLayout);
}
