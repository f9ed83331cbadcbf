/*
 * Dims the screen with a translucent overlay and shows a centred block of popup menu items just
 * above the bottom panel, while swallowing every touch. It starts INVISIBLE. setMenuShown fades it
 * in or out, and onAnimationEnd turns an animated hide into GONE, which setVisibility passes on to
 * the child. After registerListeners(true), DataManager updates about contact or favorite modes
 * and groups rebuild the items. The rebuild happens only while favorites or contacts are in a
 * select mode.
 */
package net.bravidor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.data.DataContacts;
import net.bravidor.data.DataFavorites;
import net.bravidor.data.DataManager;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.view.favorites.PopupMenuItemsLayout;

import bravidor.xphonefree.R;

public class LayoutPopupMenu extends FrameLayout implements Observer, AppHelper.ActivityListener {
    private PopupMenuItemsLayout itemsLayout;

    public LayoutPopupMenu(final Context context) {
        super(context);
        // FrameLayout skips onDraw by default; clearing this flag lets the dimming fill run.
        setWillNotDraw(false);
        setWillNotCacheDrawing(true);
        // Starting INVISIBLE makes the first setMenuShown(true) pass its state check.
        setVisibility(View.INVISIBLE);
        itemsLayout = new PopupMenuItemsLayout(getContext());
        // Full width and natural height; onLayout reads the measured size to centre and place it.
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void updateSelectionMenu() {
        // && binds tighter than ||, so this reads as (favorites in SELECT) or (contacts in
        // SELECT_VIEW).
        if (DataManager.getState() == DataManager.State.FAVORITES && DataManager.getFavorites().getMode() == DataFavorites.Mode.SELECT
                || DataManager.getState() == DataManager.State.CONTACTS && DataManager.getContacts().getMode() == DataContacts.Mode.SELECT_VIEW)
            itemsLayout.rebuild();
    }

    @Override
    public void onAppEvent(AppHelper.ActivityListener.AppEvent event) {
    }

    @Override
    public void onCacheReset(boolean full) {
        destroyDrawingCache();
    }

    public void setMenuShown(final boolean shown, boolean animate) {
        if ((getVisibility() == View.VISIBLE) != shown) {
            if (shown) {
                setVisibility(View.VISIBLE);
                if (animate)
                    startAnimation((AppHelper.loadAnimation(android.R.anim.fade_in)));
            } else {
                setVisibility(animate ? View.INVISIBLE : View.GONE);
                if (animate)
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
            }
        }
    }

    public void registerListeners(final boolean isEnable) {
        if (isEnable) {
            AppHelper.registerListener(this);
            DataManager.registerObserver(this);
        } else {
            AppHelper.unregisterListener(this);
            DataManager.unregisterObserver(this);
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        setVisibility(getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int c = ResourcesManager.getIntResource(R.color.fade);
        // Alpha 156 of 255 (about 61 percent opacity) is applied to the RGB of the fade colour,
        // and that colour's own alpha is ignored.
        DrawHelper.fillRect(canvas, Color.argb(156, Color.red(c), Color.green(c), Color.blue(c)), 0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int w = r - l;
        final int h = b - t;
        // Centres the items horizontally and rests their bottom on the panel. With w 1080 and a
        // measured width of 900, x is 90 and the right edge is 990. With h 1920, a panel of 150
        // and an item height of 600, the items span 1170 to 1770.
        final int x = (w - itemsLayout.getMeasuredWidth()) / 2;
        // The panel height depends on whether the favorites state is active.
        final int panelHeight = LayoutPanel.computeHeight(true, DataManager.getState() == DataManager.State.FAVORITES);
        itemsLayout.layout(x, h - itemsLayout.getMeasuredHeight() - panelHeight, w - x, h - panelHeight);
    }

    // Consume all touches so they don't reach the views underneath
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE hides the child too, and VISIBLE brings it back.
        if (visibility == View.GONE) {
            final int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                getChildAt(i).setVisibility(View.GONE);
            }
        } else if (visibility == View.VISIBLE) {
            itemsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DataManager) {
            DataManager.UpdateType updateType = (DataManager.UpdateType) data;
            switch (updateType) {
                case INITIALIZE:
                case CONTACTS_MODE_CHANGED:
                case CONTACTS_VIEW_TYPE_CHANGED:
                case FAVORITES_MODE_CHANGED:
                case FAVORITES_GROUPS_ORDER:
                case FAVORITES_GROUP_REFRESH:
                case FAVORITES_GROUP_CURRENT:
                    updateSelectionMenu();
                    break;
                default:
                    break;
            }
        }
    }
}
