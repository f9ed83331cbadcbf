/*
 * Shows a vertical popup menu whose items depend on DataManager's state: favorites groups in
 * FAVORITES, or the three contacts view types in CONTACTS. rebuild() recreates the item views from
 * the current data. onClick records the tapped index and posts message 0x01, and the handler then
 * applies that index to the favorites or contacts data. drawableStateChanged decides which item is
 * highlighted: a pressed item suppresses the highlight, otherwise the tapped index, otherwise the
 * data's active group or current view type. Item i is element i of menuItems, has id i and is
 * child i, and the click and highlight code rely on that match.
 */
package net.bravidor.view.favorites;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.bravidor.data.DataContacts;
import net.bravidor.data.DataFavorites;
import net.bravidor.data.DataManager;
import net.bravidor.data.Settings;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper.ActivityListener;
import net.bravidor.engine.AppHelper.ActivityListener.AppEvent;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.view.favorites.GroupMenuItemView.Align;

import bravidor.xphonefree.R;

public class PopupMenuItemsLayout extends LinearLayout implements View.OnClickListener, ActivityListener {
    /**
     * Index into menuItems of the last tapped item since rebuild, or -1. In FAVORITES it is a
     * group index; in CONTACTS it is an index into viewTypes.
     */
    int selectedIndex = -1;
    /**
     * The order fixes the meaning of an index in CONTACTS state: item i shows viewTypes[i], and
     * the handler maps selectedIndex back through this same array.
     */
    final static DataContacts.ViewType[] viewTypes = new DataContacts.ViewType[]{
            DataContacts.ViewType.CONTACTS,
            DataContacts.ViewType.GROUPS,
            DataContacts.ViewType.ORGANIZATIONS
    };
    //***********************************************************
    // 成员变量
    //***********************************************************
    private Handler handler;
    /**
     * Item views in index order, refilled only by rebuild.
     */
    private final ArrayList<GroupMenuItemView> menuItems = new ArrayList<GroupMenuItemView>();

