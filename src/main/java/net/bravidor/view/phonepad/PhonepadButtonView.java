/*
 * Draws one dialpad key as two pre-rendered bitmaps: a pressed one and a normal one. The keys are
 * digits 0–9 plus the two extra types X and H. In onLayout, renderBitmap calls drawButton twice,
 * and the results become a StateListDrawable background, so the platform swaps images on touch
 * without further drawing code. drawButton first refreshes the icon and letter labels through
 * bindParams, then picks one of three layouts from the dialpad size, screen compactness, the
 * alternate-language flag and resource booleans. The static label width filled by
 * updateMaxLabelWidth is shared by every key and feeds the padding math, so it should be computed
 * before keys are laid out.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;

import net.bravidor.data.DataManager;
import net.bravidor.data.Settings;
import net.bravidor.data.Settings.DialpadSize;
import net.bravidor.engine.BitmapManager;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper.ActivityListener;
import net.bravidor.engine.AppHelper.ActivityListener.AppEvent;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.Screen;

import bravidor.xphonefree.R;

/**
 * Registers with AppHelper as an activity listener both at construction and on every attach, and
 * unregisters on detach.
 */
public class PhonepadButtonView extends View implements ActivityListener {
    /**
     * DIGIT_0 to DIGIT_9 map to digits 0–9 in bindParams. DIGIT_X and DIGIT_H map to -1, which
     * means they get no letter labels.
     */
    public static enum Type {
        DIGIT_0,
        DIGIT_1,
        DIGIT_2,
        DIGIT_3,
        DIGIT_4,
        DIGIT_5,
        DIGIT_6,
        DIGIT_7,
        DIGIT_8,
        DIGIT_9,
        DIGIT_X,
        DIGIT_H,
    }

    /**
     * Widest measured letter label over digits 0–9, in pixels, shared by all keys. It stays 0
     * until updateMaxLabelWidth runs, so the padding formulas then reserve no label width.
     */
    private static int maxLabelWidth = 0;

    private final PhonepadButtonView.Type         type;
    /**
     * Refilled by bindParams at the start of every drawButton call, so it always reflects the
     * current letters from DataManager.
     */
    private final PhonepadButtonView.ButtonParams buttonParams = new PhonepadButtonView.ButtonParams();
    /**
     * Scratch rectangle reused for measuring "X" in drawButton, avoiding an allocation on each
     * render.
     */
    private final Rect                            textBounds   = new Rect();
    private boolean                               dirty        = false;

    /**
     * Resource ids of the main and alternate icons, and the main-language and alternate-language
     * letter strings. Both strings start empty, so keys that bind no letters draw no label.
     */
    private class ButtonParams {
        public int iconRes;
        public int altIconRes;

        public String text;
        public String altText;

        public ButtonParams() {
            text = "";
            altText = "";
        }

        /**
         * Zero is the field default and is left unchanged for every type except DIGIT_0, DIGIT_1
         * and DIGIT_H.
         */
        public boolean hasAltIcon() {
            return altIconRes != 0;
        }
    }

    /**
     * The digit becomes the view id, and the params are bound immediately so the fields hold
     * values before the first render.
     */
    public PhonepadButtonView(final Context context, int digit, Type type) {
        super(context);
        AppHelper.addActivityListener(this);
        this.type = type;
        setId(digit);
        bindParams(type, buttonParams);
    }

    /**
     * Loops digits 0–9 and keeps the widest label. Main letters are measured with
     * getTextFont(!showAlt): the single-label font when the alternate language is hidden, the main
     * font when it is shown. Alternate letters are measured with getFontAlt only when shown.
     * Example: main label 40 px and alternate 46 px gives 46. One Rect is reused for both
     * measurements.
     */
    public static void updateMaxLabelWidth() {
        maxLabelWidth = 0;
        final boolean showAlt = DataManager.getInstance().isAltLanguageShown();
        for (int digit = 0; digit < 10; digit++) {
            final String text = DataManager.getInstance().getDigitLetters(digit, true, false);
            final Rect bounds = new Rect();
            if (text.length() != 0) {
                DrawHelper.measureText(text, bounds, getTextFont(!showAlt));
                maxLabelWidth = Math.max(maxLabelWidth, bounds.width());
            }
            if (showAlt) {
                final String altText = DataManager.getInstance().getDigitLetters(digit, false, false);
                if (altText.length() != 0) {
                    DrawHelper.measureText(altText, bounds, getFontAlt());
                    maxLabelWidth = Math.max(maxLabelWidth, bounds.width());
                }
            }
        }
    }

