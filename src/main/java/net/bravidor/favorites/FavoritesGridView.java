/*
 * Draws one favorites group as a scrolling grid of face avatars and lets the user tap, long-press
 * and, in group edit mode, drag faces to reorder them. rebuildItems turns the group's face count
 * and the view size into rows: an optional top spacer row, one FACES row per `columns` faces,
 * extra empty rows in edit mode, and a bottom spacer row. A flat face index maps to a row and cell
 * as row = index / columns + panelRowOffset, and every index conversion here uses that formula.
 * Touch callbacks share dragIndex, touchItem and two floating ItemViewFace views, dragFace and
 * swapFace. The usual call order is onItemTouch, then canStartDrag on long press, then
 * onItemLongPress while moving, getScrollDuration for each swap, and onScrollEnd (or scrollStep
 * for taps) to finish.
 */
package net.bravidor.favorites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.bravidor.XPhoneActivity;
import net.bravidor.data.DataFavorites;
import net.bravidor.data.DataHelper;
import net.bravidor.data.DataManager;
import net.bravidor.data.Settings;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.Contact;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.ScrollGridView;
import net.bravidor.engine.TextColor;

import bravidor.xphonefree.R;

public final class FavoritesGridView extends ScrollGridView implements AppHelper.ActivityListener {

    /**
     * Row kinds: FACES rows hold one cell per column, PANEL rows are empty spacers with no column
     * bounds.
     */
    enum ItemType {
        FACES,
        PANEL,
    }

    // View state
    int columns;
    /**
     * Vertical padding above and below each face inside a FACES row, so a row is getFaceHeight() +
     * 2 * gap tall; set in rebuildItems from the spacing between the first two columns.
     */
    int gap;

    // Group and mode
    private boolean groupEditing;
    /**
     * Faces shown by this grid; flat face indices used throughout are positions in this group.
     */
    DataFavorites.GroupFaces group;

    // Drag mode
    int dragIndex = -1;
    /**
     * Flat index of the cell the displaced face is sliding back to during a swap, or -1 once that
     * animation ends; -1 in dragIndex likewise means no face is pressed.
     */
    int previousDragIndex = -1;
    /**
     * Row item of previousDragIndex, kept so the swap animation can find that cell's row after
     * touchItem moves on.
     */
    int previousTouchItem;
    /**
     * Row item index under the current press, used with dragIndex to place the floating faces.
     */
    private int touchItem;
    /**
     * Finger position minus the centre of the dragged face at drag start, so the face keeps its
     * grab point instead of jumping its centre under the finger.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    // Panel
    int panelRowOffset;

    // Controls / elements
    FavoritesGridView.ItemViewFace swapFace;
    /**
     * Floating copies drawn above the grid: dragFace follows the finger, swapFace animates a
     * displaced face back to the cell the dragged face left. Both stay invisible when idle.
     */
    FavoritesGridView.ItemViewFace dragFace;

    /*
     * ItemView cache class
     */
    class ItemViewFace extends ItemViewCache {
        /**
         * Weak reference so a pending image-load task held by this view can still be garbage
         * collected; getTask returns null once it is gone or was never set.
         */
        WeakReference<FacesImageManager.BitmapWorkerTask> taskRef;

        /**
         * Requests the face image with an eager-load flag that is true only when the grid is
         * visible and not scrolling and this cell is visible and enabled.
         */
        @Override
        public void onBind() {
            // 1. If container is visible and grid is staying
            // 2. When item must be visible
            // 3. When View may be visible
            final boolean visible = FavoritesGridView.this.getVisibility() == VISIBLE &&
                    !FavoritesGridView.this.isScrolling() && isEnabled() && getVisibility() == VISIBLE;
            // Load bitmap
            FacesImageManager.getBitmap(getFace(), this, visible);
        }

        /**
         * Cancels any image load for this cell's face when the cell is unbound.
         */
        @Override
        public void onUnbind() {
            FacesImageManager.cancelLoad(getFace(), this);
        }

        /**
         * Binds the cell to a flat face index, or unbinds it with -1. Example with 4 columns and a
         * top spacer: index 9 goes to row 9 / 4 + 1 = 3, cell 9 - (3 - 1) * 4 = 1.
         */
        public void setFacePosition(int index) {
            if (index == -1) {
                bind(-1, 0);
            } else {
                final int itemIndex = index / columns + panelRowOffset;
                final int subItemIndex = index - (itemIndex - panelRowOffset) * columns;
                bind(itemIndex, subItemIndex);
            }
        }

