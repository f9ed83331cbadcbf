/*
 * Draws text plus a suffix on at most two lines, highlights index ranges in colour, and places up
 * to two bitmaps after the end of the text. setContent measures the suffix, the "..." and the
 * icons, and stores their total width in contentWidth and their tallest height in iconHeight.
 * onMeasure lays out a first line and, when the text wraps, a second line cut with "..." before
 * the suffix, leaving room for the icons. onDraw paints both lines and then puts each icon on the
 * last line's baseline, or on a new row when it does not fit. The height is cached per spec pair
 * until setContent is called again.
 */
package net.bravidor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import net.bravidor.callrecorder.DisplayUtil;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;

/**
 * 带icon的文字显示
 */
public class TextIconView extends View {
    private String text;
    private String suffix;
    /**
     * Flat [start, end, ...] pairs in text indices. They are cleared by setContent, so set them
     * afterwards.
     */
    private int[] highlights;
    private int highlightColor;
    /**
     * Multiplies the line width in widthForText. At 1, the reserved room comes out of a single
     * line.
     */
    private int maxLines = 1;
    private String firstLine = "", secondLine = "";
    private Bitmap leftIcon, rightIcon;//图标
    private int iconHeight = 0;
    private int iconGap = 2;
    private int lineHeight = 0;
    private int textColor;
    /**
     * Set to 6dp on every setContent call. It is counted once after each icon in contentWidth and
     * again before the first icon in onDraw.
     */
    private int iconSpacing = 0;//图标和图标或者图标和字的间距
    private int trailingPadding = 0;
    /**
     * The sum of each live icon's width plus iconSpacing. It is reserved on the line that carries
     * the icons.
     */
    private int contentWidth = 0;//图标加间距宽度
    private int suffixWidth = 0;//后缀宽度
    private int ellipsisWidth = 0;
    private int extraWidth = 0;
    private boolean singleLine = false, needsRelayout = true;
    /**
     * Shared by every instance, because the field is static.
     */
    private static int minGap = 2;//添加省略号时,高亮至少要同时保留的字符数目
    TextPaint paint;
    /**
     * layout holds the first line, or the only line. secondLayout is built only when the text plus
     * suffix wraps.
     */
    StaticLayout layout, secondLayout;
    /**
     * Keys for cachedMeasuredHeight. -1 means nothing is cached yet.
     */
    private int lastWidthSpec = -1, lastHeightSpec = -1;
    private int cachedMeasuredHeight = -1;

    public TextIconView(Context context) {
        super(context);
    }

    public TextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the content and recomputes every width that onMeasure reserves, then clears the cache
     * and asks for a new layout.
     */
    public void setContent(String text, String suffix, Bitmap iconFront, Bitmap iconBack, float textSize) {
        this.text = text;
        this.suffix = suffix;
        iconSpacing = DisplayUtil.dpToPx(getContext(), 6.0f);
        leftIcon = iconFront;
        rightIcon = iconBack;
        // The paint is built only once, so later calls keep its colour and shadow. A paint first
        // created by onMeasure is reused with that method's black shadow.
        if (paint == null) {
            paint = new TextPaint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            int shadowColor = ResourceCache.getCachedInt(R.color.text_shadow_color);
            if (shadowColor != 0) {
                paint.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColor);
            }
        }
        paint.setTextSize(textSize);
        this.firstLine = "";
        this.secondLine = "";
        this.layout = null;
        this.secondLayout = null;
        this.needsRelayout = true;
        ellipsisWidth = (int) paint.measureText("...");
        if (TextUtils.isEmpty(this.suffix)) {
            suffixWidth = 0;
        } else {
            suffixWidth = (int) paint.measureText(this.suffix);
        }

