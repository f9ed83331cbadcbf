/*
 * Rebuilds ImageCache's index of thumbnail files from the names in its cache directory.
 * doInBackground returns readIndex's map, and onResult hands it to applyIndex. applyIndex replaces
 * owner.entries, marks the disk index loaded and, if the contact loader is ready, starts a stale
 * check.
 */
package net.bravidor.util;

import android.util.Pair;

import net.bravidor.calllog.ContactRepository;

import java.io.File;
import java.util.HashMap;

class DiskIndexLoader extends ResultTask {
	final ImageCache owner;
	DiskIndexLoader(ImageCache c, int taskId, boolean select) {
		super(taskId, select);
		owner = c;
	}

	protected HashMap<Long, Pair<Long, Integer>> readIndex() {
		HashMap<Long, Pair<Long, Integer>> m = new HashMap<Long, Pair<Long, Integer>>();
		File f = new File(owner.cacheDir);
		String[] s = f.list();
		if (s != null) {
			for (String i : s) {
				// file names have the form <contactId>_<dataId>_<sortIndex>.png
				int f1 = i.indexOf('_');
				if (f1 != -1) {
					int f2 = i.indexOf('_', f1 + 1);
					// For "12_34_0.png" this maps key 12 to the pair (34, 0), the inverse of
					// ImageCache.diskFileName.
					m.put(Long.valueOf(i.substring(0, f1)), Pair.create(Long.valueOf(i.substring(f1 + 1, f2)), Integer.valueOf(i.substring(f2 + 1, i.indexOf('.', f2)))));
				}
			}
		}
		return m;
	}

	@Override
	protected void onResult(Object o) {
		applyIndex((HashMap<Long, Pair<Long, Integer>>) o);
	}
	
	protected void applyIndex(HashMap<Long, Pair<Long, Integer>> indexData) {
		// Clearing first makes the directory listing the whole index rather than a merge with
		// older records.
		owner.entries.clear();
		owner.entries.putAll(indexData);
		owner.diskLoaded = true;
		if (ContactRepository.getObservedLoader().isReady()) {
			owner.refreshStale();
		}
	}

	@Override
	protected Object doInBackground() {
		return readIndex();
	}
}
