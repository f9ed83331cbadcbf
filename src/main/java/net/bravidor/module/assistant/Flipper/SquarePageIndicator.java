/*
 * Draws one dot per ViewPager page, with a filled dot marking the current page, and sizes itself
 * to fit the row or column of dots. setViewPager takes the pager's single page-change listener
 * slot and forwards every callback to any listener set through setOnPageChangeListener. The scroll
 * and selection callbacks update currentPage, selectedPage and positionOffset, and onDraw reads
 * them to place the filled dot. When totalPage is nonzero it replaces the adapter count, and
 * positions wrap modulo it. A pager with an adapter must be bound before setCurrentItem is called.
 */
package net.bravidor.module.assistant.Flipper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import net.bravidor.callrecorder.DisplayUtil;

public class SquarePageIndicator extends View implements PageIndicator
{
  /**
   * Fraction of the way from currentPage toward the next page during a drag, as reported by
   * onPageScrolled; used only when snap is off.
   */
  private float positionOffset;
  /**
   * Changes only on selection, setCurrentItem or restore, while currentPage also follows every
   * scroll step; with snap on, the filled dot is drawn here.
   */
  private int selectedPage;
  private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean centered;
  private ViewPager pager;
  /**
   * Caller's listener; the pager's own slot is taken by this view, so callbacks are passed on to
   * it.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;
  private int currentPage;
  // 0 = horizontal, 1 = vertical
  private int orientation;
  private boolean snap;
  private float radius;
  /**
   * Last scroll state from the pager; onPageSelected moves the dot itself only while this is 0
   * (idle) or when snap is set.
   */
  private int scrollState;
  /**
   * When nonzero, used as the dot count in place of the adapter count, and positions are reduced
   * modulo it: with 3, position 7 maps to dot 1.
   */
  private int totalPage = 0;

  public SquarePageIndicator(Context context)
  {
    this(context, null);
  }

