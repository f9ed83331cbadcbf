/*
 * Draws one row of a group popup menu as a top, body or bottom skin with a title. The Align value,
 * together with whether the row is pressed or marked active, chooses between the normal and
 * highlighted drawables and text colours. setActive and pressed-state changes both trigger a
 * redraw. The width follows the measure spec, while the height comes from the suggested minimum
 * height, which the constructor sets from the skin drawable.
 */
package net.bravidor.view.favorites;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.data.Fonts.Font;
import net.bravidor.engine.ActivityHub;
import net.bravidor.engine.ActivityHub.ActivityListener;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class GroupMenuItemView extends View implements ActivityListener {

	private boolean active;
	private Align align;
	private String title;
	
	public enum Align { TOP, BODY, BOTTOM };
	
	public GroupMenuItemView(Context context, Align align, String title) {
		super(context);
		this.align = align;
		this.title = title;
		// The minimum height comes from the drawable that matches the state at construction, and
		// onMeasure then uses it as the row height.
		setMinimumHeight(ResourcesManager.getHeight(getAlignBitmap()));
		setWillNotCacheDrawing(true);
		ActivityHub.register(this);
	}
	
	private int getAlignBitmap() {
		// active keeps the highlighted skin even while the row is not being pressed.
		boolean pressed = isPressed() || active;
		switch (align) {
		case TOP: return pressed ? R.drawable.panel_groups_top_1 : R.drawable.panel_groups_top_0;
		case BODY: return pressed ? R.drawable.panel_groups_body_1 : R.drawable.panel_groups_body_0;
		case BOTTOM: return pressed ? R.drawable.panel_groups_bottom_1 : R.drawable.panel_groups_bottom_0;
		}
		return 0;
	}
	
	private int getCanvasSize() {
		// This is the extra height of the top piece over the body piece. For example, heights of
		// 60 and 48 give 12, which is used as the horizontal text inset on both sides and, for TOP
		// rows, as the vertical offset.
		return ResourcesManager.getHeight(R.drawable.panel_groups_top_0) - ResourcesManager.getHeight(R.drawable.panel_groups_body_0);
	}

	@Override
	public void handleAppEvent(AppEvent event) {
	}

	@Override
	public void onActiveChanged(boolean active) {
		destroyDrawingCache();
	}
	
	@Override
	protected void drawableStateChanged() {
		invalidate();
		super.drawableStateChanged();
	}

	@Override
	protected void onAttachedToWindow() {
		ActivityHub.register(this);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		ActivityHub.unregister(this);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int canvasSize = getCanvasSize();
		DrawHelper.fillRectResource(canvas, getAlignBitmap(), 0, 0, 0, getWidth());

		// Only the TOP row moves its text down, past the taller part of its skin.
		int yOffset = align == Align.TOP ? canvasSize : 0;
		
		DrawHelper.drawText(
				canvas, title, 
				canvasSize + DrawHelper.inset, yOffset + DrawHelper.gap, 
				getWidth() - canvasSize - DrawHelper.inset, yOffset + ResourcesManager.getHeight(R.drawable.panel_groups_body_0) - DrawHelper.gap, 
				28, Font.GROUP_NAME, 
				isPressed() || active ? R.array.text_popup_1 : R.array.text_popup_0
		);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// heightMeasureSpec is ignored, so a parent cannot stretch or shrink the row's height.
		setMeasuredDimension(
				GroupMenuItemView.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 
				getSuggestedMinimumHeight()
			);
	}
	
	public void setActive(boolean active) {
		// Invalidates only on a real change, so repeated calls with the same value cost nothing.
		if (this.active != active) {
			this.active = active;
			invalidate();
		}
	}
}
