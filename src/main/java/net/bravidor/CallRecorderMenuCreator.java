/*
 * Builds the swipe menu for each call-recording row: a delete icon and a share icon, both tinted
 * in the current theme's alt color, with blank 16dp spacers around them. The menu gets five items
 * in the order spacer, delete, spacer, share, spacer. That puts delete at index 1 and share at
 * index 3, the values RecorderItemMenuListener switches on.
 */
package net.bravidor;

import android.graphics.drawable.BitmapDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.util.ThemeResources;

class CallRecorderMenuCreator implements SwipeMenuCreator {
    final PrefsCallRecorderActivity activity;

    CallRecorderMenuCreator(PrefsCallRecorderActivity prefsCallRecorderActivity) {
        this.activity = prefsCallRecorderActivity;
    }

    @Override
    public void create(SwipeMenu menu) {
        // Both drawables are built anew on each create call from the activity's deleteIcon and
        // shareIcon bitmaps.
        BitmapDrawable deleteDrawable = new BitmapDrawable(activity.getResources(), DisplayUtil.tintBitmap(activity.deleteIcon, ThemeResources.getCurrentTheme().getAltColor()));
        BitmapDrawable shareDrawable = new BitmapDrawable(activity.getResources(), DisplayUtil.tintBitmap(activity.shareIcon, ThemeResources.getCurrentTheme().getAltColor()));
        // icons are separated by empty spacer items
        SwipeMenuItem item0 = new SwipeMenuItem(activity.getApplicationContext());
        item0.setWidth(DisplayUtil.dpToPx(activity, 16.0F));
        menu.addMenuItem(item0);
        // Adding or removing an item before share shifts the indices that RecorderItemMenuListener
        // relies on.
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        deleteItem.setWidth(DisplayUtil.dpToPx(activity, 32.0F));
        deleteItem.setIcon(deleteDrawable);
        menu.addMenuItem(deleteItem);
        SwipeMenuItem item2 = new SwipeMenuItem(activity.getApplicationContext());
        item2.setWidth(DisplayUtil.dpToPx(activity, 16.0F));
        menu.addMenuItem(item2);
        SwipeMenuItem shareItem = new SwipeMenuItem(activity.getApplicationContext());
        shareItem.setWidth(DisplayUtil.dpToPx(activity, 32.0F));
        shareItem.setIcon(shareDrawable);
        menu.addMenuItem(shareItem);
        SwipeMenuItem item4 = new SwipeMenuItem(activity.getApplicationContext());
        item4.setWidth(DisplayUtil.dpToPx(activity, 16.0F));
        menu.addMenuItem(item4);
    }
}
