/*
 * Stacks the popup's list, its scroll bar and the frame-drawing cover in one FrameLayout. The
 * cover is laid over the whole area and the list is inset by the cover's padding. updateMode reads
 * the contacts mode from DataManager.getcD(), sets the cover title and picks which list to show.
 * Showing and hiding can fade; a faded-out panel becomes GONE only when the animation ends. An
 * EDITBOX_CAPTURED event resets the contacts mode to NORMAL, and listener registration follows
 * attachment to the window.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.bravidor.data.DataContacts$Mode;
import net.bravidor.data.DataManager;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper$ActivityListener;
import net.bravidor.engine.AppHelper$ActivityListener$AppEvent;
import net.bravidor.engine.ScrollWindowScrollerSimple;

import bravidor.xphonefree.R;

public class ContactsPopupLayout extends FrameLayout implements AppHelper$ActivityListener {

    private ContactsPopupListView listView;
    private ScrollWindowScrollerSimple scrollBar;
    private ContactsPopupCoverView coverView;

    public ContactsPopupLayout(final Context context) {
        super(context);
        // Child order matters: the cover is added last, so it draws above the list and scroll bar.
        listView = new ContactsPopupListView(context);
        addView(listView);
        scrollBar = new ScrollWindowScrollerSimple(context, R.drawable.list_scroller_simple);
        addView(scrollBar);
        coverView = new ContactsPopupCoverView(context);
        addView(coverView);
        listView.setScrollBar(scrollBar);
    }

    private void registerListener(final boolean attached) {
        if (attached) {
            AppHelper.addActivityListener(this);
        } else {
            AppHelper.removeActivityListener(this);
        }
    }

    public void refresh() {
        listView.reload();
    }

    @Override
    public void onAppEvent(final AppHelper$ActivityListener$AppEvent event) {
        switch (event) {
            case EDITBOX_CAPTURED:
                // Focus moving to an edit box puts the contacts mode back to NORMAL.
                DataManager.getcD().setMode(DataContacts$Mode.NORMAL, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onThemeChanged(final boolean full) {
        destroyDrawingCache();
    }

    public void setPanelVisible(final boolean visible, final boolean anim) {
        // Acts only on a real change, and INVISIBLE counts as not visible. Hiding an already
        // INVISIBLE panel therefore does nothing, while showing it works.
        if ((getVisibility() == View.VISIBLE) != visible) {
            if (visible) {
                setVisibility(View.VISIBLE);
                if (anim) {
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_in));
                }
            } else {
                // With a fade it is hidden as INVISIBLE first and onAnimationEnd later turns it
                // into GONE. Without one it becomes GONE at once.
                setVisibility(anim ? View.INVISIBLE : View.GONE);
                if (anim) {
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
                }
            }
        }
    }

    public void updateMode() {
        // The cover title changes only for the two SELECT modes. The list shows search fields for
        // SELECT_SEARCH and accounts for every other mode, NORMAL included.
        if (DataManager.getcD().getMode() == DataContacts$Mode.SELECT_SEARCH || DataManager.getcD().getMode() == DataContacts$Mode.SELECT_ACCOUNTS) {
            coverView.setData(DataManager.getcD().getMode());
        }
        listView.showList(
                DataManager.getcD().getMode() == DataContacts$Mode.SELECT_SEARCH ? ContactsPopupListView$ListType.SEARCH_FIELDS
                        : ContactsPopupListView$ListType.ACCOUNTS, true);
    }

    public void resetScroll() {
        listView.scrollToTop();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Re-applying VISIBLE goes through the override below, which also re-shows the cover and
        // the list.
        setVisibility(getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        registerListener(true);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        registerListener(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int h = b - t;
        // Width 300 with a side padding of 24 puts the list at x 24 to 276, below the top padding
        // and above the bottom padding.
        coverView.layout(0, 0, r - l, h);
        listView.layout(coverView.getContentPaddingLeftRight(), coverView.getContentPaddingTop(),
                getWidth() - coverView.getContentPaddingLeftRight(), h - coverView.getContentPaddingBottom());
    }

    @Override
    public void setVisibility(final int vis) {
        super.setVisibility(vis);
        // GONE spreads to every child, scroll bar included. VISIBLE restores only the cover and
        // the list. INVISIBLE leaves the children as they are.
        if (vis == GONE) {
            for (int i = 0, n = getChildCount(); i < n; ++i) {
                getChildAt(i).setVisibility(GONE);
            }
            destroyDrawingCache();
        } else if (vis == VISIBLE) {
            coverView.setVisibility(VISIBLE);
            listView.setVisibility(VISIBLE);
        }
    }
}
