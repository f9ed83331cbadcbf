package net.bravidor.util;

/**
 * Item of a {@link BaseListView}, holding an {@link Enum}-based type, the item
 * height, and a reference to a generic object.
 */
public class BaseListItem {
	private Enum<?>		type;
	int					height;
	private Object		data;
	boolean				enabled;
	/**
	 * Offset from the content top, written by updateItemOffsets when the list is set.
	 */
	int					top;
	/**
	 * -1 for none, otherwise an index in the same list. scrollToItem keeps that item's height free
	 * above this one.
	 */
	int					parentIndex;

	public BaseListItem(Enum<?> type, int height, Object data) {
		// Creates a disabled item with no parent; scrollToItem passes over disabled items.
		this(type, height, data, false, -1);
	}

	public BaseListItem(Enum<?> type, int height, Object data, boolean enabled, int parentIndex) {
		this.type = type;
		this.height = height;
		this.data = data;
		this.enabled = enabled;
		this.parentIndex = parentIndex;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Enum<?> getType() {
		return type;
	}

	public int getTop() {
		return top;
	}

	public int getHeight() {
		return height;
	}

	public Object getData() {
		return data;
	}

	public int getParentIndex() {
		return parentIndex;
	}
}