    //***********************************************************
    // 创建\绘制\销毁
    //***********************************************************
    public PopupMenuItemsLayout(Context context) {
        super(context);
        // 设置图层信息
        setOrientation(LinearLayout.VERTICAL);
        // Lets a child's pressed state reach this layout, so drawableStateChanged runs while an
        // item is pressed and released.
        setAddStatesFromChildren(true);
        setWillNotCacheDrawing(true);
        // 应用所选菜单项
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x01:
                        // -1 means no tap since the last rebuild, so nothing is applied.
                        if (selectedIndex != -1) {
                            switch (DataManager.getState()) {
                                case FAVORITES:
                                    // The group is made active first, then favorites mode is
                                    // switched to NORMAL with that group in place.
                                    DataManager.getFavorites().setActiveGroup(selectedIndex);
                                    DataManager.getFavorites().setMode(DataFavorites.Mode.NORMAL, true);
                                    break;
                                case CONTACTS:
                                    // For example, selectedIndex 1 selects viewTypes[1], GROUPS.
                                    DataManager.getContacts().setViewType(viewTypes[selectedIndex], true);
                                    break;
                            }
                        }
                        break;
                }
            }
        };
        // 注册事件
        AppHelper.addListener(this);
    }

    @Override
    public void onAppEvent(AppEvent event) {
    }

    @Override
    public void onStateChanged(boolean cache) {
        destroyDrawingCache();
    }

    /**
     * Discards every item and recreates them from the current data, so it must be called again
     * after the state or the group list changes for indices to match the data. selectedIndex is
     * reset so a tap on an old list is not reused.
     */
    public void rebuild() {
        selectedIndex = -1;
        // 重建所有元素
        menuItems.clear();
        removeAllViews();
        switch (DataManager.getState()) {
            case FAVORITES:
                int totalItems = DataManager.getFavorites().getGroupCount();
                int activeItem = DataManager.getFavorites().getActiveGroup();
                // 新建菜单项
                for (int i = 0; i < totalItems; ++i) {
                    // The first item is TOP, the last is BOTTOM and the rest are BODY. Three
                    // groups give TOP, BODY, BOTTOM. A single group is i == 0 and so gets TOP.
                    GroupMenuItemView menuItem = new GroupMenuItemView(getContext(),
                            i == 0 ? Align.TOP : (i == totalItems - 1) ? Align.BOTTOM : Align.BODY,
                            DataManager.getFavorites().getGroup(i).getName());
                    menuItem.setOnClickListener(this);
                    menuItem.setId(i);
                    menuItems.add(menuItem);
                    // 设置活动状态
                    menuItem.setActive(i == activeItem);
                }
                break;
            case CONTACTS:
                // 新建菜单项
                for (int i = 0; i < viewTypes.length; ++i) {
                    // Each of the three entries in viewTypes has a case below, so each gets a
                    // string resource.
                    int nameId = 0;
                    switch (viewTypes[i]) {
                        case CONTACTS:
                            nameId = R.string.menu_contacts_all_contacts;
                            break;
                        case GROUPS:
                            nameId = R.string.menu_contacts_all_groups;
                            break;
                        case ORGANIZATIONS:
                            nameId = R.string.menu_contacts_all_organizations;
                            break;
                    }
                    GroupMenuItemView menuItem = new GroupMenuItemView(getContext(),
                            i == 0 ? Align.TOP : (i == viewTypes.length - 1) ? Align.BOTTOM : Align.BODY,
                            AppHelper.getString(nameId));
                    menuItem.setOnClickListener(this);
                    menuItem.setId(i);
                    menuItems.add(menuItem);
                    // 设置活动状态
                    menuItem.setActive(DataManager.getContacts().getViewType() == viewTypes[i]);
                }
                break;
        }
        // 将MenuItem添加到视图
        for (GroupMenuItemView item : menuItems) {
            // Items fill the layout's width and take their own height.
            addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void drawableStateChanged() {
        // 取消所有元素的活动状态，并查找按下的元素
        int pressedIndex = -1;
        // Clears every highlight first. The loop walks from the last index down to 0, so if
        // several items report pressed, the lowest index is kept.
        for (int index = menuItems.size(); --index >= 0; ) {
            GroupMenuItemView item = menuItems.get(index);
            item.setActive(false);
            pressedIndex = item.isPressed() ? index : pressedIndex;
        }
        switch (DataManager.getState()) {
            case FAVORITES:
                // Highlights only when nothing is pressed and the list was built for the current
                // group count, so an index from the data is used only on a matching list.
                if (pressedIndex == -1
                        && menuItems.size() == DataManager.getFavorites().getGroupCount()
                        && !menuItems.isEmpty()) {
                    // A tap recorded since the rebuild wins over the data. For example,
                    // selectedIndex -1 and active group 2 highlight item 2.
                    final int index = selectedIndex == -1 ? DataManager.getFavorites().getActiveGroup() : selectedIndex;
                    // 活动项处理
                    if (index != -1) {
                        menuItems.get(index).setActive(true);
                    }
                }
                break;
            case CONTACTS:
                if (pressedIndex == -1
                        && !menuItems.isEmpty()) {
                    int index = (selectedIndex != -1) ? selectedIndex : -1;
                    // With no tap recorded, the current view type is searched in viewTypes. If it
                    // is not found, index ends at viewTypes.length and the range check below skips
                    // the highlight.
                    if (index == -1) {
                        index = 0;
                        while (index < viewTypes.length && viewTypes[index] != DataManager.getContacts().getViewType()) {
                            ++index;
                        }
                    }
                    // 活动项处理
                    if (index >= 0 && index < menuItems.size()) {
                        menuItems.get(index).setActive(true);
                    }
                }
                break;
        }
        // Runs after the children's active flags are set, so the layout's own state refresh
        // follows them.
        super.drawableStateChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        // The constructor already registers this listener. Registering here restores it after
        // onDetachedFromWindow removed it.
        AppHelper.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view back to its position. A view not in the list gives -1 and is
        // ignored.
        int index = menuItems.indexOf(v);
        if (index != -1) {
            if (Settings.isVibrationEnabled(Settings.Vibration.GROUP_SELECT)) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            // Stored before posting so the handler and the highlight code both see the new index.
            selectedIndex = index;
            handler.sendEmptyMessage(0x01);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is changed; the incoming mode is kept.
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        // Width is the smaller of four avatar-mask widths and 80% of the offered width. With a 100
        // px mask and 600 px offered: min(400, 8*600/10 = 480) = 400.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                        Math.min(4 * ResourcesManager.getWidth(R.drawable.details_avatar_mask),
                                8 * MeasureSpec.getSize(widthMeasureSpec) / 10)
                        , specMode)
                , heightMeasureSpec
        );
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        // GONE and VISIBLE are copied to every child. INVISIBLE leaves the children's own
        // visibility unchanged.
        if (visibility == View.GONE) {
            for (int i = 0, size = getChildCount(); i < size; ++i) {
                getChildAt(i).setVisibility(View.GONE);
            }
        } else if (visibility == View.VISIBLE) {
            for (int i = 0, size = getChildCount(); i < size; ++i) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }
}
