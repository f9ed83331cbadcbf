/*
 * Draws the header's clear button as a bitmap resource centred in the view, swapping to a second
 * image while pressed, and sizes itself to the unpressed image.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

class PhonepadHeader$ClearButtonView extends View {
	public PhonepadHeader$ClearButtonView(final Context context) {
		super(context);
		setWillNotCacheDrawing(true);
		setMinimumWidth(ResourcesManager.getWidth(R.drawable.phonepad_header_btn_clear_0));
		setMinimumHeight(ResourcesManager.getHeight(R.drawable.phonepad_header_btn_clear_0));
	}
	@Override
	protected void drawableStateChanged() {
		// Redraws on press-state changes so onDraw picks the matching image.
		invalidate();
		super.drawableStateChanged();
	}
	@Override
	protected void onDraw(final Canvas canvas) {
		// Shifting right by one halves each size to find the centre, e.g. width 80 gives x 40.
		DrawHelper.drawResource(canvas, isPressed() ? R.drawable.phonepad_header_btn_clear_1 : R.drawable.phonepad_header_btn_clear_0, 12, getWidth() >> 1, getHeight() >> 1);
	}
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Ignores the parent's measure specs, so the view always takes its minimum image size.
		setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
	}
}
