/*
 * Shows a favorites group as a scrolling grid of face cells and handles taps, long presses and
 * drag-and-drop reordering in edit mode. The rows are FaceSection items: an optional leading PANEL
 * spacer counted by panelOffset, FACES rows of columns faces each, extra empty rows in edit mode,
 * and a trailing PANEL. A drag goes through createItemId picking dragTarget, onLongPress lifting
 * it into dragView, onSubItemLongPress moving it, getItemId swapping faces while ghostView carries
 * the displaced one back, and clampPosition settling it.
 */
package net.bravidor.cache;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.HashMap;

import net.bravidor.XPhoneActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.ActionSetting;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.TouchAction;
import net.bravidor.contact.ViewMode;
import net.bravidor.util.ItemListView;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ListItem;
import net.bravidor.util.ListItemView;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScrollSpeed;

import bravidor.xphonefree.R;

public final class FaceGrid extends ItemListView implements LifecycleListener {
  /**
   * 1 when a leading PANEL spacer row precedes the face rows, else 0; the row indices of faces are
   * shifted by it.
   */
  int           panelOffset;
  int           columns;
  /**
   * Row the ghost view is sliding back to; cleared by ReturnAnimationListener.
   */
  int           lastPosition;
  /**
   * Half the horizontal space between neighbouring faces, also used as the vertical margin of each
   * face row; it is negative when cover images overlap.
   */
  int           faceGap;

  /**
   * Flat index of the face being pressed or dragged, or -1.
   */
  int           dragTarget       = -1;
  /**
   * Flat index of the slot the ghost view is sliding back to, or -1.
   */
  int           returnPosition   = -1;

  /**
   * Row index, not face index, that holds dragTarget; it places the drag view vertically.
   */
  private int   dragSource;
  private boolean editMode;
  /**
   * Finger position relative to the lifted face's center, kept so that the face moves with the
   * finger without snapping under it.
   */
  private int   dragOffsetX;
  private int   dragOffsetY;

  FavoritesGroup           group;
  /**
   * Floating cells drawn over the grid: dragView follows the finger and ghostView animates the
   * displaced face to its new slot.
   */
  FaceCell    ghostView, dragView;

  public FaceGrid(Context ctx, FavoritesGroup group) {
    super(ctx);
    setTransparencyEnable(true);
    setScrollingSpeed(ScrollSpeed.SLOW);
    setSmoothScroll(false);
    setFadingEnabled(true);
    this.group = group;
    // Both floating cells are added as children once and stay hidden until a drag shows them.
    ghostView = new FaceCell(this, getContext());
    dragView = new FaceCell(this, getContext());
    addView(ghostView);
    addView(dragView);
    ghostView.setVisibility(View.INVISIBLE);
    dragView.setVisibility(View.INVISIBLE);
    setStaticList(true);
    setPrepareLines(2);
  }

  /**
   * Ends a press or drag. A lifted face slides back to the slot of dragTarget in row dragSource
   * over 200 ms, and DropAnimationListener clears the state when it finishes. A face that was only
   * pressed is repainted and its state is cleared at once.
   */
  private void clampPosition() {
    if (dragTarget == -1) return;
    if (dragView.getVisibility() == View.VISIBLE) {
      Rect rc = new Rect();
      ListItem item = getItem(dragSource);
      computeFaceRect(getWidth(), item.getHeight(), dragTarget, rc);
      rc.offset(0, item.getOffset() - getPosition());
      animateViewTo(dragView, rc.centerX(), rc.centerY(), 200, 0, new DropAnimationListener(this));
    } else {
      updateVisibleItems(dragTarget);
      dragTarget = -1;
      dragSource = -1;
    }
  }

