/*
 * Shows a full-area translucent overlay holding the current tooltip as a vertically centered stack
 * of ToolTipView cards. setTooltip builds one card per entry from DataManager.fillTooltip and
 * fades the cards in one after another, or hides the overlay. Tapping a card marks it selected and
 * fades it out. Once every card is selected, it calls DataManager.showTooltip with the current
 * tooltip. Listener registration is left to callers through setListening.
 */
package net.bravidor.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.bravidor.data.DataManager;
import net.bravidor.data.DataManager.ToolTip;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper.ActivityListener;
import net.bravidor.engine.AppHelper.ActivityListener.AppEvent;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.ResourcesManager;

import bravidor.xphonefree.R;

public class ToolTipsLayout extends FrameLayout implements View.OnClickListener, ActivityListener
{
	private ToolTip tooltip;
	
	//***********************************************************
	//	创建\绘制\销毁
	//***********************************************************
	public ToolTipsLayout(Context context)
	{
		super(context);
		// 设置标识位
		setWillNotDraw(false);
		setWillNotCacheDrawing(true);
		// Starts hidden. setTooltip reads visibility as the current shown state.
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Centers the stack as a whole. For example, two 100 px cards with 10 px spacing in a 500 px
	 * height give a total of 210, so the first card sits at y 145 and the second at 255. Nothing
	 * happens for a zero size or no children.
	 */
	private void layoutChildren(int w, int h)
	{
		int childCount = getChildCount();
		if (w != 0 && h != 0 && childCount != 0)
		{
			int spacing = DrawHelper.spacing * (childCount - 1);
			for (int i = 0; i < childCount; ++i)
			{
				spacing += getChildAt(i).getHeight();
			}
			// 起始坐标
			int y = (h - spacing) >> 1;
			// 重新布局子视图
			for (int i = 0; i < childCount; ++i)
			{
				View view = getChildAt(i);
				int viewH = view.getHeight();
				view.layout(0, y, w, y + viewH);
				y += DrawHelper.spacing + viewH;
			}
		}
	}
	
	public void setTooltip(ToolTip tooltip, boolean animate)
	{
		// Card width is derived from this layout's size, so a call made before layout is dropped,
		// not deferred.
		if (getWidth() == 0 || getHeight() == 0)
			return;
		boolean isShown = tooltip != null;
		boolean curShown = getVisibility() == View.VISIBLE;
		// Acts only when shown state changes or a different tooltip is to be shown. Repeating the
		// visible tooltip does nothing.
		if (curShown != isShown || isShown && this.tooltip != tooltip)
		{
			this.tooltip = tooltip;
			// 要显示信息
			if (isShown)
			{
				// 清除之前的视图
				removeAllViewsInLayout();
				// 读取信息
				ArrayList<Pair<String, String>> tips = new ArrayList<Pair<String, String>>();
				DataManager.fillTooltip(this.tooltip, tips);
				// 创建tip视图
				for (Pair<String, String> tip : tips)
				{
					// Each card is as wide as the shorter side. For example, 720x1280 gives 720.
					ToolTipView tipView = new ToolTipView(getContext(), tip, Math.min(getWidth(), getHeight()));
					tipView.setOnClickListener(this);
					// 添加tip视图
					addView(tipView);
				}
				// 布局子视图
				layoutChildren(getWidth(), getHeight());
				// 显示
				setVisibility(View.VISIBLE);
				// 绘制动画
				if (animate)
				{
					//	延时500ms进行显示
					Animation ainm = AppHelper.loadAnimation(android.R.anim.fade_in);
					// The overlay starts fading in 500 ms after the call.
					ainm.setStartOffset(500);
					startAnimation(ainm);
				}
				// 子视图动画
				for (int i = 0, count = getChildCount(); i < count; ++i)
				{
					View view = getChildAt(i);
					Animation ainm = AppHelper.loadAnimation(android.R.anim.fade_in);
					// Card i starts at 750 + 150*i ms (750, 900, 1050 for three cards). These card
					// animations run even when animate is false.
					ainm.setStartOffset(500 + 250 + 150 * i);
					view.startAnimation(ainm);
				}
			} else
			{
				// 隐藏
				setVisibility(View.INVISIBLE);
				if (animate)
				{
					// 背景退出
					startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
				}
			}
		}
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
	
	public void setListening(boolean listen)
	{
		if (listen)
			AppHelper.addListener(this);
		else
			AppHelper.removeListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// 标识被选中状态
		v.setSelected(true);
		v.setVisibility(View.INVISIBLE);
		// 弹出动画
		v.startAnimation(AppHelper.loadAnimation(android.R.anim.fade_out));
		// Returns while any card is still unselected.
		for (int i = 0, count = getChildCount(); i < count; ++i)
		{
			if (!getChildAt(i).isSelected())
				return;
		}
		// tip文本已显示完毕
		DataManager.showTooltip(DataManager.getCurrentTooltip(), true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// 背景半透明
		int color = ResourcesManager.getIntResource(R.color.fade);
		// Alpha 156 is also the fade-in target alpha in FadeHandler.
		DrawHelper.fillRect(canvas, Color.argb(156, Color.red(color), Color.green(color), Color.blue(color)), 0, 0, getWidth(), getHeight());
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Re-stacks the children after FrameLayout places them, replacing its placement.
		layoutChildren(r - l, b - t);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consumes every touch so nothing beneath the overlay receives it.
		return true;
	}
}
