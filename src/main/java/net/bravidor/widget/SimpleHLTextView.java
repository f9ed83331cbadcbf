/*
 * Draws one line of text with coloured highlight ranges and cuts it with "..." when it does not
 * fit. setText resets the paint size, the measure cache and the highlights. setHighlights stores
 * start/end index pairs. onMeasure builds the StaticLayout, clips the highlight spans and caches
 * the height per spec pair, and onDraw only paints that layout. When the text up to the first
 * highlight's end would wrap, the start of the text is dropped and "..." is put in front, so a
 * highlight stays visible. setHighlights must follow setText, because setText clears them and
 * setHighlights neither clears the cache nor requests layout.
 */
package net.bravidor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;

/**
 * 简单的高亮文字显示
 */
public class SimpleHLTextView extends View {
    private String text;
    /**
     * A flat array of [start, end, start, end, ...] indices into text. It is read in pairs, and
     * the last pair's start decides where a shortened label begins.
     */
    private int[] highlights;
    private int highlightColor;
    private int maxLines = 1;
    private String leadingText = "", trailingText = "";
    private int lineHeight = 0;
    private int textColor;
    private int ellipsisGap = 0;
    private int ellipsisWidth = 0, extraWidth = 0;
    private boolean singleLine = false, needsRelayout = true;
    /**
     * Shared by every instance, because the field is static.
     */
    private static int highlightMinGap = 2;//添加省略号时,高亮至少要同时保留的字符数目
    TextPaint paint;
    StaticLayout layout;
    /**
     * Keys for cachedMeasuredHeight. -1 means nothing is cached yet.
     */
    private int lastWidthSpec = -1, lastHeightSpec = -1;
    private int cachedMeasuredHeight = -1;

    public SimpleHLTextView(Context context) {
        super(context);
    }

