/*
 * Shows one SIM icon for each FaceColor in a grid four cells wide and lets the user pick one by
 * touch. A unit is an eighth of the width and half a row's height, and each cell spans two units
 * each way. onDraw and onTouchEvent compute the same layout, so hit tests match what is drawn. The
 * pick is kept in color, highlighted with a bordered rectangle and read back through getColor;
 * setColor sets it from code.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.FaceColor;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

public class RadioSIMSelectorView extends View {
	/**
	 * Array order sets the grid place: entry i goes to row i / 4, column i % 4, so GRAYSCALE
	 * (index 7) is the last cell of the second row.
	 */
	public static final FaceColor[] colors = { FaceColor.RED, FaceColor.ORANGE, FaceColor.YELLOW, FaceColor.GREEN, FaceColor.CYAN, FaceColor.BLUE, FaceColor.PINK, FaceColor.GRAYSCALE, };
	FaceColor color = FaceColor.RED;
	public RadioSIMSelectorView(Context context, AttributeSet attr) {
		super(context, attr);
		// Four icon widths, one for each column.
		this.setMinimumWidth(ResourceCache.getWidth(R.drawable.swipe_action_call_blue) * 4);
		// One icon height a row: (colors.length + 3) / 4 rows, so an icon 40 px high gives a minimum
		// of 80 px.
		this.setMinimumHeight(ResourceCache.getHeight(R.drawable.swipe_action_call_blue) * ((colors.length + 3) / (2 * 2)));
	}
	public FaceColor getColor() {
		return color;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// With 8 colors there are (8 + 3) / 4 = 2 rows; for a 320 x 80 view, unitX = 40 and unitY
		// = 80 / 4 = 20, so each cell is 80 x 40.
		final int unitX = getWidth() / 8, unitY = getHeight() / (2 * ((colors.length + 3) / (2 * 2)));
		for (int i = 0; i < colors.length; i++) {
			// For i = 5 in a 320 px wide view: rowY = 1, leftX = 1 * 320 / 4 = 80 and topY = 1 *
			// 20 * 2 = 40.
			final int rowY = i / 4, leftX = (i - rowY * 4) * getWidth() / 4, topY = rowY * unitY * 2;
			if (color == colors[i]) {
				int color = ThemeResources.isTransparent() ? 0xFF0099CC : 0xFF33B5E5;
				// ANDing with the fill keeps its RGB and sets its alpha: 0xB0 while pressed and
				// 0x40 otherwise, so the highlight darkens during a touch.
				int colorPressed = isPressed() ? 0xB0FFFFFF : 0x40FFFFFF;
				int colorFill = ThemeResources.isTransparent() ? 0xFF0099CC : 0xFF33B5E5;
				CanvasHelper.drawBorderedRect(canvas, color, colorFill & colorPressed, leftX, topY, leftX + unitX * 2, topY + unitY * 2);
			}
			// The icon is anchored at the cell centre (leftX + unitX, topY + unitY).
			CanvasHelper.drawBitmapAnchored(canvas, DualSimSettings.getSimLargeIcon(colors[i]), 12, leftX + unitX, topY + unitY);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec, but the height is always the suggested minimum,
		// whatever the height spec asks.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN and UP update the pressed state and then fall through into the MOVE branch, so they
		// also select the cell under the finger.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
			invalidate();
		case MotionEvent.ACTION_MOVE: {
			final int unitX = getWidth() / 8, unitY = getHeight() / (2 * ((colors.length + 3) / (2 * 2)));
			for (int i = 0; i < colors.length; ++i) {
				final int rowY = i / 4, leftX = (i - rowY * 4) * getWidth() / 4, topY = rowY * unitY * 2;
				// The comparisons are strict, so a touch exactly on a cell edge selects nothing
				// and leaves color unchanged.
				if (event.getX() > leftX && event.getX() < leftX + unitX * 2 && event.getY() > topY && event.getY() < topY + unitY * 2) {
					color = colors[i];
					invalidate();
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			// Cancel only clears the pressed look; the last selected color stays.
			setPressed(false);
			invalidate();
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}
	public void setColor(FaceColor color) {
		this.color = color;
		invalidate();
	}
}
