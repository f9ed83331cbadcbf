/*
 * Holds one list entry: its enum type, height in pixels, optional payload, whether it can be
 * selected, and its parent item index, with -1 for none. The window fills in offset as the running
 * sum of the heights before it.
 */
package net.bravidor.engine;

public class ScrollWindow$Item {
   int parentIndex;

   private Object data;

   private Enum<?> type;

   boolean selectable;

   int size;

   /**
    * Top edge in list coordinates, assigned by the window whenever items are set.
    */
   int offset;

   public ScrollWindow$Item(Enum<?> type, int size) {
      this(type, size, null, false, -1);
   }

   public ScrollWindow$Item(Enum<?> type, int size, Object data) {
      this(type, size, data, false, -1);
   }

   public ScrollWindow$Item(Enum<?> type, int size, Object data, boolean selectable, int parentIndex) {
       this.type = type;
       this.size = size;
       this.data = data;
       this.selectable = selectable;
       this.parentIndex = parentIndex;
   }

   public Object getData() {
      return this.data;
   }

   public int getOffset() {
      return this.offset;
   }

   public int getParentIndex() {
      return this.parentIndex;
   }

   public int getSize() {
      return this.size;
   }

   public Enum<?> getType() {
      return type;
   }

   public boolean isSelectable() {
      return this.selectable;
   }
}
