/*
 * Draws one favorite face of a FaceGrid: its photo or a fallback background, selection and drag
 * highlights, a caption, an optional contact-type badge, the cover frame and, in edit mode, an add
 * or remove badge. The cell finds its face through a row index, shifted by the grid's panelOffset,
 * and a column index. These convert to and from the flat face index that FaceGrid uses for
 * dragTarget and returnPosition. Bitmaps come from BitmapCache, which is asked to load on bind and
 * told to cancel on recycle, and the load task is held here only weakly.
 */
package net.bravidor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;

import java.lang.ref.WeakReference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.ContactFieldType;
import net.bravidor.contact.CoverTextPosition;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.DataKind;
import net.bravidor.util.ExtraItem;
import net.bravidor.util.ListItemView;
import net.bravidor.util.PaletteColors;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

class FaceCell extends ListItemView {
  final FaceGrid grid;

  /**
   * Weak link to this cell's load task, so holding it here does not by itself keep the task
   * reachable.
   */
  WeakReference<BitmapLoadTask> callbackRef;

  public FaceCell(FaceGrid grid, Context context) {
    super(grid, context);
    this.grid = grid;
  }

  @Override
  public void onBind() {
    // Requests this cell's face bitmap; the last argument is true only when the grid and the cell
    // are both visible, the grid is not busy and the cell is enabled.
    BitmapCache.loadBitmap(getContact(), this, grid.getVisibility() == VISIBLE && !grid.isBusy() && isEnabled() && getVisibility() == VISIBLE);
  }

  /**
   * Maps a flat face index to a row and column: with 3 columns and a leading panel row
   * (panelOffset 1), index 7 gives row 7/3+1 = 3 and column 7-3*2 = 1. Passing -1 sets the row to
   * -1, which makes hasItem false and stops the cell from drawing.
   */
  public void setItemPosition(int position) {
    if (position == -1)
      setIndices(-1, 0);
    else {
      int vis = position / grid.columns;
      setIndices(vis + grid.panelOffset, position - grid.columns * vis);
    }
  }

  public void setCallback(BitmapLoadTask callback) {
    callbackRef = callback == null ? null : new WeakReference<>(callback);
  }

  @Override
  public void onRecycle() {
    BitmapCache.cancelLoad(getContact(), this);
  }

  public boolean hasItem() {
    return getItemIndex() != -1;
  }

  public ContactEntry getContact() {
    // Inverse of setItemPosition: row 3, column 1 with panelOffset 1 and 3 columns gives (3-1)*3+1
    // = 7.
    int position = (getItemIndex() - grid.panelOffset) * grid.columns + getSubItemIndex();
    return grid.group.getFace(position);
  }

  public BitmapLoadTask getCallback() {
    // Null when no task was set or when the task has already been collected.
    return callbackRef == null ? null : callbackRef.get();
  }


