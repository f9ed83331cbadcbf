/*
 * A frame that stacks three children: a contact list, a scroll thumb bar and a popup frame. The
 * popup is added last, so it draws above the list. Layout gives the popup the full area and fits
 * the list inside the popup's content padding. The contact list mode in MainController decides the
 * popup's title and whether the list shows search fields or accounts. While the panel is attached
 * to a window it listens for lifecycle events, and an edit box capture returns the mode to NORMAL.
 * Showing and hiding can fade, and a hide ends with every child GONE.
 */
package net.bravidor.view.contacts;

import android.content.Context;
import android.widget.FrameLayout;

import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ScrollThumbView;

import bravidor.xphonefree.R;

public class ContactPanel extends FrameLayout implements LifecycleListener {
    private ContactSearchDisplayList list;
    private ScrollThumbView scrollBar;
    private SearchSettingsPopup popup;

    public ContactPanel(Context context) {
        super(context);

        // ContactSearchDisplayList
        list = new ContactSearchDisplayList(context);
        this.addView(list);

        // ScrollThumbView
        scrollBar = new ScrollThumbView(context, R.drawable.list_scroller_simple);
        this.addView(scrollBar);

        // SearchSettingsPopup
        popup = new SearchSettingsPopup(context);
        this.addView(popup);

        // The list drives the thumb bar, so the bar can only be linked once both views exist.
        list.setScrollBar(scrollBar);
    }

    /**
     * Called from attach and detach, so lifecycle events reach the panel only while it is in a
     * window.
     */
    private void setListening(boolean isListening){
        if(isListening) {
            AppHelper.addListener((LifecycleListener) this);
        } else {
            AppHelper.removeListener(this);
        }
    }

    /**
     * SELECT_SEARCH selects search fields, and every other mode, NORMAL included, selects
     * accounts.
     */
    public void reload() {
        list.setListMode(MainController.getContactList().getMode() == ContactsViewMode.SELECT_SEARCH
                ? SearchTarget.SEARCH_FIELDS : SearchTarget.ACCOUNTS, true);
    }

    @Override public void onLifecycleEvent(LifecycleEvent event) {
        switch (event) {
            case EDITBOX_CAPTURED:
                // Capturing an edit box leaves any select mode for NORMAL. Other events fall
                // through unhandled.
                MainController.getContactList().setMode(ContactsViewMode.NORMAL , true);
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    public void setPanelVisible(boolean visible, boolean animate){
        // Acts only when the request differs from the current state. INVISIBLE counts as hidden,
        // so repeated calls start no new animation.
        if((getVisibility() == VISIBLE) != visible){
            if(visible) {
                setVisibility(VISIBLE);
                if(animate){
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_in));
                }
            } else {
                // With a fade the panel is hidden as INVISIBLE so fade_out can still play, and
                // onAnimationEnd then turns it into GONE. Without one it becomes GONE at once.
                setVisibility(animate ? INVISIBLE : GONE);
                if(animate){
                    startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
                }
            }
        }
    }

    /**
     * Unlike reload, this also retitles the popup, but only in the two select modes; in any other
     * mode the popup keeps its last title. For example, SELECT_ACCOUNTS passes that mode to the
     * popup and puts the list on ACCOUNTS.
     */
    public void updateMode(){
        if ((MainController.getContactList().getMode() == ContactsViewMode.SELECT_SEARCH)
                || (MainController.getContactList().getMode() == ContactsViewMode.SELECT_ACCOUNTS)) {
            popup.setData(MainController.getContactList().getMode());
        }
        list.setListMode(MainController.getContactList().getMode() == ContactsViewMode.SELECT_SEARCH
                ? SearchTarget.SEARCH_FIELDS : SearchTarget.ACCOUNTS, true);
    }

    public void resetScroll(){
        list.scrollToTop();
    }

    /**
     * Runs after either fade. A panel still VISIBLE stays so, while one left INVISIBLE by a
     * fade-out becomes GONE, and through setVisibility that also hides every child.
     */
    @Override protected void onAnimationEnd(){
        super.onAnimationEnd();
        setVisibility(getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    @Override protected void onAttachedToWindow(){
        setListening(true);
        super.onAttachedToWindow();
    }

    @Override protected void onDetachedFromWindow(){
        setListening(false);
        super.onDetachedFromWindow();
    }

    /**
     * Example: with side padding 10, top 20 and bottom 15 in a 300 by 500 panel, the list spans x
     * 10 to 290 and y 20 to 485.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        final int height = bottom - top;

        popup.layout(0, 0, right - left, height);
        list.layout(popup.getContentPaddingLeftRight(), popup.getContentPaddingTop(), getWidth() - popup.getContentPaddingLeftRight(), height - popup.getContentPaddingBottom());
    }

    /**
     * GONE hides every child and drops the drawing cache. VISIBLE shows only the popup and the
     * list again, so the scroll bar stays as the last GONE pass left it. INVISIBLE leaves the
     * children untouched.
     */
    @Override public void setVisibility(int visibility){
        super.setVisibility(visibility);
        if(visibility == GONE){
            final int count = getChildCount();
            for(int childIndex = 0; childIndex < count; childIndex++){
                getChildAt(childIndex).setVisibility(GONE);
            }
            destroyDrawingCache();
        } else if(visibility == VISIBLE){
            popup.setVisibility(VISIBLE);
            list.setVisibility(VISIBLE);
        }
    }
}