    /**
     * Only DIGIT_0, DIGIT_1 and DIGIT_H receive an alternate icon. Because type is final, repeated
     * calls on the same params write the same icon ids each time.
     */
    private static void bindParams(Type type, PhonepadButtonView.ButtonParams params) {
        int digit = -1;
        switch (type) {
            case DIGIT_0:
                params.iconRes = R.drawable.t9_0;
                params.altIconRes = R.drawable.t9_0_plus;
                digit = 0;
                break;
            case DIGIT_1:
                params.iconRes = R.drawable.t9_1;
                params.altIconRes = R.drawable.t9_1_voice;
                digit = 1;
                break;
            case DIGIT_2:
                params.iconRes = R.drawable.t9_2;
                digit = 2;
                break;
            case DIGIT_3:
                params.iconRes = R.drawable.t9_3;
                digit = 3;
                break;
            case DIGIT_4:
                params.iconRes = R.drawable.t9_4;
                digit = 4;
                break;
            case DIGIT_5:
                params.iconRes = R.drawable.t9_5;
                digit = 5;
                break;
            case DIGIT_6:
                params.iconRes = R.drawable.t9_6;
                digit = 6;
                break;
            case DIGIT_7:
                params.iconRes = R.drawable.t9_7;
                digit = 7;
                break;
            case DIGIT_8:
                params.iconRes = R.drawable.t9_8;
                digit = 8;
                break;
            case DIGIT_9:
                params.iconRes = R.drawable.t9_9;
                digit = 9;
                break;
            case DIGIT_X:
                params.iconRes = R.drawable.t9_x_x;
                digit = -1;
                break;
            case DIGIT_H:
                params.iconRes = R.drawable.t9_h_h;
                params.altIconRes = R.drawable.t9_h_menu;
                digit = -1;
                break;
        }
        // Only digit buttons carry letter labels, "X" and "H" have none
        if (digit != -1) {
            params.text = DataManager.getInstance().getDigitLetters(digit, true, false);
            params.altText = DataManager.getInstance().getDigitLetters(digit, false, false);

            // When both languages give identical letters, altText is cleared, so the drawing code
            // treats the key as single-language instead of drawing the same letters twice.
            if (params.text.equals(params.altText)) {
                params.altText = "";
            }
        }
    }

    /**
     * A compact screen forces the small drawables whatever the dialpad size is set to. Otherwise
     * the size setting picks the drawable, and res stays -1 if it matches none of the three cases.
     * onMeasure uses this drawable's height as the view height.
     */
    public static int getBackgroundResource(boolean pressed) {
        int res = -1;
        if (Screen.isCompact()) {
            res = pressed ? R.drawable.phonepad_btn_small_1 : R.drawable.phonepad_btn_small_0;
        } else {
            switch (Settings.getDialpadSize()) {
                case LARGE:
                    res = pressed ? R.drawable.phonepad_btn_large_1 : R.drawable.phonepad_btn_large_0;
                    break;
                case MEDIUM:
                    res = pressed ? R.drawable.phonepad_btn_medium_1 : R.drawable.phonepad_btn_medium_0;
                    break;
                case SMALL:
                    res = pressed ? R.drawable.phonepad_btn_small_1 : R.drawable.phonepad_btn_small_0;
                    break;
            }
        }
        return res;
    }

