package net.bravidor.module.contacts.contact.library;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons on one side of a row, in the order that a SwipeMenuCreator adds them.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
