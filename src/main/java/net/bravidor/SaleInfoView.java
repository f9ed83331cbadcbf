/*
 * Draws the sale bitmap horizontally centred on the top edge, in a view exactly as tall as that
 * bitmap. Width follows the parent's measure spec, while the height always stays at the suggested
 * minimum.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ResourceCache;

import bravidor.xphonefree.R;

public class SaleInfoView extends View {
	public SaleInfoView(Context context, AttributeSet attr) {
		super(context, attr);
		setMinimumHeight(ResourceCache.getHeight(R.drawable.sale));
	}
	@Override
	protected void drawableStateChanged() {
		// Repaints whenever the view's drawable state changes, such as pressed or focused.
		invalidate();
		super.drawableStateChanged();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = ResourceCache.getBitmap(R.drawable.sale);
		ResourceCache.getWidth(R.drawable.sale);
		// The x is half the view width and the y is 0, matching the view's height being the bitmap
		// height.
		CanvasHelper.drawBitmapAnchored(canvas, bitmap, 4, getWidth() / 2, 0.0F);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
	}
	public void setSale(int sale) {
		this.sale = sale;
		// A new layout pass is requested after the value changes.
		requestLayout();
	}
	int sale = 50;
}
