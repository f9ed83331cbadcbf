/*
 * Base child view for one row section; it records the item and sub-item it shows, and the list
 * calls onBind after setIndices and onRecycle when the view leaves the visible range or the list
 * is cleared.
 */
package net.bravidor.util;

import android.content.Context;
import android.view.View;

@SuppressWarnings("unused")
public class ListItemView<TParent extends ItemListView> extends View {
	final TParent owner;
	int itemIndex;
	int subItemIndex;
	public ListItemView(TParent parent, Context context) {
		super(context);
		owner = parent;
	}
	public void onBind() {}
	public void setIndices(int itemIndex, int subItemIndex) {
		this.itemIndex = itemIndex;
		this.subItemIndex = subItemIndex;
		invalidate();
	}
	public void onRecycle() {}
	public int getItemIndex() { return this.itemIndex; }
	public int getSubItemIndex() { return this.subItemIndex; }
}
