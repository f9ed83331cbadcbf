/*
 * Shows a floating record button in its own phone-type window above other apps. The constructor
 * builds the view and window parameters and wires RecordTouchListener for dragging and
 * RecordClickListener for toggling; those listeners read and change the package-private context,
 * recording, windowManager, layoutParams and rootView directly. show() restores the last saved
 * position and adds the window; hide() removes it, clears recording and saves the position.
 * startBlink and stopBlink pulse the red image.
 */
package net.bravidor.callrecorder;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import net.bravidor.analytics.PrefsHelper;
import net.bravidor.view.CircleImageView;

import bravidor.xphonefree.R;

/**
 * 通话录音的按钮悬浮按钮
 *
 */
public class RecorderButton   {

	private CircleImageView recordImage;
Context context;
	/**
	 * Flipped by each accepted click and reset to false by hide(), so a button shown again starts
	 * as not recording.
	 */
	public boolean recording = false;
//	控制是否在录音中
	private int screenWidth = 0; 
	private int screenHeight = 0;

	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	final		View rootView  ;

	public RecorderButton(Context context) {
this.context=context;
rootView = LayoutInflater.from(context).inflate(
				R.layout.view_call_recorder, null);
recordImage = (CircleImageView) rootView.findViewById(R.id.recorder_button_red);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		screenWidth = windowManager.getDefaultDisplay().getWidth(); 
		// Default y is two thirds of the display height, e.g. 1920 / 1.5 = 1280.
		screenHeight = (int) (windowManager.getDefaultDisplay().getHeight()  / 1.5);
 
		layoutParams = new LayoutParams();
		layoutParams.width  = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;//表示宽高都适应被包含的单元格
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// These defaults are replaced by the saved or default prefs values in show() before the
		// window is added.
		layoutParams.x = screenWidth;
		layoutParams.y = screenHeight;

		// Not focusable, so key input stays with the window below; the screen is turned on when
		// the button appears.
		layoutParams.flags = LayoutParams.FLAG_TURN_SCREEN_ON |
				LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.type = LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.TRANSPARENT;
rootView.setOnTouchListener(new RecordTouchListener(this));
		rootView .setOnClickListener(new RecordClickListener(this));
	}

	 
	public void show(){
		// Removing an attached view first lets show() run twice without adding the same view
		// twice.
		if(rootView .getParent() != null){
			windowManager.removeView(rootView);
		}

		layoutParams.x = PrefsHelper.getInt(context,
				"recorder_button_x", screenWidth );
		layoutParams.y = PrefsHelper.getInt(context,
				"recorder_button_y", screenHeight );
		windowManager.addView(rootView , layoutParams);
	}
	
	/**
	 * Single listener: setListener replaces it, and while it is null clicks only flip the flag.
	 */
	RecordStateListener listener;

	public void setListener(RecordStateListener l){
		listener = l;
	}

	public void hide(){
		if(rootView  == null)
			return;
		// Only an attached button is removed, and only then are recording cleared and the position
		// saved for the next show().
		if(rootView .getParent()!=null){
			windowManager.removeView(rootView );
			recording = false;
			// Reads the window's current params, so the last dragged position is what gets stored.
			LayoutParams param= (LayoutParams) rootView.getLayoutParams();// 保存按钮当前位置
			PrefsHelper.putInt(context,"recorder_button_x",param.x);
			PrefsHelper.putInt(context,"recorder_button_y",param.y);
		}
	}

	public void startBlink() {
		// Fades between full and half opacity every 300 ms, reversing without end until stopBlink
		// clears it.
		Animation animation = new AlphaAnimation(1, 0.5f);
		animation.setDuration(300);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		recordImage.startAnimation(animation);
	}


	public void stopBlink() {
		recordImage.clearAnimation();
	}


}
