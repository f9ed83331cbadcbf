/*
 * Fills its whole area with the phonepad panel drawable. While attached to a window, the view is
 * registered with AppHelper as a lifecycle listener, and detaching unregisters it. Lifecycle
 * events themselves are ignored. Each change in visibility drops the drawing cache.
 */
package net.bravidor.view.phonepad;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import net.bravidor.util.AppHelper;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.LifecycleListener;

import bravidor.xphonefree.R;

public class PhonepadT9PanelView extends View implements LifecycleListener {

	public PhonepadT9PanelView(Context context) {
		super(context);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Основные реализации
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onLifecycleEvent(LifecycleEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Dropping the cache on each show or hide means the next frame is drawn fresh.
		destroyDrawingCache();
	}

	@Override
	protected void onAttachedToWindow() {
		// Registering here and unregistering on detach keeps AppHelper from holding a view that is
		// off screen.
		AppHelper.addListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		AppHelper.removeListener(this);
		super.onDetachedFromWindow();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Рисование
	////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onDraw(Canvas canvas) {
		// The panel is drawn from the origin and stretched to the view's full width and height.
		CanvasHelper.drawResourceSized(canvas, R.drawable.phonepad_panel,
                0, 0.0F, 0.0F, getWidth(), getHeight());
	}
}