        /**
         * Wraps the task weakly; passing null clears it.
         */
        public void setTask(FacesImageManager.BitmapWorkerTask task) {
            taskRef = task == null ? null : new WeakReference<FacesImageManager.BitmapWorkerTask>(task);
        }

        public boolean hasItemIndex() {
            return getItemIndex() != -1;
        }

        public FacesImageManager.BitmapWorkerTask getTask() {
            return taskRef == null ? null : taskRef.get();
        }

        /**
         * Inverse of setFacePosition: row 3, cell 1, 4 columns and offset 1 give (3 - 1) * 4 + 1 =
         * 9. Returns whatever group.getFace gives for that index, which onDraw treats null as an
         * empty slot.
         */
        public DataFavorites.GroupFaces.Face getFace() {
            final int index = (getItemIndex() - panelRowOffset) * columns + getSubItemIndex();
            return group.getFace(index);
        }

        public ItemViewFace(FavoritesGridView owner, Context context) {
            super(owner, context);
        }

        /**
         * Paints one face cell in layers: avatar or background, selection tints, name text, mask,
         * action icon, frame, short name on the mask, then the add or remove badge in edit mode.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            final int index = (getItemIndex() - panelRowOffset) * columns + getSubItemIndex();
            DataFavorites.GroupFaces.Face face = group.getFace(index);
            // Drawing is skipped for an unbound cell, for the grid cell whose face is currently
            // shown by a visible floating dragFace or swapFace (the floating copy draws it
            // instead), and for empty slots outside edit mode.
            if (hasItemIndex() && !(dragIndex == index && dragFace != this && dragFace.getVisibility() == VISIBLE) &&
                    !(previousDragIndex == index && swapFace != this && swapFace.getVisibility() == VISIBLE) &&
                    (face != null || isOutOfBounds())) {
                final boolean selected = index == dragIndex;
                // Grid cells are a full row tall, so the face is pushed down by gap; the floating
                // views are laid out exactly face-sized and draw at the top.
                final int y = getHeight() == getFaceHeight() ? 0 : gap;
                final int w = getWidth();
                final int h = getHeight() - y * 2;

                final int face_bg = group.getBackgroundId();
                final int face_mask = group.getMaskId();
                final int face_frame = group.getFrameId();

                // Non-eager lookup: a null result means the image is not available yet, and the
                // group background is drawn in its place.
                Bitmap bitmap = FacesImageManager.getBitmap(face, this, false);

                boolean face_exists = bitmap != null;
                final Bitmap face_avatar = face_exists ? bitmap : ResourcesManager.getBitmap(face_bg);
                // The mask with the short name appears only over a real photo and only when the
                // group's cover text setting is not NONE.
                final boolean show_mask = face_exists && group.getCoverText() != DataFavorites.CoverText.NONE;
                // A face marked selected in the data manager while editing gets the remove tint
                // and the remove-confirm badge.
                final boolean show_rem = (face != null && DataManager.getInstance().isFaceSelected(face)) && isOutOfBounds();
                
                final int face_x = w / 2 + 0;
                final int face_y = y + h / 2;

                // Draw avatar
                DrawHelper.drawBitmap(canvas, face_avatar, 12, face_x, face_y);

                // Icon borders
                if (show_rem) {
                    DrawHelper.drawTinted(canvas, show_rem ? R.color.face_remove : R.color.face_select, face_bg,
                            12, face_x, face_y);
                }

                if (selected) {
                    DrawHelper.drawTinted(canvas, R.color.face_select, face_bg,
                            12, face_x, face_y);
                }

                // Draw text
                String text = "";
                // An empty slot shows the add label; a face without a photo shows its full name,
                // while a face with a photo shows no centred text.
                if (face == null) {
                    text = AppHelper.getString(R.string.faces_add);
                }

                if (face != null && text.length() == 0) {
                    if (!face_exists) {
                        text = face_exists ? face.getShortName() : face.getName();
                    }
                }

                // Text width is the mask width less one and a half spacing units; text_gap centres
                // that width horizontally in the cell.
                final int mask_padding =  DrawHelper.spacing * 3 / 2;
                final int tw = ResourcesManager.getWidth(face_mask) - mask_padding;
                final int th = ResourcesManager.getHeight(face_mask);
                if (text.length() != 0) {
                    // When the mask is shown the text box bottom is raised by half the mask height
                    // so the two do not overlap.
                    final int text_gap = (w - tw) >> 1;
                    DrawHelper.drawText(canvas, text,
                            0 + text_gap, y + text_gap,
                            0 + w - text_gap, y + h - text_gap - (show_mask ? ResourcesManager.getHeight(face_mask) / 2 : 0),
                            44, group.getTextStyle(false), R.array.text_face_name);
                }

                // Draw other elements
                final int faceBH = (ResourcesManager.getHeight(face_frame) - ResourcesManager.getHeight(face_bg)) >> 1;
                // Top and bottom of the background inside the frame: faceBH is half the height
                // difference, so faceBL is its top edge and faceBR its bottom edge; faceBC is the
                // icon's x position.
                final int faceBL = y +  faceBH;
                final int faceBR = y + ((ResourcesManager.getHeight(face_frame) + ResourcesManager.getHeight(face_bg)) >> 1);
                final int faceBC = (ResourcesManager.getWidth(face_frame) + ResourcesManager.getWidth(face_bg)) >> 1;
                final int ic_x = 0 + faceBC;

                // Draw mask
                if (show_mask) {
                    DrawHelper.drawResource(canvas, face_mask, 6, face_x, faceBR);
                }

                // Draw scheme icon
                boolean showIcon = face != null && Settings.isSet(Settings.Flag.SHOW_FACES_TYPE_ICON) &&
                        face.getAction() != DataFavorites.Action.NONE;
                // The action type icon is drawn only when the setting is on and the face has an
                // action other than NONE.
                if (showIcon) {
                    final int pos_x = ic_x;
                    final int pos_y = faceBL;
                    final int ic_bg =  group.getIconBackgroundId();
                    DrawHelper.drawResource(canvas, ic_bg, 1, pos_x, pos_y);
                    Pair<?, ?> iconPair =
                            DataHelper.getActionIcon(face.getContact(), face.getAction(), face.getActionData());
                    final int ic_w = ResourcesManager.getWidth(ic_bg);
                    if (iconPair != null) {
                        if (iconPair.second == null) {
                            // A pair whose second element is null means the icon comes from
                            // another package; any exception while fetching it leaves the icon
                            // undrawn.
                            try {
                                Contact.DataFieldExternal df = ((Contact.DataFieldExternal)face.getContact().
                                        getField(Contact.FieldType.EXTRA, face.getActionData()));
                                Bitmap bitmap_packed = ((BitmapDrawable) getContext().
                                        createPackageContext(df.getPackageName(), Context.CONTEXT_IGNORE_SECURITY).
                                        getResources().getDrawable(df.getIconId())).getBitmap();
                                // The external icon is scaled to a square whose side is the larger
                                // dimension of the built-in SIM list icon.
                                bitmap_packed = Bitmap.createScaledBitmap(bitmap_packed,
                                        Math.max(ResourcesManager.getWidth(R.drawable.list_icon_phone_sim),
                                                ResourcesManager.getHeight(R.drawable.list_icon_phone_sim)),
                                        Math.max(ResourcesManager.getWidth(R.drawable.list_icon_phone_sim),
                                                ResourcesManager.getHeight(R.drawable.list_icon_phone_sim)), true);
                                if (bitmap_packed != null) {
                                    DrawHelper.drawBitmap(canvas, bitmap_packed,
                                            12, pos_x - ResourcesManager.getWidth(ic_bg) / 2 + 1, pos_y + ResourcesManager.getHeight(ic_bg) / 2 - 1);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // Built-in icon, tinted with the face-name text colour and placed
                            // against the icon background.
                            final int icon = DataHelper.getIconId((DataHelper.IconDataType) iconPair.second);
                            final TextColor color = ResourcesManager.getTextColor(R.array.text_face_name);
                            final Bitmap bt = ResourcesManager.getBitmap(icon);
                            DrawHelper.drawTintedBitmap(canvas, color, bt, 8,
                                    pos_x - (ic_w + ResourcesManager.getHeight(icon) - 1) / 2 + 1,
                                    pos_y + ResourcesManager.getHeight(ic_bg) / 2);
                        }
                    }
                }

                // Draw cover / frame
                DrawHelper.drawResource(canvas, face_frame, 12, face_x, face_y);

                // Draw text mask
                if (show_mask && face != null) {
                    DrawHelper.drawText(canvas, face.getShortName(),
                            face_x - (tw >> 1), faceBR - th + 2,
                            face_x + (tw >> 1), faceBR,
                            28,
                            group.getTextStyle(true), R.array.text_face_name);
                }

                // Draw inside add
                if (isOutOfBounds()) {
                    // Places the add or remove badge at the cell's top-left corner; a negative gap
                    // is turned into a positive inset.
                    final int offset = Math.max(0, -gap);
                    DrawHelper.drawResource(canvas, face == null ? R.drawable.avatar_icon_add :
                            show_rem ?
                                    R.drawable.avatar_icon_remove_confirm :
                                    R.drawable.avatar_icon_remove,
                            0, offset + 0, offset + y);
                }
            }
        }
    }

    /**
     * Recomputes the column count, column bounds, spacer rows and face rows for the given size and
     * hands them to setItems; it returns early on zero width or no group. Example: width 480 with
     * face frame width 110 gives 480 / 110 = 4 columns, and 10 faces need (10 + 3) / 4 = 3 rows.
     */
    private void rebuildItems(int width, int height, boolean animation) {
        if (width == 0 || group == null) return;

        final int faceWidth = getFaceWidth();
        final int faceHeight = getFaceHeight();

        // Calculate columns count
        columns = width / faceWidth;

        // Build column bounds
        HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> bounds = buildColumnBounds(width, height);

        // Build items
        ArrayList<Item> items = new ArrayList<Item>();
        Rect rect = new Rect();
        // The first and second column rects supply the horizontal spacing that sets gap and the
        // top spacer height.
        computeFaceRect(width, height, 0, rect);

        // Top panel
        if (columns == 1) {
            // One item per line
            gap = (width - rect.width()) / 4;
            // With one column the gap is a quarter of the free width; a top spacer of that height
            // is added only if it is positive.
            if (gap > 0) {
                panelRowOffset = 1;
                items.add(new Item(ItemType.PANEL, gap));
            } else {
                panelRowOffset = 0;
            }
        } else {
            // Multiple items per line
            Rect rect2 = new Rect();
            computeFaceRect(width, height, 1, rect2);
            // Half the space between columns 0 and 1. With the computeFaceRect example that is
            // (127 - 121) / 2 = 3, and since the left edge 11 exceeds 3 a top spacer of 11 - 3 = 8
            // is added.
            gap = (rect2.left - rect.right) / 2;
            if (rect.left > gap) {
                panelRowOffset = 1;
                items.add(new Item(ItemType.PANEL, rect.left - gap));
            } else {
                panelRowOffset = 0;
            }
        }

        // Calculate item rows and their size
        final int item_height = faceHeight + gap * 2;
        // Rounds the face count up to whole rows; a partial last row still gets a row item.
        final int item_rows = (group.getFaceCount() + columns - 1) / columns;

        // Build items
        for (int i = 0; i < item_rows; ++i) {
            items.add(new Item(ItemType.FACES, item_height, null, true, -1));
        }

        // In edit mode add a screen of empty rows
        if (isOutOfBounds()) {
            // Edit mode appends one screen height of empty rows plus one, so there are free slots
            // to drop faces into or fill with the add action.
            final int n = (getHeight() / item_height) + 1;
            for (int i = 0; i < n; ++i) {
                items.add(new Item(ItemType.FACES, item_height, null, true, -1));
            }
        }

        // Calculate items height
        int contentHeight = 0;
        for (Item item : items) {
            contentHeight += item.getHeight();
        }

        // Calculate bottom paddings
        int bottomHeight = panelRowOffset == 1 ? items.get(0).getHeight() : 0;
        // The bottom spacer covers the top spacer height plus the main panel and page indicator
        // images, grown further if the content is shorter than the view.
        bottomHeight += ResourcesManager.getHeight(R.drawable.panel_main);
        bottomHeight += ResourcesManager.getHeight(R.drawable.pages);
        bottomHeight += Math.max(0, height - (contentHeight + bottomHeight));

        // If the content fits the screen, fill the rest of it
        if (height - ResourcesManager.getHeight(R.drawable.panel_main) >= contentHeight) {
            // When the content fits above the main panel, the spacer simply fills the rest of the
            // view so the total equals its height. The item list is then applied, with the
            // animation flag forced on when the grid had no items yet.
            bottomHeight = height - contentHeight;
        }

        // Add bottom item to emulate margin
        items.add(new Item(ItemType.PANEL, bottomHeight));

        // Update items
        setItems(bounds, items, animation || getItemsCount() == 0, false);
    }