  /**
   * Computes the cover-sized rectangle of a face, centered vertically in height. Whole rows
   * (currentColumn / faceColumns of them) are subtracted, so a flat face index works too. Example:
   * width 480, 3 columns, content 120 and cover 140 give gap round(122/4) = 31 and sideGap 29, so
   * column 1 and index 4 both get left 29+151-10 = 170 and right 310.
   */
  private void computeFaceRect(int width, int height, int currentColumn, Rect rc) {
    int imageWidth = getFaceWidth();
    int imageHeight = getFaceHeight();
    int imageContentWidth = getFaceContentWidth();
    int sideSpace = width + 2;
    int faceColumns = columns;
    // columns are spread with equal gaps, the outer edges included
    int gap = Math.round((sideSpace - faceColumns * imageContentWidth) / (faceColumns + 1f));
    int sideGap = (width - (faceColumns * imageContentWidth + (faceColumns - 1) * gap)) / 2;
    rc.left = sideGap + currentColumn * (imageContentWidth + gap) - currentColumn / faceColumns * faceColumns * (imageContentWidth + gap) - (imageWidth - imageContentWidth) / 2;
    rc.right = rc.left + imageWidth;
    rc.top = Math.round((height - imageHeight) / 2f);
    rc.bottom = rc.top + imageHeight;
  }

  /**
   * Rebuilds the row list for the given size. Columns are how many cover widths fit in the width,
   * and a single column uses a quarter of its spare width as faceGap. The leading spacer takes up
   * the top margin beyond faceGap.
   */
  private void layoutFaces(int width, int height, boolean changeImmediate) {
    if (width != 0 && group != null) {
      columns = width / getFaceWidth();
      ArrayList<ListItem> items = new ArrayList<>();
      Rect rc = new Rect();
      computeFaceRect(width, height, 0, rc);
      if (columns == 1) {
        faceGap = (width - rc.width()) / 4;
        if (faceGap > 0) {
          panelOffset = 1;
          items.add(new ListItem(FaceSection.PANEL, faceGap));
        } else {
          panelOffset = 0;
        }
      } else {
        Rect rc2 = new Rect();
        computeFaceRect(width, height, 1, rc2);
        faceGap = (rc2.left - rc.right) / 2;
        if (rc.left > faceGap) {
          panelOffset = 1;
          items.add(new ListItem(FaceSection.PANEL, rc.left - faceGap));
        } else {
          panelOffset = 0;
        }
      }
      int sectionHeight = getFaceHeight() + 2 * faceGap;
      // Rounds up: 7 faces in 3 columns need (7+2)/3 = 3 rows, the last one holding a single face.
      final int sectionCount = (group.getFaceCount() + columns - 1) / columns;
      for (int n = 0; n < sectionCount; n++) {
        items.add(new ListItem(FaceSection.FACES, sectionHeight, null, true, -1));
      }
      // In edit mode, empty rows enough to fill a screen height are appended so that empty slots
      // exist for adding contacts.
      if (isOutOfBounds()) {
        for (int i = 0, cnt = getHeight() / sectionHeight + 1; i < cnt; i++) {
          items.add(new ListItem(FaceSection.FACES, sectionHeight, null, true, -1));
        }
      }
      int realHeight = 0;
      for (final ListItem item : items)
        realHeight += item.getHeight();
      int panelHeight = ResourceCache.getHeight(R.drawable.panel_main) + ResourceCache.getHeight(R.drawable.pages) + (panelOffset == 1 ? items.get(0).getHeight() : 0);
      int diff = Math.max(0, height - (realHeight + panelHeight));
      // The trailing panel fills the rest of the height when the rows leave room for the main
      // panel; otherwise it gets panelHeight, since diff is then 0.
      int panelPos = (height - ResourceCache.getHeight(R.drawable.panel_main)) >= realHeight ? height - realHeight : panelHeight + diff;
      items.add(new ListItem(FaceSection.PANEL, panelPos));
      // Rows are replaced immediately when the caller asks for it or when the list was empty.
      setItems(buildSectionRects(width, height), items, changeImmediate || (getItemsCount() == 0), false);
    }
  }

  /**
   * Moves the view at once so that its center is at (x, y). For a nonzero duration, it also runs a
   * translation from the old place to the new one, so the view appears to slide. A nonzero
   * startOffset delays the animation through setAnimation instead of starting it. With duration 0
   * no animation runs and the listener is never called.
   */
  private void animateViewTo(View view, int x, int y, long duration, int startOffset, Animation.AnimationListener listener) {
    int width = view.getWidth(), height = view.getHeight();
    int dX = x - (width >> 1), dY = y - (height >> 1);
    if (duration != 0) {
      TranslateAnimation translation = new TranslateAnimation(view.getLeft() - dX, 0, view.getTop() - dY, 0);
      translation.setDuration(duration);
      translation.setAnimationListener(listener);
      if (startOffset == 0) {
        view.startAnimation(translation);
      } else {
        translation.setStartOffset(startOffset);
        view.setAnimation(translation);
      }
    }
    view.offsetLeftAndRight(dX - view.getLeft());
    view.offsetTopAndBottom(dY - view.getTop());
  }

