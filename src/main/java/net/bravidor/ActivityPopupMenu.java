/*
 * Popup menu anchored at the end edge of a view whose items are cleared and rebuilt from the
 * owning activity's options menu each time it is shown.
 */
package net.bravidor;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

class ActivityPopupMenu extends PopupMenu {

    final XPhoneActivity activity;

    public ActivityPopupMenu(XPhoneActivity act, Context context, View view) {
        super(context,view,Gravity.END);
        activity = act;
    }

    @Override
    public void show() {
        final Menu menu = getMenu();
        menu.clear();
        activity.buildOptionsMenu(menu);
        super.show();
    }
}