    /**
     * Face cell size comes from the group's frame image; the content size from its content image.
     */
    public int getFaceWidth() {
        return ResourcesManager.getWidth(group.getFrameId());
    }

    public int getFaceHeight() {
        return ResourcesManager.getHeight(group.getFrameId());
    }

    public int getFaceContentWidth() {
        return ResourcesManager.getWidth(group.getContentId());
    }

    public int getFaceContentHeight() {
        return ResourcesManager.getHeight(group.getContentId());
    }

    public DataFavorites.GroupFaces getGroup() {
        return group;
    }

    /**
     * Writes into rect the frame bounds of a face in a given column, centred vertically in height.
     * Content widths are spread with equal spacing gs and the leftover split into side margins gl.
     * Example: width 480, 4 columns, content 100, frame 110 gives gs = round(82 / 5) = 16, gl =
     * (480 - 448) / 2 = 16, column 0 at 11..121 and column 1 at 127..237.
     */
    private void computeFaceRect(int width, int height, int column, Rect rect) {
        final int w = getFaceWidth();
        final int h = getFaceHeight();
        final int cw = getFaceContentWidth();
        final int gs = Math.round((width + 2 - columns * cw) / (columns + 1f));
        final int gl = (width - (columns * cw + (columns - 1) * gs)) / 2;
        // The column is reduced modulo columns, which lets callers pass a flat face index such as
        // dragIndex and still get that face's column.
        rect.left = Math.round((gs + cw) * (column - column / columns * columns) + gl - (w - cw) / 2);
        rect.right = rect.left + w;
        rect.top = Math.round((height - h) / 2f);
        rect.bottom = rect.top + h;
    }

