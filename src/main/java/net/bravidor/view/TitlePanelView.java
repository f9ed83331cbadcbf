/*
 * Draws a screen's header bar: the panel background, a back icon on the left, the screen title,
 * and an add icon on the right for the blacklist screen. The screen type picks the title, and the
 * pressed state switches the icon and text style. Touch handling records whether a press began
 * inside the right icon zone and clears that once the finger moves past the touch slop;
 * TitleClickListener reads the flag on click. The zone width is measured during onDraw, so it
 * stays 0 until a right icon is drawn.
 */
package net.bravidor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import net.bravidor.contact.TextStyle;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class TitlePanelView extends View implements LifecycleListener {
	ScreenType screenType = ScreenType.APPLICATION;
	private boolean rightZoneTouched = false;
	/**
	 * Set only when a right icon is drawn. At 0, only touches at or beyond the right edge count as
	 * the right zone.
	 */
	private int rightZoneWidth;
	// touch event fields
	private int touchDownX;
	// 移动临界值
	private int touchSlop;

	public TitlePanelView(Context context, ScreenType screenType) {
		super(context);
		this.screenType = screenType;
		AppHelper.addListener(this);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void onLifecycleEvent(LifecycleEvent event) {
	}

	@Override
	public void onVisibilityChanged(boolean isAppVisible) {
		destroyDrawingCache();
	}

	public boolean isRightZoneTouched() {
		return rightZoneTouched;
	}

	@Override
	protected void drawableStateChanged() {
		// Redraws on press changes so onDraw can switch to the pressed text style.
		invalidate();
		super.drawableStateChanged();
	}

	/**
	 * Full panel height including the shadow; ScreenView subtracts getShadowHeight to find where
	 * its content starts.
	 */
	public int getLayoutHeight() {
		return ResourceCache.getHeight(R.drawable.contacts_panel);
	}

	public int getShadowHeight() {
		return ResourceCache.getDimen(R.integer.top_panel_shadow);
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
	protected void onDraw(Canvas canvas) {
		CanvasHelper.drawResourceSized(canvas, R.drawable.contacts_panel, 0, 0, 0,
				getWidth(), 0);

		// content title
		int titleRes = 0;
		int rightIconRes = 0;
		String s = null;

		// APPLICATION uses the app name directly and the other handled types map to a string
		// resource. CALL_APPOINTMENG falls to default with no title, so no text is drawn.
		switch (screenType) {
		case APPLICATION:
			s = AppHelper.getString(R.string.app_name);
			break;
		case CONTACTS:
			titleRes = R.string.prefs_screen_contacts;
			break;
		case PHONE:
			titleRes = R.string.prefs_screen_phone;
			break;
		case FAVORITES:
			titleRes = R.string.prefs_screen_favorites;
			break;
		case GENERAL:
			titleRes = R.string.prefs_screen_general;
			break;
		case BACKUP:
			titleRes = R.string.prefs_screen_backup_restore;
			break;
		case PLUGIN_DUAL_SIM:
			titleRes = R.string.prefs_plugin_dual_sim;
			break;
		case PLUGIN_DUAL_SIM_MASKS:
			titleRes = R.string.prefs_dual_sim_masks;
			break;
		case PLUGIN_DUAL_SIM_CONTACTS:
			titleRes = R.string.prefs_dual_sim_contacts;
			break;
		case PLUGIN_SHORTCUTS:
			titleRes = R.string.prefs_plugin_shortcuts;
			break;
		case CAll_RECORDER:
			titleRes = R.string.pro_call_recorder;
			break;
		case BLACK_LIST:
			titleRes = R.string.prefs_blacklist;
			rightIconRes = R.drawable.black_list_add_icon;
			break;
		case PHONE_FORMATS:
			titleRes = R.string.prefs_screen_phone_number_formats;
			break;
		case THEME:
			titleRes = R.string.prefs_general_theme;
			break;
		default:
			break;
		}

		// Zero means no resource was chosen, leaving s as set above or null.
		if (0 != titleRes)
			s = AppHelper.getString(titleRes);

		int l = CanvasHelper.mediumSpacing;
		int top = getLayoutHeight() - getShadowHeight();
		// Vertical centre of the visible bar without the shadow, e.g. 52 >> 1 = 26.
		int centerVertical = top >> 1;

		Bitmap backHolo;
		Bitmap rightHolo = null;

		backHolo = ResourceCache.getBitmap(R.drawable.panel_icon_back);

		if (null == rightHolo && 0 != rightIconRes) {
			rightHolo = ResourceCache.getBitmap(rightIconRes);
		}

		int titleTextDrawX = l;
		int titleTextColor = R.array.text_panel_0;
		// draw left back holo icon
		if (isPressed())
			titleTextColor = R.array.text_panel_1;

		CanvasHelper.drawBitmapWithShadow(canvas,
				ResourceCache.getStyle(titleTextColor), backHolo, 8, l,
				centerVertical);
		// Title text starts after the back icon plus large spacing.
		titleTextDrawX += backHolo.getWidth() + CanvasHelper.largeSpacing;

		int textWidthLimit = 0;
		// draw right holo icon
		if (null != rightHolo) {
			// x sits half the icon width plus medium spacing in from the right edge.
			int x = getWidth() - rightHolo.getWidth() / 2
					- CanvasHelper.mediumSpacing;

			CanvasHelper.drawBitmapWithShadow(canvas,
					ResourceCache.getStyle(titleTextColor), rightHolo,
					9, x, centerVertical);

			textWidthLimit = rightHolo.getWidth();
			// The touch zone is the icon width plus four medium spacings, e.g. 48 + 4 * 8 = 80, so
			// on a 720-wide panel presses at x >= 640 count.
			rightZoneWidth = textWidthLimit + 4 * CanvasHelper.mediumSpacing;
		}

		if (!TextUtils.isEmpty(s)) {
			// The right bound stops before the right icon; with no icon the limit is 0 and text
			// may reach the width minus medium spacing.
			CanvasHelper.drawText(canvas, s, titleTextDrawX, 0, getWidth()
					- textWidthLimit - CanvasHelper.mediumSpacing,
					top, 12, TextStyle.GROUP_NAME,
					titleTextColor);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) event.getX();
			// Decided once per press on the down event.
			if (touchDownX >= this.getWidth() - rightZoneWidth) {
				rightZoneTouched = true;
			} else
				rightZoneTouched = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag past the slop clears the flag, so the later click falls back to the back
			// action.
			if (Math.abs(event.getX() - touchDownX) > touchSlop) {
				rightZoneTouched = false;
			}
			break;
		}
		// Passing the event on lets the base View set the pressed state and raise the click that
		// TitleClickListener handles.
		return super.onTouchEvent(event);
	}
}