  /**
   * Runs a tap action on a face; a null entry, or an action other than a call, a message or
   * opening the contact, does nothing. Calls pass false and messages pass true as startAction's
   * third argument.
   */
  public static void performContactAction(View v, ContactEntry entry, TapAction type, TouchAction touchType) {
    if (entry == null) return;
    switch (type) {
      case MAKE_CALL_SIM:
      case MAKE_CALL_SIM1:
      case MAKE_CALL_SIM2:
      case MAKE_CALL_SIM3:
      case MAKE_CALL:
        entry.startAction(v.getContext(), type, false, touchType);
        break;
      case SEND_MESSAGE:
        entry.startAction(v.getContext(), type, true, touchType);
        break;
      case OPEN_CONTACT:
        MainController.showContactDetails(v.getContext(), null, entry, false);
        break;
      default:
        break;
    }
  }

  /**
   * Turns a touch in a row into a flat face index, or null when the row is not a FACES row. The
   * column comes from x alone, rounded to the nearest face center and clamped to the valid
   * columns. For example, centers 100 and 380 with 3 columns give a step of 140, so x = 250 yields
   * round(1.07) = 1.
   */
  private Integer faceIndexAt(int position, int x, int y) {
    Integer faceIndex = null;
    ListItem mi = getItem(position);
    if (mi != null && mi.getKey() == FaceSection.FACES) {
      Rect rc1 = new Rect(); computeFaceRect(getWidth(), getHeight(), 0, rc1);
      Rect rc2 = new Rect(); computeFaceRect(getWidth(), getHeight(), columns - 1, rc2);
      float cx1 = rc1.centerX();
      float cx2 = rc2.centerX();
      float step = columns > 1 ? (cx2 - cx1) / (columns - 1f) : 1f;
      faceIndex = Math.round(Math.max(0, Math.min(columns - 1, (x - cx1) / step))) + (position - panelOffset) * columns;
    }
    return faceIndex;
  }

  /**
   * Horizontal spans of the sub-items per row kind: PANEL rows have none, and FACES rows have one
   * left and right pair per column.
   */
  private HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> buildSectionRects(int width, int height) {
    HashMap<Enum<?>, ArrayList<Pair<Integer, Integer>>> rects = new HashMap<>();
    rects.put(FaceSection.PANEL, null);
    ArrayList<Pair<Integer, Integer>> faceRects = new ArrayList<>(columns);
    Rect rc = new Rect();
    for (int i = 0; i < columns; i++) {
      computeFaceRect(width, height, i, rc);
      faceRects.add(Pair.create(rc.left, rc.right));
    }
    rects.put(FaceSection.FACES, faceRects);
    return rects;
  }

  /**
   * Edit mode, as set by updateEditMode.
   */
  final boolean isOutOfBounds() {
    return editMode;
  }

  /**
   * True when this grid shows the group that the group manager currently has selected.
   */
  private boolean updateItemOffsets() {
    return group == MainController.getGroupManager().getGroup(MainController.getGroupManager().getCurrentGroupIndex());
  }

  /**
   * Cells exist only in FACES rows. Outside edit mode they exist only for slots that hold a face;
   * in edit mode empty slots get cells too, and those show the add prompt.
   */
  @Override
  public ListItemView createItemView(int position, int index) {
    ListItemView vi = null;
    ListItem mi = getItem(position);
    if (mi != null && mi.getKey() == FaceSection.FACES) {
      if (isOutOfBounds() || group.getFace((position - getFirstItemIndex()) * columns + index) != null)
        vi = new FaceCell(this, getContext());
    }
    return vi;
  }

  @Override
  public void onItemsChanged() {
    // Rows were rebuilt, so the pressed face is repainted to keep its highlight.
    if (dragTarget != -1) updateVisibleItems(dragTarget);
  }