    /**
     * Sets up a slow, non-bouncing, scroll-blocked grid for one group; the two floating faces are
     * added as children once and then only shown, hidden and moved.
     */
    public FavoritesGridView(Context context, DataFavorites.GroupFaces group) {
        super(context);
        setTransparencyEnable(true);
        setScrollingSpeed(Speed.SLOW);
        setBounceEnabled(false);
        setBlockScroll(true);
        this.group = group;

        swapFace = new ItemViewFace(this, context);
        dragFace = new ItemViewFace(this, context);
        addView(swapFace);
        addView(dragFace);
        swapFace.setVisibility(View.INVISIBLE);
        dragFace.setVisibility(View.INVISIBLE);

        setStaticList(true);
        setPrepareLines(2);
    }

    // Whether the grid is in group edit mode
    final boolean isOutOfBounds() {
        // True only in group edit mode as computed by refreshLayout; onDraw, rebuildItems and all
        // touch handlers use it to choose their edit-mode behaviour.
        return groupEditing;
    }

    // Whether this grid shows the current group
    private boolean recalculateOffsets() {
        // Compares by reference with the current group held by the data manager.
        return group == DataManager.getInstance().getGroup(DataManager.getInstance().getCurrentGroupIndex());
    }

    /**
     * Edit mode requires this grid to show the current group, the favorites state and GROUP_EDIT
     * mode together; the rows are rebuilt afterwards because edit mode changes their count.
     */
    public void refreshLayout(boolean animation) {
        // Edit mode applies only to the current group in favorites
        groupEditing = recalculateOffsets() && DataManager.getState() == DataManager.State.FAVORITES &&
                DataManager.getInstance().getMode() == DataFavorites.Mode.GROUP_EDIT;
        rebuildItems(getWidth(), getHeight(), animation);
    }