    /**
     * The pressedOrSingle argument selects the single-label fonts; callers pass true for
     * single-label cases, not for the pressed state. With true, T9_LANG_SINGLE is used only when
     * t9_text_large is false and the size is MEDIUM, so SMALL and LARGE both get SINGLE_BIG. With
     * false, T9_LANG_MAIN is used unless the size is LARGE or t9_text_large is true.
     */
    private static Settings.Font getTextFont(boolean pressedOrSingle) {
        return pressedOrSingle ? !ResourcesManager.getBoolean(R.bool.t9_text_large) && Settings.getDialpadSize() == DialpadSize.MEDIUM ? Settings.Font.T9_LANG_SINGLE : Settings.Font.T9_LANG_SINGLE_BIG :
                !ResourcesManager.getBoolean(R.bool.t9_text_large) && Settings.getDialpadSize() != DialpadSize.LARGE ? Settings.Font.T9_LANG_MAIN : Settings.Font.T9_LANG_MAIN_BIG;
    }

    /**
     * Same rule as the main-language font: the big variant for LARGE size or when t9_text_large is
     * set.
     */
    private static Settings.Font getFontAlt() {
        return !ResourcesManager.getBoolean(R.bool.t9_text_large) && Settings.getDialpadSize() != DialpadSize.LARGE ? Settings.Font.T9_LANG_ALT : Settings.Font.T9_LANG_ALT_BIG;
    }