  @Override
  public boolean createItemId(int position, int x, int y) {
    // Records the touched row and picks the face under the touch as dragTarget. It returns true
    // only for a face, or for any slot in edit mode. dragTarget is reset first so that a miss
    // leaves no stale target.
    boolean result = false;
    dragSource = position;
    dragTarget = -1;
    Integer index = faceIndexAt(position, x, y);
    if (index != null && (isOutOfBounds() || group.getFace(index) != null)) {
      result = true;
      dragTarget = index;
    }
    return result;
  }

  @Override
  public long getItemId(int position, int x, int y) {
    // While a lifted face is dragged onto another slot in edit mode, swaps the two faces and
    // returns 200 as the animation duration; otherwise it returns 0.
    long duration = 0;
    if (dragTarget != -1 && isOutOfBounds() && dragView.getVisibility() == View.VISIBLE) {
      Integer index = faceIndexAt(position, x, y);
      if (index != null && index != dragTarget) {
        duration = 200;
        updateVisibleItems(returnPosition);
        updateVisibleItems(dragTarget);
        lastPosition = dragSource;
        // The ghost takes over the slot being left, which still holds the dragged face.
        returnPosition = dragTarget;
        ghostView.setItemPosition(returnPosition);
        ghostView.setVisibility(View.VISIBLE);
        updateVisibleItems(returnPosition);
        dragSource = position;
        dragTarget = index;
        dragView.setItemPosition(dragTarget);
        updateVisibleItems(dragTarget);
        // Cells read their face by position, so both entries must be read before the group is
        // rewritten: dragView now points at the new slot and yields the displaced face, and
        // ghostView yields the dragged one. The two replaceFace calls then swap them.
        ContactEntry currentEntry = dragView.getContact();
        group.replaceFace(dragTarget, ghostView.getContact(), true, true);
        group.replaceFace(returnPosition, currentEntry, true, true);
        ListItem itm = getItem(dragSource);
        Rect rc1 = new Rect();
        computeFaceRect(getWidth(), itm.getHeight(), dragTarget, rc1);
        rc1.offset(0, itm.getOffset() - getPosition());
        // The ghost appears at the new slot and then slides to the vacated slot in row
        // lastPosition, carrying the displaced face away.
        ghostView.layout(rc1.left, rc1.top, rc1.right, rc1.bottom);

        ListItem lastItem = getItem(lastPosition);
        computeFaceRect(getWidth(), lastItem.getHeight(), returnPosition, rc1);
        rc1.offset(0, lastItem.getOffset() - getPosition());
        animateViewTo(ghostView, rc1.centerX(), rc1.centerY(), 200, 0, new ReturnAnimationListener(this));
      }
    }
    return duration;
  }

  @Override
  public void onClearState() {

  }

  @Override
  public boolean onLongPress(int x, int y) {
    boolean result = false;
    if (dragTarget == -1) {
      if (!isOutOfBounds()) {
        if (AppSettings.isEnabled(PrefKey.VIBRATION))
          performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        MainController.getGroupManager().setMode(ViewMode.GROUP_EDIT, true);
      }
    } else if (isOutOfBounds()) {
      if (AppSettings.isEnabled(PrefKey.VIBRATION))
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
      // lift the pressed face into the drag view
      dragView.setItemPosition(dragTarget);
      dragView.setVisibility(View.VISIBLE);
      updateVisibleItems(dragTarget);
      ListItem item = getItem(dragSource);
      Rect rc = new Rect();
      computeFaceRect(getWidth(), item.getHeight(), dragTarget, rc);
      rc.offset(0, item.getOffset() - getPosition());
      // The drag view starts exactly over its slot, and the finger's offset from the slot center
      // is kept for onSubItemLongPress.
      dragView.layout(rc.left, rc.top, rc.right, rc.bottom);
      dragOffsetX = x - rc.centerX();
      dragOffsetY = y - rc.centerY();
      result = true;
    } else {
      ContactEntry entry = group.getFace(dragTarget);
      if (entry == null) {
        if (!isOutOfBounds()) {
          if (AppSettings.isEnabled(PrefKey.VIBRATION))
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
          MainController.getGroupManager().setMode(ViewMode.GROUP_EDIT, true);
        }
      } else {
        if (AppSettings.isVibraEnabled(ActionSetting.CONTACT_DETAILS))
          performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_hold", "favorite-single contact");
        FaceGrid.performContactAction(this, entry, AppSettings.getLongTapAction(), TouchAction.LONG_PRESS);
      }
    }
    return result;
  }

