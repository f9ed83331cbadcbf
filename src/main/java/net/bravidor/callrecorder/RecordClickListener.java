/*
 * Toggles the floating button's recording flag on click and reports the new state to its listener.
 * A click is refused with a toast when external storage is not mounted or has under 5% free space,
 * and the flag then stays as it was.
 */
package net.bravidor.callrecorder;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import bravidor.xphonefree.R;

class RecordClickListener implements View.OnClickListener

 {
 	final RecorderButton recorder ;
	RecordClickListener(  final RecorderButton recorder  ) {
		this.recorder = recorder ;
	 }

	 @Override
	 public void onClick(final View v) {
		 if (!Environment.getExternalStorageState().equals(
				 Environment.MEDIA_MOUNTED)) {
			 Toast.makeText(recorder. context, R.string.sdcard_unexist, Toast.LENGTH_LONG).show();
			 return;
		 }

		 // E.g. 1 GB free of 32 GB is about 3%, so the click is refused.
		 if ((double) DisplayUtil.getAvailableSdSize() / DisplayUtil.getTotalSdSize()
				 < 0.05) {
			 Toast.makeText(recorder. context, R.string.sdcard_low_memory, Toast.LENGTH_LONG).show();
			 return;
		 }

		 if (recorder. recording) {
			 recorder. recording = false;
		 } else {
			 recorder. recording = true;
		 }

		 if (recorder. listener != null)
			 recorder. listener.onRecordingChanged(recorder. recording);
	 }
 }
