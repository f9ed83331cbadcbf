/*
 * Lays out a list of icons in a grid three cells wide and lets the user select one by touch. Each
 * icon is a pair of a package name and a resource id. With an empty name the id is read from this
 * app's ResourceCache; otherwise it is decoded from that package's resources and scaled to the app
 * icon size, on every draw. setIcons replaces the list and grows the minimum height by rows, and
 * getDataIcon returns the selected pair or null.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import net.bravidor.util.AppHelper;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

import bravidor.xphonefree.R;

public class RadioShortcutsView extends View {
	ArrayList<Pair<String, Integer>> icons = new ArrayList<Pair<String, Integer>>();
	/**
	 * -1 means nothing is selected; setIcons moves it to 0 once the list has entries.
	 */
	int selectedIndex = -1;
	public RadioShortcutsView(Context context, AttributeSet attr) {
		super(context, attr);
		this.setMinimumWidth(ResourceCache.getWidth(R.mipmap.app_icon_phone) * 3);
		// One row is 1.5 icon heights tall until setIcons resizes the view.
		this.setMinimumHeight(ResourceCache.getHeight(R.mipmap.app_icon_phone) * 3 / 2);
	}
	public Pair<String, Integer> getDataIcon() {
		// The index is not range checked here, so setIcon must pass -1 or a valid position.
		return selectedIndex == -1 ? null : icons.get(selectedIndex);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Rows are (n + 2) / 3; with 4 icons in a 300 x 120 view that gives 2 rows, so unitX = 50,
		// unitY = 120 / 4 = 30, and each cell is 100 x 60.
		final int unitX = getWidth() / 6, unitY = getHeight() / (2 * ((icons.size() + 2) / 3));
		for (int i = 0; i < icons.size(); ++i) {
			// For i = 4 in that view: rowY = 1, leftX = 1 * 300 / 3 = 100 and topY = 1 * 30 * 2 =
			// 60.
			final int rowY = i / 3, leftX = (i - rowY * 3) * getWidth() / 3, topY = rowY * unitY * 2;
			if (selectedIndex == i) {
				int color = ThemeResources.isTransparent() ? 0xFF0099CC : 0xFF33B5E5;
				int colorPressed = isPressed() ? 0xB0FFFFFF : 0x40FFFFFF;
				int colorFill = ThemeResources.isTransparent() ? 0xFF0099CC : 0xFF33B5E5;
				CanvasHelper.drawBorderedRect(canvas, color, colorFill & colorPressed, leftX, topY, leftX + unitX * 2, topY + unitY * 2);
			}
			Bitmap bitmap = null;
			final Pair<String, Integer> p = icons.get(i);
			if (TextUtils.isEmpty(p.first)) {
				bitmap = ResourceCache.getBitmap(p.second);
			} else {
				try {
					// If the package cannot be opened or its resource decoded, the exception is
					// dropped and bitmap stays null.
					bitmap = BitmapUtils.scaleBitmap(BitmapUtils.decodeResource(AppHelper.getContext().createPackageContext(p.first, 0).getResources(), p.second), ResourceCache.getWidth(R.mipmap.app_icon_phone), ResourceCache.getHeight(R.mipmap.app_icon_phone), true);
				} catch (Exception ignored) {}
			}
			// With no bitmap the cell is left empty, though its highlight is still drawn when
			// selected.
			if (bitmap != null) {
				CanvasHelper.drawBitmapAnchored(canvas, bitmap, 12, leftX + unitX, topY + unitY);
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN and UP set the pressed state and then fall through into MOVE, so they also select
		// the icon under the finger.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
			invalidate();
		case MotionEvent.ACTION_MOVE: {
			final int unitX = getWidth() / 6, unitY = getHeight() / (2 * ((icons.size() + 2) / 3));
			for (int i = 0; i < icons.size(); ++i) {
				final int rowY = i / 3, leftX = (i - rowY * 3) * getWidth() / 3, topY = rowY * unitY * 2;
				// Strict bounds: a touch exactly on a cell edge does not change the selection.
				if (event.getX() > leftX && event.getX() < leftX + unitX * 2 && event.getY() > topY && event.getY() < topY + unitY * 2) {
					selectedIndex = i;
					invalidate();
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			// Cancel clears only the pressed look; selectedIndex is kept.
			setPressed(false);
			invalidate();
			break;
		}
		return true;
	}
	public void setIcon(int value) {
		this.selectedIndex = value;
		invalidate();
	}
	public void setIcons(ArrayList<Pair<String, Integer>> icons) {
		this.icons.clear();
		this.icons.addAll(icons);
		// An empty list leaves selectedIndex as it was.
		if (!this.icons.isEmpty()) selectedIndex = 0;
		// 1.5 icon heights for each row: 5 icons give (5 + 2) / 3 = 2 rows, so 3 icon heights.
		this.setMinimumHeight(ResourceCache.getHeight(R.mipmap.app_icon_phone) * ((icons.size() + 2) / 3) * 3 / 2);
		// onMeasure uses the minimum height, so a new layout pass is needed for the new row count
		// to take effect.
		this.requestLayout();
	}
}
