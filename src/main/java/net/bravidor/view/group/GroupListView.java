/*
 * A vertical panel of GroupItemView rows whose content depends on MainController's current tab:
 * the favourites groups from the group manager, or the three contact sources. rebuild recreates
 * the rows. drawableStateChanged clears every highlight and, while no row is pressed, highlights
 * the clicked row or else the current group or source. A click stores its index in selectedIndex
 * and posts a message, and SelectionHandler reads the index back when it applies the choice.
 * onMeasure caps the panel's width.
 */
package net.bravidor.view.group;

import android.content.Context;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.bravidor.contact.MainController;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.ContactSource;
import net.bravidor.util.AppHelper;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class GroupListView extends LinearLayout implements View.OnClickListener, LifecycleListener {

    /**
     * -1 means no row has been clicked since the last rebuild; SelectionHandler reads it directly.
     */
    int selectedIndex = -1;
    private final ArrayList<GroupItemView> items = new ArrayList<GroupItemView>();
    /**
     * Bound to this list, so a click is applied with this list's selectedIndex.
     */
    private Handler handler;

    /**
     * The row index in the contacts tab is the index into this array, and SelectionHandler maps a
     * selectedIndex back through it.
     */
    static final ContactSource[] sources = {
            ContactSource.CONTACTS,
            ContactSource.GROUPS,
            ContactSource.ORGANIZATIONS
    };


    public GroupListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // A row's pressed state makes this panel's state change too, which triggers the highlight
        // pass in drawableStateChanged.
        setAddStatesFromChildren(true);
        setWillNotCacheDrawing(true);
        handler = new SelectionHandler(this);
        AppHelper.addListener(this);
    }

    public void rebuild() {
        int count;
        selectedIndex = -1;
        items.clear();
        removeAllViews();
        switch (MainController.getTab()) {
            case FAVORITES:
                count = MainController.getGroupManager().getGroupCount();
                final int index = MainController.getGroupManager().getCurrentGroupIndex();
                for (int i = 0; i < count; i++) {
                    // The first row is TOP, the last BOTTOM and the rest BODY; a single group gets
                    // TOP.
                    GroupItemView view = new GroupItemView(getContext(), i == 0 ? GroupPosition.TOP : i == count - 1 ? GroupPosition.BOTTOM : GroupPosition.BODY, MainController.getGroupManager().getGroup(i).getCaption());
                    view.setOnClickListener(this);
                    // Each row's id is its index in items.
                    view.setId(i);
                    items.add(view);
                    view.setActive(i == index);
                }
                break;
            case CONTACTS:
                for (int i = 0; i < sources.length; i++) {
                    int strId = 0;
                    switch (sources[i]){
                        case CONTACTS:
                            strId = R.string.menu_contacts_all_contacts;
                            break;
                        case GROUPS:
                            strId = R.string.menu_contacts_all_groups;
                            break;
                        case ORGANIZATIONS:
                            strId = R.string.menu_contacts_all_organizations;
                            break;
                    }
                    GroupItemView view = new GroupItemView(getContext(), i == 0 ? GroupPosition.TOP : i == sources.length - 1 ? GroupPosition.BOTTOM : GroupPosition.BODY, AppHelper.getString(strId));
                    view.setOnClickListener(this);
                    view.setId(i);
                    items.add(view);
                    view.setActive(MainController.getContactList().getViewType() == sources[i]);
                }
                break;
            // Any other tab leaves the panel empty.
            default:
                break;
        }
        for (GroupItemView item : items) {
            // Rows fill the panel's width and keep their own height.
            addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
    }

    @Override
    protected void drawableStateChanged() {
        int pressed = -1;
        int size = items.size();
        // Walks from the end, so pressed ends up as the lowest pressed index, or -1 when no row is
        // pressed.
        while (--size >= 0) {
            final GroupItemView v = items.get(size);
            v.setActive(false);
            pressed = v.isPressed() ? size : pressed;
        }
        switch (MainController.getTab()) {
            case FAVORITES:
                // Skipped when the number of rows no longer matches the group count, so the index
                // below is never looked up in a list of a different size.
                if (pressed == -1 && items.size() == MainController.getGroupManager().getGroupCount() && !items.isEmpty()) {
                    // A clicked row takes precedence over the group manager's current index.
                    int index = selectedIndex == -1 ? MainController.getGroupManager().getCurrentGroupIndex() : selectedIndex;
                    if (index != -1) {
                        items.get(index).setActive(true);
                    }
                }
                break;
            case CONTACTS:
                if (pressed == -1 && !items.isEmpty()) {
                    int index;
                    if (selectedIndex != -1) {
                        index = selectedIndex;
                    } else {
                        // position of the current source, or sources.length if none matches
                        for (index = 0; index < sources.length && sources[index] != MainController.getContactList().getViewType(); index++) {
                        }
                    }
                    // The search above ends at sources.length when no source matches, and this
                    // bound then leaves every row unhighlighted.
                    if (index >= 0 && index < items.size()) {
                        items.get(index).setActive(true);
                    }
                }
                break;
            default:
                break;
        }
        super.drawableStateChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // indexOf means clicks from views that are not rows are ignored.
        final int index = items.indexOf(v);
        if (index != -1) {
            if (AppSettings.isVibraEnabled(ActionSetting.GROUP_SELECT)) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            selectedIndex = index;
            // The Handler is bound to the Looper of the thread that built this panel, so the
            // choice is applied after this click handler returns.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // The width becomes the smaller of four avatar-mask widths and 80% of the offered size,
        // keeping the offered mode: a 120px mask with 720px offered gives min(480, 576) = 480.
        final int width = Math.min(4 * ResourceCache.getWidth(R.drawable.details_avatar_mask), 8 * size / 10);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, mode), heightMeasureSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE and VISIBLE are passed on to every row; INVISIBLE leaves the rows' own visibility
        // unchanged.
        if (visibility == GONE) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                final View v = getChildAt(i);
                v.setVisibility(GONE);
            }
        } else if (visibility == VISIBLE) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                final View v = getChildAt(i);
                v.setVisibility(VISIBLE);
            }
        }
    }

}