  @Override
  public boolean handleBackPress(boolean extended) {
    // Handles a tap on the pressed face; extended selects the double-tap action. It returns false
    // when nothing was pressed or when an empty slot is tapped outside edit mode.
    if (dragTarget == -1) return false;
    ContactEntry entry = group.getFace(dragTarget);
    if (isOutOfBounds()) {
      if (entry == null) {
        AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-edit-group name button-OK");
        // The chosen slot is handed to the group manager before the contact picker starts.
        MainController.getGroupManager().setGroupToAdd(dragTarget);
        ContactActions.pickContact((XPhoneActivity) getContext(), 7);
      } else {
        AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-edit-delete contact");
        // Toggling the selection marks or unmarks the face for removal, and the press state is
        // then cleared.
        MainController.getGroupManager().toggleSelection(entry);
        clampPosition();
      }
    } else {
      if (entry == null) return false;
      AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-single contact");
      FaceGrid.performContactAction(this, entry, extended ? AppSettings.getFavoriteDialTap() : AppSettings.getShortTapAction(), extended ? TouchAction.DOUBLE_TAP : TouchAction.SINGLE_TAP);
    }
    // The click sound plays for every handled tap; vibration happens only outside edit mode and
    // only when it is enabled for contact actions.
    playSoundEffect(SoundEffectConstants.CLICK);
    if (!isOutOfBounds() && AppSettings.isVibraEnabled(ActionSetting.CONTACT_ACTION))
      performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    return true;
  }


  @Override
  public void onScrollReset() {
    // A scroll reset cancels the press, or drops the dragged face back into its slot.
    clampPosition();
  }

  @Override
  public void onSubItemLongPress(int x, int y) {
    // Keeps the drag view's center at the finger minus the offset taken at lift: a face lifted 10
    // px right of its center, with the finger at x = 300, is centered at 290.
    this.dragView.offsetLeftAndRight(x - (this.dragView.getLeft() + this.dragView.getWidth() / 2) - dragOffsetX);
    this.dragView.offsetTopAndBottom(y - (this.dragView.getTop() + this.dragView.getHeight() / 2) - dragOffsetY);
  }

  public void updateVisibleItems(int position) {
    // Repaints the cell at a flat face index, using the same row and column mapping as
    // FaceCell.setItemPosition; -1 is ignored.
    if (position == -1) return;
    int vis = position / columns;
    invalidateSubItem(vis + panelOffset, position - columns * vis);
  }

  @Override
  public boolean isRefreshing() {
    // True whenever a double-tap dial action is configured.
    return AppSettings.getFavoriteDialTap() != TapAction.NONE;
  }

  /**
   * Content sizes come from the group's mask image, and full face sizes from its cover image.
   */
  public int getFaceContentHeight() {
    return ResourceCache.getHeight(group.getMaskRes());
  }

  public int getFaceContentWidth() {
    return ResourceCache.getWidth(group.getMaskRes());
  }

  public int getFaceHeight() {
    return ResourceCache.getHeight(group.getCoverRes());
  }

  public int getFaceWidth() {
    return ResourceCache.getWidth(group.getCoverRes());
  }

  public FavoritesGroup getGroup() {
    return group;
  }

  public void updateEditMode(boolean animate) {
    MainTab tab = MainController.getTab();
    ViewMode section = MainController.getGroupManager().getMode();
    // Edit mode holds only while this grid's group is current, the favorites tab is showing and
    // the manager is in group edit; the rows are then rebuilt, which adds or removes the empty
    // edit rows.
    editMode = updateItemOffsets() && tab == MainTab.FAVORITES && (section == ViewMode.GROUP_EDIT);
    layoutFaces(getWidth(), getHeight(), animate);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Rows depend on the width, so they are rebuilt before the base class handles the new size.
    layoutFaces(w, h, false);
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touch events are left unconsumed here.
    return false;
  }

  @Override
  public int getFirstItemIndex() {
    // The leading panel spacer, if there is one, is skipped when face rows are counted.
    return panelOffset;
  }

  @Override
  public int getEndIndex() {
    return getItemsCount() - 1;
  }


}
