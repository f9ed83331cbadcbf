/*
 * Holds one recording: its file, caller number, call type, epoch-millisecond time string, duration
 * in whole seconds, and whether its row is playing.
 */
package net.bravidor.callrecorder;

import java.io.File;

public class CallRecord {
	public File file;
	public String number;
	public String type; // 0:呼入/ 1:呼出
	public String time;
	public int duration;
	public boolean playing;

	@Override
	public String toString() {
		return "CallRecorderBean{" +
				"num='" + number + '\'' +
				", type='" + type + '\'' +
				", time='" + time + '\'' +
				", dur=" + duration +
				'}';
	}
}