    /**
     * Returns null when BitmapManager yields no bitmap, and then nothing is drawn.
     */
    Bitmap renderBitmap(int width, int height, boolean pressed) {
        final Bitmap bitmap = BitmapManager.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            drawButton(new Canvas(bitmap), pressed);
        }
        return bitmap;
    }

    /**
     * Lays out with getWidth()/getHeight() rather than the canvas size. When called from onLayout
     * these already equal right-left and bottom-top, because the view frame is set before onLayout
     * runs.
     */
    void drawButton(Canvas canvas, boolean pressed) {
        bindParams(type, buttonParams);

        // Draw background
        DrawHelper.drawDrawable(canvas, getBackgroundResource(pressed), 8, 0f, getHeight() >> 1, getWidth());

        int width = getWidth();
        // The final centered layout runs only when the size is not SMALL, the screen is not
        // compact, the alternate language is hidden and t9_align_center is true. Otherwise the row
        // layout or the stacked layout is used.
        if (Settings.getDialpadSize() == Settings.DialpadSize.SMALL || Screen.isCompact() || DataManager.getInstance().isAltLanguageShown() || !ResourcesManager.getBoolean(R.bool.t9_align_center)) {
            if (ResourcesManager.getBoolean(R.bool.t9_align_center)) {
                int symbolWidth = ResourcesManager.getInteger(R.integer.button_symbol_width);
                int offsetX = ResourcesManager.getInteger(R.integer.button_content_offset_x);

                // Splits the width left after both side offsets, the digit symbol and the widest
                // label into thirds, floored at 0. Example: width 300, offset 10, symbol 60, label
                // 110 gives (300-20-60-110)/3 = 36.
                int padding = Math.max(0, (getWidth() - offsetX * 2 - symbolWidth - maxLabelWidth) / 3);
                int gap = padding < DrawHelper.spacing ? DrawHelper.spacing : padding;

                // The digit icon is centered in its symbol slot; with the numbers above its x is
                // 10+36+30 = 76.
                LayoutPhonepadT9.drawButton(canvas, buttonParams.iconRes, false, pressed, 12, offsetX + padding + symbolWidth / 2, getHeight() / 2);

                // The label area spans from after the symbol plus gap to the right padding.
                // Continuing the example: left = 10+36+60+36 = 142 and right = 300-10-36 = 254.
                int left = offsetX + padding + symbolWidth + gap;
                int right = width - offsetX - padding;

                // The alternate icon is suppressed for key 1 when speed dial slot 0 is assigned.
                if (buttonParams.hasAltIcon() && !isButton1SpeedDial()) {
                    // && binds tighter than ||, so this reads (alt shown and alt letters present)
                    // or main letters present.
                    if (DataManager.getInstance().isAltLanguageShown() && buttonParams.altText.length() != 0 || buttonParams.text.length() != 0) {
                        int yOffset = 0;
                        // yOffset moves the two rows apart: spacing/3 on LARGE, spacing/4 on
                        // MEDIUM, and 0 on SMALL or compact screens.
                        if (Settings.getDialpadSize() == DialpadSize.LARGE && !Screen.isCompact()) {
                            yOffset = DrawHelper.spacing / 3;
                        } else if (Settings.getDialpadSize() != DialpadSize.SMALL && !Screen.isCompact()) {
                            yOffset = DrawHelper.spacing / 4;
                        }

                        // With main letters, the letters sit in the upper half and the alternate
                        // icon below. Otherwise the alternate icon goes on top with the alternate
                        // letters underneath.
                        if (buttonParams.text.length() != 0) {
                            DrawHelper.drawText(canvas, buttonParams.text, left, DrawHelper.spacing, right, getHeight() / 2 - yOffset, 6, getTextFont(false), pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0);
                            LayoutPhonepadT9.drawButton(canvas, buttonParams.altIconRes, true, pressed, 4, (left + right) / 2, getHeight() / 2 + yOffset);
                        } else {
                            LayoutPhonepadT9.drawButton(canvas, buttonParams.altIconRes, true, pressed, 6, (left + right) / 2, getHeight() / 2 - yOffset);
                            DrawHelper.drawText(canvas, buttonParams.altText, left, getHeight() / 2 + yOffset, right, getHeight() - DrawHelper.spacing, 4, getFontAlt(), pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
                        }
                    } else {
                        // With no labels to show, the alternate icon alone is centered in the
                        // label area.
                        LayoutPhonepadT9.drawButton(canvas, buttonParams.altIconRes, true, pressed, 12, (left + right) / 2, getHeight() / 2);
                    }
                } else if (DataManager.getInstance().isAltLanguageShown() && buttonParams.altText.length() != 0 && buttonParams.text.length() != 0) {
                    int yOffset = 0;
                    if (Settings.getDialpadSize() == DialpadSize.LARGE && !Screen.isCompact()) {
                        yOffset = DrawHelper.spacing / 3;
                    } else if (Settings.getDialpadSize() != DialpadSize.SMALL && !Screen.isCompact()) {
                        yOffset = 0;
                    }

                    DrawHelper.drawText(canvas, buttonParams.text, left, DrawHelper.spacing, right, getHeight() / 2 - yOffset, 6, getTextFont(false), pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0);
                    DrawHelper.drawText(canvas, buttonParams.altText, left, getHeight() / 2 + yOffset, right, getHeight() - DrawHelper.spacing, 4, getFontAlt(), pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
                } else if (buttonParams.text.length() != 0 || DataManager.getInstance().isAltLanguageShown()) {
                    DrawHelper.drawText(canvas, buttonParams.text.length() != 0 ? buttonParams.text : buttonParams.altText, left, DrawHelper.spacing, right, getHeight() - DrawHelper.spacing, 12, buttonParams.text.length() != 0 ? getTextFont(true) : getFontAlt(), buttonParams.text.length() != 0 ? pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0 : pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
                }
            } else {
                // Stacked layout. border takes button_content_offset_x and offsetX takes
                // button_content_offset_y.
                int border = ResourcesManager.getInteger(R.integer.button_content_offset_x);
                int offsetX = ResourcesManager.getInteger(R.integer.button_content_offset_y);

                int padding = Math.max(0, (getWidth() - offsetX * 2 - border - maxLabelWidth) / 3);
                padding = padding >= DrawHelper.spacing ? padding : DrawHelper.spacing;
                boolean centerLabels = ResourcesManager.getBoolean(R.bool.t9_align_center_x);

                // iconHeight is the height of "X" in the alternate font and serves as the row
                // step. iconHeightReal is the height of the digit drawable.
                DrawHelper.measureText("X", textBounds, getFontAlt());

                int iconHeight = textBounds.height();
                int iconWidth = ResourcesManager.getDrawableWidth(buttonParams.iconRes);
                int iconHeightReal = ResourcesManager.getDrawableHeight(buttonParams.iconRes);

                // Example: height 120 and a 40 px icon give hMid = 80 and hTop = 60. left centers
                // the icon horizontally, clamped at 0 on narrow keys.
                int left = Math.max(0, (getWidth() - iconWidth) / 2);
                int leftText = left + border;
                // rightText is at least leftText plus the widest label, or the width minus (border
                // - symbol width) if that is larger, and is capped at the view width.
                int rightText = Math.min(Math.max(maxLabelWidth + leftText, getWidth() - (border - ResourcesManager.getInteger(R.integer.button_symbol_width))), getWidth());
                int hMid = (getHeight() + iconHeightReal) / 2;
                int hTop = hMid - iconHeightReal / 2;

                LayoutPhonepadT9.drawButton(canvas, buttonParams.iconRes, false, pressed,
                        2, left, hMid);
                // Label rows are stacked upward from this baseline, offsetX above hMid.
                int textLeftBaseline = hMid - offsetX;

                if (buttonParams.hasAltIcon() && !isButton1SpeedDial()) {
                    if (DataManager.getInstance().isAltLanguageShown() && buttonParams.altText.length() != 0 || buttonParams.text.length() != 0) {
                        if (buttonParams.text.length() != 0) {
                            LayoutPhonepadT9.drawButton(canvas, buttonParams.altIconRes, true, pressed,
                                    centerLabels ? 6 : 2, leftText, textLeftBaseline);
                            // After the alternate icon is drawn, the baseline rises by that icon's
                            // height so the main letters sit above it.
                            textLeftBaseline -= ResourcesManager.getDrawableHeight(buttonParams.altIconRes);
                            DrawHelper.drawText(canvas, buttonParams.text, leftText, 0, rightText, textLeftBaseline,
                                    centerLabels ? 6 : 2,
                                    getTextFont(false), pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0);
                        } else {
                            DrawHelper.drawText(canvas, buttonParams.altText, leftText, 0, rightText, textLeftBaseline,
                                    centerLabels ? 6 : 2,
                                    getFontAlt(), pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
                            // The alternate letters stay on the baseline and the alternate icon
                            // goes one "X" height above them.
                            LayoutPhonepadT9.drawButton(canvas, buttonParams.altIconRes, true, pressed,
                                    centerLabels ? 6 : 2, leftText, textLeftBaseline - iconHeight);
                        }
                    } else {
                        // single is true when the alternate language is shown but this key has no
                        // labels. Alignment is then 12 when centerLabels, else 8 when single, else
                        // 2, anchored at hTop in the first two cases.
                        boolean single = DataManager.getInstance().isAltLanguageShown();
                        LayoutPhonepadT9.drawButton(canvas, buttonParams.altIconRes, true, pressed,
                                centerLabels ? 12 : single ? 8 : 2,
                                centerLabels ? (leftText + rightText) / 2 : leftText,
                                centerLabels || single ? hTop : textLeftBaseline);
                    }
                } else if (DataManager.getInstance().isAltLanguageShown() && buttonParams.altText.length() != 0 && buttonParams.text.length() != 0) {
                    // Alternate letters go on the baseline and main letters one "X" height above.
                    DrawHelper.drawText(canvas, buttonParams.altText, leftText, 0, rightText, textLeftBaseline,
                            centerLabels ? 6 : 2,
                            getFontAlt(), pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
                    DrawHelper.drawText(canvas, buttonParams.text, leftText, 0, rightText, textLeftBaseline - iconHeight,
                            centerLabels ? 6 : 2,
                            getTextFont(false), pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0);
                } else if (buttonParams.text.length() != 0 || DataManager.getInstance().isAltLanguageShown()) {
                    // When centered or the alternate language is shown, the label occupies a band
                    // of iconHeightReal centered on hTop. Example: hTop 60 and icon 40 give
                    // 40..80. Main letters use the single-label colour arrays here.
                    boolean single = DataManager.getInstance().isAltLanguageShown();
                    DrawHelper.drawText(canvas, buttonParams.text.length() != 0 ? buttonParams.text : buttonParams.altText,
                            leftText, centerLabels || single ? hTop - iconHeightReal / 2 : 0, rightText, centerLabels || single ? hTop + iconHeightReal / 2 : textLeftBaseline,
                            centerLabels ? 12 : single ? 8 : 2,
                            buttonParams.text.length() != 0 ? getTextFont(true) : getFontAlt(),
                            buttonParams.text.length() != 0 ? pressed ? R.array.text_t9_lang_single_1 : R.array.text_t9_lang_single_0 : pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
                }
            }
        } else {
            // Centered layout: digit icon on top, letters below it
            DrawHelper.measureText("X", textBounds, getTextFont(true));

            // Uses the height of t9_0 for every key, so all keys share one vertical position for
            // their icon.
            int halfMargin = DrawHelper.margin / 2;
            int textHeight = textBounds.height();
            int iconHeight = ResourcesManager.getDrawableHeight(R.drawable.t9_0);
            // One third of the leftover height goes above the icon, with +1 for rounding. Example:
            // height 120, text 20, margin 16 (half 8), icon 50 gives 8 + (120-86+1)/3 = 8+11 = 19.
            int iconTop = halfMargin + (getHeight() - (textHeight + halfMargin * 2 + iconHeight) + 1) / 3;

            LayoutPhonepadT9.drawButton(canvas, buttonParams.iconRes, false, pressed, 12, width / 2, iconTop + iconHeight / 2);

            int textTop = iconTop + iconHeight;
            boolean hasText = buttonParams.text.length() != 0;
            boolean showAltIcon = buttonParams.hasAltIcon() && !isButton1SpeedDial();

            if (hasText) {
                // Key 0 with its alternate icon active shows "+" before its letters instead of
                // drawing that icon. Other keys with letters draw no alternate icon in this
                // layout.
                DrawHelper.drawText(canvas, showAltIcon && type == Type.DIGIT_0 ? "+" + buttonParams.text : buttonParams.text, DrawHelper.margin, textTop, width - DrawHelper.margin, getHeight() - halfMargin, 12, getTextFont(true), pressed ? R.array.text_t9_lang_single_1 : R.array.text_t9_lang_single_0);
            } else if (showAltIcon) {
                // With no letters, the alternate icon is centered between textTop and the bottom
                // half-margin.
                LayoutPhonepadT9.drawButton(canvas, buttonParams.altIconRes, true, pressed, 12, width / 2, (getHeight() + textTop - halfMargin) / 2);
            }
        }
    }

    /**
     * True only for DIGIT_1 while speed dial slot 0 is assigned.
     */
    private boolean isButton1SpeedDial() {
        if (type == Type.DIGIT_1) {
            return DataManager.getInstance().getSpeedDials().isAssigned(0);
        }
        return false;
    }

    /**
     * Drops the cached drawing and requests a redraw. The pressed and normal background bitmaps
     * are only rebuilt in onLayout.
     */
    @Override
    public void onStateChanged(boolean currentState) {
        destroyDrawingCache();
        invalidate();
    }

    @Override
    public void onAppEvent(AppEvent e) {
    }

    /**
     * Re-registers on attach, which pairs with the removal on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        AppHelper.addActivityListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeActivityListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height always equals the unpressed background
        // drawable's height, whatever heightMeasureSpec asks.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), ResourcesManager.getDrawableHeight(getBackgroundResource(false)));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;

        // The pressed state must be added before WILD_CARD. StateListDrawable uses the first
        // matching entry, and WILD_CARD matches every state, so the pressed image would otherwise
        // never show.
        StateListDrawable d = new StateListDrawable();

        d.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(AppHelper.getResources(), renderBitmap(width, height, true)));
        d.addState(StateSet.WILD_CARD, new BitmapDrawable(AppHelper.getResources(), renderBitmap(width, height, false)));

        // The setBackgroundDrawable call is deprecated, which is why the method suppresses
        // deprecation warnings.
        setBackgroundDrawable(d);
    }
}
