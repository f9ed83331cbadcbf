/*
 * Draws one tooltip card: a stretched frame bitmap, an icon on the left, a title, and a value
 * text, using pressed variants of the frame and text colors. measureHeight derives the card height
 * from the measured text for a given width. The constructor uses it for the minimum height,
 * onMeasure for the measured height, and onDraw to place the text block, so all three agree. It
 * also registers as an app listener so its drawing cache is dropped on state changes.
 */
package net.bravidor.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import net.bravidor.data.Settings.Font;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper.ActivityListener;
import net.bravidor.engine.AppHelper.ActivityListener.AppEvent;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class ToolTipView extends View implements ActivityListener
{
	//***********************************************************
	//	成员变量
	//***********************************************************
	private String	title	= "";
	private String	value	= "";
	
	//***********************************************************
	//	创建\绘制\销毁
	//***********************************************************
	public ToolTipView(Context context, Pair<String, String> data, int maxWidth)
	{
		super(context);
		AppHelper.addListener(this);
		title = data.first;
		value = data.second;
		setMinimumWidth(maxWidth);
		// The minimum width and height come from the width passed in, before any layout pass runs.
		setMinimumHeight(measureHeight(maxWidth));
	}
	
	private int measureHeight(int w)
	{
		// shadow is one third of the frame bitmap width. Text starts after three quarters of a
		// shadow, the icon width and padding, and stops half a shadow from the right edge.
		int shadow = ResourcesManager.getWidth(R.drawable.tooltip_0) / 3;
		int left = 3 * shadow / 4 + ResourcesManager.getWidth(R.drawable.tooltip_icon) + DrawHelper.padding;
		int right = w - shadow / 2;
		
		// 获取标题的大小
		Rect title = new Rect(left, 0, right, 0);
		DrawHelper.measureText(this.title, title, Font.DETAILS_LIST_TITLE);
		// 获取内容的大小
		Rect value = new Rect(left, 0, right, 0);
		DrawHelper.measureTextWithFlags(this.value, value, Font.DETAILS_LIST_VALUE, 32);
		// Title height, padding and value height are stacked, so their sum is the text block
		// height.
		int h = title.height() + DrawHelper.padding + value.height();
		// The height never drops below two thirds of the frame bitmap height. For example, a 90 px
		// frame gives a 60 px floor, and taller text plus shadow replaces it.
		return Math.max(ResourcesManager.getHeight(R.drawable.tooltip_0) * 2 / 3, h + shadow);
	}
	
	@Override
	public void onAppEvent(AppEvent event)
	{
	}
	
	@Override
	public void onStateChanged(boolean state)
	{
		destroyDrawingCache();
	}
	
	@Override
	protected void drawableStateChanged()
	{
		// Redraws on a pressed change so the frame and text colors switch.
		invalidate();
		super.drawableStateChanged();
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		AppHelper.addListener(this);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		AppHelper.removeListener(this);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		int shadow = ResourcesManager.getWidth(R.drawable.tooltip_0) / 3;
		int left = 3 * shadow / 4 + ResourcesManager.getWidth(R.drawable.tooltip_icon) + DrawHelper.padding;
		int right = getWidth() - shadow / 2;
		// Height of the text block without the shadow. top centers it: a 200 px view with h 150
		// gives top 25 and bottom 175.
		int h = measureHeight(getWidth()) - shadow;
		int top = (getHeight() - h) >> 1;
		int bottom = top + h;
		//	绘制边框
		DrawHelper.drawStretched(canvas, ResourcesManager.getBitmap(isPressed() ? R.drawable.tooltip_1 : R.drawable.tooltip_0)
				, 12, getWidth() / 2, getHeight() / 2, getWidth(), h + shadow);
		//	绘制标题
		DrawHelper.drawText(canvas, title, left, top, right, bottom, 0
				, Font.DETAILS_LIST_TITLE, isPressed() ? R.array.text_group_name_1 : R.array.text_group_name_0);
		//	绘制图片
		DrawHelper.drawResource(canvas, R.drawable.tooltip_icon, 8, shadow >> 1, getHeight() >> 1);
		//	绘制内容
		DrawHelper.drawText(canvas, value, left, top, right, bottom, 34
				, Font.DETAILS_LIST_VALUE, isPressed() ? R.array.text_group_name_1 : R.array.text_group_name_0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Width comes from the spec, falling back to the suggested minimum set in the constructor.
		// Height is recomputed for that width because text height depends on it.
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(w, measureHeight(w));
	}
}
