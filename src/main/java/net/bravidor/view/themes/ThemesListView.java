/*
 * Shows themes as a scrolling grid in which each scroll-window row holds one row of theme cells,
 * with an optional top panel before the rows and a bottom panel after them. buildLayout derives
 * the column count and gaps from the preview drawable size and the view width, and it reruns on
 * every size change. cellBounds spreads the columns evenly and is shared by layout, drawing and
 * hit testing. A fling records the row and the theme under it as the selection, which allows
 * scrolling and highlights that cell until the gesture ends.
 */
package net.bravidor.view.themes;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ActivityHelper.ActivityListener;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.ScrollWindow;
import net.bravidor.engine.ScrollWindow.Item;
import net.bravidor.engine.ScrollWindow.ItemView;

import bravidor.xphonefree.R;

public final class ThemesListView extends ScrollWindow implements ActivityListener {
    private ArrayList<ThemeItem> themes = new ArrayList<ThemeItem>();
    /**
     * Theme index highlighted during the current gesture; -1 means nothing is selected.
     */
    private int selectedIndex;
    /**
     * Window index of the row last flung on, repainted when the selection is shown or cleared.
     */
    private int pressedIndex;
    private int columnCount;
    /**
     * Half the horizontal space between adjacent cells, also used as padding above and below each
     * cell.
     */
    private int columnGap;
    /**
     * 1 when a top panel item precedes the theme rows, else 0; subtracting it from a window index
     * gives the row number.
     */
    private int panelOffset;

    private void buildLayout(int width, int height, boolean forseUpdate) {
        if (width == 0) return;
        // At least one column even when the view is narrower than a cell; for example, width 480
        // with theme width 110 gives 4 columns.
        columnCount = Math.max(1, width / getThemeWidth());
        ArrayList<Item> items = new ArrayList<Item>();
        Rect cb = new Rect();
        cellBounds(width, height, 0, cb);
        Rect cb2 = new Rect();
        cellBounds(width, height, 1, cb2);
        // Columns 0 and 1 are measured to get the gap between neighbouring cells, which is halved
        // so it can pad each side.
        columnGap = (cb2.left - cb.right) / 2;

        // The top panel height is the left margin minus the half gap, so the first cell's top sits
        // as far from the view top as the grid's left edge sits from the side.
        if (cb.left > columnGap) {
            panelOffset = 1;
            items.add(new Item(ItemType.PANEL, cb.left - columnGap));
        } else {
            panelOffset = 0;
        }

        int cellHeight = getThemeHeight() + columnGap * 2;
        // Ceiling division: 7 themes in 3 columns give 3 rows, and the last row holds one theme.
        int rowCount = (themes.size() + columnCount - 1) / columnCount;
        for (int i = 0; i < rowCount; i++) {
            items.add(new Item(ItemType.THEME, cellHeight, null, true, -1));
        }

        int totalLength = 0;
        for (Item item : items) {
            totalLength += item.getSize();
        }

        int ph = ResourcesManager.getHeight(R.drawable.panel_main);
        ph += panelOffset == 1 ? items.get(0).getSize() : 0;
        // Spare height below all rows and the panel image, never negative.
        int pdh = Math.max(0, height - (totalLength + ph));
        // When the rows fit beside the panel image, the bottom panel exactly fills the rest of the
        // view; otherwise it is the panel image height plus any top panel plus the spare height.
        int fh = (height - ResourcesManager.getHeight(R.drawable.panel_main)) >= totalLength ?
                (height - totalLength) : ph + pdh;
        items.add(new Item(ItemType.PANEL, fh));

        // The update is forced on the first build, when the window holds no items yet.
        setItems(items, forseUpdate || getItemsCount() == 0, false);
    }

    // Bounds of the cell in the given column, columns spread evenly across the width
    private void cellBounds(int width, int height, int index, Rect bounds) {
        int cw = getThemeWidth();
        int ch = getThemeHeight();

        int mcw = getThemeContentWidth();
        // Free width is split into columnCount+1 equal gaps; for example, width 480, content width
        // 100 and 4 columns give scw 82, dx 16, grid width 448 and left start 16.
        int scw = 2 + width - columnCount * mcw;
        int dx = Math.round(scw / (1.0f + columnCount));
        int pcw = columnCount * mcw + (columnCount - 1) * dx;
        int sl = (width - pcw) / 2;

        // index modulo columnCount; in that example, with cells 10 wider than their content,
        // column 1 gets left 16+116-5 = 127.
        int ix = index - (index / columnCount) * columnCount;
        bounds.left = Math.round(sl + ix * (mcw + dx) - (cw - mcw) / 2);
        bounds.right = bounds.left + cw;

        // Centred vertically in the given height, which is the row height when drawing.
        bounds.top = Math.round((height - ch) / 2f);
        bounds.bottom = bounds.top + ch;
    }

