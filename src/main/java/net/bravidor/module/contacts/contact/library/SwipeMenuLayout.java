package net.bravidor.module.contacts.contact.library;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row that RecyclerAdapter makes for a SwipeMenuRecyclerView: the adapter's item view with
 * the two menus of the list's SwipeMenuCreator beside it. A tap on a button of the open menu
 * reaches the action listener with the button's action id and the row's data.
 */
public class SwipeMenuLayout extends SwipeLayout implements SwipeMenuView.OnMenuClickListener {
    private final SwipeMenu[] menus;
    private Object data;
    private SwipeActionListener actionListener;

    public SwipeMenuLayout(View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(contentView.getContext());
        menus = new SwipeMenu[] {leftMenu, rightMenu};
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        setLayoutParams(params == null
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(params.width, params.height));
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
        for (int side = 0; side < menus.length; side++) {
            SwipeMenuView menuView = new SwipeMenuView(getContext());
            menuView.createMenu(menus[side], side);
            menuView.setSwipeLayout(this);
            menuView.setOnMenuClickListener(this);
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setActionListener(SwipeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onMenuItemClick(SwipeLayout layout, int swipePosition, int index, int side) {
        if (actionListener != null) {
            actionListener.onActionClick(menus[side].getMenuItems().get(index).getActionId(), data, layout);
        }
    }
}
