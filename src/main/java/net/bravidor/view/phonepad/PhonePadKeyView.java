/*
 * Draws one phone-pad key as a custom View by rendering it twice into off-screen bitmaps, pressed
 * and normal, and installing them as a StateListDrawable background during layout, so the platform
 * swaps them on touch. Each render refills the key's images and labels from the phone pad, then
 * picks one of three layouts from dialpad size, orientation, alternative-language mode and
 * resource flags. The static maxLabelWidth, filled by measureMaxLabelWidth over digits 0 to 9, is
 * shared by every key so label columns line up; it needs measuring before keys are laid out for
 * their labels to use it. Height comes from the unpressed button drawable, and the view repaints
 * on visibility callbacks while attached.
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

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DialpadSize;
import net.bravidor.contact.MainController;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScreenInfo;

import bravidor.xphonefree.R;

public class PhonePadKeyView extends View implements LifecycleListener {

	/**
	 * Widest digit-key label in pixels, shared by all keys; stays 0 until measureMaxLabelWidth
	 * runs, and is reset to 0 at the start of each run.
	 */
	private static int maxLabelWidth = 0;

	/**
	 * Main labels are measured in the single-language style when there is no alternative language
	 * and in the main-language style otherwise; alternative labels count only in dual-language
	 * mode, and empty labels are skipped.
	 */
	public static void measureMaxLabelWidth() {
		maxLabelWidth = 0;
		boolean dualLanguageMode = MainController.getPhonePad().hasAlternativeLanguage();
		for (int i = 0; i < 10; i++) {
			String txt;
			Rect bounds = new Rect();
			// main
			txt = MainController.getPhonePad().getKeyLabel(i, true, false);
			if (txt.length() != 0) {
				CanvasHelper.measureTextBounds(txt, bounds, getTextLangSet(!dualLanguageMode));
				maxLabelWidth = Math.max(maxLabelWidth, bounds.width());
			}
			// alt
			if (dualLanguageMode) {
				txt = MainController.getPhonePad().getKeyLabel(i, false, false);
				if (txt.length() != 0) {
					CanvasHelper.measureTextBounds(txt, bounds, getFontAlt());
					maxLabelWidth = Math.max(maxLabelWidth, bounds.width());
				}
			}
		}
	}

	/**
	 * Refilled by fillKeyState at construction and again before each draw, so label changes appear
	 * on the next render.
	 */
	private final KeyState state = new KeyState(this);
	private final Rect textBounds = new Rect();
	private boolean drawPending = false;
	private final KeyType keyType;

	public PhonePadKeyView(Context ctx, final int id, KeyType _keyType) {
		super(ctx);
		AppHelper.addListener(this);

		keyType = _keyType;
		setId(id);
		fillKeyState(keyType, state);
	}

	/**
	 * For keys X and H, i stays -1, so their labels keep the empty strings set by the KeyState
	 * constructor; secondaryImageRes is only ever assigned, never cleared.
	 */
	private static void fillKeyState(final KeyType keyType, final KeyState state) {
		int i = -1;
		switch (keyType) {
		case DIGIT_0:
			i = 0;
			state.normalImageRes = R.drawable.t9_0;
			state.secondaryImageRes = R.drawable.t9_0_plus;
			break;
		case DIGIT_1:
			i = 1;
			state.normalImageRes = R.drawable.t9_1;
			state.secondaryImageRes = R.drawable.t9_1_voice;
			break;
		case DIGIT_2:
			i = 2;
			state.normalImageRes = R.drawable.t9_2;
			break;
		case DIGIT_3:
			i = 3;
			state.normalImageRes = R.drawable.t9_3;
			break;
		case DIGIT_4:
			i = 4;
			state.normalImageRes = R.drawable.t9_4;
			break;
		case DIGIT_5:
			i = 5;
			state.normalImageRes = R.drawable.t9_5;
			break;
		case DIGIT_6:
			i = 6;
			state.normalImageRes = R.drawable.t9_6;
			break;
		case DIGIT_7:
			i = 7;
			state.normalImageRes = R.drawable.t9_7;
			break;
		case DIGIT_8:
			i = 8;
			state.normalImageRes = R.drawable.t9_8;
			break;
		case DIGIT_9:
			i = 9;
			state.normalImageRes = R.drawable.t9_9;
			break;
		case DIGIT_X:
			state.normalImageRes = R.drawable.t9_x_x;
			break;
		case DIGIT_H:
			state.normalImageRes = R.drawable.t9_h_h;
			state.secondaryImageRes = R.drawable.t9_h_menu;
			break;
		}
		// Only digit keys get labels; an alternative label equal to the main one is cleared so the
		// same text is not drawn twice, e.g. main "ABC" and alt "ABC" leave altText "".
		if (i != -1) {
			state.mainText = MainController.getPhonePad().getKeyLabel(i, true, false);
			state.altText = MainController.getPhonePad().getKeyLabel(i, false, false);
			if (state.mainText.equals(state.altText)) {
				state.altText = "";
			}
		}
	}

	/**
	 * Landscape always uses the small pair; portrait uses the pair for the configured dialpad
	 * size, and an unlisted size returns -1, so the initial value is overwritten on every path.
	 */
	public static int getButtonDrawable(final boolean pressed) {
		int res = R.drawable.phonepad_btn_small_1;
		if (ScreenInfo.isLandscape()) {
			res = pressed ? R.drawable.phonepad_btn_small_1 : R.drawable.phonepad_btn_small_0;
		} else switch (AppSettings.getDialpadSize()) {
		case SMALL:
			res = pressed ? R.drawable.phonepad_btn_small_1 : R.drawable.phonepad_btn_small_0;
			break;
		case MEDIUM:
			res = pressed ? R.drawable.phonepad_btn_medium_1 : R.drawable.phonepad_btn_medium_0;
			break;
		case LARGE:
			res = pressed ? R.drawable.phonepad_btn_large_1 : R.drawable.phonepad_btn_large_0;
			break;
		default:
			res = -1;
			break;
		}
		return res;
	}

	/**
	 * With langMode true this picks the single-language style, plain only when t9_text_large is
	 * absent and the size is MEDIUM; with false it picks the main style, plain unless the flag is
	 * present or the size is LARGE.
	 */
	private static TextStyle getTextLangSet(boolean langMode) {
		if (langMode) {
			return ResourceCache.hasResource(R.bool.t9_text_large) == false && AppSettings.getDialpadSize() == DialpadSize.MEDIUM ? 
				TextStyle.T9_LANG_SINGLE : 
				TextStyle.T9_LANG_SINGLE_BIG;
		} else {
			return ResourceCache.hasResource(R.bool.t9_text_large) == false && AppSettings.getDialpadSize() != DialpadSize.LARGE ? 
				TextStyle.T9_LANG_MAIN : 
				TextStyle.T9_LANG_MAIN_BIG;
		}
	}

	/**
	 * Alternative-label style is the big variant when t9_text_large is present or the dialpad is
	 * LARGE.
	 */
	private static TextStyle getFontAlt() {
		return ResourceCache.hasResource(R.bool.t9_text_large) == false && AppSettings.getDialpadSize() != DialpadSize.LARGE ? 
			TextStyle.T9_LANG_ALT :
			TextStyle.T9_LANG_ALT_BIG;
	}

	/**
	 * drawKey sizes everything from getWidth() and getHeight(), not from these arguments, so they
	 * must match the view's current size, as onLayout ensures; a null bitmap is returned undrawn.
	 */
	Bitmap renderBitmap(final int width, final int height, final boolean pressed) {
		Bitmap bitmap = BitmapUtils.createBitmapSafe(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			final Canvas canvas = new Canvas(bitmap);
			drawKey(canvas, pressed);
		}
		return bitmap;
	}

	void drawKey(Canvas canvas, final boolean pressed) {
		fillKeyState(keyType, state);
		// The button background is drawn first so the image and labels land on top of it.
		CanvasHelper.drawResourceHorizontalSlices(canvas, getButtonDrawable(pressed), 8, 0.0F, getHeight() >> 1, getWidth());

		final int w = getWidth();
		// First layout, used only in portrait, non-SMALL, single-language mode with
		// t9_align_center: the digit image is centered horizontally with a label or secondary
		// image beneath it.
		if (AppSettings.getDialpadSize() != DialpadSize.SMALL && !ScreenInfo.isLandscape() && 
			!MainController.getPhonePad().hasAlternativeLanguage() && 
			ResourceCache.hasResource(R.bool.t9_align_center)) {
			CanvasHelper.measureTextBounds("X", textBounds, getTextLangSet(true));
			final int margin = CanvasHelper.mediumSpacing / 2;
			final int txtHeight = textBounds.height();
			// The height of the 0-key image is used for every key, so all keys share the same
			// vertical layout.
			final int imgHeight = ResourceCache.getHeight(R.drawable.t9_0);
			// The height left after margin, text, margin and image is split into thirds, with +1
			// biasing the division up, and one third goes above the image; e.g. height 120, margin
			// 4, text 20, image 60 leaves 32, (32+1)/3 = 11, so imgTop = 15.
			final int imgTop = margin + (getHeight() - (margin + txtHeight + margin + imgHeight) + 1) / 3;

			DialPadView.drawKey(canvas, state.normalImageRes, false, pressed, 12, w / 2, imgTop + imgHeight / 2);

			// label below the digit image
			final int topY = imgTop + imgHeight;
			final boolean hasMainTxt = state.mainText.length() != 0;
			// Key 1 hides its secondary image while speed-dial slot 0 is filled; the same test
			// repeats in the other two layouts.
			final boolean hasSecondaryImage = state.hasSecondaryImage() && !(keyType == KeyType.DIGIT_1 && MainController.getPhonePad().getSpeedDial().hasSlot(0));
			if (hasMainTxt) {
				// When key 0 would show its secondary image beside a label, a "+" prefix on the
				// text is drawn instead; the image itself is drawn only when there is no main
				// text.
				CanvasHelper.drawText(canvas, hasSecondaryImage && keyType == KeyType.DIGIT_0 ? "+" + state.mainText : state.mainText, 
					CanvasHelper.mediumSpacing, topY, w - CanvasHelper.mediumSpacing, getHeight() - margin, 12, 
					getTextLangSet(true), pressed ? R.array.text_t9_lang_single_1 : R.array.text_t9_lang_single_0);
			} else if (hasSecondaryImage) {
				DialPadView.drawKey(canvas, state.secondaryImageRes, true, pressed, 12, w / 2, 
					(getHeight() + topY - margin) / 2);
			}
		} else {
			// Second layout: the digit image is centered and the labels are stacked from its lower
			// left, offset by the content offsets.
			if (ResourceCache.hasResource(R.bool.t9_align_center) == false) {
				final int contentOffsetX = ResourceCache.getDimen(R.integer.button_content_offset_x);
				final int contentOffsetY = ResourceCache.getDimen(R.integer.button_content_offset_y);

				int textOffsetX = Math.max(0, (getWidth() - (contentOffsetY * 2) - contentOffsetX - maxLabelWidth) / 3);
				if (textOffsetX < CanvasHelper.baseSpacing) {
					textOffsetX = CanvasHelper.baseSpacing;
				}

				final boolean align_x_center = ResourceCache.hasResource(R.bool.t9_align_center_x);
				CanvasHelper.measureTextBounds("X", textBounds, getFontAlt());
				final int txtHeight = textBounds.height();

				final int imgWidth = ResourceCache.getWidth(state.normalImageRes);
				final int imgHeight = ResourceCache.getHeight(state.normalImageRes);
				final int imgLeft = Math.max(0, (getWidth() - imgWidth) / 2);
				// imgTop is the bottom edge of a vertically centered image; e.g. height 100 and
				// image 40 give imgTop 70 and imgCenterY 50.
				final int imgTop = (getHeight() + imgHeight) / 2;
				final int imgCenterY = imgTop - imgHeight / 2;

				DialPadView.drawKey(canvas, state.normalImageRes, false, pressed, 2, imgLeft, imgTop);

				final int textLeft = imgLeft + contentOffsetX;
				final int textBaseBottomY = imgTop - contentOffsetY;
				// The right edge reaches at least maxLabelWidth past textLeft but never beyond the
				// view; e.g. width 200, textLeft 50, maxLabelWidth 60, offset 30, symbol 20 give
				// max(110, 190) = 190, kept since it is under 200.
				final int textRight = Math.min(Math.max(maxLabelWidth + textLeft, getWidth() - (contentOffsetX - ResourceCache.getDimen(R.integer.button_symbol_width))), getWidth());

				final boolean hasSecondaryImage = state.hasSecondaryImage() && !(keyType == KeyType.DIGIT_1 && MainController.getPhonePad().getSpeedDial().hasSlot(0));
				if (hasSecondaryImage) {
					// && binds tighter than ||, so this holds when main text exists or when a
					// non-empty alternative label exists in dual-language mode.
					if (MainController.getPhonePad().hasAlternativeLanguage() && state.altText.length() != 0 || state.mainText.length() != 0) {
						if (state.mainText.length() != 0) {
							DialPadView.drawKey(canvas, state.secondaryImageRes, true, pressed, align_x_center ? 6 : 2, textLeft, textBaseBottomY);
							// The main text sits directly above the secondary image, its bottom
							// raised by the image's height.
							int txtBaseBottomY = textBaseBottomY - ResourceCache.getHeight(state.secondaryImageRes);
							CanvasHelper.drawText(canvas, state.mainText, textLeft, 0, textRight, txtBaseBottomY, 
								align_x_center ? 6 : 2, 
								getTextLangSet(false), pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0);
						} else {
							// With only an alternative label, that text takes the bottom slot and
							// the secondary image is stacked one text height above it.
							CanvasHelper.drawText(canvas, state.altText, textLeft, 0, textRight, textBaseBottomY, 
								align_x_center ? 6 : 2, 
								getFontAlt(), pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
							DialPadView.drawKey(canvas, state.secondaryImageRes, true, pressed, 
								align_x_center ? 6 : 2, 
								textLeft, textBaseBottomY - txtHeight);
						}
					} else {
						// With no labels, the image stands alone: centered in the label column
						// with align_x_center, and at the digit image's vertical center when
						// centered or in dual-language mode.
						boolean dualLanguageMode = MainController.getPhonePad().hasAlternativeLanguage();
						DialPadView.drawKey(canvas, state.secondaryImageRes, true, pressed, 
							align_x_center ? 12 : dualLanguageMode ? 8 : 2, 
							align_x_center ? (textRight + textLeft) / 2 : textLeft, 
							align_x_center || dualLanguageMode ? imgCenterY : textBaseBottomY);
					}
				} else if (MainController.getPhonePad().hasAlternativeLanguage() && state.altText.length() != 0 && state.mainText.length() != 0) {
					// Both labels and no secondary image: the alternative label is at the bottom
					// and the main label one text height above.
					CanvasHelper.drawText(canvas, state.altText, textLeft, 0, textRight, textBaseBottomY, 
						align_x_center ? 6 : 2, 
						getFontAlt(), pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
					CanvasHelper.drawText(canvas, state.mainText, textLeft, 0, textRight, textBaseBottomY - txtHeight, 
						align_x_center ? 6 : 2, 
						getTextLangSet(false), pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0);
				} else if (state.mainText.length() != 0 || MainController.getPhonePad().hasAlternativeLanguage()) {
					boolean dualLanguageMode = MainController.getPhonePad().hasAlternativeLanguage();
					// Shows the main label if present, else the alternative one, which can be
					// empty here in dual-language mode; centered or dual-language modes confine
					// the text to the digit image's vertical span.
					CanvasHelper.drawText(canvas, 
						state.mainText.length() != 0 ? state.mainText : state.altText, 
						textLeft, 
						!align_x_center && !dualLanguageMode ? 0 : imgCenterY - imgHeight / 2, 
						textRight, 
						!align_x_center && !dualLanguageMode ? textBaseBottomY : imgCenterY + imgHeight / 2, 
						align_x_center ? 12 : dualLanguageMode ? 8 : 2, 
						state.mainText.length() != 0 ? getTextLangSet(true) : getFontAlt(), 
						state.mainText.length() != 0 ? (pressed ? R.array.text_t9_lang_single_1 : R.array.text_t9_lang_single_0) : (pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0));
				}
			} else { // digit image left, labels centered in the remaining space
				// Third layout: the digit image sits on the left and the labels are centered in
				// the space to its right.
				final int imgNumberWidth = ResourceCache.getDimen(R.integer.button_symbol_width);
				final int contentOffsetX = ResourceCache.getDimen(R.integer.button_content_offset_x);
				// Free width after both content offsets, the digit image and the widest label is
				// split into thirds; e.g. width 240, offset 10, symbol 30, label 80 give 110 / 3 =
				// 36, image center 61, left 112, right 194.
				final int sideOffsetX = Math.max(0, (getWidth() - (contentOffsetX * 2) - imgNumberWidth - maxLabelWidth) / 3);
				// only the gap between image and labels is clamped to the base spacing
				final int textOffsetX = sideOffsetX < CanvasHelper.baseSpacing ? CanvasHelper.baseSpacing : sideOffsetX;

				DialPadView.drawKey(
					canvas, 
					state.normalImageRes, 
					false, 
					pressed, 
					12, 
					contentOffsetX + sideOffsetX + imgNumberWidth / 2, 
					getHeight() / 2
				);

				final int left = contentOffsetX + sideOffsetX + imgNumberWidth + textOffsetX;
				final int right = w - contentOffsetX - sideOffsetX;
				final boolean hasSecondaryImage = state.hasSecondaryImage() && !(keyType == KeyType.DIGIT_1 && MainController.getPhonePad().getSpeedDial().hasSlot(0));
				if (hasSecondaryImage) {
					if (MainController.getPhonePad().hasAlternativeLanguage() && state.altText.length() != 0 || state.mainText.length() != 0) {
						int delta = 0;
						// delta moves the two stacked items apart around the center: a third of
						// the base spacing for a LARGE portrait pad, a quarter for a MEDIUM one,
						// none otherwise.
						if (AppSettings.getDialpadSize() == DialpadSize.LARGE && !ScreenInfo.isLandscape()) {
							delta = CanvasHelper.baseSpacing / 3;
						} else if (AppSettings.getDialpadSize() != DialpadSize.SMALL && !ScreenInfo.isLandscape()) {
							delta = CanvasHelper.baseSpacing / 4;
						}
						// Main text fills the upper half above the secondary image; without main
						// text, the image goes above the alternative label instead.
						if (state.mainText.length() != 0) {
							CanvasHelper.drawText(canvas, state.mainText, left, CanvasHelper.baseSpacing, right, getHeight() / 2 - delta, 
								6, 
								getTextLangSet(false), pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0);
							DialPadView.drawKey(canvas, state.secondaryImageRes, true, pressed, 
								4, (left + right) / 2, getHeight() / 2 + delta);
						} else {
							DialPadView.drawKey(canvas, state.secondaryImageRes, true, pressed, 6, 
								(left + right) / 2, getHeight() / 2 - delta);
							CanvasHelper.drawText(canvas, state.altText, left, getHeight() / 2 + delta, right, getHeight() - CanvasHelper.baseSpacing, 
								4, getFontAlt(), pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
						}
					} else {
						DialPadView.drawKey(canvas, state.secondaryImageRes, true, pressed, 12, (left + right) / 2, getHeight() / 2);
					}
				} else if (MainController.getPhonePad().hasAlternativeLanguage() && state.altText.length() != 0 && state.mainText.length() != 0) {
					// Here only a LARGE portrait pad spreads the two labels; other sizes stack
					// them right at the center.
					int delta = 0;
					if (AppSettings.getDialpadSize() == DialpadSize.LARGE && !ScreenInfo.isLandscape()) {
						delta = CanvasHelper.baseSpacing / 3;
					}
					CanvasHelper.drawText(canvas, state.mainText, left, CanvasHelper.baseSpacing, right, getHeight() / 2 - delta, 
						6, 
						getTextLangSet(false), pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0);
					CanvasHelper.drawText(canvas, state.altText, left, getHeight() / 2 + delta, right, getHeight() - CanvasHelper.baseSpacing, 4, 
						getFontAlt(), pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0);
				} else if (state.mainText.length() != 0 || MainController.getPhonePad().hasAlternativeLanguage()) {
					// A single label is centered over the full height less the base spacing, using
					// the single-language style only when there is no alternative language.
					CanvasHelper.drawText(canvas, 
						state.mainText.length() != 0 ? state.mainText : state.altText, 
						left, 
						CanvasHelper.baseSpacing, 
						right, 
						getHeight() - CanvasHelper.baseSpacing, 
						12, 
						state.mainText.length() != 0 ? getTextLangSet(!MainController.getPhonePad().hasAlternativeLanguage()) : getFontAlt(), 
						state.mainText.length() != 0 ? (pressed ? R.array.text_t9_lang_main_1 : R.array.text_t9_lang_main_0) : (pressed ? R.array.text_t9_lang_alt_1 : R.array.text_t9_lang_alt_0)
					);
				}
			}
		}
	}

	/**
	 * Lifecycle events need no handling here; registration matters for the visibility callback
	 * below.
	 */
	@Override
	public void onLifecycleEvent(LifecycleEvent event) {
	}

	/**
	 * Overrides the LifecycleListener callback, not View's two-argument method; the background
	 * bitmaps are rebuilt only in onLayout, so this repaints without re-rendering them.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		destroyDrawingCache();
		invalidate();
	}

	/**
	 * Registration follows window attachment, so detached keys stop receiving callbacks.
	 */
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

	/**
	 * Both bitmaps are rebuilt on every layout pass, even when changed is false; the pressed state
	 * is added first because StateListDrawable uses the first matching entry, and the wildcard
	 * would match everything.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int w = right - left;
		final int h = bottom - top;
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed}, new BitmapDrawable(AppHelper.getResources(), renderBitmap(w, h, true)));
		drawable.addState(StateSet.WILD_CARD, new BitmapDrawable(AppHelper.getResources(), renderBitmap(w, h, false)));
		setBackgroundDrawable(drawable);
	}

	/**
	 * Width follows the parent's spec, but the height is always the unpressed button drawable's
	 * height, whatever the height spec asks.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
			getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 
			ResourceCache.getHeight(getButtonDrawable(false))
		);
	}

}