    /**
     * Returns null for spacer rows and, outside edit mode, for empty slots, so those cells get no
     * view; in edit mode every cell gets a view for the add badge.
     */
    @Override
    public ItemViewCache createItemView(int index, int subIndex) {
        // Check if view is valid
        Item item = getItemAt(index);
        if (item == null || item.getType() != ItemType.FACES) {
            return null;
        }
        // Check if we need to create view
        if (!isOutOfBounds()) {
            // getFirstVisibleIndex returns panelRowOffset, so this is the same row-to-index
            // conversion as getFace.
            final int item_index = ((index - getFirstVisibleIndex()) * columns) + subIndex;
            if (group.getFace(item_index) == null) {
                return null;
            }
        }
        return new FavoritesGridView.ItemViewFace(this, getContext());
    }

    @Override
    public int getFirstVisibleIndex() {
        return panelRowOffset;
    }

    /**
     * Keeps the pressed cell redrawn after the item list changes.
     */
    @Override
    public void onItemsChanged() {
        if (dragIndex != -1) {
            updateVisibleItems(dragIndex);
        }
    }

    /**
     * Rows depend on the size, so they are rebuilt before the base class handles the change.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        rebuildItems(width, height, false);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Touches are left for the parent to handle through the item callbacks below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Return false to parent intercept touch events
        return false;
    }

    // Find face by touch position
    private Integer findFaceIndex(int index, int x, int y) {
        // Picks the column by rounding the x distance from the first column's centre in units of
        // the centre-to-centre pitch, clamped to valid columns; y is not used. Example: centres 66
        // and 414 for 4 columns give pitch 116, so x = 200 rounds to column 1, and in row 3 with
        // offset 1 that is face 1 + 2 * 4 = 9. Returns null for spacer rows.
        Item item = getItemAt(index);
        if (item != null && item.getType() == ItemType.FACES) {
            Rect rect_left = new Rect();
            Rect rect_right = new Rect();
            computeFaceRect(getWidth(), getHeight(), 0, rect_left);
            computeFaceRect(getWidth(), getHeight(), columns - 1, rect_right);
            // With one column the pitch stays 1 and the clamp always yields column 0.
            float width = 1;
            if (columns > 1) {
                width = (rect_right.centerX() - rect_left.centerX()) / (columns - 1f);
            }
            final int lo0 = columns - 1;
            final int lo1 = Math.round(Math.max(0, Math.min(lo0, (x - rect_left.centerX()) / width)));
            return lo1 + (index - panelRowOffset) * columns;
        }
        return null;
    }

    /**
     * Records the pressed row and face; the press is accepted in edit mode for any cell, otherwise
     * only when a face is there.
     */
    @Override
    public boolean onItemTouch(int index, int x, int y) {
        touchItem = index;
        dragIndex = -1;
        // Find face
        Integer i = findFaceIndex(index, x, y);
        if (i != null && (isOutOfBounds() || group.getFace(i) != null)) {
            dragIndex = i;
            return true;
        }
        return false;
    }

