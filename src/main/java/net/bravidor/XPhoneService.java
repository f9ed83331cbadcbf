/*
 * Service that passes integer commands from start intents (extra "msg") to a static Handler. The
 * Handler runs on the service's own background HandlerThread. Until handler is set, commands are
 * queued in pendingMessages, except command 2, which carries a phone number and is dropped. A null
 * intent sends command 1, provided the handler exists.
 */
package net.bravidor;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import java.util.LinkedList;

import net.bravidor.util.AppHelper;

public class XPhoneService extends Service {
	public static boolean running = false;
	LinkedList<Integer> pendingMessages = new LinkedList<>();
	/**
	 * Static and shared; null before the handler thread provides it and after onDestroy.
	 */
	static Handler handler;
	private HandlerThread thread;
	@SuppressLint("NewApi")
	final void scheduleDelayedStart() {
		final ForegroundNotifier foregroundNotifier = new ForegroundNotifier(this);
		// The ForegroundNotifier runs on the UI thread 2000 ms after this call.
		AppHelper.postOnUiThread(foregroundNotifier, 2000);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		thread = new ServiceHandlerThread(this, XPhoneService.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		running = true;
	}
	@Override
	public void onDestroy() {
		running = false;
		// Cleared so that later start commands are queued rather than sent to a thread that is
		// quitting.
		handler = null;
		thread.quit();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final int message = intent.getIntExtra("msg", -1);
			if (message != -1) {
				// Checked again inside the lock so that a message is not queued after the handler
				// has just become available.
				if (handler == null) {
					synchronized (pendingMessages) {
						// queue messages until the handler thread is ready
						if (handler == null) {
							if (message != 2) {
								pendingMessages.add(message);
							}
							// START_NOT_STICKY: the system does not recreate the service with a
							// null intent after killing it.
							return START_NOT_STICKY;
						}
					}
				}
				if (message == 2) {
					// Command 2 carries the "phone" extra as the message object; others are sent
					// empty.
					handler.sendMessage(handler.obtainMessage(message, intent.getStringExtra("phone")));
				} else {
					handler.sendEmptyMessage(message);
				}
			}
		} else if (handler != null) {
			handler.sendEmptyMessage(1);
		}
		return START_NOT_STICKY;
	}
}