  public SquarePageIndicator(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public SquarePageIndicator(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    // In the layout editor the paints and radius keep their defaults, so radius stays 0.
    if (!isInEditMode())
    {
      getResources();
      float radius = DisplayUtil.dpToPx(3.0F);
      boolean centered = true;
      int orientation = 0;
      int pageColor = 0x4CFFFFFF;
      int fillColor = 0xffffffff;
      int strokeColor = 0x00000000;
      // With stroke width 0 the fill radius is never reduced, so onDraw draws no outline ring.
      float strokeWidth = 0;
      boolean snap = false;

      pagePaint.setStyle(Paint.Style.FILL);
      pagePaint.setColor(pageColor);

      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setColor(strokeColor);
      strokePaint.setStrokeWidth(strokeWidth);

      fillPaint.setStyle(Paint.Style.FILL);
      fillPaint.setColor(fillColor);

      this.radius = radius;
      this.centered =  centered;
      this.orientation = orientation;
      this.snap = snap;
    }
  }

  private int measureLong(int measureSpec)
  {
    int result;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    // Exact specs are used as given; without a bound pager there is no count, so the spec size is
    // used whatever the mode.
    if ((specMode == MeasureSpec.EXACTLY) || this.pager == null)
    {
      result = specSize;
    }
    else
    {
      int count = totalPage == 0? this.pager.getAdapter().getCount() : totalPage;
      // Wrap-content length is count diameters plus three radii between neighbours (centres five
      // radii apart), plus the 1.3 radii the first centre sits past one radius, padding and 1px.
      // Radius 6, 4 dots, no padding: 48 + 54 + 7.8 + 1 = 110.
      result = (int)(getPaddingLeft() + getPaddingRight() + (count * 2 * this.radius) + (count - 1) * 3 * this.radius + 1.3 * this.radius + 1);
      // AT_MOST caps the wrap-content length at the parent's limit; UNSPECIFIED keeps it uncapped.
      if (specMode == MeasureSpec.AT_MOST)
        result = Math.min(result, specSize);
    }

    return result;
  }

  private int measureShort(int measureSpec)
  {
    int result;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    if (specMode == MeasureSpec.EXACTLY)
      result = specSize;
    else
    {
      // One diameter plus padding and 1px: radius 6 with no padding gives 13.
      result = (int) (2 * this.radius + getPaddingTop() + getPaddingBottom() + 1);
      if (specMode == MeasureSpec.AT_MOST)
        result = Math.min(result, specSize);
    }

    return result;
  }

  public void bindViewPager(ViewPager view, int initialPosition)
  {
    setViewPager(view);
    setCurrentItem(initialPosition);
  }

  public int getFillColor()
  {
    return this.fillPaint.getColor();
  }

  public int getOrientation()
  {
    return this.orientation;
  }

  public int getPageColor()
  {
    return this.pagePaint.getColor();
  }

  public float getRadius() {
    return this.radius;
  }

  public int getStrokeColor()
  {
    return this.strokePaint.getColor();
  }

  public float getStrokeWidth() {
    return this.strokePaint.getStrokeWidth();
  }

  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    if (this.pager == null)
      return;

    int count = totalPage == 0? this.pager.getAdapter().getCount() : totalPage;

    if (count == 0)
      return;

    // A position past the last dot is clamped to the last page and this frame is skipped;
    // setCurrentItem posts another invalidate, so the next draw uses the clamped value.
    if (this.currentPage >= count)
    {
      setCurrentItem(count - 1);
      return;
    }

    int longSize;
    int longPaddingBefore;
    int longPaddingAfter;
    int shortPaddingBefore;
    // Orientation 0 lays the dots along the width and any other value along the height, so padding
    // is read from the matching sides.
    if (this.orientation == 0)
    {
      longSize = getWidth();
      longPaddingBefore = getPaddingLeft();
      longPaddingAfter = getPaddingRight();
      shortPaddingBefore = getPaddingTop();
    }
    else
    {
      longSize = getHeight();
      longPaddingBefore = getPaddingTop();
      longPaddingAfter = getPaddingBottom();
      shortPaddingBefore = getPaddingLeft();
    }

    // Dot centres are five radii apart, and the first centre sits 2.3 radii in from the leading
    // padding.
    float threeRadius = this.radius * 5;
    float shortOffset = shortPaddingBefore + this.radius;
    float longOffset = (float) (longPaddingBefore + radius * 2.3);
    // Centering adds half the free length minus half of count times five radii. Width 110, radius
    // 6, 4 dots, no padding: 13.8 + 55 - 60 = 8.8, so the centres fall at 8.8, 38.8, 68.8 and
    // 98.8.
    if (this.centered) {
      longOffset += (longSize - longPaddingBefore - longPaddingAfter) / 2.0F - count * threeRadius / 2.0F;
    }

    float dX;
    float dY;

    // The page fill shrinks by half the stroke width, so the ring drawn at the full radius sits
    // around it.
    float pageFillRadius = this.radius;
    if (this.strokePaint.getStrokeWidth() > 0) {
      pageFillRadius -= this.strokePaint.getStrokeWidth() / 2.0F;
    }

    for (int i = 0; i < count; i++)
    {
      float drawLong = longOffset + i * threeRadius;
      if (this.orientation == 0) {
        dX = drawLong;
        dY = shortOffset;
      }
      else {
        dX = shortOffset;
        dY = drawLong;
      }

      // A fully transparent page colour skips the fill draw.
      if (this.pagePaint.getAlpha() > 0) {
        canvas.drawCircle(dX, dY, pageFillRadius, this.pagePaint);
      }

      if (pageFillRadius == this.radius)
        continue;
      canvas.drawCircle(dX, dY, this.radius, this.strokePaint);
    }

    // With snap, the filled dot jumps to selectedPage; otherwise it slides from currentPage by
    // positionOffset, so page 1 at offset 0.5 with radius 6 lands 30 + 15 = 45 past longOffset.
    float cx = (this.snap ? this.selectedPage : this.currentPage) * threeRadius;
    if (!this.snap)
    {
      cx += this.positionOffset * threeRadius;
    }
    if (this.orientation == 0) {
      float cy = longOffset + cx;
      canvas.drawCircle(cy, shortOffset, this.radius, this.fillPaint);
    } else {
      float cy = longOffset + cx;
      canvas.drawCircle(shortOffset, cy, this.radius, this.fillPaint);
    }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The long axis follows orientation, so vertical swaps which spec gets the dot-count length.
    if (this.orientation == 0)
      setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
    else
      setMeasuredDimension(measureShort(widthMeasureSpec), measureLong(heightMeasureSpec));
  }

