package net.bravidor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Canvas utilities
 */

public final class CanvasHelper {

    // Defines spacings for different display densities
    public static int baseSpacing = 4;
    public static int mediumSpacing = 5;
    /**
     * This is initialised from baseSpacing, declared above it, so it starts at 8. Until
     * initDensityValues runs, all three values match its low-density branch.
     */
    public static int largeSpacing = baseSpacing * 2;

    // Shared paint for all draw operations
    private static final Paint shared_paint = new Paint();
    // Shared Rect for temporary bounds storage
    private static final Rect tmp_rect = new Rect(0, 0, 0, 0);
    // Shared bitmap rects
    private static final Rect src_rect = new Rect(0, 0, 0, 0);
    private static final Rect dst_rect = new Rect(0, 0, 0, 0);
    // Shared font metrics for text measurement
    private static final Paint.FontMetrics fm = new Paint.FontMetrics();
    // Predefined transfer modes
    private static final PorterDuffXfermode sModeSrcATOP = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private static final PorterDuffXfermode sModeSrcIN = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private static final PorterDuffXfermode sModeSrcOUT = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    /**
     * Measure text height
     *
     * @param text  input string
     * @param style text style
     * @return result height
     */
    public static synchronized int measureTextHeight(final String text, Enum<?> style) {
        // Flags 0 selects single-line measuring. The result sits in the shared tmp_rect, which the
        // next helper call overwrites, so it is read straight away.
        measureTextBounds(text, tmp_rect, style, 0);
        return tmp_rect.height();
    }

    /**
     * Set up density-based values
     */
    public static void initDensityValues() {
        switch (ScreenInfo.getMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW: // 120
                baseSpacing = 4;
                largeSpacing = baseSpacing * 2;
                mediumSpacing = 5;
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // 160
                baseSpacing = 5;
                largeSpacing = baseSpacing * 2;
                // Example at 160 dpi: base 5, large 10, medium (5 + 10) >> 1 = 7.
                mediumSpacing = (baseSpacing + largeSpacing) >> 1;
                break;
            case DisplayMetrics.DENSITY_HIGH: // 240
                baseSpacing = 6;
                largeSpacing = baseSpacing * 2;
                mediumSpacing = (baseSpacing + largeSpacing) >> 1;
                break;
            case DisplayMetrics.DENSITY_XHIGH: // 320
                baseSpacing = 8;
                largeSpacing = baseSpacing * 2;
                mediumSpacing = (baseSpacing + largeSpacing) >> 1;
                break;
            default:
                // Other densities scale linearly from 16 px at 320 dpi. For 480 dpi, k = 16 * 480
                // / 320 = 24, giving large 24, base 12 and medium 18.
                float k = 16 * ScreenInfo.getMetrics().densityDpi / (float) DisplayMetrics.DENSITY_XHIGH;
                largeSpacing = Math.round(k);
                baseSpacing = Math.round(k / 2);
                mediumSpacing = Math.round(k * 3 / 4);
                break;
        }
    }

    // gravity flags: 4 - center horizontally, 1 - right, 8 - center vertically, 2 - bottom
    private static void layoutRect(float x, float y, int w, int h, Rect dst, int gravity) {
        // Places a w x h rect against the anchor (x, y). The centering bits (4, 8) win over the
        // right and bottom bits (1, 2). With neither, the anchor is the top-left corner. Example:
        // x = 100, w = 31 and flag 4 give left = 100 - 15 = 85 and right = 116, because w / 2 is
        // integer division. Fractional anchors are truncated toward zero.
        if ((gravity & 4) != 0) {
            dst.left = (int) (x - (w / 2));
            dst.right = dst.left + w;
        } else if ((gravity & 1) != 0) {
            dst.right = (int) x;
            dst.left = dst.right - w;
        } else {
            dst.left = (int) x;
            dst.right = dst.left + w;
        }
        if ((gravity & 8) != 0) {
            dst.top = (int) (y - (h / 2));
            dst.bottom = dst.top + h;
        } else if ((gravity & 2) != 0) {
            dst.bottom = (int) y;
            dst.top = dst.bottom - h;
        } else {
            dst.top = (int) y;
            dst.bottom = dst.top + h;
        }
    }

    /**
     * Draw bitmap from resources with specified output size
     *
     * @param canvas output canvas
     * @param res    resource identifier
     */
    public static void drawResource(final Canvas canvas, final int res, final float x, final float y, int w, int h) {
        // Gravity 0 anchors the top-left corner at (x, y). w and h are the output extent, filled
        // by tiling the bitmap at its own size, never by scaling it.
        drawBitmapSized(canvas, ResourceCache.getBitmap(res), 0, x, y, w, h);
    }

    /**
     * Draw bitmap from resources with specified gravity and output size
     *
     * @param canvas  output canvas
     * @param res     resource identifier
     * @param gravity gravity
     */
    public static void drawResourceSized(final Canvas canvas, final int res, int gravity, final float x, final float y, int w, int h) {
        drawBitmapSized(canvas, ResourceCache.getBitmap(res), gravity, x, y, w, h);
    }

    /**
     * Draw untouched bitmap from resources
     *
     * @param canvas output canvas
     * @param res    resource identifier
     */
    public static void drawResource(final Canvas canvas, final int res, int gravity, final float x, final float y) {
        drawBitmapAnchored(canvas, ResourceCache.getBitmap(res), gravity, x, y);
    }

    public static void drawResource(final Canvas canvas, final int res, int alpha, int gravity, final float x, final float y) {
        drawBitmapAnchored(canvas, ResourceCache.getBitmap(res), alpha, gravity, x, y);
    }

    /**
     * h is the output height of the three-band draw.
     */
    public static void drawResource(final Canvas canvas, final int res, int gravity, final float x, final float y, int h) {
        drawBitmapRowSlices(canvas, ResourceCache.getBitmap(res), gravity, x, y, h);
    }

