// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry serves:
// builds the buttons of one row's swipe menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
