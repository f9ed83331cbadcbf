/*
 * Static helpers format durations and read the length of AMR recordings, and each instance drives
 * a MediaRecorder passed in by the caller. startRecording sets the source, AMR-NB format and
 * encoder, and the output file, and prepares before starting; status then holds 1 for a started
 * recording or 2 for a failed start. stopRecording releases any recorder it gets, so a new one is
 * needed for the next recording.
 */
package net.bravidor.callrecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 提供录音对外的接口
 */
public class CallRecorder {

	private Context context;
	private int status = 1;// 用于标示录音机的状态

	public CallRecorder(Context context) {
		this.context = context;
	}

	/*
	 * 转换时长：将秒数转换为分钟形式的String
	 */
	public static String formatDuration(int duration) {
		// E.g. 45 gives "45 sec", 125 gives "02 mins  05 sec", 3725 gives "01 hour  02 mins  05
		// sec"; 360000 and above give "99:59:59".
		String ret;
		if (duration <= 0) {
			ret = "0 sec";
		} else if (duration < 60) {
			ret = twoDigits(duration) + " sec";
		} else if (duration / 60 < 60) {
			int min = duration / 60;
			int sec = duration % 60;
			ret = twoDigits(min) + " mins  " + twoDigits(sec) + " sec";
		} else {
			int hor = (duration / 60) / 60;
			if (hor > 99)
				return "99:59:59";
			int min = (duration / 60) % 60;
			int sec = duration - 3600 * hor - 60 * min;
			ret = twoDigits(hor) + " hour  " + twoDigits(min) + " mins  " + twoDigits(sec) + " sec";
		}
		return ret;
	}

	/*
	 * 删除指定的文件
	 */
	public static void deleteFile(File file) {
		// Only an existing regular file is deleted; directories and missing paths are left alone.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	public static long readDuration(File file) throws IOException { // 用于读取AMR录音的时长（秒）
		long totalFrames = -1L;
		int[] SampleRates = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
		RandomAccessFile raf = null;
		int frameCount = 0;
		try {
			raf = new RandomAccessFile(file, "rw");

			long left = file.length();
			int pos = 6;
			byte[] buffer = new byte[1];

			// Each pass reads one header byte and jumps by the table entry chosen from its bits 3
			// to 6, plus one; reading at pos equal to the file length hits end of file, which
			// switches to the length-based estimate.
			while (pos <= left) {
				// RandomAccessFile类根据它内部维护的记录指针来随机地读取一个或多个字节。

				raf.seek(pos);

				if (raf.read(buffer, 0, 1) != 1) {
					totalFrames = left > 0 ? (left - 6) / 650 : 0;
					break;
				}

				// 根据帧头中的模式取帧长
				pos += (SampleRates[(buffer[0] >> 3) & 0xF] + 1);
				frameCount++;

			}
		} finally {
			if (raf != null) {
				raf.close();
			}
		}

		// The result is truncated to whole seconds: with 250 frames and the loop ending normally,
		// totalFrames stays -1, giving (-1 + 5000) / 1000 = 4.
		return (totalFrames + frameCount * 20) / 1000;
	}

	public static String twoDigits(int n) {
		// Pads 0 to 9 to two digits, e.g. 7 becomes 07; other values are printed as they are.
		return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : "" + n;
	}

	public int startRecording(File file,MediaRecorder recorder) {
		// Setup errors are swallowed here; a bad setup surfaces when start() throws, which sets
		// status 2.
		try {

			// 小米（6.0以下）和ZTE使用通话音源录音
			if (("xiaomi".equalsIgnoreCase(Build.BRAND) 
					&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) )
					|| "ZTE".equalsIgnoreCase(Build.BRAND)
				 
	) {
				recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
			} else {
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			}
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 音频编码,要在录音格式之后
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			recorder.setOutputFile(file.getAbsolutePath());
			// 准备好录制音频

			recorder.prepare();

		} catch (Exception e) {
		}


		try {
			recorder.start();
			status = 1;// 标示的为录音状态
		} catch (IllegalStateException e) {
			e.printStackTrace();
			status = 2;
		}
		return status;
	}

	public void stopRecording(MediaRecorder recorder) {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				// Released even when stop() throws, e.g. if recording never started.
				recorder.release();
			}
		}
	}
}