    private void drawThemeCell(Canvas canvas, ThemeItem theme, int x, int y, int width, int height, boolean selected) {
        // Null marks the slots after the last theme in a partial final row, and these stay blank.
        if (theme == null) return;
        int cx = x + width / 2;
        int cy = y + height / 2;
        int dx = getThemeContentWidth() / 2;
        int dy = getThemeContentHeight() / 2;
        // Only the content area centred in the cell is filled, so the border margin around it
        // stays unpainted.
        DrawHelper.fillRect(canvas, R.color.list_content_0, cx-dx, cy-dy, cx+dx, cy+dy);
        if (selected) {
            DrawHelper.fillRect(canvas, R.color.face_select, cx-dx, cy-dy, cx+dx, cy+dy);
        }
    }

    private Integer themeIndexAt(int windowIndex, int x, int y) {
        Item item = getItem(windowIndex);
        if (item == null || item.getType() != ItemType.THEME) {
            return null;
        }
        Rect c0 = new Rect();
        cellBounds(getWidth(), getHeight(), 0, c0);
        Rect cl = new Rect();
        cellBounds(getWidth(), getHeight(), columnCount - 1, cl);
        // Distance between adjacent column centres; with one column this value has no effect,
        // because the index clamps to 0.
        float dx = columnCount > 1 ? (cl.centerX() - c0.centerX()) / (1f * columnCount - 1f) : 1f;

        float ix = (x - c0.centerX()) / dx;
        // Rounds to the nearest column centre within the grid; in the example, centres 66 and 414
        // give dx 116, so x 200 maps to 1.16 and then column 1.
        int cix = Math.round(Math.max(0, Math.min(columnCount - 1, ix)));

        int index = (windowIndex - panelOffset) * columnCount;
        // Empty slots in the last row select nothing.
        if (cix + index >= themes.size()) {
            return null;
        }
        return cix + index;

    }

    protected ThemesListView() {
        super(null);
    }

    @Override
    public void onItemsLoaded() {
        // While a theme is selected, repaints the row that holds it.
        if (selectedIndex != -1) {
            invalidateItem(pressedIndex);
        }
    }

    @Override
    public void drawBackground(Canvas canvas) {
    }

    @Override
    public void drawItem(Canvas canvas, ItemView itemView, int offset, int windowIndex, int height) {
        Item item = getItem(windowIndex);
        // Panel rows draw nothing.
        if (item == null || item.getType() == ItemType.PANEL) return;
        int index = (windowIndex - panelOffset) * columnCount;
        int last = index + columnCount;

        Rect rect = new Rect();
        for (int i = index; i < last; i++) {
            // i - index is the column; passing the row height centres the cell inside the row,
            // which is shifted down by offset.
            cellBounds(getWidth(), height, i - index, rect);
            boolean selected = selectedIndex == i;
            drawThemeCell(canvas, i >= themes.size() ? null : themes.get(i),
                    rect.left, offset + rect.top, rect.width(), rect.height(), selected);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        buildLayout(width, height, false);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTapAt(int x, int y) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFlingAt(int windowIndex, int x, int y) {
        // The selection is cleared before the hit test, so a miss leaves nothing selected.
        pressedIndex = windowIndex;
        selectedIndex = -1;
        Integer i = themeIndexAt(windowIndex, x, y);
        if (i == null) {
            return false;
        } else {
            selectedIndex = i;
            return true;
        }
    }

    @Override
    public long getAutoScrollDelay(int windowIndex, int x, int y) {
        return 0L;
    }

    @Override
    public void onScrollDelta(int deltaX, int deltaY) {
    }

    @Override
    public boolean tryScroll(boolean isFling) {
        // Scrolling is allowed only while a fling has selected a theme.
        return selectedIndex != -1;
    }

    @Override
    public void prepareItem(int windowIndex) {
    }

    @Override
    public void onGestureEnd() {
        if (selectedIndex != -1) {
            // Repaints the flung row to drop the highlight, then clears the selection.
            invalidateItem(pressedIndex);
            selectedIndex = -1;
        }
    }

    @Override
    public void onLongPress() {
    }

    public int getThemeContentHeight() {
        // One pixel larger than the preview image; the width below is computed the same way.
        return ResourcesManager.getHeight(R.drawable.preview)+1;
    }

    public int getThemeContentWidth() {
        return ResourcesManager.getWidth(R.drawable.preview)+1;
    }

    public int getThemeHeight() {
        // Adds the border on both sides; the matching width decides the column count.
        return getThemeContentHeight() + DrawHelper.borderSize * 2;
    }

    public int getThemeWidth() {
        return getThemeContentWidth() + DrawHelper.borderSize * 2;
    }
}
