/*
 * Stacks a themes list that fills the view with a panel pinned along its bottom edge. It registers
 * with AppHelper and DataManager when attached to a window and unregisters when detached. Its
 * update and onAppEvent ignore every notification, so the only shared behaviour is the cascading
 * visibility and the GONE conversion after an animation.
 */
package net.bravidor.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.data.DataManager;
import net.bravidor.engine.AppHelper;
import net.bravidor.view.themes.ThemesListView;

public class LayoutThemes extends FrameLayout implements Observer, AppHelper.ActivityListener {
    private ThemesListView themesList;
    private LayoutPanel panel;

    private void registerListeners(final boolean enable) {
        if (enable) {
            AppHelper.registerListener(this);
            DataManager.registerObserver(this);
        } else {
            AppHelper.unregisterListener(this);
            DataManager.unregisterObserver(this);
        }
    }

    @Override
    public void onAppEvent(AppHelper.ActivityListener.AppEvent event) {
    }

    @Override
    public void onCacheReset(boolean full) {
        destroyDrawingCache();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        setVisibility(getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration follows attachment, so the shared registries stop notifying this view once
        // it leaves the window.
        registerListeners(true);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        registerListeners(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int w = r - l;
        final int h = b - t;
        // themes list layout
        themesList.layout(0, 0, w, h);
        // panel layout
        panel.layout(0, h - panel.getPanelHeight(), w, h);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE hides both children; VISIBLE explicitly shows the panel and the list again.
        if (visibility == View.GONE) {
            final int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                getChildAt(i).setVisibility(View.GONE);
            }
        } else if (visibility == View.VISIBLE) {
            panel.setVisibility(View.VISIBLE);
            themesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    protected LayoutThemes(Context context) {
        super(context);
    }
}
