/*
 * Removes outdated thumbnails after contacts change. findStale compares each given contact's
 * current photo ids with the snapshot of the disk index, deletes files that no longer match and
 * returns their contact ids, or null if none. evict then drops those ids from the live index,
 * turns the cache on and discards memory entries for every given contact.
 */
package net.bravidor.util;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class StaleEntryCleanup extends ResultTask {
	final ImageCache owner;
	final HashSet keys;
	final HashMap oldInfo;
	StaleEntryCleanup(ImageCache c, int taskId, boolean select, HashSet k, HashMap m) {
		super(taskId, select);
		owner = c;
		keys = k;
		oldInfo = m;
	}

	protected ArrayList<Long> findStale() {
		ArrayList<Long> expired = null;
		for (Object item : keys) {
			Contact record = (Contact) item;
			Long cId = record.getId();
			// Contacts absent from the snapshot have no file on disk and are skipped.
			Pair<Long, Integer> prev = (Pair<Long, Integer>) oldInfo.get(cId);
			if (prev == null) {
				continue;
			}
			DataItem pd = record.getPhotoData();
			// A contact that lost its photo, or whose photo data id or sort index changed, is
			// stale.
			if (pd == null || (prev.first != pd.getDataId()) || prev.second != pd.getSortIndex()) {
				if (expired == null) {
					expired = new ArrayList<Long>();
				}
				expired.add(cId);
				FileNameUtils.deleteFile(owner.cacheDir, ImageCache.diskFileName(cId, prev.first, prev.second));
			}
		}

		return expired;
	}

	@Override
	protected void onResult(Object o) {
		evict((ArrayList<Long>) o);
	}
	
	protected void evict(ArrayList<Long> evictions) {
		// enabled is read before being set, so only the run that first turns the cache on
		// re-requests pending callbacks.
		boolean loading = owner.enabled;
		owner.enabled = true;
		if (evictions != null) {
			for (Long i : evictions) {
				owner.entries.remove(i);
			}
		}
		// The key set is copied because entries are removed from memoryCache during the loop.
		HashSet<Contact> affected = new HashSet<Contact>(owner.memoryCache.keySet());
		for (Object o : affected) {
			Contact k = (Contact) o;
			if (!keys.contains(k)) {
				continue;
			}
			Pair<Bitmap, ArrayList<Pair<ImageCallback, Object>> > p = owner.memoryCache.remove(k);
			// The contact leaves lruOrder only when the recycle call reports true.
			boolean recycled = BitmapUtils.recycle(p.first);
			if (recycled) {
				owner.lruOrder.remove(k);
			}
			// Re-requesting with fromDisk false starts a fresh load task, so waiting callers still
			// get a bitmap.
			if (!loading && p.second != null) {
				for (Pair<ImageCallback, Object> cb : p.second) {
					owner.requestBitmap(k, cb.first, cb.second, false);
				}
			}
		}
	}

	@Override
	protected Object doInBackground() {
		return findStale();
	}
}
