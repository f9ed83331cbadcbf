/*
 * Holds one row's section key and height, plus the offset ItemListView assigns as the sum of
 * earlier heights; the key selects the row's horizontal sections.
 */
package net.bravidor.util;

/**Define item height and getter*/
@SuppressWarnings("unused")
public class ListItem {
    Enum<?> key;
    private Object tag;
    private boolean flag;
    private int extra;
    int offset;
    int height;
    public ListItem(Enum<?> itemKey, int height) {
        this(itemKey, height, null, false, -1);
    }
    public ListItem(Enum<?> itemKey, int height, Object tag, boolean selected, int extra) {
        this.key = itemKey;
        this.height = height;
        this.tag = tag;
        this.flag = selected;
        this.extra = extra;
    }
    public Enum<?> getKey() { return this.key; }
    public int getOffset() { return this.offset; }
    public int getHeight() { return this.height; }
}
