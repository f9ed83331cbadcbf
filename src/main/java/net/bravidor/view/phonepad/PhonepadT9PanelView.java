package net.bravidor.view.phonepad;

import android.graphics.Canvas;
import android.view.View;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AppHelper.ActivityListener;
import net.bravidor.engine.AppHelper.ActivityListener.AppEvent;
import net.bravidor.engine.DrawHelper;

import bravidor.xphonefree.R;

public class PhonepadT9PanelView extends View implements ActivityListener {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Основные реализации
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onAppEvent(AppEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Drops the cached drawing so it is rebuilt when shown again.
		destroyDrawingCache();
	}

	@Override
	protected void onAttachedToWindow() {
		// Registers only while attached; this must stay paired with removal on detach.
		AppHelper.addActivityListener((ActivityListener) this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters so the listener list stops holding this view after detach.
		AppHelper.removeActivityListener(this);
		super.onDetachedFromWindow();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Рисование
	////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onDraw(Canvas canvas) {
		// Stretches the panel drawable over the full view bounds.
		DrawHelper.drawResource(canvas, R.drawable.phonepad_panel,
                0, 0.0F, 0.0F, getWidth(), getHeight());
	}
}