    /**
     * w and h reach drawBitmapRepeated as the slice index and the slice count.
     */
    public static void drawResource(final Canvas canvas, final int res, final int gravity, final float x, final float y, int w, int h) {
        drawBitmapRepeated(canvas, ResourceCache.getBitmap(res), gravity, x, y, w, h);
    }

    public static void drawResourceHorizontalSlices(final Canvas canvas, final int res, int gravity, final float x, final float y, int w) {
        drawBitmapHorizontalSlices(canvas, ResourceCache.getBitmap(res), gravity, x, y, w);
    }

    public static void drawResourceVerticalSlices(final Canvas canvas, final int res, int gravity, final float x, final float y, int w, int h) {
        drawBitmapVerticalSlices(canvas, ResourceCache.getBitmap(res), gravity, x, y, w, h);
    }

    /**
     * Draw bitmap from resources filtered by color from resources
     *
     * @param canvas    output canvas
     * @param colorRes  color resource identifier
     * @param bitmapRes bitmap mask resource identifier
     * @param gravity   gravity
     */
    public static void drawResourceRect(final Canvas canvas, int colorRes, int bitmapRes, int gravity, int x, int y) {
        // The bitmap keeps its shape and takes the color read through ResourceCache.getCachedInt.
        drawBitmapTinted(canvas, ResourceCache.getCachedInt(colorRes), ResourceCache.getBitmap(bitmapRes), gravity, x, y);
    }

    /**
     * Draw bitmap from resources filtered by specified color
     *
     * @param canvas  output canvas
     * @param color   filter color
     * @param res     bitmap resource identifier
     * @param gravity gravity
     */
    public static synchronized void drawResourceTinted(final Canvas canvas, int color, int res, int gravity, int x, int y) {
        drawBitmapTinted(canvas, color, ResourceCache.getBitmap(res), gravity, x, y);
    }

    /**
     * Fill rect with color from resources
     *
     * @param canvas   output canvas
     * @param colorRes color resource identifier
     */
    public static void fillResourceColor(Canvas canvas, int colorRes, int l, int t, int r, int b) {
        fillColor(canvas, ResourceCache.getCachedInt(colorRes), l, t, r, b);
    }

    /**
     * Fill rect with specified color
     *
     * @param canvas output canvas
     * @param color  fill color
     */
    public static synchronized void fillColor(Canvas canvas, int color, int l, int t, int r, int b) {
        // Clipping and then drawColor fills the rect without using shared_paint. save and restore
        // keep the clip from reaching later draws.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(l, t, r, b);
        canvas.drawColor(color);
        canvas.restore();
    }

    public static synchronized void drawBorderedRect(Canvas canvas, int borderColor, int mainColor, int l, int t, int r, int b) {
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(l, t, r, b);
        canvas.drawColor(mainColor);
        canvas.restore();

        // Color and style are saved and put back because shared_paint serves every draw in this
        // class.
        int color = shared_paint.getColor();
        shared_paint.setColor(borderColor);
        // A 2 px stroke centred on a rect inset by 1 px covers the outer 2 px band inside l..r and
        // t..b. For l = 0, the line at x = 1 spans 0 to 2.
        shared_paint.setStrokeWidth(2);
        Paint.Style style = shared_paint.getStyle();
        shared_paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(l + 1, t + 1, r - 1, b - 1, shared_paint);
        shared_paint.setStyle(style);
        shared_paint.setColor(color);
    }

    /**
     * Draw bitmap fragment from resources to specified rect.
     * Repeats fragment on all the rect area if it's too large.
     *
     * @param canvas output canvas
     * @param res    resource identifier
     * @param outX1  output x
     * @param outY1  output y
     * @param outX2  output width
     * @param outY2  output height
     * @param srcX1  input x
     * @param srcY1  input y
     * @param srcX2  input width
     * @param srcY2  input height
     */
    public static void drawResourceTiled(final Canvas canvas, int res,
                                         int outX1, int outY1,
                                         int outX2, int outY2,
                                         int srcX1, int srcY1,
                                         int srcX2, int srcY2) {
        // A null paint applies no tint or alpha. A fragment smaller than the output repeats and is
        // never stretched.
        drawBitmapTiled(canvas, ResourceCache.getBitmap(res),
                outX1, outY1,
                outX2, outY2,
                srcX1, srcY1,
                srcX2, srcY2, null);
    }

    /**
     * Draw bitmap fragment from resources
     *
     * @param canvas output canvas
     * @param res    resource identifier
     * @param outX1  output x
     * @param outY1  output y
     * @param outX2  output width
     * @param outY2  output height
     * @param srcX1  input x
     * @param srcY1  input y
     * @param srcX2  input width
     * @param srcY2  input height
     */
    public static void drawResource(final Canvas canvas, int res, final int alpha,
                                    int outX1, int outY1,
                                    int outX2, int outY2,
                                    int srcX1, int srcY1,
                                    int srcX2, int srcY2) {
        drawBitmapWithAlpha(canvas, ResourceCache.getBitmap(res), alpha,
                outX1, outY1,
                outX2, outY2,
                srcX1, srcY1,
                srcX2, srcY2);
    }

    /**
     * Draw bitmap fragment from resources filtered with specified color
     *
     * @param canvas output canvas
     * @param color  filter color
     * @param res    bitmap resource identifier
     * @param outX1  output x
     * @param outY1  output y
     * @param outX2  output width
     * @param outY2  output height
     * @param srcX1  input x
     * @param srcY1  input y
     * @param srcX2  input width
     * @param srcY2  input height
     */
    public static synchronized void drawResourceTinted(final Canvas canvas, int color, int res,
                                                       int outX1, int outY1,
                                                       int outX2, int outY2,
                                                       int srcX1, int srcY1,
                                                       int srcX2, int srcY2) {
        drawBitmapTinted(canvas, color, ResourceCache.getBitmap(res),
                outX1, outY1,
                outX2, outY2,
                srcX1, srcY1,
                srcX2, srcY2);
    }