    public SimpleHLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleHLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the text and size and invalidates every cached measurement, so that the next onMeasure
     * rebuilds the layout.
     */
    public void setText(String text, float textSize) {
        this.text = text;
        // The paint is built only once; later calls keep its colour, anti-aliasing and shadow and
        // only change the size. A paint already created by onMeasure is reused as it is.
        if (paint == null) {
            paint = new TextPaint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            int shadowColor = ResourceCache.getCachedInt(R.color.text_shadow_color);
            if (shadowColor != 0) {
                // The shadow is added only when the cached colour resource is nonzero.
                paint.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColor);
            }
        }
        paint.setTextSize(textSize);
        this.leadingText = "";
        this.trailingText = "";
        this.layout = null;
        this.needsRelayout = true;
        // The width of the literal "..." in the current text size, reserved on the line when text
        // is measured.
        ellipsisWidth = (int) paint.measureText("...");
        lastWidthSpec = lastHeightSpec = -1;
        cachedMeasuredHeight = -1;
        // Highlights set before this call are dropped, so setHighlights has to come afterwards.
        highlights = null;
        highlightColor = 0;
        requestLayout();
        invalidate();
    }

    public void setHighlights(int[] highlights, int color) {
        this.highlights = highlights;
        this.highlightColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.layout != null) {
            canvas.save();
            // Shifting by the first line's left edge puts the text at x = 0.
            canvas.translate(-layout.getLineLeft(0), 0);
            this.layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (paint == null) {
            paint = new TextPaint(new Paint());
        }
        // With null or empty text the view measures 0 x 0 and keeps whatever layout it had.
        if (text != null && text.length() > 0) {
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
            int availableHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The cached height is reused for the same specs. setText clears it.
            if (lastWidthSpec == widthMeasureSpec && lastHeightSpec == heightMeasureSpec && cachedMeasuredHeight != -1) {
                // The cache path also reuses the layout built on the earlier pass with the same
                // specs.
                setMeasuredDimension(availableWidth, cachedMeasuredHeight);

            } else {
                // Room is reserved for "..." up front. If nothing is left, the view is 0 x 0 and
                // nothing is cached.
                int widthForText = availableWidth - ellipsisWidth;
                if (widthForText <= 0) {
                    setMeasuredDimension(0, 0);
                    return;
                }
                int labelSubstringStart = 0;
                String computedLabel = text;
                // Lays out only the text up to the first highlight's end. If that already wraps,
                // the label starts highlightMinGap characters before the last pair's start.
                // Example with pairs {5,8,20,24}: the cut is at 18 and the label is "..." +
                // text[18..]. labelSubstringStart then drops by 3 to 15, so original index 20 maps
                // to 20 - 15 = 5, just after the dots and two kept characters.
                if (highlights != null && highlights[highlights.length - 2] > highlightMinGap && highlights[1] <= text.length()) {
                    String sub = text.substring(0, highlights[1]);
                    StaticLayout tmpLayout = new StaticLayout(sub, 0, sub.length(), paint,
                            widthForText, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0.0f, false, null, widthForText);
                    if (tmpLayout.getLineCount() > 1) {
                        int startHl = highlights[highlights.length - 2];
                        startHl = startHl - highlightMinGap;
                        labelSubstringStart = startHl;//至少要留部分字符
                    }

                    if (labelSubstringStart > 0) {
                        computedLabel = "...";
                        computedLabel += text.substring(labelSubstringStart);
                        labelSubstringStart -= 3;
                    }
                }
                int numHighlights = 0;
                // Highlights are used only when the first pair ends inside the text. The other
                // pairs are bounded by the clipping below.
                if (highlights != null && highlights[1] <= text.length()) {
                    numHighlights = highlights.length / 2;
                }
                layout = new StaticLayout(computedLabel, 0, computedLabel.length(), paint,
                        availableWidth - ellipsisWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                        0.0f, false, null, availableWidth - ellipsisWidth);
                // ellStart is the end of the visible first line in label indices. Highlight ends
                // are clipped to it.
                int ellStart = layout.getLineEnd(0);
                // The average line height. Only one line is ever shown, so this becomes the
                // measured height.
                lineHeight = layout.getHeight() / layout.getLineCount();
                int measuredHeight;
                if (layout.getLineCount() > 1) {
                    // Keeps only the first line and appends "...". That line fitted in width minus
                    // ellipsisWidth, so the dots fit when the layout is rebuilt at the full width,
                    // because the minus and plus cancel.
                    computedLabel = computedLabel.substring(0, layout.getLineEnd(0)) + "...";
                    SpannableStringBuilder builder = new SpannableStringBuilder(computedLabel);
                    for (int i = 0; i < numHighlights; i++) {
                        // Shifts each pair into label indices and keeps it only if it overlaps [0,
                        // ellStart). With the shift of 15 from above, {5,8} becomes -10..-7 and is
                        // skipped, while {20,24} becomes 5..9.
                        if (highlights[i * 2] - labelSubstringStart < ellStart && highlights[i * 2 + 1] - labelSubstringStart > 0) {
                            int start = highlights[i * 2] - labelSubstringStart;
                            int end = highlights[i * 2 + 1] - labelSubstringStart;
                            if (start < 0) {
                                start = 0;
                            }
                            if (end > ellStart) {
                                end = ellStart;
                            }
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                            if (start < end) {
                                builder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    layout = new StaticLayout(builder, 0, builder.length(), paint,
                            availableWidth - ellipsisWidth + ellipsisWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0.0f, false, null, availableWidth - ellipsisWidth + ellipsisWidth);
                } else {
                    // The label fits on one line, so ellStart is its full length and the spans are
                    // only clamped to the label.
                    SpannableStringBuilder builder = new SpannableStringBuilder(computedLabel);
                    for (int i = 0; i < numHighlights; i++) {
                        if (highlights[i * 2] - labelSubstringStart < ellStart && highlights[i * 2 + 1] - labelSubstringStart > 0) {
                            int start = highlights[i * 2] - labelSubstringStart;
                            int end = highlights[i * 2 + 1] - labelSubstringStart;
                            if (start < 0) {
                                start = 0;
                            }
                            if (end > ellStart) {
                                end = ellStart;
                            }
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                            if (start < end) {
                                builder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    layout = new StaticLayout(builder, 0, builder.length(), paint,
                            availableWidth - ellipsisWidth + ellipsisWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0.0f, false, null, availableWidth - ellipsisWidth + ellipsisWidth);
                }
                // UNSPECIFIED keeps one line height. AT_MOST caps it at the spec size, and EXACTLY
                // uses the spec size as given.
                measuredHeight = lineHeight;
                if (availableHeightMode == MeasureSpec.AT_MOST) {
                    measuredHeight = Math.min(lineHeight, availableHeight);
                } else if (availableHeightMode == MeasureSpec.EXACTLY) {
                    measuredHeight = availableHeight;
                }
                cachedMeasuredHeight = measuredHeight;
                lastWidthSpec = widthMeasureSpec;
                lastHeightSpec = heightMeasureSpec;
                setMeasuredDimension(availableWidth, measuredHeight);
            }
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    /**
     * Also creates the paint if needed. setText builds its paint from textColor, so a colour set
     * before setText is kept.
     */
    public void setTextColor(int color) {
        textColor = color;
        if (paint == null) {
            paint = new TextPaint();
            paint.setAntiAlias(true);
            int shadowColor = ResourceCache.getCachedInt(R.color.text_shadow_color);
            if (shadowColor != 0) {
                paint.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColor);
            }
        }
        paint.setColor(color);
    }
}
