/*
 * Shows a toast with the stored text, long or short, using AppHelper's context; showToast hands it
 * to postOnUiThread so it runs on the UI thread.
 */
package net.bravidor.util;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final CharSequence message;
	final boolean longDuration;

	ToastRunnable(CharSequence message, boolean longDuration){
		this.message = message;
		this.longDuration = longDuration;
	}

	@Override
	public void run(){
		Toast.makeText(AppHelper.context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
