/*
 * Builds the phone dial pad: a header plus twelve key views that onLayout places by hand in a
 * four-by-three grid below the header. Taps and long presses reach onClick and onLongClick, which
 * play vibration through the shared static VibrateTask and then pass the button id to handleKey.
 * handleKey appends characters to the phone pad controller, starts a DTMF tone task, and triggers
 * speed dial or the overflow menu. onInterceptTouchEvent catches horizontal and downward swipes
 * below the header before the keys see them. Key glyphs can be rendered once into a static bitmap
 * cache that all instances share and that onVisibilityChanged empties.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import net.bravidor.XPhoneActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DtmfVolume;
import net.bravidor.contact.EnterMode;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PhonepadController;
import net.bravidor.contact.ScreenMode;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ResultTask;
import net.bravidor.util.ScreenInfo;
import net.bravidor.view.BottomPanelView;

import bravidor.xphonefree.R;

@SuppressWarnings("WeakerAccess")
public class DialPadView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, LifecycleListener {


    /**
     * One task id shared by every vibration and DTMF tone task this view starts; it is handed to
     * each ResultTask constructor.
     */
    private static final int taskPriority = ResultTask.newTaskId();
    /**
     * Static and created only by the first constructed instance, so playKeyFeedback relies on a
     * DialPadView having been built before it is called.
     */
    private static VibrateTask vibrator;
    private PhonePadHeader header;
    /**
     * Touch-down coordinates, recorded only when touchInHeader is set, serve as the origin for the
     * swipe distance checks.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * True while the current gesture began below the header, meaning y was greater than the header
     * height; it is cleared on cancel, or on an up that never reached the swipe threshold.
     */
    private boolean touchInHeader;
    /**
     * The twelve key ids, digits first, then star and hash; used to look up keys when applying
     * feedback settings and when restoring visibility.
     */
    private static final int[] buttonIds = new int[]{
            R.id.id_btn_0, R.id.id_btn_1, R.id.id_btn_2, R.id.id_btn_3, R.id.id_btn_4,
            R.id.id_btn_5, R.id.id_btn_6, R.id.id_btn_7, R.id.id_btn_8, R.id.id_btn_9,
            R.id.id_btn_x, R.id.id_btn_h};


    /**
     * Rendered key glyphs keyed by the key resource alone and shared by all instances; a glyph
     * keeps the style it was first rendered with until onVisibilityChanged recycles and clears the
     * cache.
     */
    private final static SparseArray<Bitmap> glyphCache = new SparseArray<>(16);

    public DialPadView(Context context) {
        super(context);
        // Registers for lifecycle events; onAttachedToWindow registers again and
        // onDetachedFromWindow removes the listener.
        AppHelper.addListener(this);
        // Shared vibration feedback task
        if (vibrator == null) {
            vibrator = new VibrateTask(taskPriority);
        }
        // Needed for onDraw to run, because a ViewGroup skips its own drawing by default.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        // Keeps the drawing cache during animations such as the slides in refreshVisibility;
        // setVisibility(GONE) and onVisibilityChanged destroy it.
        setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        // Create header and buttons
        header = new PhonePadHeader(context);
        // onInterceptTouchEvent and onLayout use the header's height to separate the header from
        // the key area.
        addView(header);
        View viewBtn;
        // Keys are added in keypad reading order: 1 to 9, star, 0, hash. Each one uses this view
        // for both click and long click, so both routes end in handleKey. onLayout finds the keys
        // by id, not by child index.
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_1, KeyType.DIGIT_1);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_2, KeyType.DIGIT_2);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_3, KeyType.DIGIT_3);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_4, KeyType.DIGIT_4);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_5, KeyType.DIGIT_5);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_6, KeyType.DIGIT_6);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_7, KeyType.DIGIT_7);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_8, KeyType.DIGIT_8);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_9, KeyType.DIGIT_9);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_x, KeyType.DIGIT_X);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_0, KeyType.DIGIT_0);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
        viewBtn = new PhonePadKeyView(context, R.id.id_btn_h, KeyType.DIGIT_H);
        viewBtn.setOnClickListener(this);
        viewBtn.setOnLongClickListener(this);
        addView(viewBtn);
    }

    /**
     * Draws dial pad key glyph, which can be cached on bitmap
     */
    public static void drawKey(final Canvas c, int key, boolean t9, boolean pressed, int x, int y, int colorId) {
        // The cached glyph is tried first; on a miss a new one is built only in simple mode or T9
        // mode.
        Bitmap glyph = glyphCache.get(key);
        if (glyph == null) {
            if (ResourceCache.hasResource(R.bool.dialpad_as_simple) || t9) {
                glyph = BitmapUtils.createBitmapSafe(ResourceCache.getWidth(key), ResourceCache.getHeight(key),
                        Bitmap.Config.ARGB_8888);
                if (glyph != null) {
                    Canvas gc = new Canvas(glyph);
                    // The style array depends on T9 state and on whether an alternative language
                    // is active; it is always the unpressed variant, because cached glyphs are
                    // drawn only for unpressed keys.
                    int mask = t9 ? MainController.getPhonePad().hasAlternativeLanguage() ? R.array.text_t9_lang_main_0 :
                            R.array.text_t9_lang_single_0 : R.array.text_t9_0;
                    CanvasHelper.drawBitmapWithShadow(gc, ResourceCache.getStyle(mask), ResourceCache.getBitmap(key), 0, 0, 0);
                    // Cached only when the bitmap allocation succeeded; otherwise glyph stays null
                    // and the live drawing path below is used.
                    glyphCache.put(key, glyph);
                }
            } else {
                // Outside simple and T9 mode the raw resource bitmap is used and not cached, so it
                // is fetched again on every call.
                glyph = ResourceCache.getBitmap(key);

            }
        }
        // Pressed keys always take the live path so they get the pressed style; an unpressed key
        // goes there only when no glyph could be obtained.
        if (glyph != null && !pressed) {
            CanvasHelper.drawBitmapAnchored(c, glyph, x, y, colorId);
        } else {
            // Same selection as the cache path, but the _1 array is picked when pressed and the _0
            // array otherwise.
            int mask;
            if (t9) {
                if (MainController.getPhonePad().hasAlternativeLanguage()) {
                    mask = pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0;
                } else {
                    mask = pressed ? R.array.text_t9_lang_single_1 : R.array.text_t9_lang_single_0;
                }
            } else {
                mask = pressed ? R.array.text_t9_1 : R.array.text_t9_0;
            }
            CanvasHelper.drawBitmapWithShadow(c, ResourceCache.getStyle(mask), ResourceCache.getBitmap(key), x, y, colorId);
        }
    }

    /**
     * Check if button is responsible for dial corresponding digit
     */
    private boolean isDialKey(int btnId) {
        // Only 0 to 9 count, so a long press on star or hash never starts speed dial.
        return btnId == R.id.id_btn_0 || btnId == R.id.id_btn_1 || btnId == R.id.id_btn_2 ||
                btnId == R.id.id_btn_3 || btnId == R.id.id_btn_4 || btnId == R.id.id_btn_5 ||
                btnId == R.id.id_btn_6 || btnId == R.id.id_btn_7 || btnId == R.id.id_btn_8 ||
                btnId == R.id.id_btn_9;
    }

    /**
     * Update header visibility flag if necessary
     */
    private void updateHeaderVisibility(boolean animate) {
        // The header is shown when auto-hide header returns true and made invisible otherwise;
        // comparing with the current state keeps repeated calls from changing or animating
        // anything.
        int display = PhonePadHeader.isAutoHideHeader() ? View.VISIBLE : View.INVISIBLE;
        if (header.getVisibility() != display) {
            header.setVisibility(display);
            // Fades out only when hiding the header while the pad itself is visible; showing the
            // header is never animated.
            if (animate && display == View.INVISIBLE &&
                    getVisibility() == View.VISIBLE) {
                header.startAnimation(AppHelper.loadAnimation(R.anim.phonepad_header_fadeout));
            }
        }
    }

    /**
     * Play vibration feedback for dial pad keys
     */
    public static boolean playKeyFeedback() {
        // Vibration is skipped when the strength is NONE; the return value tells callers whether
        // feedback ran.
        boolean shouldPlay = AppSettings.getVibraStrength() != EnterMode.NONE;
        if (shouldPlay) {
            vibrator.setVibrationMillis(AppSettings.getVibraDuration());
            // Cancels any pending run of the single shared task before restarting it with the
            // current duration, so rapid presses reuse one task.
            vibrator.cancel();
            vibrator.start();
        }
        return shouldPlay;
    }

    /**
     * Get overlapping view height
     */
    public static int getShadowHeight() {
        // Height, from an integer resource, by which the panel background overlaps the bottom of
        // the header; onDraw starts the panel that far above the key area.
        return ResourceCache.getDimen(R.integer.t9_panel_shadow);
    }

    /**
     * Reapplies feedback settings and requests layout of all children
     */
    public void relayoutButtons() {
        // Feedback settings, including the label width measure, are refreshed before each child,
        // header included, is asked to lay out again.
        applyFeedbackSettings();
        int children = getChildCount();
        for (int i = 0; i < children; i++) {
            getChildAt(i).requestLayout();
        }
    }

    /**
     * Handle button click on dial pad, change current phone digits,
     * start speed dial if user holds on button in call history mode
     */
    public void handleKey(int btnId, boolean isLongPress) {
        // dtmfType is the ToneGenerator DTMF code: digits map to themselves, star to 10 and hash
        // to 11; key 0 relies on the initial value 0.
        int dtmfType = 0;
        // The text appended to the controller; it may stay empty, as it does for a long press on
        // hash.
        String toSend = "";
        switch (btnId) {
            case R.id.id_btn_1:
                dtmfType = 1;
                toSend += "1";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-1");
                break;
            case R.id.id_btn_2:
                dtmfType = 2;
                toSend += "2";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-2");
                break;
            case R.id.id_btn_3:
                dtmfType = 3;
                toSend += "3";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-3");
                break;
            case R.id.id_btn_4:
                dtmfType = 4;
                toSend += "4";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-4");
                break;
            case R.id.id_btn_5:
                dtmfType = 5;
                toSend += "5";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-5");
                break;
            case R.id.id_btn_6:
                dtmfType = 6;
                toSend += "6";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-6");
                break;
            case R.id.id_btn_7:
                dtmfType = 7;
                toSend += "7";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-7");
                break;
            case R.id.id_btn_8:
                dtmfType = 8;
                toSend += "8";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-8");
                break;
            case R.id.id_btn_9:
                dtmfType = 9;
                toSend += "9";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-9");
                break;
            case R.id.id_btn_h:
                dtmfType = 11;
                // A long press on hash appends nothing; it opens the overflow menu further down.
                toSend += isLongPress ? "" : "#";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-#");
                break;
            case R.id.id_btn_x:
                dtmfType = 10;
                // A long press on star appends a comma instead of an asterisk.
                toSend += isLongPress ? "," : "*";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-*");
                break;
            case R.id.id_btn_0:
                // A long press on 0 appends a plus, unless the current digits followed by 0 name
                // an existing speed dial slot; then it appends 0. Example: with digits 1 and slot
                // 10 assigned, 0 is appended; with no such slot, a plus is appended.
                toSend += isLongPress && !MainController.getPhonePad().getSpeedDial().
                        hasSlot(PhonepadController.digitToIndex(MainController.getPhonePad().getFormattedDigits(false) + "0"))
                        ? "+" : "0";
                AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_click", "phone-0");
                break;
        }
        // A tone plays only for short presses and only when DTMF strength is not NONE; long
        // presses never play one.
        if (isLongPress || AppSettings.getDtmfStrength() == DtmfVolume.NONE) {
            // do nothing
        } else {
            // Each key press gets a new tone task; the tone generator itself is static inside
            // DtmfToneTask.
            new DtmfToneTask(taskPriority, dtmfType).start();
        }
        // Appended before the branches below, so the controller already holds the pressed
        // character when speed dial or voicemail is called.
        MainController.getPhonePad().appendDigit(toSend, true);
        if (MainController.getPhonePad().getMode() == ScreenMode.CALL_HISTORY && isLongPress &&
                isDialKey(btnId)) {
            // Start speed dial
            MainController.getPhonePad().callSpeedDialOrVoicemail(getContext());
        } else if (isLongPress && btnId == R.id.id_btn_h) {
            // Open overflow menu
            XPhoneActivity act = (XPhoneActivity) getContext();
            // The hash key view is the anchor for the menu; the cast requires this view's context
            // to be an XPhoneActivity.
            act.openOverflowMenu(findViewById(btnId));
            AnalyticsTracker.getInstance().sendEvent("button-dialpad", "action_hold", "phone-#");
        }
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {
        // Ignored
    }

    /**
     * Drop cached key bitmaps and redraw
     */
    @Override
    public void onVisibilityChanged(boolean shown) {
        // The drawing cache is destroyed and every cached glyph recycled before the cache is
        // cleared, so the next draw rebuilds glyphs from current resources and state.
        destroyDrawingCache();
        for (int i = 0; i < glyphCache.size(); i++) {
            BitmapUtils.recycle(glyphCache.valueAt(i));
        }
        glyphCache.clear();
        invalidate();
    }

    /**
     * Update key views and their feedback settings
     */
    public void applyFeedbackSettings() {
        // The label width is refreshed before the keys are updated.
        PhonePadKeyView.measureMaxLabelWidth();
        // True when DTMF is NONE, so system click sounds are enabled only on keys that will play
        // no tone.
        boolean soundFeedback = AppSettings.getDtmfStrength() == DtmfVolume.NONE;
        for (int i = 0; i < buttonIds.length; i++) {
            View btn = findViewById(buttonIds[i]);
            btn.setSoundEffectsEnabled(soundFeedback);
            // Haptic feedback is disabled on every key; vibration comes from playKeyFeedback in
            // the click handlers instead.
            btn.setHapticFeedbackEnabled(false);
        }
    }

    /**
     * Change dial pad visibility if necessary
     *
     * @param animate show or hide with animation
     */
    public void refreshVisibility(boolean animate) {
        updateHeaderVisibility(animate);
        // Update visibility
        int curVisibilty = MainController.getPhonePad().isT9Visible() ? View.VISIBLE : View.INVISIBLE;
        if (getVisibility() != curVisibilty) {
            setVisibility(curVisibilty);
            if (animate) {
                // Slides down when hiding and up when showing; nothing animates if the visibility
                // was already correct.
                startAnimation(AppHelper.loadAnimation(curVisibilty == View.INVISIBLE ?
                        R.anim.slide_down : R.anim.slide_up));
            }
        }
    }

    /**
     * Update header content
     */
    public void refreshHeader() {
        // The header receives the formatted digits, with the flag set to true, and the cursor
        // position from the controller.
        header.setContent(MainController.getPhonePad().getFormattedDigits(true), MainController.getPhonePad().getCursor());
    }

    /**
     * Invalidate digit buttons
     */
    public void invalidateDigits() {
        ((PhonePadKeyView) findViewById(R.id.id_btn_1)).invalidate();
        ((PhonePadKeyView) findViewById(R.id.id_btn_2)).invalidate();
        ((PhonePadKeyView) findViewById(R.id.id_btn_3)).invalidate();
        ((PhonePadKeyView) findViewById(R.id.id_btn_4)).invalidate();
        ((PhonePadKeyView) findViewById(R.id.id_btn_5)).invalidate();
        ((PhonePadKeyView) findViewById(R.id.id_btn_6)).invalidate();
        ((PhonePadKeyView) findViewById(R.id.id_btn_7)).invalidate();
        ((PhonePadKeyView) findViewById(R.id.id_btn_8)).invalidate();
        ((PhonePadKeyView) findViewById(R.id.id_btn_9)).invalidate();
    }

    /**
     * Preferred height: four rows of the unpressed key drawable, twice the button offset, and the
     * header. Example: 150 px keys, a 20 px offset and a 100 px header give 600 + 40 + 100 = 740.
     */
    public int getLayoutHeight() {
        return ResourceCache.getHeight(PhonePadKeyView.getButtonDrawable(false)) * 4
                + ResourceCache.getDimen(R.integer.t9_button_offset) * 2
                + ResourceCache.getHeight(PhonePadHeader.getHeaderResource());
    }

    @Override
    protected void onAttachedToWindow() {
        AppHelper.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Feedback runs first, then handling; onLongClick does the same with the long-press flag
        // set.
        playKeyFeedback();
        handleKey(v.getId(), false);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHelper.removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Draw gradient behind dial pad buttons and the panel background
     */
    @Override
    protected void onDraw(final Canvas c) {
        // The panel background starts one shadow height above the bottom of the header so it
        // overlaps the header; start therefore equals the header height.
        int top = ResourceCache.getHeight(PhonePadHeader.getHeaderResource()) - getShadowHeight();
        int start = top + getShadowHeight();
        // The gradient runs from the bottom of the header to the top of the bottom panel area and
        // is clamped, so the bottom color fills the rest down to the bottom of the view.
        CanvasHelper.drawGradientRect(c, new int[]{ResourceCache.getCachedInt(R.color.panel_phonepad_gradient_top),
                        ResourceCache.getCachedInt(R.color.panel_phonepad_gradient_bottom)},
                0, start, 0, getHeight() - BottomPanelView.computePanelHeight(false, false),
                0, start, getWidth(), getHeight(), Shader.TileMode.CLAMP);
        // Draw bottom part only
        CanvasHelper.drawResourceSized(c, R.drawable.phonepad_panel, 0, 0.0F, top, getWidth(), getHeight() - top);
    }

    /**
     * Detect swipes below the header: digit deletion, restore and hiding the pad
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches below the bottom of the header start a swipe; touches on the header
                // are passed on unchanged.
                touchInHeader = ev.getY() > header.getHeight();
                if (touchInHeader) {
                    touchStartX = ev.getX();
                    touchStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (touchInHeader) {
                    // Six touch slops; with a slop of 24 px, a swipe must travel more than 144 px.
                    float touchThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 6;
                    // Horizontal checks come first, so a diagonal swipe past the threshold on both
                    // axes counts as left or right. Returning true takes the gesture away from the
                    // key underneath, which then receives a cancel, so no key press fires.
                    if (touchStartX - ev.getX() > touchThreshold) {
                        // Left gesture, clear digits
                        if (MainController.getPhonePad().setDigits((String) null, true)) {
                            playKeyFeedback();
                        }
                        return true;
                    } else if (ev.getX() - touchStartX > touchThreshold) {
                        // Right gesture, restore digits
                        if (MainController.getPhonePad().restorePreviousDigits()) {
                            playKeyFeedback();
                        }
                        return true;
                    } else if (ev.getY() - touchStartY > touchThreshold) {
                        // Bottom gesture, hide dial pad
                        MainController.getPhonePad().setT9Visible(false, true);
                        // A downward swipe hides the pad with animation; upward movement has no
                        // effect.
                        return true;
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        // The gesture ended without reaching the threshold, so the flag is cleared
                        // and later moves are not measured from this origin.
                        touchInHeader = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchInHeader = false;
                break;
        }
        return false; // Pass event to child views
    }

    /**
     * Place dial pad keys as we need
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No outer padding in landscape; in portrait the button offset pads the left, right and
        // top.
        int paddingOffset = ScreenInfo.isLandscape() ? 0 : ResourceCache.getDimen(R.integer.t9_button_offset);
        int layoutWidth = r - l;
        int layoutHeight = b - t;
        int headerHeight = ResourceCache.getHeight(PhonePadHeader.getHeaderResource());
        header.layout(0, 0, layoutWidth, headerHeight);
        int buttonHeight = ResourceCache.getHeight(PhonePadKeyView.getButtonDrawable(false));
        // The height left after the header, padding, four key rows and the bottom panel is split
        // into four parts, one added below each row. It is clamped at 0 so keys never overlap.
        // Example: height 1000, header 100, offset 20, keys 150, panel 100 gives
        // (1000-100-40-600-100)/4 = 40.
        int margin = Math.max(0, (layoutHeight - headerHeight - paddingOffset * 2 -
                buttonHeight * 4 - BottomPanelView.computePanelHeight(false, false)) / 4);
        int k1Start = paddingOffset;
        // Column edges: a width of 720 with offset 20 gives k2Start 680/3+20 = 246, k3Start 474
        // and k3End 700, so the columns are 226, 228 and 226 wide, with the middle one taking the
        // rounding remainder.
        int k2Start = (layoutWidth - paddingOffset * 2) / 3 + paddingOffset;
        int k3Start = layoutWidth - k2Start;
        int k3End = layoutWidth - paddingOffset;
        // Top split
        int top = headerHeight + paddingOffset;
        // Java evaluates arguments left to right, so the second argument reads top before the
        // fourth advances it by one row. The other two keys in the row subtract the row height
        // from the new top to land in the same band.
        findViewById(R.id.id_btn_1).layout(k1Start, top, k2Start, top += buttonHeight + margin);
        findViewById(R.id.id_btn_2).layout(k2Start, top - (buttonHeight + margin), k3Start, top);
        findViewById(R.id.id_btn_3).layout(k3Start, top - (buttonHeight + margin), k3End, top);
        // Second split
        findViewById(R.id.id_btn_4).layout(k1Start, top, k2Start, top += buttonHeight + margin);
        findViewById(R.id.id_btn_5).layout(k2Start, top - (buttonHeight + margin), k3Start, top);
        findViewById(R.id.id_btn_6).layout(k3Start, top - (buttonHeight + margin), k3End, top);
        // Third split
        findViewById(R.id.id_btn_7).layout(k1Start, top, k2Start, top += buttonHeight + margin);
        findViewById(R.id.id_btn_8).layout(k2Start, top - (buttonHeight + margin), k3Start, top);
        findViewById(R.id.id_btn_9).layout(k3Start, top - (buttonHeight + margin), k3End, top);
        // Last split
        findViewById(R.id.id_btn_x).layout(k1Start, top, k2Start, top += buttonHeight + margin);
        findViewById(R.id.id_btn_0).layout(k2Start, top - (buttonHeight + margin), k3Start, top);
        findViewById(R.id.id_btn_h).layout(k3Start, top - (buttonHeight + margin), k3End, top);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so Android does not also deliver onClick for it.
        playKeyFeedback();
        handleKey(v.getId(), true);
        return true;
    }

    /**
     * Cleanup drawing cache if dial pad is hidden
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE hides every child, the header included, and frees the drawing cache.
        if (visibility == View.GONE) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                child.setVisibility(View.GONE);
            }
            destroyDrawingCache();
        } else if (visibility == View.VISIBLE) {
            // VISIBLE restores only the twelve keys, leaving header visibility to
            // updateHeaderVisibility; INVISIBLE leaves the children as they are.
            for (int id : buttonIds) {
                View btn = findViewById(id);
                btn.setVisibility(View.VISIBLE);
            }
        }
    }
}
