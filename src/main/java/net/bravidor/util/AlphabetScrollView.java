/*
 * Draws a vertical strip of section labels and turns touches on it into section choices. setData
 * ranks the sections, and layoutSections picks the highest-ranked ones that fit, marking them
 * visible and giving each a top and bottom band in list order. Touch events map the finger's y to
 * a visible band, report that section's position to the OnScrollListener and, while scrolling,
 * move the highlight. onDraw paints the background, the highlight band of selectedSection and the
 * visible labels. Bands and visibility live on the SectionIndex objects themselves, so
 * layoutSections must run after data or offsets change, which setData, setOffsets and onLayout do.
 */
package net.bravidor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class AlphabetScrollView extends View implements LifecycleListener
{
    /**
     * Puts higher priority first and breaks ties by lower position; layoutSections uses it to
     * choose which labels stay visible.
     */
    private static final Comparator<SectionIndex> sectionOrder = new SectionComparator();
    private ArrayList<SectionIndex> sections;
    private SectionIndex selectedSection;
    private int normalStyle;
    private int selectedStyle;
    private int pressedStyle;
    private int pressedSelectedStyle;
    private int selectedIndex;
    private int offsetTop;
    private int offsetBottom;
    private int textSelectedColor;
    private int textPressedColor;
    private int textNormalColor;
    private OnScrollListener listener;
    private Enum<?> labelStyle;
    private boolean scrolling;
    
    public AlphabetScrollView(final Context context, final int normalStyle, final int selectedStyle, final int pressedStyle, final int pressedSelectedStyle, final int textNormalColor, final int textSelectedColor, final int textPressedColor, final Enum<?> labelStyle) {
        super(context);
        // -1 means nothing chosen yet; setSelection(-1) falls back to the first section.
        this.selectedIndex = -1;
        this.sections = new ArrayList<>();
        this.normalStyle = normalStyle;
        this.selectedStyle = selectedStyle;
        this.pressedStyle = pressedStyle;
        this.pressedSelectedStyle = pressedSelectedStyle;
        this.textSelectedColor = textSelectedColor;
        this.textPressedColor = textPressedColor;
        this.textNormalColor = textNormalColor;
        this.labelStyle = labelStyle;
        AppHelper.addListener(this);
        this.setDrawingCacheEnabled(true);
    }
    
    /**
     * Starts from the first section as a fallback, then walks the visible sections in list order
     * and keeps the last one whose top is at or above y, stopping at the first band below the
     * finger. This relies on tops rising in list order, as layoutSections assigns them. For
     * example, with tops 0, 60 and 120 and y = 75, the section with top 60 is chosen.
     */
    private void selectSection(final int y) {
        SectionIndex section = sections.isEmpty() ? null : sections.get(0);
        for (final SectionIndex sectionIndex : sections) {
            if (!sectionIndex.visible) {
                continue;
            }
            if (y >= sectionIndex.top) {
                section = sectionIndex;
            } else {
                break;
            }
        }
        if (listener != null && section != null) {
            listener.onSectionChanged(section.position);
            // The highlight moves only during a touch scroll; ACTION_UP calls this before
            // scrolling is cleared, so the release point still updates it.
            if (scrolling) {
                setSelection(section.position);
            }
            invalidate();
        }
    }
    
    /**
     * Invalidates first so a redraw is requested even when the height is 0 or there are no
     * sections and nothing is laid out.
     */
    private void layoutSections() {
        invalidate();
        if (getHeight() != 0 && !sections.isEmpty()) {
            final Rect bounds = new Rect();
            CanvasHelper.measureTextBounds("0", bounds, labelStyle);
            final int size = bounds.height();
            final int layoutSize = getHeight() - (offsetTop + offsetBottom);
            // How many label rows of text height plus baseSpacing fit in the space between the
            // offsets, capped at the number of sections.
            final int count = Math.min(sections.size(), (layoutSize - CanvasHelper.baseSpacing * 0) / (size + CanvasHelper.baseSpacing));
            // At least one label is kept visible even when no row fits.
            final int spacing = Math.max(1, count);
            // Spreads the space left over after the labels evenly below each one. For example,
            // with 300 px of space, 20 px labels and 5 fitting, step is (300 - 100) / 5 = 40,
            // giving tops 0, 60, 120, 180 and 240 past offsetTop.
            final float step = (float) (layoutSize - size * spacing) / (spacing + 0.0f);
            // Iterating in priority order marks the first `spacing` sections visible and hides the
            // rest.
            final Set<SectionIndex> sets = new TreeSet<>(sectionOrder);
            sets.addAll(sections);
            int pos = 0;
            for (final SectionIndex sectionIndex2 : sets) {
                sectionIndex2.visible = (++pos <= spacing);
            }
            pos = 0;
            float position = offsetTop;
            // Bands are handed out in list order, not priority order, so visible labels keep their
            // original sequence.
            for (final SectionIndex sectionIndex3 : sections) {
                if (sectionIndex3.visible) {
                    sectionIndex3.top = (int) position;
                    position += size + step;
                    // The last visible band stretches to the bottom edge, absorbing any space lost
                    // when positions are cut to int.
                    sectionIndex3.bottom = (int) ((pos == spacing - 1) ? (getHeight() - offsetBottom) : position);
                    ++pos;
                }
            }
            // Clearing selectedSection makes setSelection recompute even for the same index,
            // because visibility may have just changed.
            selectedSection = null;
            setSelection(selectedIndex);
        }
    }

    public void setOffsets(final int offsetTop, final int offsetBottom) {
        this.offsetTop = offsetTop;
        this.offsetBottom = offsetBottom;
        layoutSections();
    }

    @Override
    public void onLifecycleEvent(final LifecycleEvent event) {

    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        this.destroyDrawingCache();
    }

    public boolean isScrolling() {
        return this.scrolling;
    }
    
    @Override
    protected void drawableStateChanged() {
        this.invalidate();
    }
    
    public int getOffsetBottom() {
        return offsetBottom;
    }
    
    public int getOffsetTop() {
        return offsetTop;
    }
    
    public int getScrollerWidth() {
        return ResourceCache.getWidth(normalStyle);
    }
    
    public int getSelectedItem() {
        return selectedIndex;
    }
    
    @Override
    protected void onAttachedToWindow() {
        AppHelper.addListener(this);
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        if (sections == null) {
            return;
        }
        // A touch scroll draws the pressed look even when the view is not pressed.
        final boolean pressed = isPressed() || scrolling;
        CanvasHelper.drawResource(canvas, pressed ? pressedStyle : normalStyle, 0, 0.0f, 0.0f, getHeight());
        final int width = getWidth();
        // Labels are drawn in a column as wide as the selected-style resource, at the right edge
        // of the view.
        final int left = width - ResourceCache.getWidth(selectedStyle);
        for (final SectionIndex section : sections) {
            if (!section.visible) {
                continue;
            }
            if (section == selectedSection) {
                CanvasHelper.drawResource(canvas, pressed ? pressedSelectedStyle : selectedStyle, 1, (float) width, (float) section.top, section.bottom - section.top);
            }
            // The selected label uses the pressed colour during a press or scroll and the selected
            // colour otherwise; every other label uses the normal colour.
            CanvasHelper.drawText(canvas, section.label, left, section.top, width, section.bottom, 12, labelStyle, (section == selectedSection) ? pressed ? this.textPressedColor : this.textSelectedColor : this.textNormalColor);
        }
    }
    
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        layoutSections();
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Every event is consumed.
        final int y = Math.round(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Set before selectSection so the first touch already moves the highlight.
                scrolling = true;
                if (listener != null) {
                    listener.onScrollStateChanged(true);
                }
                selectSection(y);
                break;
            }
            // Picks the final section, then falls into ACTION_CANCEL to end scrolling and notify
            // the listener.
            case MotionEvent.ACTION_UP: {
                selectSection(y);
                // falls through to end scrolling
            }
            case MotionEvent.ACTION_CANCEL: {
                scrolling = false;
                if (listener != null) {
                    listener.onScrollStateChanged(false);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                selectSection(y);
                break;
            }
            default:
                break;
        }
        return true;
    }
    
    /**
     * The list is kept by reference, and the priorities of its items are rewritten in place before
     * layout.
     */
    public void setData(final ArrayList<SectionIndex> items) {
        this.sections = items;
        final int count = this.sections.size();
        for (int i = 0; i < count; ++i) {
            final SectionIndex section = this.sections.get(i);
            if (i == 0 || i == count - 1) {
                // The first and last sections get 4096, so they are the last to be hidden when
                // space runs short.
                section.priority = 4096;
            } else {
                // Each inner section shifts its existing priority left by 3 and adds one for each
                // low bit set among the last three bits of its index. With starting priority 0,
                // index 7 gets 3, index 3 gets 2, index 5 gets 1 and index 6 gets 0, which thins
                // the labels out evenly. Because the shift acts on the stored value, passing the
                // same items again compounds it.
                section.priority <<= 3;
                if ((i & 0x1) == 0x1) {
                    ++section.priority;
                    if ((i & 0x3) == 0x3) {
                        ++section.priority;
                        if ((i & 0x7) == 0x7) {
                            ++section.priority;
                        }
                    }
                }
            }
        }
        layoutSections();
    }
    
    public void setOnScrollABCListener(final OnScrollListener listener) {
        this.listener = listener;
    }
    
    /**
     * Picks the last visible section whose position is at or below the index, falling back to the
     * first section. For example, with visible positions 0, 10 and 25 and position 12, the section
     * at 10 is chosen. It repaints only when the highlighted section actually changes.
     */
    public void setSelection(final int position) {
        if (selectedIndex != position || selectedSection == null) {
            final SectionIndex selected = selectedSection;
            selectedIndex = position;
            selectedSection = (sections.isEmpty() ? null : sections.get(0));
            for (final SectionIndex section : sections) {
                if (!section.visible) {
                    continue;
                }
                if (section.position > selectedIndex) {
                    break;
                }
                selectedSection = section;
            }
            if (selected != selectedSection) {
                invalidate();
            }
        }
    }
}