    /**
     * Ends a press: a visible dragFace slides back to the cell for dragIndex over 200 ms and is
     * unbound and hidden, with swapFace, when the animation ends; otherwise the cell is just
     * redrawn and the press state cleared.
     */
    private void isDragging() {
        if (dragIndex == -1) {
            return;
        }
        if (dragFace.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            Item item = getItemAt(touchItem);
            // dragIndex is passed as the column; computeFaceRect reduces it modulo columns. The
            // rect is then shifted from row coordinates into view coordinates by the row top minus
            // the scroll position.
            computeFaceRect(getWidth(), item.getHeight(), dragIndex, rect);
            rect.offset(0, item.getTop() - getPosition());
            animateViewTo(dragFace, rect.centerX(), rect.centerY(), 200, 0, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    updateVisibleItems(dragIndex);
                    dragFace.setFacePosition(-1);
                    dragFace.setVisibility(View.INVISIBLE);
                    swapFace.setVisibility(View.INVISIBLE);
                    dragIndex = -1;
                }
            });
        } else {
            updateVisibleItems(dragIndex);
            dragIndex = -1;
            touchItem = -1;
        }
    }

    /**
     * While a face is dragged in edit mode over a different cell, swaps the two faces in the group
     * and returns the 200 ms animation time; otherwise returns 0.
     */
    @Override
    public long getScrollDuration(int index, int x, int y) {
        // Not dragging a face in edit mode - do nothing
        if (dragIndex == -1 || !isOutOfBounds() ||
                dragFace.getVisibility() != VISIBLE) {
            return 0;
        }
        // Find face
        Integer i = findFaceIndex(index, x, y);
        // If face is the same - do nothing
        if (i == null || i == dragIndex) {
            return 0;
        }
        // Swap faces
        updateVisibleItems(previousDragIndex);
        // Both old cells are redrawn before state changes so they reappear once the floating views
        // stop covering them.
        updateVisibleItems(dragIndex);
        previousTouchItem = touchItem;
        previousDragIndex = dragIndex;
        // swapFace takes over the old cell's index and dragFace moves to the new one; each cell
        // that a visible floating view stands for is skipped by onDraw.
        swapFace.setFacePosition(previousDragIndex);
        swapFace.setVisibility(View.VISIBLE);
        updateVisibleItems(previousDragIndex);
        touchItem = index;
        dragIndex = i;
        dragFace.setFacePosition(i);
        updateVisibleItems(dragIndex);
        // Swap faces in list
        DataFavorites.GroupFaces.Face targetFace = dragFace.getFace();
        DataFavorites.GroupFaces.Face movedFace = swapFace.getFace();

        // After these writes dragFace, bound to i, shows the dragged face, and swapFace, bound to
        // the old index, shows the displaced one.
        group.setFace(i, movedFace, true, true);
        group.setFace(previousDragIndex, targetFace, true, true);
        // Animate views
        final long duration = 200;
        Item item;
        Rect rect = new Rect();
        // Update View
        item = getItemAt(touchItem);
        // swapFace starts at the new cell, where the displaced face was, and is animated to the
        // cell the dragged face left.
        computeFaceRect(getWidth(), item.getHeight(), dragIndex, rect);
        rect.offset(0, item.getTop() - getPosition());
        swapFace.layout(rect.left, rect.top, rect.right, rect.bottom);
        // Move View
        item = getItemAt(previousTouchItem);
        computeFaceRect(getWidth(), item.getHeight(), previousDragIndex, rect);
        rect.offset(0, item.getTop() - getPosition());
        animateViewTo(swapFace, rect.centerX(), rect.centerY(), duration, 0, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On arrival swapFace is unbound and hidden, and the real cell underneath is
                // redrawn with the displaced face.
                swapFace.setFacePosition(-1);
                swapFace.setVisibility(View.INVISIBLE);
                updateVisibleItems(previousDragIndex);
                previousDragIndex = -1;
                previousTouchItem = -1;
            }
        });
        return duration;
    }

    @Override
    public void onScrollStart() {
    }

    /**
     * Returns true only when a double-tap action is configured.
     */
    @Override
    public boolean canFling() {
        return Settings.getDoubleTapAction() != Settings.ListItemAction.NONE;
    }

    /**
     * Handles a tap on the pressed face. In edit mode an empty slot is stored as the selected slot
     * and another screen opened, while a face is selected and any drag settled. Outside edit mode
     * the tap or double-tap action runs. Returns false when nothing was pressed or the slot is
     * empty outside edit mode.
     */
    @Override
    public boolean scrollStep(boolean doubleTap) {
        // Skip unusable taps
        if (dragIndex == -1) return false;

        // Work with faces
        DataFavorites.GroupFaces.Face face = group.getFace(dragIndex);
        if (isOutOfBounds()) {
            if (face == null) {
                // Empty slot in edit mode
                DataManager.getInstance().setSelectedSlot(dragIndex);
                DataHelper.openScreen((XPhoneActivity) getContext(), 7);
            } else {
                // Proceed with face
                DataManager.getInstance().selectFace(face);
                isDragging();
            }
        } else {
            // If not in edit mode
            if (face == null) return false; // Empty item and no edit mode - nothing
            else performAction(this, face,
                    doubleTap ? Settings.getDoubleTapAction() : Settings.getTapAction(),
                    doubleTap ? Settings.CallConfirmation.DOUBLE_TAP : Settings.CallConfirmation.SINGLE_TAP);
        }

        // Play effects
        playSoundEffect(SoundEffectConstants.CLICK);
        // A click sound always plays; vibration only outside edit mode and only if contact-action
        // vibration is enabled.
        if (!isOutOfBounds() && Settings.isVibrationEnabled(Settings.Vibration.CONTACT_ACTION))
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        return true;
    }

    /**
     * Long-press handler. Outside edit mode a press on no face or an empty slot switches to
     * GROUP_EDIT, and a press on a face runs the long-press action; both return false. In edit
     * mode a pressed cell starts a drag and returns true.
     */
    @Override
    public boolean canStartDrag(int x, int y) {
        if (dragIndex == -1) {
            if (!isOutOfBounds()) {
                if (Settings.isSet(Settings.Flag.VIBRATION))
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                DataManager.getInstance().setMode(DataFavorites.Mode.GROUP_EDIT, true);
                return false;
            }
            return false;
        }

        if (isOutOfBounds()) {
            if (Settings.isSet(Settings.Flag.VIBRATION))
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // The floating dragFace is bound to the pressed face, shown and laid out exactly over
            // its cell, and that cell is redrawn so only the floating copy is seen.
            dragFace.setFacePosition(dragIndex);
            dragFace.setVisibility(View.VISIBLE);
            updateVisibleItems(dragIndex);
            Item item = getItemAt(touchItem);
            Rect rect = new Rect();
            computeFaceRect(getWidth(), item.getHeight(), dragIndex, rect);
            rect.offset(0, item.getTop() - getPosition());
            dragFace.layout(rect.left, rect.top, rect.right, rect.bottom);
            // Example: pressing at x = 180 on a face centred at 176 stores 4, and onItemLongPress
            // keeps the face centre 4 pixels left of the finger.
            dragOffsetX = x - rect.centerX();
            dragOffsetY = y - rect.centerY();
            return true;
        }

        DataFavorites.GroupFaces.Face face = group.getFace(dragIndex);

        // If empty - start edit mode if it's not already started
        if (face == null) {
            if (!isOutOfBounds()) {
                if (Settings.isSet(Settings.Flag.VIBRATION))
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                DataManager.getInstance().setMode(DataFavorites.Mode.GROUP_EDIT, true);
                return false;
            }
            return false;
        }

        // Perform the long press action
        if (Settings.isVibrationEnabled(Settings.Vibration.CONTACT_DETAILS))
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        final Settings.ListItemAction action = Settings.getLongPressAction();
        performAction(this, face, action, Settings.CallConfirmation.LONG_PRESS);
        return false;
    }

    @Override
    public void onItemLongPress(int x, int y) {
        // Shifts dragFace so its centre sits at the finger position minus the grab offset stored
        // by canStartDrag.
        dragFace.offsetLeftAndRight(x - (dragFace.getLeft() + dragFace.getWidth() / 2) - dragOffsetX);
        dragFace.offsetTopAndBottom(y - (dragFace.getTop() + dragFace.getHeight() / 2) - dragOffsetY);
    }

    /**
     * End of a drag or press: the dragged face returns to its cell.
     */
    @Override
    public void onScrollEnd() {
        isDragging();
    }

    /**
     * Excludes the bottom spacer row, which rebuildItems always adds last.
     */
    @Override
    public int countItems() {
        return getItemsCount() - 1; // Last item is the bottom panel
    }

    /**
     * Runs a face action for any view; a null face or an action without a case does nothing. The
     * call variants pass false and sending a message passes true as the third argument.
     */
    public static void performAction(View v,
                                     DataFavorites.GroupFaces.Face face,
                                     Settings.ListItemAction action,
                                     Settings.CallConfirmation confirmation) {
        if (face == null)
            return;
        switch (action) {
            case MAKE_CALL_SIM1:
            case MAKE_CALL_SIM2:
            case MAKE_CALL_SIM3:
            case MAKE_CALL_SIM:
            case MAKE_CALL:
                face.performAction(v.getContext(), action, false, confirmation);
                break;
            case SEND_MESSAGE:
                face.performAction(v.getContext(), action, true, confirmation);
                break;
            case OPEN_CONTACT:
                DataManager.openContact(v.getContext(), null, face, false);
                break;
        }
    }

    /**
     * Moves view so its centre lands on (x, y), given in the parent's coordinates, which is why
     * this grid's own left and top are subtracted. With a non-zero duration a translate animation
     * starts at the old offset and runs to zero, so the view is seen sliding from where it was
     * while its layout position changes at once.
     */
    private void animateViewTo(View view, int x, int y, long duration, int offset, Animation.AnimationListener listener) {
        // Choose position
        int width = view.getWidth();
        int height = view.getHeight();
        final int new_left = x - getLeft() - (width >> 1);
        final int new_top = y - getTop() - (height >> 1);
        // Animate only when a duration is given
        if (duration != 0) {
            // Create animation
            Animation animation = new TranslateAnimation(
                    view.getLeft() - new_left, 0,
                    view.getTop() - new_top, 0);
            animation.setDuration(duration);
            animation.setAnimationListener(listener);
            // Perform animation
            if (offset == 0) view.startAnimation(animation);
            else {
                // A non-zero offset delays the start by that many milliseconds instead of starting
                // it now.
                animation.setStartOffset(offset);
                view.setAnimation(animation);
            }
        }
        // Move view
        view.offsetLeftAndRight(new_left - view.getLeft());
        view.offsetTopAndBottom(new_top - view.getTop());
    }

    /**
     * Redraws one face cell by flat index; -1, meaning no face, is ignored.
     */
    public void updateVisibleItems(int index) {
        if (index == -1) return;
        final int item_index = (index / columns) + panelRowOffset;
        final int subItemIndex = index - (item_index - panelRowOffset) * columns;
        invalidateSubItem(item_index, subItemIndex);
    }

    // Build column bounds
    private HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> buildColumnBounds(int width, int height) {
        HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> bounds = new HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>>();
        // Spacer rows get no column bounds; FACES rows get each column's left and right frame
        // edges from computeFaceRect, so grid cells and floating faces share the same geometry.
        bounds.put(ItemType.PANEL, null);
        ArrayList<Pair<Integer, Integer>> cellBounds = new ArrayList<Pair<Integer, Integer>>(columns);
        Rect rect = new Rect();
        for (int i = 0; i < columns; ++i) {
            computeFaceRect(width, height, i, rect);
            cellBounds.add(Pair.create(rect.left , rect.right));
        }
        bounds.put(ItemType.FACES, cellBounds);
        return bounds;
    }
}