  @Override
  protected void onDraw(Canvas canvas) {
    int position = (getItemIndex() - grid.panelOffset) * grid.columns + getSubItemIndex();
    ContactEntry entry = grid.group.getFace(position);
    // A face is drawn only when the cell has a position. While the drag view shows the face at
    // dragTarget, only the drag view draws it, and the ghost view does the same for
    // returnPosition, so a face never appears twice during a drag. An empty slot is drawn only in
    // edit mode.
    if (hasItem() && ((grid.dragTarget != position || grid.dragView == this || grid.dragView.getVisibility() != VISIBLE)) && ((grid.returnPosition != position || grid.ghostView == this || grid.ghostView.getVisibility() != VISIBLE)) && (entry != null || grid.isOutOfBounds())) {

      // The drag view's position equals dragTarget, so the pressed or dragged face gets the
      // selection overlay below.
      boolean isDragged = position == grid.dragTarget;

      final int faceHeight = getHeight();
      final int faceWidth = getWidth();

      // A cell exactly one face high, as the drag and ghost views laid out by computeFaceRect are,
      // needs no inset; any other cell is inset by faceGap at top and bottom.
      int inset = faceHeight == grid.getFaceHeight() ? 0 : grid.faceGap;
      int height = faceHeight - 2 * inset;
      int imageMask = grid.group.getBackRes();
      int faceOverlay = grid.group.getCoverTextRes();
      int cover = grid.group.getCoverRes();
      int iconType = grid.group.getCoverIconRes();

      Bitmap bitmap = BitmapCache.loadBitmap(entry, this, false);
      boolean hasBitmap = bitmap != null;
      // Until a photo is loaded, the group's back image fills the face instead.
      if (!hasBitmap) bitmap = ResourceCache.getBitmap(imageMask);

      // The secondary-name strip appears only over a real photo and only when the group places
      // cover text.
      boolean drawShadow = hasBitmap && grid.group.getCoverTextPosition() != CoverTextPosition.NONE;
      // A face is marked for removal when it is selected in the group manager while in edit mode;
      // it then gets the remove tint and the confirm badge.
      boolean allowDeletion = entry != null && MainController.getGroupManager().isSelected(entry) && grid.isOutOfBounds();

      int centerX = 0 + faceWidth / 2;
      int centerY = inset + height / 2;

      CanvasHelper.drawBitmapAnchored(canvas, bitmap, 12, centerX, centerY);
      CanvasHelper.drawBitmapAnchored(canvas, bitmap, 12, centerX, centerY);

      if (allowDeletion) {
        CanvasHelper.drawResourceRect(canvas, allowDeletion ? R.color.face_remove : R.color.face_select, imageMask, 12, centerX, centerY);
      }

      if (isDragged) {
        CanvasHelper.drawResourceRect(canvas, R.color.face_select, imageMask, 12, centerX, centerY);
      }

      // Caption inside the face: the add prompt for an empty slot, the contact name for a face
      // without a photo, and nothing over a photo.
      String faceText = "";
      if (entry == null) {
        faceText = AppHelper.getString(R.string.faces_add);
      }
      if (entry != null && faceText.length() == 0 && !hasBitmap) {
        faceText = hasBitmap ? entry.getSecondaryName() : entry.getName();
      }

      // The caption box is the overlay width minus one and a half base spacings, centered
      // horizontally.
      final int textWidth = ResourceCache.getWidth(faceOverlay) - 3 * CanvasHelper.baseSpacing / 2;
      final int textHeight = ResourceCache.getHeight(faceOverlay);
      if (faceText.length() != 0) {
        // Half the spare width, e.g. 20 on each side for a 140 wide face and a 100 wide text box.
        int defMargins = (faceWidth - textWidth) >> 1;
        // When the name strip is drawn, the caption box ends half an overlay height higher so that
        // it stays clear of the strip.
        CanvasHelper.drawText(canvas, faceText, defMargins + 0, defMargins + inset, -defMargins + 0 + faceWidth, inset - defMargins + height - (drawShadow ? ResourceCache.getHeight(faceOverlay) / 2 : 0), 44, grid.group.getFaceNameStyle(false), R.array.text_face_name);
      }

      // Despite the names, imgLeft and imgBottom are vertical positions: the top and bottom of the
      // mask centered in the cover, e.g. a cover 160 high and a mask 120 high with no inset give
      // 20 and 140.
      int imgLeft = inset + ((ResourceCache.getHeight(cover) - ResourceCache.getHeight(imageMask)) >> 1);
      int imgBottom = inset + ((ResourceCache.getHeight(cover) + ResourceCache.getHeight(imageMask)) >> 1);

      // Right edge of the mask centered in the cover; together with imgLeft it puts the type badge
      // at the mask's top-right corner.
      int imgRight = 0 + ((ResourceCache.getWidth(cover) + ResourceCache.getWidth(imageMask)) >> 1);

      if (drawShadow) CanvasHelper.drawResource(canvas, faceOverlay, 6, centerX, imgBottom);

      // The type badge is drawn only for a face bound to a field kind and only when the setting is
      // on.
      boolean drawType = entry != null && AppSettings.isEnabled(PrefKey.SHOW_FACES_TYPE_ICON) && entry.getKind() != FieldType.NONE;
      if (drawType) {
        CanvasHelper.drawResource(canvas, iconType, 1, imgRight, imgLeft);
        Pair<?, ?> icon = ContactActions.getFieldLabel(entry.getContact(), entry.getKind(), entry.getKindIndex());
        final int iconSize = ResourceCache.getWidth(iconType);

        if (icon != null) {
          // A label without a field type belongs to an extra data item. Its icon is read from the
          // owning package's resources and scaled to a square as large as the larger side of the
          // SIM phone icon. Any failure, such as a missing package, a non-bitmap drawable or a
          // different item type, is swallowed and the badge stays empty.
          if (icon.second == null) {
            try {
              ExtraItem itm = (ExtraItem) entry.getContact().getDataAt(DataKind.EXTRA, entry.getKindIndex());
              Context packageContext = getContext().createPackageContext(itm.getSecondPart(), Context.CONTEXT_IGNORE_SECURITY);
              BitmapDrawable drawable = (BitmapDrawable) packageContext.getResources().getDrawable(itm.getType());
              Bitmap b = Bitmap.createScaledBitmap(drawable.getBitmap(), Math.max(ResourceCache.getWidth(R.drawable.list_icon_phone_sim), ResourceCache.getHeight(R.drawable.list_icon_phone_sim)), Math.max(ResourceCache.getWidth(R.drawable.list_icon_phone_sim), ResourceCache.getHeight(R.drawable.list_icon_phone_sim)), true);
              if (b != null)
                CanvasHelper.drawBitmapAnchored(canvas, b, 12, imgRight - ResourceCache.getWidth(iconType) / 2 + 1, imgLeft + ResourceCache.getHeight(iconType) / 2 - 1);
            } catch (Exception ignored) {
            }
          } else {
            // Known field types use a built-in icon, drawn with the face-name palette's shadow and
            // centered on the badge.
            int imgRes = ContactActions.getIconResource((ContactFieldType)icon.second);
            PaletteColors colors = ResourceCache.getStyle(R.array.text_face_name);
            Bitmap textBmp = ResourceCache.getBitmap(imgRes);
            CanvasHelper.drawBitmapWithShadow(canvas, colors, textBmp, 8, imgRight - (ResourceCache.getHeight(imgRes) + iconSize - 1) / 2 + 1, imgLeft + ResourceCache.getHeight(iconType) / 2);
          }
        }
      }
      // The cover frame goes over the photo, highlights and caption, but under the name strip and
      // edit badge drawn after it.
      CanvasHelper.drawResource(canvas, cover, 12, centerX, centerY);

      if (drawShadow && entry != null) {
        // The secondary name fills a strip textHeight high that ends at the mask's bottom and is
        // as wide as the caption box.
        CanvasHelper.drawText(canvas, entry.getSecondaryName(), centerX - (textWidth >> 1), imgBottom - textHeight + 2, centerX + (textWidth >> 1), imgBottom, 28, grid.group.getFaceNameStyle(true), R.array.text_face_name);
      }

      if (grid.isOutOfBounds()) {
        // When faceGap is negative, the corner badge is pushed inwards by that amount; otherwise
        // it sits at the cell's top-left inset.
        int deltaShift = Math.max(0, -grid.faceGap);
        CanvasHelper.drawResource(canvas, entry == null ? R.drawable.avatar_icon_add : (allowDeletion ? R.drawable.avatar_icon_remove_confirm : R.drawable.avatar_icon_remove), 0, 0 + deltaShift, inset + deltaShift);
      }
    }
  }
}
