/*
 * Builds a preferences screen by stacking a list, a scroll bar, a header and an empty-state view
 * in one frame, and keeps them in step with data and settings changes. Observer callbacks from
 * DataManager and Settings lead to updateContent, refreshList or refreshFlags. It registers as a
 * listener on construction and on attach, and unregisters on detach. For BLACK_LIST, either the
 * list or the empty view is shown depending on whether the black list has entries; this rule is
 * applied at construction, in updateContent and in setVisibility. A header click either reaches
 * the right-header listener or finishes the hosting activity.
 */
package net.bravidor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import net.bravidor.BaseActivity.AbstractActivity;
import net.bravidor.EmptyView;
import net.bravidor.data.DataManager;
import net.bravidor.data.DataManager$UpdateType;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings$UpdateType;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.AppHelper$ActivityListener$AppEvent;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.ScrollWindowScrollerSimple;
import net.bravidor.engine.SkinManager;

import bravidor.xphonefree.R;

public class PreferencesLayout extends FrameLayout implements Observer, AppHelper$ActivityListener {

    private EmptyView emptyView;
    PreferencesHeaderView headerView;
    private PreferencesListView listView;
    private ScrollWindowScrollerSimple scrollBar;
    PreferencesLayout$Type type;
    /**
     * Optional, and used only by the BLACK_LIST type; while it is null a header click always
     * closes the screen.
     */
    PreferencesLayout$IOnRightHeaderClick rightHeaderClickListener;

    public PreferencesLayout(Context c, PreferencesLayout$Type t) {
        super(c);
        type = t;
        // FrameLayout skips its own drawing by default, and without this call the background
        // painted in draw() would not be drawn.
        setWillNotDraw(false);
        setListening(true);
        // The children are added in this order so that the later ones are drawn on top: the header
        // covers the top of the list, and the empty view covers both.
        listView = new PreferencesListView(c, t);
        addView(listView);

        scrollBar = new ScrollWindowScrollerSimple(c, R.drawable.list_scroller_simple);
        addView(scrollBar);

        headerView = new PreferencesHeaderView(c, t);
        addView(headerView);

        emptyView = new EmptyView(c, R.drawable.black_list_icon, R.string.blacklist_empty_label);
        addView(emptyView);

        // The list reports its scroll position through this bar; setVisibility(VISIBLE) links the
        // two again.
        listView.setScrollBar(scrollBar);
        // A click on the right icon of the black list header goes to the listener, any other click closes the screen
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerView.isRightPressed() && type == PreferencesLayout$Type.BLACK_LIST && rightHeaderClickListener != null) {
                    rightHeaderClickListener.onRightHeaderClick();
                } else {
                    ((AbstractActivity) getContext()).finish();
                }
            }
        });

        // Only the black list can be empty on screen; every other type keeps the list visible and
        // hides the empty view.
        if (type == PreferencesLayout$Type.BLACK_LIST) {
            if (DataManager.getBlackList().getEntries().size() > 0) {
                emptyView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshList() {
        // Moves the list back to its start, as needed after a CONTACTS_DEFAULTS change.
        listView.resetPosition();
    }

    private void refreshFlags() {
        // Redraws items without moving the list; used when only the Settings FLAGS change.
        listView.invalidateAllItems();
    }

    /**
     * Subscribes to, or unsubscribes from, three sources together: activity visibility,
     * DataManager and Settings updates.
     */
    private void setListening(boolean listen) {
        if (listen) {
            AppHelper.registerActivityListener(this);
            DataManager.registerObserver(this);
            Settings.registerObserver(this);
        } else {
            AppHelper.unregisterActivityListener(this);
            DataManager.unregisterObserver(this);
            Settings.unregisterObserver(this);
        }
    }

    @Override
    public void onAppEvent(AppHelper$ActivityListener$AppEvent event) {
    }

    @Override
    public void onActivityStateChanged(boolean isActivityVisible) {
        destroyDrawingCache();
    }

    /**
     * Reapplies the black list visibility rule, then relays out the list (animated or not),
     * redraws the header and asks for a new layout.
     */
    public void updateContent(boolean animate) {
        if (type == PreferencesLayout$Type.BLACK_LIST) {
            if (DataManager.getBlackList().getEntries().size() > 0) {
                emptyView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        listView.relayout(animate);
        headerView.invalidate();
        requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is painted before super.draw so that every child draws over it, using the
        // wallpaper when a skin is enabled and a plain color otherwise.
        if (SkinManager.isSkinEnabled()) {
            LayoutMain.drawWallpaper(canvas, this, 0, null);
        } else {
            DrawHelper.fillRect(canvas, ResourcesManager.getIntResource(R.color.background), 0, 0, getWidth(), getHeight());
        }
        super.draw(canvas);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // A visible layout stays visible and any other state becomes GONE, which goes through the
        // override below so the children are hidden as well.
        setVisibility(getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        setListening(true);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        setListening(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        // The list and the empty view start where the shadow begins, so the header's shadow is
        // drawn over their top edge.
        final int panelHeight = headerView.getLayoutHeight() - headerView.getShadowHeight();
        listView.layout(0, panelHeight, width, height);
        emptyView.layout(0, panelHeight, width, height);
        headerView.layout(0, 0, width, headerView.getLayoutHeight());
    }

    public void setOnRightHeaderClick(PreferencesLayout$IOnRightHeaderClick listener) {
        rightHeaderClickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // GONE is passed on to every child. VISIBLE rebuilds each child's visibility from the
        // current data, because a previous GONE had hidden them all.
        if (visibility == View.GONE) {
            for (int i = 0, count = getChildCount(); i < count; ++i) {
                getChildAt(i).setVisibility(View.GONE);
            }
        } else if (visibility == View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
            if (type == PreferencesLayout$Type.BLACK_LIST) {
                if (DataManager.getBlackList().getEntries().size() > 0) {
                    emptyView.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
            listView.setScrollBar(scrollBar);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof DataManager) {
            // DataManager is expected to pass a DataManager$UpdateType as its argument; any other
            // argument would fail this cast.
            DataManager$UpdateType ut = (DataManager$UpdateType) arg;
            switch (ut) {
                case INITIALIZE:
                    updateContent(true);
                    break;
                case CONTACTS_DEFAULTS:
                    refreshList();
                    break;
                case SKIN_UPDATED:
                    updateContent(false);
                    break;
                case BLACK_LIST_ADD:
                case BLACK_LIST_REMOVE:
                    // Black list edits matter only to the black list screen, where they can switch
                    // between the list and the empty view.
                    if (type == PreferencesLayout$Type.BLACK_LIST) {
                        updateContent(true);
                    }
                    break;
            }
        } else if (observable instanceof Settings) {
            Settings$UpdateType ut = (Settings$UpdateType) arg;
            switch (ut) {
                // Flag changes only need the items redrawn, while any other settings change redoes
                // the whole content without animation.
                case FLAGS:
                    refreshFlags();
                    break;
                default:
                    updateContent(false);
                    break;
            }
        }
    }
}
