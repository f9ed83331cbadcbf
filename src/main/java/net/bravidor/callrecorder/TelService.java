/*
 * Sets up call-state monitoring for the call recorder while the service is alive. onCreate posts a
 * first-run notification that opens PrefsCallRecorderActivity, creates the RecorderButton and a
 * RecordingPhoneStateListener given the service, button and notification builder, enables that
 * listener and registers it for call-state changes. onDestroy undoes each step and cancels the
 * notification. The service cannot be bound.
 */
package net.bravidor.callrecorder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import net.bravidor.PrefsCallRecorderActivity;
import net.bravidor.analytics.PrefsHelper;

import bravidor.xphonefree.R;

public class TelService extends Service {

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
 

	private TelephonyManager telephonyManager;
	private RecordingPhoneStateListener phoneListener;
	public RecorderButton recorderView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.recorder).setTicker("")
				.setContentTitle(getString(R.string.recorder_open))
				.setContentText(getString(R.string.recorder_hint))
				.setAutoCancel(true);

		Intent mIntent = new Intent(this, PrefsCallRecorderActivity.class);

		PendingIntent pIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		notificationBuilder.setContentIntent(pIntent);
 
		// The flag is cleared right after posting, so the hint appears only on the first start; id
		// 1 is the one onDestroy cancels.
		if (PrefsHelper.getBoolean(this, "recorder_is_first", true)) {
			notificationManager.notify(1, notificationBuilder.build());
			PrefsHelper.putBoolean(this, "recorder_is_first", false);
		}

		// Each member is created only when missing, so a repeated onCreate on the same instance
		// keeps the existing ones.
		if (recorderView == null) {
			recorderView = new RecorderButton(getApplicationContext());
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (phoneListener == null) {
			phoneListener = new RecordingPhoneStateListener(this, recorderView,
					notificationBuilder);
		}
		phoneListener.setEnabled(true);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		System.out.println("TelService ---- onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is disabled before teardown; hide() saves the button position, so a button
		// created by a later service reappears there.
		phoneListener.setEnabled(false);
		System.out.println("TelService ----onDestroy");
		if (recorderView != null) {
			recorderView.hide();
			recorderView = null;
		}
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		telephonyManager = null;
		phoneListener = null;
		notificationManager.cancel(1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("TelService ----onStartCommand");
		// START_NOT_STICKY: the system does not recreate the service after killing it, and all
		// setup happens in onCreate.
		return START_NOT_STICKY;
	}
}
