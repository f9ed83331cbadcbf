/*
 * Keeps the static records list that the adapter shows, built from recording files in newest-first
 * order. loadRecords rebuilds it from a directory listing and switches the activity between its
 * list and empty views. onFileSaved prepends one new file and sets needsReload, and refresh
 * decides whether to rebuild on its next call.
 */
package net.bravidor.callrecorder;

import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.bravidor.PrefsCallRecorderActivity;

public class CallRecordList implements RecordingListener {
	/**
	 * Shared with CallRecordAdapter, which reads it directly; clearing or reordering it here
	 * changes what the list shows.
	 */
	public static final List<CallRecord> records = new ArrayList<>();
	/**
	 * Path of the last saved file; a repeated callback for the same path is ignored.
	 */
	private String lastPath="";
	/**
	 * Set by onFileSaved so the next refresh rescans the files instead of keeping only the
	 * prepended entry.
	 */
	private boolean needsReload = false;


	/**
	 * Names must be <number>-<type>-<time>.amr; the number may hold dashes of its own, and the
	 * time part has ".amr" cut off.
	 */
	private void loadRecords(File[] files, PrefsCallRecorderActivity context) {
		// Counts only files dropped for zero duration; non-.amr names, short names and unknown
		// types are not counted.
		int noCountSize = 0;
		if (files != null) {
			boolean firstReloadOver = true;
			records.clear();
			for (int i = 0; i < files.length; i++) {
				CallRecord callRecorderBean = new CallRecord();
				String name = files[i].getName();
				if (name.endsWith(".amr")) {
					// E.g. 12-34-0-1700.amr splits into four parts, giving number 12-34, type 0
					// and time 1700.
					String[] names = name.split("-");
					int last = names.length - 1;
					if (last >= 2) {
						callRecorderBean.number = TextUtils.join("-", Arrays.copyOfRange(names, 0, last - 1));
						callRecorderBean.type = names[last - 1];

//						 type  0 : 呼入 ;1：呼出
						if (TextUtils.equals(callRecorderBean.type, "0") || TextUtils.equals(callRecorderBean.type, "1")) {
							callRecorderBean.time = names[last].substring(0, names[last].length() - 4);
						} else {
							// An unknown type skips only this file.
							continue;
						}

						// A read failure leaves duration at 0, so the file is treated like an
						// empty recording.
						try {
							callRecorderBean.duration = ( int ) CallRecorder.readDuration(files[i]);
						} catch (IOException e) {
							e.printStackTrace();
						}

						callRecorderBean.file = files[i];
						if (callRecorderBean.duration > 0) {
//							duration>0的话就正常添加
							records.add(callRecorderBean);
							// Shows the list once per load, on the first kept record.
							if (firstReloadOver) {
								context.getListView().setVisibility(View.VISIBLE);
								context.getEmptyView().setVisibility(View.GONE);
								firstReloadOver = false;
							}
						} else {
							noCountSize += 1;
						}
					}
				}

			}
		}


		// An empty array gives 0 == 0 and shows the empty view; otherwise the empty view shows
		// only when every file had zero duration.
		if (files != null && files.length == noCountSize) {
			context.getListView().setVisibility(View.GONE);
			context.getEmptyView().setVisibility(View.VISIBLE);
		}

		Collections.sort(records, new RecordTimeComparator(this));

	}

	//	声音文件保存之后的回调,添加新录音
	@Override
	public void onFileSaved(final String path) {
		if (!TextUtils.isEmpty(path)) {

			if (TextUtils.equals(lastPath,  path))
				return;
			File newFile = new File(path);
			CallRecord record = new CallRecord();

			String name = newFile.getName();
			if (!TextUtils.isEmpty(name)) {
				String[] names = name.split("-");
				int last = names.length - 1;
				record.number = TextUtils.join("-", Arrays.copyOfRange(names, 0, last - 1));
				record.type = names[last - 1];
				record.time = names[last].substring(0, names[last].length() - 4);
			}

			try {
				record.duration = ( int ) CallRecorder.readDuration(newFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			record.file = newFile;

			if (record.duration > 0) {
				// Inserted at index 0 without sorting, relying on a newly saved file being the
				// newest.
				records.add(0, record);
			}
			lastPath = path;
			needsReload = true;
		}
	}

	public void refresh(File[] files, PrefsCallRecorderActivity activity) {
		// An empty list loads at once; otherwise a load happens only after a save.
		if (records.size() == 0) {
			loadRecords(files, activity);
		}
		if (needsReload  &&  records.size() >= 1 ) {
				loadRecords(files,   activity);
//				在保存新的录制文件后重新加载
				needsReload= false;
			}

	}

}
