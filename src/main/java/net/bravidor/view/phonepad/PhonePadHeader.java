/*
 * Draws the entered digits right-aligned over a header background as one bitmap per character,
 * with an optional cursor and a clear key at the right edge. onDraw shrinks the glyphs to fit, and
 * stores that factor in the static headerScale. It rebuilds the shared static bitmap cache
 * whenever the factor changes. Touches map an x position back to a cursor index with the same
 * scaled widths. Click and long click on the clear key delete one digit or all digits. setContent
 * must supply the cursor state before touches, or before drawing non-empty text.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DialpadSize;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PhonepadCursor;
import net.bravidor.contact.PrefKey;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScreenInfo;

import bravidor.xphonefree.R;

public class PhonePadHeader extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, LifecycleListener {

    /**
     * Holds scaled glyph bitmaps keyed by drawable id. It is shared by every header and is valid
     * only for the current headerScale.
     */
    private final static SparseArray<Bitmap> bitmapCache = new SparseArray<>(16);

    private String text = "";

    private PhonepadCursor inputState;

    private ClearButton clearButton;
    private boolean dragging;

    /**
     * The current glyph scale, set in onDraw and reset to 0 by clearBitmapCache. It is read by
     * getScaledBitmap and setCursorPosition.
     */
    private static float headerScale;

    /**
     * Maps each dialable character to its glyph drawable, treating P and W case-insensitively. Any
     * other character returns 0, and onDraw skips it.
     */
    public static int getCharDrawable(char c) {
        int res = 0;
        switch (c) {
            case '0': res = R.drawable.t9_0; break;
            case '1': res = R.drawable.t9_1; break;
            case '2': res = R.drawable.t9_2; break;
            case '3': res = R.drawable.t9_3; break;
            case '4': res = R.drawable.t9_4; break;
            case '5': res = R.drawable.t9_5; break;
            case '6': res = R.drawable.t9_6; break;
            case '7': res = R.drawable.t9_7; break;
            case '8': res = R.drawable.t9_8; break;
            case '9': res = R.drawable.t9_9; break;
            case '+': res = R.drawable.t9_plus; break;
            case '*': res = R.drawable.t9_x; break;
            case '#': res = R.drawable.t9_h; break;
            case ',': res = R.drawable.t9_comma; break;
            case ';': res = R.drawable.t9_semicolon; break;
            case '-': res = R.drawable.t9_mines; break;
            case '(': res = R.drawable.t9_brace_open; break;
            case ')': res = R.drawable.t9_brace_close; break;
            case 'P':
            case 'p': res = R.drawable.t9_p; break;
            case 'W':
            case 'w': res = R.drawable.t9_w; break;
            case ' ': res = R.drawable.t9_space; break;
        }

        return res;
    }

    /**
     * Returns a cached scaled copy if one exists. Otherwise it scales the base bitmap by
     * headerScale, for example 40x60 at 0.75 gives 30x45, and caches the result. At scale 1 the
     * base bitmap is returned as is and is not cached.
     */
    public static Bitmap getScaledBitmap(int resId) {
        Bitmap bmp = bitmapCache.get(resId);
        if (bmp == null) {
            bmp = ResourceCache.getBitmap(resId);
            if (bmp == null) {
                return null;
            } else {
                if (headerScale != 1f) {
                    bmp = BitmapUtils.scaleBitmap(bmp,
                            Math.round(bmp.getWidth() * headerScale),
                            Math.round(bmp.getHeight() * headerScale), true);
                    if (bmp != null)
                        bitmapCache.put(resId, bmp);
                }
            }
        }
        return bmp;
    }

    /**
     * Recycles every cached bitmap before emptying the cache. Setting the scale to 0 makes the
     * next onDraw see a changed scale.
     */
    public static void clearBitmapCache() {
        for (int i = 0; i < bitmapCache.size(); i++) {
            final Bitmap bitmap = bitmapCache.valueAt(i);
            BitmapUtils.recycle(bitmap);
        }
        bitmapCache.clear();
        headerScale = 0;
    }

    /**
     * Digits get a fixed slot width unless the centre-alignment resource exists. All other
     * characters use their drawable's own width.
     */
    public static int getCharWidth(char c) {
        if (!ResourceCache.hasResource(R.bool.t9_align_center) && (c >= '0' && c <= '9')) {
            return ResourceCache.getDimen(R.integer.button_symbol_width);
        } else {
            return ResourceCache.getWidth(getCharDrawable(c));
        }
    }

    private void setCursorPosition(int x) {
        if (inputState.isActive()) {
            final int shadow = getShadowHeight();
            // The header drawable's height minus the shadow is treated as the width reserved for
            // the clear key, as in onDraw and onLayout.
            final int bg_width = ResourceCache.getHeight(getHeaderResource()) - shadow;
            final int l = text.length();
            int p = 0, xx = getWidth() - bg_width - ResourceCache.getDimen(R.integer.t9_button_offset);
            int cw;
            // Walk the characters from the right edge until the touch falls past a character's middle
            for (int i = l - 1; i >= 0; i--) {
                cw = (int) (getCharWidth(text.charAt(i)) * headerScale);
                if (x > xx - cw / 2) {
                    p = i + 1;
                    break;
                } else {
                    xx -= cw;
                }
            }
            // The cursor position is counted from the end of the text. For the text "123", with
            // 20px glyphs and the right edge at 200, x=195 lies past the midpoint 190, so p=3 and
            // the position is 0. At x=175 the walk reaches i=1 with a threshold of 170, so p=2 and
            // the position is 1. A touch left of every glyph keeps p=0 and gives the position 3.
            inputState.setCursorPosition(l - p);
            inputState.setBlinking(true);
        }
    }

    /**
     * Returns false only when the auto-hide setting is on, no digits are entered and the screen is
     * in portrait.
     */
    public static boolean isAutoHideHeader() {
        return !AppSettings.isEnabled(PrefKey.DIALPAD_AUTOHIDE_HEADER) || MainController.getPhonePad().getFormattedDigits(false).length() != 0  || ScreenInfo.isLandscape();
    }

    public static int getHeaderResource() {
        // Landscape or the SMALL size uses the small header. Otherwise MEDIUM picks the medium
        // header and any other size the large one.
        return (AppSettings.getDialpadSize() != DialpadSize.SMALL && !ScreenInfo.isLandscape()) ?
                (AppSettings.getDialpadSize() == DialpadSize.MEDIUM ? R.drawable.phonepad_header_medium : R.drawable.phonepad_header_large) :
                R.drawable.phonepad_header_small;
    }

    public static int getShadowHeight() {
        return ResourceCache.getDimen(R.integer.t9_header_shadow);
    }

    public PhonePadHeader(Context context) {
        super(context);
        AppHelper.addListener(this);
        addView(clearButton = new ClearButton(context));
        // A FrameLayout skips onDraw by default, so drawing must be enabled for the digits to
        // appear.
        setWillNotDraw(false);
        setWillNotCacheDrawing(true);
        clearButton.setOnClickListener(this);
        clearButton.setOnLongClickListener(this);
        // Haptics are off here because the click handlers play key feedback themselves.
        clearButton.setHapticFeedbackEnabled(false);
    }

    public void setContent(String digits, PhonepadCursor inputState) {
        if (!TextUtils.equals(digits, text)) {
            // A null value is stored as "", so text is never null.
            text = digits == null ? "" : digits;
        }
        this.inputState = inputState;
        invalidate();
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        destroyDrawingCache();
        // Drops the scaled glyphs whenever visibility changes. They are rebuilt on the next draw.
        clearBitmapCache();
    }

    @Override
    protected void drawableStateChanged() {
        invalidate();
        super.drawableStateChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        // Deletes one digit only when digits exist. On empty input the click does nothing and
        // plays no feedback.
        if (MainController.getPhonePad().getFormattedDigits(false).length() != 0) {
            DialPadView.playKeyFeedback();
            MainController.getPhonePad().deleteDigit(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters on detach, balancing the registration in onAttachedToWindow.
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int bg_width = ResourceCache.getHeight(getHeaderResource());
        final int shadow = getShadowHeight();
        final int width = bg_width - shadow;
        // The background is stretched to the full view width before any glyphs are drawn.
        CanvasHelper.drawResourceSized(canvas, getHeaderResource(), 0, 0, 0, getWidth(), 0);
        final int l = text.length();
        // With no text, only the background is drawn and no cursor.
        if (l == 0) return;
        final int margins = CanvasHelper.largeSpacing;
        final int limit = getWidth() - width - margins;
        int offset = 0;

        // Sums the unscaled widths of all characters to compare them with the space available.
        for (int i = l - 1; i >= 0; i--) {
            offset += getCharWidth(text.charAt(i));
        }

        int curPos = -1;
        if (inputState.isCursorVisible()) {
            // Converts the from-end cursor position into the index of the character it precedes.
            // For example, with l=5 and a position of 2 the index is 3. A position of 0 gives
            // index l, which no glyph matches, so the cursor stays at the right edge.
            curPos = Math.max(0, Math.min(text.length(), l - inputState.clampCursorPosition()));
        }

        // Shrink the digits when the full text does not fit, but not below 60%
        final float scale = Math.min(ResourceCache.getDimen(R.integer.dialpad_header_scale) / 100f,
                Math.max(0.6f, (float)limit / (float)Math.max(offset, limit)));

        // Example: with limit 300 and total width 400 the ratio is 0.75, while 600 would give 0.5,
        // raised to 0.6. Text that fits gives 1, so only the resource cap applies. A changed
        // factor empties the cache first, so glyphs are rescaled at the new size.
        if (headerScale != scale) {
            clearBitmapCache();
            headerScale = scale;
        }

        final int xOffset = ResourceCache.getDimen(R.integer.t9_button_offset);
        // Glyphs are laid out from the right edge of the text area leftwards, last character
        // first.
        offset = getWidth() - width - xOffset;
        int cursorOffset = offset;
        final int y = (getHeight() + shadow) / 2;
        for (int i = l - 1; i >= 0; i--) {
            char c = text.charAt(i);
            int draw = getCharDrawable(c);
            // Characters without a glyph are skipped and take up no space.
            if (draw <= 0) continue;
            Bitmap bmp = getScaledBitmap(draw);
            int cw = (int) (getCharWidth(c) * headerScale);
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            // Clips each glyph to its own slot. Once the slots pass the left margin the clip
            // becomes empty, so overflowing characters are cut off rather than drawn over the
            // edge.
            canvas.clipRect(Math.max(margins, offset - cw), shadow, Math.max(margins, offset), getHeight());
            if (ResourceCache.hasResource(R.bool.dialpad_as_simple)) {
                CanvasHelper.drawBitmapWithShadow(canvas,
                        ResourceCache.getStyle(R.array.text_t9_header),
                        bmp,
                        8,
                        offset - cw,
                        y);
            } else {
                CanvasHelper.drawBitmapAnchored(canvas, bmp, 8, offset - cw, y);
            }
            offset -= cw;
            canvas.restore();
            if (i == curPos) {
                // Records the left edge of the character at the cursor index, so that the cursor
                // is drawn just before that character.
                cursorOffset = offset;
            }
        }

        if (inputState.isCursorVisible()) {
            // Keeps the cursor centre at least half a cursor width left of the clear key's area.
            cursorOffset = Math.min(cursorOffset, getWidth() - width - ResourceCache.getWidth(R.drawable.t9_cursor) / 2);
            if (ResourceCache.hasResource(R.bool.dialpad_as_simple)) {
                CanvasHelper.drawBitmapWithShadow(canvas,
                        ResourceCache.getStyle(R.array.text_t9_header),
                        ResourceCache.getBitmap(R.drawable.t9_cursor),
                        12,
                        cursorOffset,
                        y);
            } else {
                CanvasHelper.drawResource(canvas, R.drawable.t9_cursor, 12, cursorOffset, y);
            }
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        int right = r - l;
        int bg_width = ResourceCache.getHeight(getHeaderResource());
        int shadow = getShadowHeight();
        int offset = ResourceCache.getDimen(R.integer.t9_button_offset);
        // The clear key covers the right strip below the shadow, including the extra offset, down
        // to the bottom of the view.
        clearButton.layout(
                right - (bg_width - shadow) - offset,
                shadow, right, b - t);
    }

    @Override
    public boolean onLongClick(View view) {
        if (MainController.getPhonePad().getFormattedDigits(false).length() != 0) {
            DialPadView.playKeyFeedback();
            // Clears all digits. On empty input it returns false, so the long press is not
            // consumed.
            MainController.getPhonePad().setDigits(null, true);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches below the shadow band start a cursor drag. Touches in the band go
                // to the default handling.
                if (event.getY() > getShadowHeight()) {
                    dragging = true;
                    inputState.setActive(true);
                    setCursorPosition(Math.round(event.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up or cancel ends the drag and consumes the event, but only for a drag this view
                // started.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setCursorPosition(Math.round(event.getX()));
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE hides every child, but VISIBLE restores only the clear key. INVISIBLE leaves the
        // children's visibility as it was.
        if (visibility == GONE) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(GONE);
            }
        } else if (visibility == VISIBLE) {
            clearButton.setVisibility(VISIBLE);
        }
    }
}
