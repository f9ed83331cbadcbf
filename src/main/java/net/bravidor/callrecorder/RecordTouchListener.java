package net.bravidor.callrecorder;

import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener implements View.OnTouchListener {
 	 final RecorderButton recorder;
	private long downTime;
	private float downX, downY, startX, startY;
	RecordTouchListener(  final RecorderButton recorder   ) {
		this.recorder=recorder ;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				downX = event . getRawX();
				downY = event . getRawY();
				startX = downX;
				startY = downY;
				break;
			// A press longer than 300 ms, or one moving over 5 px on either axis, is consumed so no
			// click fires; a 20 px sideways move with 2 px vertical does not click.
			case MotionEvent.ACTION_UP: {
				float upX = event . getRawX();
				float upY = event . getRawY();

				// 长按或拖动时消费事件，不触发点击
				if ((System.currentTimeMillis() - downTime) > 300
						|| (Math.abs(upX - startX) > 5 || Math.abs(upY - startY) > 5))
					return true;

			}
			break;
			case MotionEvent.ACTION_MOVE: {
				float moveX = event . getRawX();
				float moveY = event . getRawY();

				float x = moveX - downX;
				float y = moveY - downY;

				recorder. layoutParams.x += x;
				recorder. layoutParams.y += y;

				Display display = recorder. windowManager.getDefaultDisplay();
				int width = display.getWidth() - recorder. rootView.getWidth();
				int height = display.getHeight() - recorder. rootView.getHeight();

				// Keeps the button fully on screen: x stays within 0 and the display width minus
				// the view width, e.g. 1080 - 150 = 930.
				if (recorder. layoutParams.x <= 0)
					recorder. layoutParams.x = 0;
				if (recorder. layoutParams.y <= 0)
					recorder. layoutParams.y = 0;

				if (recorder. layoutParams.x >= width)
					recorder. layoutParams.x = width;
				if (recorder. layoutParams.y >= height)
					recorder. layoutParams.y = height;

				recorder. windowManager.updateViewLayout(
						recorder. rootView, recorder. layoutParams);

				// The drag is applied in steps, so downX/downY follow the last move; ACTION_UP
				// measures the distance from the press.
				downX = event.getRawX();
				downY = event.getRawY();
			}
			break;
		}
		return false;
	}
}