  public void onPageScrollStateChanged(int state)
  {
    this.scrollState = state;

    if (this.pageChangeListener != null) {
      this.pageChangeListener.onPageScrollStateChanged(state);
    }
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // Every drag step moves the dot, wrapping by totalPage when it is set.
    this.currentPage = (totalPage == 0? position :position % totalPage);
    this.positionOffset = positionOffset;
    invalidate();

    if (this.pageChangeListener != null)
      this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  public void onPageSelected(int position)
  {
    // During a drag onPageScrolled already moves the dot, so a selection moves it here only when
    // snap is on or the pager is idle.
    if ((this.snap) || (this.scrollState == 0)) {
      this.currentPage = (totalPage == 0? position :position % totalPage);
      this.selectedPage = (totalPage == 0? position :position % totalPage);
      postInvalidate();
    }

    if (this.pageChangeListener != null)
      this.pageChangeListener.onPageSelected(position);
  }

  public void onRestoreInstanceState(Parcelable state)
  {
    // The state must be the SavedState built by onSaveInstanceState; only the page index is
    // stored, so selectedPage is restored from it too.
    SavedState savedState = (SavedState)state;
    super.onRestoreInstanceState(savedState.getSuperState());
    this.currentPage = savedState.currentPage;
    this.selectedPage = savedState.currentPage;
    requestLayout();
  }

  public Parcelable onSaveInstanceState()
  {
    Parcelable superState = super.onSaveInstanceState();
    SavedState savedState = new SavedState(superState);
    savedState.currentPage = this.currentPage;
    return savedState;
  }

  public void setCentered(boolean centered) {
    this.centered = centered;
    invalidate();
  }

  public void setCurrentItem(int item) {
    if (this.pager == null) {
      throw new IllegalStateException("ViewPager has not been bound.");
    }
    // When totalPage is set, items wrap to the dot count; otherwise item is stored as given and
    // onDraw clamps it.
    if (totalPage != 0) {
      item = item % totalPage;
    }

    this.selectedPage = item;
    this.currentPage = item;
    postInvalidate();
  }

  public void setFillColor(int fillColor)
  {
    this.fillPaint.setColor(fillColor);
    invalidate();
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
  {
    this.pageChangeListener = listener;
  }

  public void setOrientation(int orientation) {
    // Only 0 and 1 are accepted; a change triggers a relayout because measuring swaps axes.
    switch (orientation) {
    case 0:
    case 1:
      this.orientation = orientation;
      requestLayout();
      return;
    }
    throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
  }

  public void setPageColor(int pageColor)
  {
    this.pagePaint.setColor(pageColor);
    invalidate();
  }

  public void setRadius(float radius) {
    this.radius = radius;
    invalidate();
  }

  public void setSnap(boolean snap) {
    this.snap = snap;
    invalidate();
  }

  public void setStrokeColor(int strokeColor)
  {
    this.strokePaint.setColor(strokeColor);
    invalidate();
  }

  public void setStrokeWidth(float strokeWidth) {
    this.strokePaint.setStrokeWidth(strokeWidth);
    invalidate();
  }

  public void setTotalPage(int totalPage) {
    this.totalPage = totalPage;
  }

  public void setViewPager(ViewPager view)
  {
    // Rebinding the same pager does nothing; a different pager first has the old one's listener
    // cleared.
    if (this.pager == view) {
      return;
    }
    if (this.pager != null) {
      this.pager.setOnPageChangeListener(null);
    }

    // An adapter is required because measuring and drawing read its count while totalPage is 0.
    if (view.getAdapter() == null) {
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    }

    this.pager = view;
    this.pager.setOnPageChangeListener(this);
    postInvalidate();
  }

  /**
   * Parcelable holder that keeps currentPage alongside View's own state; writeToParcel and the
   * Parcel constructor must write and read in the same order.
   */
  static class SavedState extends View.BaseSavedState
  {
    int currentPage;
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
      public SquarePageIndicator.SavedState createFromParcel(Parcel in) {
        return new SquarePageIndicator.SavedState(in);
      }

      public SquarePageIndicator.SavedState[] newArray(int size)
      {
        return new SquarePageIndicator.SavedState[size];
      }
    };

    public SavedState(Parcelable superState) {
      super(superState);
    }

    private SavedState(Parcel in) {
      super(in);
      this.currentPage = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
      super.writeToParcel(dest, flags);
      dest.writeInt(this.currentPage);
    }
  }
}
