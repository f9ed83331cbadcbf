/*
 * Runs a background handler thread for messages sent in start intents under the "msg" extra. Start
 * commands that arrive before the static handler is set put their message in pendingMessages
 * instead of sending it.
 */
package bravidor.xphonefree;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import java.util.LinkedList;

import common.app.util.AppUtils;

public class XPhoneService extends Service {
	static Handler handler;
	private HandlerThread handlerThread;
	LinkedList pendingMessages = new LinkedList();

	@SuppressLint("NewApi")
	final void postInit() {
		AppUtils.postDelayed(new DelayedInitTask(this), 2000);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		handlerThread = new ServiceHandlerThread(this,
				XPhoneService.class.getSimpleName(),
				Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
	}

	@Override
	public void onDestroy() {
		// Clearing handler first makes later start commands queue their message rather than post
		// it to the thread being quit.
		handler = null;
		handlerThread.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra yields -1, and then nothing is sent or queued.
		int msg = intent.getIntExtra("msg", -1);
		if (msg != -1) {
			// Queue the message until the handler thread has created its handler
			if (handler == null) {
				synchronized (pendingMessages) {
					if (handler == null) {
						pendingMessages.add(msg);
						return START_NOT_STICKY;
					}
				}
			}
			handler.sendEmptyMessage(msg);
		}
		return START_NOT_STICKY;
	}
}
