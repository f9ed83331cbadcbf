package net.bravidor.module.contacts.contact.library;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows, in a SwipeMenuRecyclerView with a SwipeMenuCreator, are SwipeMenuLayouts
 * around the item views that the subclass makes; elsewhere they are the item views themselves.
 */
public abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract VH createViewHolder(View itemView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent, viewType);
        SwipeMenuCreator creator = parent instanceof SwipeMenuRecyclerView
                ? ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator() : null;
        if (creator != null) {
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            creator.onCreateMenu(leftMenu, rightMenu, viewType);
            itemView = new SwipeMenuLayout(itemView, leftMenu, rightMenu);
        }
        return createViewHolder(itemView, viewType);
    }

    /**
     * A row that goes back to the pool closes, so that it shows no open menu when it is reused.
     */
    @Override
    public void onViewRecycled(VH holder) {
        if (holder.itemView instanceof SwipeLayout) {
            holder.itemView.scrollTo(0, 0);
        }
    }
}