    /**
     * Draw bitmap tinted by specified color
     *
     * @param canvas output canvas
     * @param c      tint color
     * @param bmp    bitmap
     * @param gr     gravity
     * @param dx     x coordinate
     * @param dy     y coordinate
     */
    public static synchronized void drawBitmapTinted(Canvas canvas, int c, Bitmap bmp, int gr, int dx, int dy) {
        if (bmp != null) {
            layoutRect(dx, dy, bmp.getWidth(), bmp.getHeight(), tmp_rect, gr);
            // The output size equals the bitmap size, and the zero source values select the whole
            // bitmap. SRC_IN keeps the bitmap's alpha and replaces its color with c.
            drawBitmapWithColorFilter(canvas, c, bmp,
                    tmp_rect.left, tmp_rect.top, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Draw bitmap tinted by specified color with alpha
     *
     * @param canvas output canvas
     * @param c      color
     * @param bmp    bitmap
     * @param alpha  alpha
     * @param gr     gravity
     * @param dx     x coordinate
     * @param dy     y coordinate
     */
    public static synchronized void drawBitmapWithAlpha(Canvas canvas, int c, Bitmap bmp, int alpha, int gr, int dx, int dy) {
        // The alpha takes effect because the tinted draw goes through shared_paint. The previous
        // alpha is put back so later shared_paint draws are unaffected.
        int tmp = shared_paint.getAlpha();
        shared_paint.setAlpha(alpha);
        drawBitmapTinted(canvas, c, bmp, gr, dx, dy);
        shared_paint.setAlpha(tmp);
    }

    /**
     * Draw bitmap fragment filtered with specified color
     *
     * @param canvas  output canvas
     * @param c       filter color
     * @param bmp     input bitmap
     * @param outX1   output x
     * @param outY1   output y
     * @param outX2   output width
     * @param outY2   output height
     * @param srcX1   input bitmap x
     * @param srcY1   input bitmap y
     * @param srcX2   input bitmap width
     * @param srcY2   input bitmap height
     */
    public static synchronized void drawBitmapTinted(Canvas canvas, int c, Bitmap bmp, int outX1, int outY1, int outX2, int outY2, int srcX1, int srcY1, int srcX2, int srcY2) {
        if (bmp != null) {
            drawBitmapWithColorFilter(canvas, c, bmp, outX1, outY1, outX2, outY2, srcX1, srcY1, srcX2, srcY2, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Draw bitmap fragment filtered with specified color and mode
     *
     * @param canvas  output canvas
     * @param c       filter color
     * @param bmp     input bitmap
     * @param drawX   output x
     * @param drawY   output y
     * @param drawW   output width
     * @param drawH   output height
     * @param srcX1   input bitmap x
     * @param srcY1   input bitmap y
     * @param srcX2   input bitmap width
     * @param srcY2   input bitmap height
     * @param mode    filter mode
     */
    private static synchronized void drawBitmapWithColorFilter(Canvas canvas, int c, Bitmap bmp, int drawX, int drawY, int drawW, int drawH, int srcX1, int srcY1, int srcX2, int srcY2, PorterDuff.Mode mode) {
        // A new filter is built per call. It is cleared afterwards so the next shared_paint draw
        // is not tinted.
        shared_paint.setColorFilter(new PorterDuffColorFilter(c, mode));
        drawBitmapTiled(canvas, bmp, drawX, drawY, drawW, drawH, srcX1, srcY1, srcX2, srcY2, shared_paint);
        shared_paint.setColorFilter(null);
    }

    /**
     * Draw bitmap with specified gravity
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param gr     gravity
     * @param x      input or output x
     * @param y      input or output y
     */
    public static synchronized void drawBitmapAnchored(Canvas canvas, Bitmap bmp, int gr, float x, float y) {
        if (bmp != null) {
            layoutRect(x, y, bmp.getWidth(), bmp.getHeight(), tmp_rect, gr);
            drawBitmapTiled(canvas, bmp,
                    tmp_rect.left, tmp_rect.top, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0, null);
        }
    }

    /**
     * Draw bitmaps segments (top, center and bottom) with consideration of specified gravity
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param gr     gravity
     * @param dx     x coordinate(depending on gravity)
     * @param dy     y coordinate(depending on gravity)
     * @param dh     output rect height
     */
    public static synchronized void drawBitmapRowSlices(Canvas canvas, Bitmap bmp,
                                                        int gr, float dx, float dy, int dh) {
        if (bmp != null) {

            // The bitmap is cut into three bands of height / 3. Example: a 30 px bitmap in a 50 px
            // target gives top 10, a 30 px center tiled from source rows 10..20, and bottom 10. If
            // the target is shorter than two bands, top and bottom overlap, and the bottom, drawn
            // last, shows.
            final int seg = bmp.getHeight() / 3;

            layoutRect(dx, dy, bmp.getWidth(), dh, tmp_rect, gr);

            // top
            drawBitmapTiled(canvas, bmp,
                    tmp_rect.left, tmp_rect.top, tmp_rect.width(), seg,
                    0, 0, 0, seg, null);

            // center
            if (tmp_rect.height() > seg * 2) {
                // The center source here is exactly seg rows tall, unlike
                // drawBitmapVerticalSlices, whose center takes the remainder.
                drawBitmapTiled(canvas, bmp,
                        tmp_rect.left, tmp_rect.top + seg, tmp_rect.width(), tmp_rect.height() - seg * 2,
                        0, seg, 0, seg, null);
            }
            // bottom
            drawBitmapTiled(canvas, bmp,
                    tmp_rect.left, tmp_rect.bottom - seg, tmp_rect.width(), seg,
                    0, bmp.getHeight() - seg, 0, seg, null);
        }
    }

    /**
     * Draw bitmaps segments (left, center and right) with consideration of specified gravity
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param gr     gravity
     * @param dx     x coordinate(depending on gravity)
     * @param dy     y coordinate(depending on gravity)
     * @param dw     output rect width
     */
    public static synchronized void drawBitmapHorizontalSlices(Canvas canvas, Bitmap bmp,
                                                               int gr, float dx, float dy, int dw) {
        if (bmp != null) {

            // This is the same three-band scheme across the width. Each tile uses the full bitmap
            // height because srcH and srcY are 0.
            final int seg = bmp.getWidth() / 3;

            layoutRect(dx, dy, dw, bmp.getHeight(), tmp_rect, gr);

            // left
            drawBitmapTiled(canvas, bmp,
                    tmp_rect.left, tmp_rect.top, seg, tmp_rect.height(),
                    0, 0, seg, 0, null);

            // center
            if (tmp_rect.width() > seg * 2) {
                drawBitmapTiled(canvas, bmp,
                        tmp_rect.left + seg, tmp_rect.top, tmp_rect.width() - seg * 2, tmp_rect.height(),
                        seg, 0, seg, 0, null);
            }
            // right
            drawBitmapTiled(canvas, bmp,
                    tmp_rect.right - seg, tmp_rect.top, seg, tmp_rect.height(),
                    bmp.getWidth() - seg, 0, seg, 0, null);
        }
    }

    /**
     * Draw bitmaps segments (top, center and bottom) into a rect of specified size
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param gr     gravity
     * @param dx     x coordinate(depending on gravity)
     * @param dy     y coordinate(depending on gravity)
     * @param dw     output rect width
     * @param dh     output rect height
     */
    public static synchronized void drawBitmapVerticalSlices(Canvas canvas, Bitmap bmp,
                                                             int gr, float dx, float dy, int dw, int dh) {
        if (bmp != null) {

            final int src_h = bmp.getHeight();
            // center_h takes the remainder: a 31 px bitmap gives seg 10 and a center source of 11
            // rows.
            final int seg = src_h / 3;
            final int center_h = src_h - seg * 2;

            layoutRect(dx, dy, dw, dh, tmp_rect, gr);

            // top
            drawBitmapTiled(canvas, bmp,
                    tmp_rect.left, tmp_rect.top, tmp_rect.width(), seg,
                    0, 0, 0, seg, null);

            // center
            if (tmp_rect.height() > seg * 2) {
                drawBitmapTiled(canvas, bmp,
                        tmp_rect.left, tmp_rect.top + seg, tmp_rect.width(), tmp_rect.height() - seg * 2,
                        0, seg, 0, center_h, null);
            }
            // bottom
            drawBitmapTiled(canvas, bmp,
                    tmp_rect.left, tmp_rect.bottom - seg, tmp_rect.width(), seg,
                    0, src_h - seg, 0, seg, null);
        }
    }

    public static synchronized void drawBitmapRepeated(Canvas canvas,
                                                       Bitmap bmp, int gr, float dx, float dy, int sliceW, int slices) {
        if (bmp != null) {

            if (slices == 0) {
                // With no count given, slices are taken as square and laid out in a row: a 120x40
                // strip gives 3 slices of 40 px. Math.max keeps the count at least 1 for strips
                // taller than wide.
                slices = Math.max(1, bmp.getWidth() / bmp.getHeight());
            }
            final int seg = bmp.getWidth() / slices;

            layoutRect(dx, dy, seg, bmp.getHeight(), tmp_rect, gr);

            // sliceW is a zero-based slice index, so slice 2 of that strip starts at source x 80.
            // Only that one slice is drawn, at its natural size.
            drawBitmapTiled(canvas, bmp,
                    tmp_rect.left, tmp_rect.top, tmp_rect.width(), tmp_rect.height(),
                    seg * sliceW, 0, seg, 0, null);
        }
    }

    /**
     * Draws bitmap with nine slices
     *
     * @param canvas output canvas
     * @param bmp    bitmap to draw
     * @param gr     gravity
     * @param dx     x coordinate
     * @param dy     y coordinate
     * @param dw     output rect width
     * @param dh     output rect height
     */
    public static synchronized void drawBitmapNineSlice(Canvas canvas, Bitmap bmp, int gr, float dx, float dy, int dw, int dh) {
        drawBitmapNineSlice(canvas, bmp, gr, dx, dy, dw, dh, null);
    }

    /**
     * Draws bitmap with nine slices
     *
     * @param canvas output canvas
     * @param bmp    bitmap to draw
     * @param gr     gravity
     * @param dx     x coordinate
     * @param dy     y coordinate
     * @param dw     output rect width
     * @param dh     output rect height
     */
    public static synchronized void drawBitmapNineSlice(Canvas canvas, Bitmap bmp, int gr, float dx, float dy, int dw, int dh, Paint paint) {
        if (bmp != null) {

            final int src_w = bmp.getWidth();
            final int src_h = bmp.getHeight();
            // These are nine-slice thirds. Example: a 31x30 bitmap gives seg_w 10 and a middle
            // column 11 px wide. Corners always keep their source size. Edges and center are tiled
            // from the middle parts, not stretched.
            final int seg_w = src_w / 3;
            final int seg_h = src_h / 3;
            final int tile_source_width = src_w - seg_w * 2;
            final int tile_source_height = src_h - seg_h * 2;

            layoutRect(dx, dy, dw, dh, tmp_rect, gr);

            // top-left corner
            drawBitmapTiled(canvas, bmp, tmp_rect.left, tmp_rect.top, seg_w, seg_h,
                    0, 0, seg_w, seg_h, paint);

            // top edge
            if (tmp_rect.width() > seg_w * 2) {
                // Edges and center are drawn only when the target is larger than two corners on
                // that axis. Below that, only the corners are drawn and they overlap.
                drawBitmapTiled(canvas, bmp, tmp_rect.left + seg_w, tmp_rect.top, tmp_rect.width() - seg_w * 2, seg_h,
                        seg_w, 0, tile_source_width, seg_h, paint);
            }

            // top-right corner
            drawBitmapTiled(canvas, bmp, tmp_rect.right - seg_w, tmp_rect.top, seg_w, seg_h,
                    src_w - seg_w, 0, seg_w, seg_h, paint);

            // left edge
            if (tmp_rect.height() > seg_h * 2) {
                drawBitmapTiled(canvas, bmp, tmp_rect.left, tmp_rect.top + seg_h, seg_w, tmp_rect.height() - seg_h * 2,
                        0, seg_h, seg_w, tile_source_height, paint);

                // right edge
                drawBitmapTiled(canvas, bmp, tmp_rect.right - seg_w, tmp_rect.top + seg_h, seg_w, tmp_rect.height() - seg_h * 2,
                        src_w - seg_w, seg_h, seg_w, tile_source_height, paint);
            }

            // center
            if (tmp_rect.width() > seg_w * 2 && tmp_rect.height() > seg_h * 2) {
                drawBitmapTiled(canvas, bmp, tmp_rect.left + seg_w, tmp_rect.top + seg_h, tmp_rect.width() - seg_w * 2, tmp_rect.height() - seg_h * 2,
                        seg_w, seg_h, tile_source_width, tile_source_height, paint);
            }

            // bottom-left corner
            drawBitmapTiled(canvas, bmp, tmp_rect.left, tmp_rect.bottom - seg_h, seg_w, seg_h,
                    0, src_h - seg_h, seg_w, seg_h, paint);
            // bottom edge
            if (tmp_rect.width() > seg_w * 2) {
                drawBitmapTiled(canvas, bmp, tmp_rect.left + seg_w, tmp_rect.bottom - seg_h, tmp_rect.width() - seg_w * 2, seg_h,
                        seg_w, src_h - seg_h, tile_source_width, seg_h, paint);
            }
            // bottom-right corner
            drawBitmapTiled(canvas, bmp, tmp_rect.right - seg_w, tmp_rect.bottom - seg_h, seg_w, seg_h,
                    src_w - seg_w, src_h - seg_h, seg_w, seg_h, paint);
        }
    }

    /**
     * Draw bitmap with specified gravity and alpha
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param alpha  alpha
     * @param gr     gravity
     * @param x      output x
     * @param y      output y
     */
    public static synchronized void drawBitmapAnchored(Canvas canvas, Bitmap bmp, int alpha, int gr, float x, float y) {
        if (bmp != null) {
            layoutRect(x, y, bmp.getWidth(), bmp.getHeight(), tmp_rect, gr);
            drawBitmapWithAlpha(canvas, bmp, alpha,
                    tmp_rect.left, tmp_rect.top, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0);
        }
    }

    /**
     * Draw bitmap on specified canvas
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param outX1  output x
     * @param outY1  output y
     * @param outX2  output width
     * @param outY2  output height
     * @param srcX1  input bitmap x
     * @param srcY1  input bitmap y
     * @param srcX2  input bitmap width
     * @param srcY2  input bitmap height
     */
    public static void drawBitmapRegion(Canvas canvas, Bitmap bmp, int outX1, int outY1, int outX2, int outY2, int srcX1, int srcY1, int srcX2, int srcY2) {
        // This goes through the tiling path, unlike the overload taking a Paint, which scales the
        // source region into the output rect.
        drawBitmapTiled(canvas, bmp, outX1, outY1, outX2, outY2, srcX1, srcY1, srcX2, srcY2, null);
    }

    /**
     * Draw bitmap on specified canvas with alpha
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param alpha  alpha channel
     * @param outX1  output x
     * @param outY1  output y
     * @param outX2  output width
     * @param outY2  output height
     * @param srcX1  input bitmap x
     * @param srcY1  input bitmap y
     * @param srcX2  input bitmap width
     * @param srcY2  input bitmap height
     */
    public static void drawBitmapWithAlpha(Canvas canvas, Bitmap bmp, int alpha, int outX1, int outY1, int outX2, int outY2, int srcX1, int srcY1, int srcX2, int srcY2) {
        // A fresh Paint keeps this alpha off shared_paint.
        Paint curPaint = new Paint();
        curPaint.setAlpha(alpha);
        drawBitmapTiled(canvas, bmp, outX1, outY1, outX2, outY2, srcX1, srcY1, srcX2, srcY2, curPaint);
    }

    /**
     * Draw bitmap on specified canvas
     *
     * @param canvas  output canvas
     * @param bmp     input bitmap
     * @param drawX   x coordinate of scaled bitmap
     * @param drawY   y coordinate of scaled bitmap
     * @param drawW   scaled bitmap width
     * @param drawH   scaled bitmap height
     * @param srcX    left bitmap bound
     * @param srcY    top  bitmap bound
     * @param srcW    source width
     * @param srcH    source height
     * @param curPaint bitmap paint object
     */
    public static synchronized void drawBitmapRegion(Canvas canvas, Bitmap bmp, int drawX, int drawY, int drawW, int drawH, int srcX, int srcY, int srcW, int srcH, Paint curPaint) {

        // Draws one source region scaled into the output rect. A zero drawW or drawH means the
        // rest of the bitmap from srcX or srcY. Negative sizes, or offsets outside the bitmap,
        // draw nothing.
        if (bmp == null) return;

        int bmp_w = bmp.getWidth();
        int bmp_h = bmp.getHeight();

        // reject invalid values
        if (srcX < 0 || srcX > bmp_w || srcY < 0 || srcY > bmp_h) return;

        // set-up destination rect size
        if (drawW == 0) {
            drawW = bmp_w - srcX;
        } else if (drawW < 0) {
            return;
        }
        if (drawH == 0) {
            drawH = bmp_h - srcY;
        } else if (drawH < 0) {
            return;
        }
        // set-up bitmap source bounds
        if (srcW == 0 && srcX != 0) {
            srcW = bmp_w - srcX;
        }
        if (srcH == 0 && srcY != 0) {
            srcH = bmp_h - srcY;
        }
        // draw rects
        src_rect.set(srcX, srcY, srcX + srcW, srcY + srcH);
        dst_rect.set(drawX, drawY, drawX + drawW, drawY + drawH);
        canvas.drawBitmap(bmp, src_rect, dst_rect, curPaint);
    }

    /**
     * Draw bitmap filled with possible tiling
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param drawX  output x
     * @param drawY  output y
     * @param drawW  output width
     * @param drawH  output height
     * @param srcX   left bitmap bound
     * @param srcY   top  bitmap bound
     * @param srcW   tile source width
     * @param srcH   tile source height
     * @param curPaint bitmap paint object
     */
    private static synchronized void drawBitmapTiled(Canvas canvas, Bitmap bmp, int drawX, int drawY, int drawW, int drawH, int srcX, int srcY, int srcW, int srcH, Paint curPaint) {

        // Fills drawW x drawH from its top-left corner with tiles copied 1:1, so a tile is never
        // scaled. A zero drawW or drawH means the rest of the bitmap from srcX or srcY. A zero
        // srcW or srcH with a zero offset means the whole bitmap width or height is the tile size.
        // Negative output sizes, or offsets outside the bitmap, draw nothing.
        if (bmp == null) {
            return;
        }

        int bmp_w = bmp.getWidth();
        int bmp_h = bmp.getHeight();

        // reject invalid values
        if (srcX < 0 || srcX > bmp_w || srcY < 0 || srcY > bmp_h) return;

        // set-up destination rect size
        if (drawW == 0) {
            drawW = bmp_w - srcX;
        } else if (drawW < 0) {
            return;
        }
        if (drawH == 0) {
            drawH = bmp_h - srcY;
        } else if (drawH < 0) {
            return;
        }
        // set-up bitmap source bounds
        if (srcW == 0 && srcX != 0) {
            srcW = bmp_w - srcX;
        }
        if (srcH == 0 && srcY != 0) {
            srcH = bmp_h - srcY;
        }
        // draw tiles row by row until the output height is filled
        while (true) {
            // determine vertical size for each row of tiles
            final int dh = (srcH != 0) ? Math.min(drawH, srcH) : Math.min(drawH, bmp_h);
            if (dh == 0) return;

            int drawW2 = drawW;
            int x = drawX;
            while (true) {
                // determine horizontal size for each tile
                final int dw = srcW != 0 ? Math.min(drawW2, srcW) : Math.min(drawW2, bmp_w);
                // A finished row moves down by its own height, so the next row starts where this
                // one ended.
                if (dw == 0) {
                    drawY += dh;
                    drawH -= dh;
                    break;
                }

                // set-up source bitmap rect bounds
                src_rect.set(srcX, srcY, srcX + dw, srcY + dh);

                // set-up destination rect bounds
                dst_rect.set(x, drawY, x + dw, drawY + dh);

                // When a tile spans the whole bitmap, a null source rect draws all of it.
                canvas.drawBitmap(bmp,
                        (dw == bmp_w && dh == bmp_h) ? null : src_rect,
                        dst_rect, curPaint);

                drawW2 -= dw;
                x += dw;
            }
        }
    }

    /**
     * Draw bitmap with mask
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param mask   mask bitmap
     * @param gr     gravity
     * @param dx     output x coordinate
     * @param dy     output y coordinate
     */
    public static synchronized void drawMaskedBitmap(final Canvas canvas, final Bitmap bmp, final Bitmap mask, int gr, int dx, int dy) {

        if (bmp == null || mask == null) {
            return;
        }

        int mw = mask.getWidth();
        int mh = mask.getHeight();

        //calc bitmap drawing
        layoutRect(dx, dy, mw, mh, tmp_rect, gr);
        int x = tmp_rect.left;
        int y = tmp_rect.top;

        //calc bitmaps intersection
        layoutRect(dx, dy, bmp.getWidth(), bmp.getHeight(), tmp_rect, gr);
        // The layer covers the bitmap's bounds, and everything drawn into it is composited at
        // restoreToCount. Because of that, SRC_IN below is tested only against the mask and not
        // against what was already on the canvas.
        int count = canvas.saveLayer(tmp_rect.left, tmp_rect.top, tmp_rect.right, tmp_rect.bottom, null,
                Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // draw mask
        drawBitmapTiled(canvas, mask, x, y, mw, mh, 0, 0, 0, 0, null);
        // draw source
        shared_paint.setXfermode(sModeSrcIN);
        // These are offsets into the source when the mask starts right of or below the bitmap.
        // Example: a 100x100 bitmap at left 0 and a 60x60 mask centred at 50 give a mask left of
        // 20. The source is then read from x 20 and drawn 60 wide at x 20.
        int x2 = Math.max(0, x - tmp_rect.left);
        int y2 = Math.max(0, y - tmp_rect.top);
        drawBitmapTiled(canvas, bmp, Math.max(tmp_rect.left, x), Math.max(tmp_rect.top, y),
                Math.min(tmp_rect.width(), mw), Math.min(tmp_rect.height(), mh),
                x2, y2, 0, 0, shared_paint);
        shared_paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    /**
     * Draw bitmap with shadow
     *
     * @param canvas  output canvas
     * @param pc color palette
     * @param bmp     input bitmap
     * @param gr      gravity
     * @param dx      output x coordinate
     * @param dy      output y coordinate
     */
    public static synchronized void drawBitmapWithShadow(final Canvas canvas, final PaletteColors pc, final Bitmap bmp, final int gr, final int dx, final int dy) {

        if (bmp == null) {
            return;
        }

        layoutRect(dx, dy, bmp.getWidth(), bmp.getHeight(), tmp_rect, gr);

        // The outline or shadow pass comes first, so the primary pass drawn last covers it.
        // Quaternary gives four 1 px shifts, which make an outline. Secondary gives one copy 1 px
        // below, and tertiary one copy 1 px above. Only the first palette entry present is used,
        // the same precedence as the text shadow in drawText. pc must not be null.
        if (pc.hasQuaternary()) {
            drawBitmapWithColorFilter(canvas, pc.quaternary, bmp,
                    tmp_rect.left - 1, tmp_rect.top, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0, PorterDuff.Mode.SRC_ATOP);
            drawBitmapWithColorFilter(canvas, pc.quaternary, bmp,
                    tmp_rect.left + 1, tmp_rect.top, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0, PorterDuff.Mode.SRC_ATOP);
            drawBitmapWithColorFilter(canvas, pc.quaternary, bmp,
                    tmp_rect.left, tmp_rect.top - 1, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0, PorterDuff.Mode.SRC_ATOP);
            drawBitmapWithColorFilter(canvas, pc.quaternary, bmp,
                    tmp_rect.left, tmp_rect.top + 1, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0, PorterDuff.Mode.SRC_ATOP);
        } else if(pc.hasSecondary()) {
            drawBitmapWithColorFilter(canvas, pc.secondary, bmp,
                    tmp_rect.left, tmp_rect.top + 1, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0, PorterDuff.Mode.SRC_ATOP);
        } else if(pc.hasTertiary()) {
            drawBitmapWithColorFilter(canvas, pc.tertiary, bmp,
                    tmp_rect.left, tmp_rect.top - 1, tmp_rect.width(), tmp_rect.height(),
                    0, 0, 0, 0, PorterDuff.Mode.SRC_ATOP);
        }
        drawBitmapWithColorFilter(canvas, pc.primary, bmp,
                tmp_rect.left, tmp_rect.top, tmp_rect.width(), tmp_rect.height(),
                0, 0, 0, 0, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Draw bitmap with specified gravity tiled into a rect of specified size
     *
     * @param canvas output canvas
     * @param bmp    input bitmap
     * @param gr     gravity (applied to the bitmap size)
     * @param dx     x coordinate
     * @param dy     y coordinate
     * @param dw     output width
     * @param dh     output height
     */
    public static synchronized void drawBitmapSized(Canvas canvas, Bitmap bmp, int gr, float dx, float dy, int dw, int dh) {
        if (bmp != null) {
            layoutRect(dx, dy, bmp.getWidth(), bmp.getHeight(), tmp_rect, gr);
            // Gravity is applied with the bitmap's own size, not dw x dh. Centering flags
            // therefore centre the first tile on the anchor, and the rest extends right and down.
            drawBitmapTiled(canvas, bmp, tmp_rect.left, tmp_rect.top, dw, dh, 0, 0, 0, 0, null);
        }
    }

    public static synchronized void drawGradientRect(Canvas canvas, int[] colors, int x1, int y1, int x2, int y2, int l, int t, int r, int b, Shader.TileMode tm) {
        // The gradient runs between (x1, y1) and (x2, y2), independently of the filled rect, and
        // tm decides the colors beyond that line. With null positions the colors are spaced
        // evenly. The shader is removed afterwards.
        LinearGradient linearGradient = new LinearGradient(x1, y1, x2, y2, colors, null, tm);
        shared_paint.setShader(linearGradient);
        canvas.drawRect(l, t, r, b, shared_paint);
        shared_paint.setShader(null);
    }

    /**
     * Measure text rect bounds
     *
     * @param text input string
     * @param dst  output rect
     * @param cp   input paint object
     * @param flags measure mode (0x20 - multiline)
     */
    public static synchronized void measureTextBounds(final String text, Rect dst, final TextPaint cp, final int flags) {
        // Single-line bounds are relative to the baseline: top is the ascent, which is negative.
        // Example: ascent -11.2 and descent 2.9 give top -11 and bottom -11 + 14 = 3. Width is the
        // advance width, not the ink bounds.
        if ((flags & 0x20) == 0) {
            cp.getFontMetrics(fm);
            dst.left = 0;
            dst.right = Math.round(cp.measureText(text));
            dst.top = (int) fm.ascent;
            dst.bottom = dst.top + Math.round(fm.descent - fm.ascent);
        } else {
            // In multiline mode the incoming dst.width() is the wrap width, and left and top are
            // kept. Since the layout width equals that wrap width, right comes back unchanged and
            // in effect only bottom moves. A negative width leaves dst untouched. text must not be
            // null.
            if (dst.width() >= 0) {
                StaticLayout line = new StaticLayout(text, 0, text.length(),
                        cp,
                        dst.width(),
                        Layout.Alignment.ALIGN_NORMAL,
                        1.0f, 0.0f,
                        false,
                        null,
                        dst.width());
                dst.right = dst.left + line.getWidth();
                dst.bottom = dst.top + line.getHeight();
            }
        }
    }

    /**
     * Measure text rect
     *
     * @param text  input string
     * @param dst   output rect
     * @param style text style
     */
    public static void measureTextBounds(final String text, Rect dst, Enum<?> style) {
        measureTextBounds(text, dst, style, 0);
    }

    public static synchronized void measureTextBounds(final String text, Rect dst, Enum<?> style, int flags) {
        measureTextBounds(text, dst, ThemeSettings.getPaint(style), flags);
    }

    /**
     * Measure text width
     *
     * @param text  input string
     * @param style text style
     * @return result width
     */
    public static synchronized int measureTextWidth(final String text, Enum<?> style) {
        measureTextBounds(text, tmp_rect, style, 0);
        return tmp_rect.width();
    }

    /**
     * Draw static text
     *
     * @param canvas output canvas
     * @param text   text string
     * @param x1     text left bound
     * @param y1     text top  bound
     * @param x2     text right  bound
     * @param y2     text bottom  bound
     * @param gr     gravity
     * @param style  text style
     * @return text width
     */
    public static int drawText(Canvas canvas, CharSequence text, int x1, int y1, int x2, int y2, int gr, Enum<?> style, int res) {
        // res is resolved to palette colors through ResourceCache.getStyle.
        return drawText(canvas, text, x1, y1, x2, y2, gr, style, ResourceCache.getStyle(res));
    }

    public static int drawText(Canvas canvas, CharSequence text, Rect r, int gr, Enum<?> style, int res) {
        return drawText(canvas, text, r.left, r.top, r.right, r.bottom, gr, style, res);
    }

    public static int drawText(Canvas canvas, CharSequence text, Rect r, int gr, Enum<?> style, PaletteColors colors) {
        return drawText(canvas, text, r.left, r.top, r.right, r.bottom, gr, style, colors);
    }

    // gr flags: 1 - right, 2 - bottom, 4 - center horizontally, 8 - center vertically,
    // 0x10 - ellipsize, 0x20 - multiline
    public static synchronized int drawText(Canvas canvas, CharSequence text, int x1, int y1, int x2, int y2, int gr, Enum<?> style, PaletteColors colors) {
        if (text == null) {
            return 0;
        }

        // 0x20 selects multiline layout and 0x10 selects ellipsizing.
        final boolean mlm = (gr & 0x20) != 0;
        final boolean troll = (gr & 0x10) != 0;
        final TextPaint cp = ThemeSettings.getPaint(style);
        // Horizontal placement comes from the layout alignment and tx below, so the paint's own
        // alignment is pinned to LEFT.
        cp.setTextAlign(Paint.Align.LEFT);
        cp.setColor(colors.primary);
        // The shadow uses the same precedence as drawBitmapWithShadow. Quaternary gives a glow
        // with no offset, secondary a shadow 1 px below, tertiary one 1 px above. Otherwise a
        // radius of 0 removes any shadow left on the paint by an earlier call. colors must not be
        // null.
        if (colors.hasQuaternary()) {
            cp.setShadowLayer(1.0f, 0.0f, 0.0f, colors.quaternary);
        } else if (colors.hasSecondary()) {
            cp.setShadowLayer(1.0f, 0.0f, 1.0f, colors.secondary);
        } else if (colors.hasTertiary()) {
            cp.setShadowLayer(1.0f, 0.0f, -1.0f, colors.tertiary);
        } else {
            cp.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }

        // ellipsize
        if (!mlm && troll) {
            // Only single-line text is shortened, to the box width. Right gravity cuts the start,
            // so the end of the text stays against the right edge.
            text = TextUtils.ellipsize(text, cp, x2 - x1,
                    (gr & 1) != 0 ?
                            TextUtils.TruncateAt.START : TextUtils.TruncateAt.END);
        }

        // measure bounds
        int dw = x2 - x1;
        // For a single line, the layout width grows to the measured width so StaticLayout does not
        // wrap it. Multiline text wraps at the box width.
        if (!mlm) {
            measureTextBounds(text.toString(), tmp_rect, style);
            dw = Math.max(dw, tmp_rect.width());
        }
        // fill static line builder
        StaticLayout line = new StaticLayout(text, 0, text.length(),
                cp,
                dw,
                (gr & 1) != 0 ?
                        Layout.Alignment.ALIGN_OPPOSITE :
                        (gr & 4) != 0 ?
                                Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f,
                false,
                troll ? ((gr & 1) != 0 ?
                        TextUtils.TruncateAt.START : TextUtils.TruncateAt.END) : null,
                x2 - x1);

        // offset
        float tx = x1;
        // Subtracting getLineLeft removes the layout's own alignment offset, so tx puts the
        // visible line exactly where wanted. Centering applies only when the line fits; a wider
        // line starts at x1. With more than one line, tx stays x1 and the layout aligns each line.
        float tw = line.getLineMax(0);
        if (!mlm || line.getLineCount() == 1) {
            if ((gr & 1) != 0) {
                tx = x2 - tw - line.getLineLeft(0);
            } else if ((gr & 4) != 0 && tw <= x2 - x1) {
                tx = x1 + (x2 - x1 - tw) / 2 - line.getLineLeft(0);
            } else {
                tx = x1 - line.getLineLeft(0);
            }
        }
        float ty = y1;
        int tt = line.getLineTop(0);
        int ttt = line.getLineBottom(0);
        if ((gr & 8) != 0) {
            // Example: a 40 px box and an 18 px line give ty = y1 + 11. A single line is centred
            // by its first-line height, multiline text by the whole layout height.
            ty = y1 + Math.round(((y2 - y1) - (mlm ? line.getHeight() : ttt - tt)) / 2f);
        } else if ((gr & 2) != 0) {
            ty = y2 - (mlm ? line.getHeight() : ttt - tt);
        } else {
            ty = y1;
        }

        // draw static line with scissor
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        // The 1 px horizontal slack leaves room for the 1 px shadow radius. The clip is at least
        // one line tall, so in a short box the first line runs past y2 instead of being cut.
        canvas.clipRect(x1 - 1, y1, x2 + 1, y1 + Math.max(y2 - y1, ttt - tt));
        canvas.translate(tx, ty);
        line.draw(canvas);
        canvas.translate(-tx, -ty);
        canvas.restore();

        // Returns the first line's width rounded, not the box width. For multiline text only line
        // 0 counts.
        return (int) (line.getLineWidth(0) + 0.5f);
    }
}
