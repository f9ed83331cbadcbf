/*
 * Draws a touch selector split into a grid of SIM cells and reports which cell the user releases
 * on. configure sets the layout mode and the current slot and recomputes the minimum size, and
 * onMeasure takes that minimum height as the exact height. The grid has two columns and one row,
 * or two rows when TRIO mode is set or a third SIM is enabled. onDraw and onTouchEvent each
 * recompute this from mode and DualSimSettings, so the drawn cells and the hit areas stay in step.
 * The highlight follows the finger, and the listener set by setSelector is called on release.
 */
package net.bravidor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bravidor.xphonefree.R;

public class DualSIMSelector2View extends View {
	/**
	 * Receives the chosen slot on ACTION_UP; while it is null, touches only move the highlight.
	 */
	private ResultListener selector;
	static private final net.bravidor.contact.TextStyle labelFont = net.bravidor.contact.TextStyle.GROUP_NAME;
	private net.bravidor.contact.SimSlot sim;
	/**
	 * Together with DualSimSettings.isSim3Enabled this decides the cell count: DUAL gives 2 or 3
	 * cells, and TRIO adds a selection cell, for up to 4.
	 */
	private LayoutMode mode=LayoutMode.DUAL;
	public DualSIMSelector2View(Context context, AttributeSet attrs) {
		super(context,attrs);
		configure(LayoutMode.DUAL, null);
	}
	/**
	 * Redraws only when the slot actually changes, so repeated ACTION_MOVE events over the same
	 * cell cause no repaint.
	 */
	private void setSIM(net.bravidor.contact.SimSlot _sim){
		 if (this.sim!=_sim){
			 this.sim= _sim;
			 invalidate();
		 }
	}
	public void configure(LayoutMode _mode,net.bravidor.contact.SimSlot _sim){
		mode=_mode;
		setSIM(_sim);
		// Two columns, each at least as wide as the call icon.
		setMinimumWidth(2*net.bravidor.util.ResourceCache.getWidth(R.drawable.swipe_action_call_blue));
		// One row per line of cells, each row holding the icon, one line of label text and three
		// large spacings.
		setMinimumHeight((((mode==LayoutMode.TRIO)||net.bravidor.contact.DualSimSettings.isSim3Enabled())?2:1)*
				(net.bravidor.util.ResourceCache.getHeight(R.drawable.swipe_action_call_blue)+net.bravidor.util.CanvasHelper.measureTextHeight("X", labelFont)+3*net.bravidor.util.CanvasHelper.largeSpacing));
		// Marks the view for a new measure pass so the changed minimum height takes effect.
		forceLayout();
	}
	public net.bravidor.contact.SimSlot getSIM(){
		return sim;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int W=getWidth()/2;
		// Cell size: for a 400x200 view with two rows, W=200 and H=100.
		int H=((mode==LayoutMode.TRIO)||net.bravidor.contact.DualSimSettings.isSim3Enabled())?getHeight()/2:getHeight();
		int maxSims=2+(net.bravidor.contact.DualSimSettings.isSim3Enabled()?1:0)+((mode==LayoutMode.TRIO)?1:0);
		if (sim!=null){
			if (maxSims>3){
				// Four cells map row by row: SIM1 top-left, SIM2 top-right, SIM3 bottom-left, and
				// any other slot (the selection entry) bottom-right; index 3 in the 400x200
				// example gives the rectangle (200,100)-(400,200).
				int index=sim==net.bravidor.contact.SimSlot.SIM1?0:(sim==net.bravidor.contact.SimSlot.SIM2?1:(sim==net.bravidor.contact.SimSlot.SIM3?2:3));						
				net.bravidor.util.CanvasHelper.drawBorderedRect(canvas, net.bravidor.util.ThemeResources.isTransparent()?0xFF0099cc:0xFF33b5e5, (isPressed()?0xB0FFFFFF:0x40FFFFFF)&(net.bravidor.util.ThemeResources.isTransparent()?0xFF0099cc:0xFF33b5e5),
				index>=2?(index-2)*W:index*W,index>=2?H:0,index>=2?(index-2)*W+W:index*W+W,index>=2?H*2:H);
			} else {
				// With three cells the third spans the whole bottom row, so index 2 covers x from
				// 0 to 2W.
				int index=sim==net.bravidor.contact.SimSlot.SIM1?0:(sim==net.bravidor.contact.SimSlot.SIM2?1:2);		
				net.bravidor.util.CanvasHelper.drawBorderedRect(canvas, net.bravidor.util.ThemeResources.isTransparent()?0xFF0099cc:0xFF33b5e5, (isPressed()?0xB0FFFFFF:0x40FFFFFF)&(net.bravidor.util.ThemeResources.isTransparent()?0xFF0099cc:0xFF33b5e5),
				index==2?0:index*W,index==2?H:0,index==2?W*2:index*W+W,index==2?H*2:H);
			}
		}
		// Label colour depends on whether the theme is transparent.
		net.bravidor.util.PaletteColors colors=new net.bravidor.util.PaletteColors(net.bravidor.util.ThemeResources.isTransparent()?0xFFFFFFFF:0xFF000000);
		
	    // SIM1 and SIM2 are always drawn in the top row, centred in their columns.
	    net.bravidor.util.CanvasHelper.drawBitmapAnchored(canvas, net.bravidor.contact.DualSimSettings.getSimLargeIcon(net.bravidor.contact.DualSimSettings.getSim1Color()), 4, W/2,net.bravidor.util.CanvasHelper.largeSpacing);
	    net.bravidor.util.CanvasHelper.drawText(canvas,net.bravidor.contact.DualSimSettings.getSim1Name(), net.bravidor.util.CanvasHelper.largeSpacing,0,W-net.bravidor.util.CanvasHelper.largeSpacing,H-net.bravidor.util.CanvasHelper.largeSpacing,22,labelFont,colors);
	    net.bravidor.util.CanvasHelper.drawBitmapAnchored(canvas, net.bravidor.contact.DualSimSettings.getSimLargeIcon(net.bravidor.contact.DualSimSettings.getSim2Color()), 4,W/2+W,net.bravidor.util.CanvasHelper.largeSpacing);
	    net.bravidor.util.CanvasHelper.drawText(canvas,net.bravidor.contact.DualSimSettings.getSim2Name(), net.bravidor.util.CanvasHelper.largeSpacing+W,0,W+W-net.bravidor.util.CanvasHelper.largeSpacing,H-net.bravidor.util.CanvasHelper.largeSpacing,22,labelFont,colors);
	    if(maxSims>3){
	    	net.bravidor.util.CanvasHelper.drawBitmapAnchored(canvas, net.bravidor.contact.DualSimSettings.getSimLargeIcon(net.bravidor.contact.DualSimSettings.getSim3Color()), 4, W/2,net.bravidor.util.CanvasHelper.largeSpacing+H);
		    net.bravidor.util.CanvasHelper.drawText(canvas,net.bravidor.contact.DualSimSettings.getSim3Name(), net.bravidor.util.CanvasHelper.largeSpacing,H,W-net.bravidor.util.CanvasHelper.largeSpacing,2*H-net.bravidor.util.CanvasHelper.largeSpacing,22,labelFont,colors);
		    net.bravidor.util.CanvasHelper.drawResource(canvas,R.drawable.swipe_action_call_choose, 4, W/2+W,net.bravidor.util.CanvasHelper.largeSpacing+H);
		    net.bravidor.util.CanvasHelper.drawText(canvas,net.bravidor.util.AppHelper.getString(R.string.prefs_dual_sim_mode), W+net.bravidor.util.CanvasHelper.largeSpacing,H,W+W-net.bravidor.util.CanvasHelper.largeSpacing,2*H-net.bravidor.util.CanvasHelper.largeSpacing,22,labelFont,colors);
	    }else if(maxSims==3){
			// In the three-cell case the bottom row shows either the selection entry (TRIO) or
			// SIM3, centred across the full width.
			if (mode==LayoutMode.TRIO){
				net.bravidor.util.CanvasHelper.drawResource(canvas, R.drawable.swipe_action_call_choose,4, W,net.bravidor.util.CanvasHelper.largeSpacing+H);
				net.bravidor.util.CanvasHelper.drawText(canvas,net.bravidor.util.AppHelper.getString(R.string.prefs_dual_sim_mode), net.bravidor.util.CanvasHelper.largeSpacing,H,W+W-net.bravidor.util.CanvasHelper.largeSpacing,2*H-net.bravidor.util.CanvasHelper.largeSpacing,22,labelFont,colors);
			}else{
				 net.bravidor.util.CanvasHelper.drawBitmapAnchored(canvas, net.bravidor.contact.DualSimSettings.getSimLargeIcon(net.bravidor.contact.DualSimSettings.getSim3Color()), 4, W,net.bravidor.util.CanvasHelper.largeSpacing+H);
				 net.bravidor.util.CanvasHelper.drawText(canvas,net.bravidor.contact.DualSimSettings.getSim3Name(), net.bravidor.util.CanvasHelper.largeSpacing,H,W+W-net.bravidor.util.CanvasHelper.largeSpacing,2*H-net.bravidor.util.CanvasHelper.largeSpacing,22,labelFont,colors);
			}
	    }
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec, but height ignores heightMeasureSpec and is always the
		// minimum set in configure.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),getSuggestedMinimumHeight());
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				// DOWN and UP fall through into the MOVE branch, so a tap both sets the pressed
				// state and selects the cell under the finger.
				setPressed(event.getAction()==MotionEvent.ACTION_DOWN);
				invalidate();
			case MotionEvent.ACTION_MOVE:
				int maxSims=2+(net.bravidor.contact.DualSimSettings.isSim3Enabled()?1:0)+((mode==LayoutMode.TRIO)?1:0);
				// The hit test mirrors onDraw, and the lower half counts only with three or more
				// cells. For example, in a 400x200 view with four cells, a touch at (300,150) is
				// below 100 and right of 200, giving SIM_SELECT.
				setSIM(maxSims>2&&event.getY()>getHeight()/2?
					(maxSims>3?
							(event.getX()<getWidth()/2?net.bravidor.contact.SimSlot.SIM3:net.bravidor.contact.SimSlot.SIM_SELECT):
							 (mode==LayoutMode.TRIO?net.bravidor.contact.SimSlot.SIM_SELECT:net.bravidor.contact.SimSlot.SIM3)):
					(event.getX()<getWidth()/2?net.bravidor.contact.SimSlot.SIM1:net.bravidor.contact.SimSlot.SIM2));
				// Only the release reports a result, with the slot just set by the hit test.
				if (selector!=null&&event.getAction()==MotionEvent.ACTION_UP) selector.onResult(sim);
			break;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				invalidate();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
	public void setSelector(ResultListener selector){
		this.selector=selector;
	}
}