        contentWidth = 0;
        iconHeight = 0;
        // Recycled bitmaps count as absent, both here and in onDraw. Example: two 40px icons with
        // an 18px spacing give a contentWidth of 116.
        if (leftIcon != null && !leftIcon.isRecycled()) {
            contentWidth += (leftIcon.getWidth() + iconSpacing);
            iconHeight = leftIcon.getHeight();
        }
        if (rightIcon != null && !rightIcon.isRecycled()) {
            contentWidth += (rightIcon.getWidth() + iconSpacing);
            iconHeight = Math.max(rightIcon.getHeight(), iconHeight);
        }

        lastWidthSpec = lastHeightSpec = -1;
        cachedMeasuredHeight = -1;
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

        // hpadding is the x just after the last text line, and vpadding is that line's baseline.
        // The icons are placed from these values.
        int hpadding = 0;//horizontal padding
        int vpadding = 0;//vertical padding
        if (this.layout != null) {
            canvas.save();
            canvas.translate(-layout.getLineLeft(0), 0);
            this.layout.draw(canvas);
            canvas.restore();
            hpadding = (int) (layout.getLineRight(0) - layout.getLineLeft(0));
            // The line bottom minus its descent is the baseline, so icons drawn up from it line up
            // with the text.
            vpadding = layout.getLineBottom(0) - layout.getLineDescent(0);
        }
        if (secondLayout != null) {
            int height = Math.max(secondLayout.getHeight(), iconHeight);
            canvas.save();
            // The second line sits directly below the first. onMeasure builds secondLayout only
            // together with layout, so layout is not null here.
            canvas.translate(-secondLayout.getLineLeft(0), layout.getHeight());
            // Clipped to the layout's width and the taller of the line and the icons.
            canvas.clipRect(new Rect(0, 0, secondLayout.getWidth(), height));
            secondLayout.draw(canvas);
            canvas.restore();
            hpadding = (int) (secondLayout.getLineRight(0) - secondLayout.getLineLeft(0));
            vpadding = layout.getHeight()+ secondLayout.getLineBottom(0) - secondLayout.getLineDescent(0);
        }

        hpadding += iconSpacing;

        if (leftIcon != null && !leftIcon.isRecycled()) {
            // An icon that would pass the right edge moves to x 0, one icon row plus 4dp lower.
            if (hpadding + leftIcon.getWidth() > canvas.getWidth()) {
                hpadding = 0;
                vpadding += (iconHeight + DisplayUtil.dpToPx(getContext(), 4.0f));
            }
            // The icon's bottom rests on vpadding.
            canvas.drawBitmap(leftIcon, hpadding, vpadding - leftIcon.getHeight(), paint);
            hpadding += (leftIcon.getWidth() + iconSpacing);
        }

