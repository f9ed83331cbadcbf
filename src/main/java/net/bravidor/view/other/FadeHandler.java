/*
 * Animates FadeView's background alpha: messages 1 and 2 ease from arg1 toward 156 or 0 over arg2
 * ms from the start time in obj, re-posting every 15 ms; message 3 hides the view.
 */
package net.bravidor.view.other;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FadeHandler extends Handler
{
	FadeView view;
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
		case 2:
			float time = Math.min(1.0f, (float) (System.currentTimeMillis() - (Long) msg.obj) / msg.arg2);
			// Ease-out curve; for example, time 0.5 gives progress 0.75.
			float progress = 1.0f - (1.0f - time) * (1.0f - time);
			int target = msg.what == 1 ? 156 : 0;
			
			// 处理透明度切换
			view.setBackgroundAlpha(Math.round(target * progress + msg.arg1 * (1 - progress)));
			// 动画未结束时继续
			if (time < 1.0f)
			{
				sendMessageDelayed(Message.obtain(msg), 15);
			}
			break;
		
		case 3:
			view.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
