/*
 * Lets the user pick one of eight theme colors from a grid four cells wide, drawing a marker for
 * each color and a highlight behind the selected one. onDraw and onTouchEvent repeat the same cell
 * geometry, so a layout change must be made in both, and selectedColor is the state they share
 * with getColor and setColor.
 */
package bravidor.xphonefree;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.app.util.DrawUtils;
import common.app.util.DrawableMetrics;
import bravidor.xphonefree.core.ColorUtils;
import bravidor.xphonefree.core.ThemeColor;

public class RadioSIMSelectorView extends View {
	public static final ThemeColor[] colors = { ThemeColor.RED, ThemeColor.ORANGE,
			ThemeColor.YELLOW, ThemeColor.GREEN, ThemeColor.CYAN,
			ThemeColor.BLUE, ThemeColor.PINK, ThemeColor.GRAYSCALE, };
	ThemeColor selectedColor = ThemeColor.RED;

	public RadioSIMSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The row count is colors.length divided by four, rounded up: (8 + 3) / 4 = 2, so the
		// minimum size is four drawable widths by two drawable heights.
		setMinimumWidth(DrawableMetrics.getWidth(R.drawable.swipe_action_call_blue) * 4);
		setMinimumHeight(DrawableMetrics.getHeight(R.drawable.swipe_action_call_blue)
				* ((colors.length + 3) / 4));
	}

	public ThemeColor getColor() {
		return selectedColor;
	}

	@Override
	protected void onDraw(Canvas c) {
		// dx and dy are half a cell. With width 400 and height 200, dx = 50 and dy = 50, so cell 5
		// is at row 1, column 1, with x = 100, yPos = 100 and its marker centred at (150, 150).
		int dx = getWidth() / 8;
		int dy = getHeight() / (((colors.length + 3) / 4) * 2);
		for (int i = 0; i < colors.length; ++i) {
			final int y = i / 4;
			final int x = (i - y * 4) * getWidth() / 4;
			final int yPos = y * dy * 2;

			if (selectedColor == colors[i]) {
				int color = getResources().getColor(
						android.R.color.holo_blue_light);
				// Translucent highlight, more opaque while pressed
				DrawUtils.drawSelection(c, color,
						color & (isPressed() ? 0xB0FFFFFF : 0x40FFFFFF),
						x, yPos, x + 2 * dx, yPos + 2 * dy);
			}

			DrawUtils.drawMarker(c, ColorUtils.getColor(colors[i]), 12, (float) (x
					+ dx), (float) (yPos + dy));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec, but height always takes the suggested minimum and
		// ignores heightMeasureSpec.
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getSuggestedMinimumHeight();
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
			invalidate();
			// falls through to select the touched color

		case MotionEvent.ACTION_MOVE:
			int dx = getWidth() / 8;
			int dy = getHeight() / (((colors.length + 3) / 4) * 2);
			for (int i = 0; i < colors.length; ++i) {
				final int y = i / 4;
				final int x = (i - y * 4) * getWidth() / 4;
				final int yPos = y * dy * 2;
				// Strict comparisons mean a touch exactly on a cell border selects nothing and
				// keeps the previous color.
				if (event.getX() > x && event.getX() < x + 2 * dx
						&& event.getY() > yPos && event.getY() < yPos + 2 * dy) {
					selectedColor = colors[i];
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			invalidate();
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setColor(ThemeColor color) {
		selectedColor = color;
		invalidate();
	}
}