        if (rightIcon != null && !rightIcon.isRecycled()) {
            if (hpadding + rightIcon.getWidth() > canvas.getWidth()) {
                hpadding = 0;
                vpadding += (iconHeight + DisplayUtil.dpToPx(getContext(), 4.0f));
            }
            canvas.drawBitmap(rightIcon, hpadding, vpadding - rightIcon.getHeight(), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A paint made here has a fixed black shadow and no set size or colour. setContent and
        // setTextColor reuse it rather than replace it.
        if (paint == null) {
            paint = new TextPaint(new Paint());
            paint.setShadowLayer(1.0f, 2.0f, 2.0f, Color.BLACK);
        }

        // With null or empty text the view measures 0 x 0.
        if (text != null && text.length() > 0) {
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
            int availableHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (lastWidthSpec == widthMeasureSpec && lastHeightSpec == heightMeasureSpec && cachedMeasuredHeight != -1) {
                setMeasuredDimension(availableWidth, cachedMeasuredHeight);
            } else {
                // Line width minus the room for "...", the suffix and the icons. Example: 600 - 30
                // - 60 - 116 = 394. If nothing is left, the view is 0 x 0 and nothing is cached.
                int widthForText = maxLines * availableWidth - ellipsisWidth - suffixWidth - contentWidth;
                if (widthForText <= 0) {
                    setMeasuredDimension(0, 0);
                    return;
                }
                int labelSubstringStart = 0;
                String computedLabel = text;
                // Lays out the text up to the first highlight's end at widthForText. If that needs
                // more than two lines, the label starts minGap characters before the last pair's
                // start, with "..." in front. The -3 then maps original indices onto the label, as
                // in SimpleHLTextView.
                if (highlights != null && highlights.length >= 2 && highlights[highlights.length - 2] > minGap) {
                    String sub = text.substring(0, highlights[1]);
                    StaticLayout tmpLayout = new StaticLayout(sub, 0, sub.length(), paint,
                            widthForText, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0.0f, false, null, widthForText);
                    if (tmpLayout.getLineCount() > 2) {
                        int startHl = highlights[highlights.length - 2];
                        startHl = startHl - minGap;
                        labelSubstringStart = startHl;//至少要留部分字符
                    }

                    if (labelSubstringStart > 0) {
                        computedLabel = "...";
                        computedLabel += text.substring(labelSubstringStart);
                        labelSubstringStart -= 3;
                    }
                }
                int numHighlights = 0;
                if (highlights != null) {
                    numHighlights = highlights.length / 2;
                }

                // This full string at the whole width decides whether the view needs one row or
                // two.
                String fullLabel = computedLabel + suffix;

                StaticLayout fullLayout = new StaticLayout(fullLabel, 0, fullLabel.length(), paint,
                        availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                        0.0f, false, null, availableWidth);

                lineHeight = fullLayout.getHeight() / fullLayout.getLineCount();
                int measuredHeight = 0;
                // Two rows: the first text line, then the taller of a line and the icons.
                if (fullLayout.getLineCount() > 1) {
                    measuredHeight = lineHeight + Math.max(lineHeight, iconHeight);
                    int end = fullLayout.getLineEnd(0);
                    // The break can fall inside the suffix. Clamping keeps the whole label on line
                    // one, and the second line then gets "" + suffix.
                    if (end > computedLabel.length()) {
                        end = computedLabel.length();
                    }
                    String firstLineText = computedLabel.substring(0, end);
                    SpannableStringBuilder builder = new SpannableStringBuilder(firstLineText);
                    for (int i = 0; i < numHighlights; i++) {
                        // First-line spans are clipped to [0, end). An end at or past the break is
                        // cut to the builder's length.
                        if (highlights[i * 2] - labelSubstringStart < end && highlights[i * 2 + 1] - labelSubstringStart > 0) {
                            int start = highlights[i * 2] - labelSubstringStart;
                            int endHighlight = highlights[i * 2 + 1] - labelSubstringStart;
                            if (start < 0) {
                                start = 0;
                            }
                            if (endHighlight >= end) {
                                endHighlight = builder.length();
                            }
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                            if (start < endHighlight) {
                                builder.setSpan(colorSpan, start, endHighlight, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    layout = new StaticLayout(builder, 0, builder.length(), paint,
                            availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0.0f, false, null, availableWidth);

                    String secondLineText = "";
                    if (end <= computedLabel.length()) {
                        secondLineText = computedLabel.substring(end);
                    }

                    // The second line must also hold "...", the suffix and the icons. When this is
                    // not positive, no second layout is built.
                    int secondLineWidth = availableWidth - ellipsisWidth - suffixWidth - contentWidth;
                    if (secondLineWidth > 0) {
                        // 第二行也分三段，第二行+"..."要加在suffix之前
                        secondLayout = new StaticLayout(secondLineText, 0, secondLineText.length(), paint,
                                secondLineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                                0.0f, false, null, secondLineWidth);
                        // In label indices: the second line's own break, offset by the characters
                        // on line one.
                        int ellStart = secondLayout.getLineEnd(0) + end;

                        if (secondLayout.getLineCount() > 1) {
                            // The remainder still wraps, so its first line is kept and "..." plus
                            // the suffix are added.
                            secondLineText = secondLineText.substring(0, secondLayout.getLineEnd(0)) + "..." + suffix;
                            builder = new SpannableStringBuilder(secondLineText);
                            for (int i = 0; i < numHighlights; i++) {
                                // Only pairs overlapping [end, ellStart) apply. They are clamped
                                // to that range and shifted by -end into second-line indices.
                                // Example: end 20 and a pair of 18..26 give a span of 0..6.
                                if (highlights[i * 2] - labelSubstringStart < ellStart
                                        && highlights[i * 2 + 1] - labelSubstringStart > end) {
                                    int start = highlights[i * 2] - labelSubstringStart;
                                    int endHighlight = highlights[i * 2 + 1] - labelSubstringStart;
                                    if (start < end) {
                                        start = end;
                                    }
                                    if (endHighlight > ellStart) {
                                        endHighlight = ellStart;
                                    }
                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                                    if (start < endHighlight) {
                                        builder.setSpan(colorSpan, start - end, endHighlight - end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }
                            }
                            // The width is rebuilt as text plus dots plus suffix, so they stay on
                            // one line. The icons use the rest.
                            secondLayout = new StaticLayout(builder, 0, builder.length(), paint,
                                    ellipsisWidth + secondLineWidth + suffixWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                                    0.0f, false, null, ellipsisWidth + secondLineWidth + suffixWidth);
                        } else {
                            // The remainder fits, so only the suffix is added. Spans stop at
                            // ellStart and never reach the suffix.
                            secondLineText += suffix;
                            builder = new SpannableStringBuilder(secondLineText);
                            for (int i = 0; i < numHighlights; i++) {
                                if (highlights[i * 2] - labelSubstringStart < ellStart
                                        && highlights[i * 2 + 1] - labelSubstringStart > end) {
                                    int start = highlights[i * 2] - labelSubstringStart;
                                    int endHighlight = highlights[i * 2 + 1] - labelSubstringStart;
                                    if (start < end) {
                                        start = end;
                                    }
                                    if (endHighlight > ellStart) {
                                        endHighlight = ellStart;
                                    }
                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                                    if (start < endHighlight) {
                                        builder.setSpan(colorSpan, start - end, endHighlight - end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }
                            }
                            secondLayout = new StaticLayout(builder, 0, builder.length(), paint,
                                    ellipsisWidth + secondLineWidth + suffixWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                                    0.0f, false, null, ellipsisWidth + secondLineWidth + suffixWidth);
                        }
                    }
                } else {
                    // One row: pairs are applied only when they lie fully inside label plus
                    // suffix, with no clamping.
                    SpannableStringBuilder builder = new SpannableStringBuilder(computedLabel + suffix);
                    for (int i = 0; i < numHighlights; i++) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                        int start = highlights[i * 2] - labelSubstringStart;
                        int endHighlight = highlights[i * 2 + 1] - labelSubstringStart;
                        if (start >= 0 && endHighlight <= builder.length() && start < endHighlight) {
                            builder.setSpan(colorSpan, start, endHighlight, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                    layout = new StaticLayout(builder, 0, builder.length(), paint,
                            availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0.0f, false, null, availableWidth);
                    // If the text plus the icons is wider than the view, the icons wrap to a
                    // second row and the height grows to match.
                    if (layout.getLineWidth(0) + contentWidth > availableWidth) {
                        measuredHeight = lineHeight + Math.max(lineHeight, iconHeight);
                    } else {
                        measuredHeight = Math.max(lineHeight, iconHeight);
                    }
                }

                // UNSPECIFIED keeps the computed height. AT_MOST caps it, and EXACTLY uses the
                // spec size as given.
                if (availableHeightMode == MeasureSpec.AT_MOST) {
                    measuredHeight = Math.min(measuredHeight, availableHeight);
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
     * Also creates the paint if needed. setContent builds its paint from textColor, so a colour
     * set first is kept.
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
