/*
 * Loads one contact's thumbnail for ImageCache and then publishes it. doInBackground returns
 * decode's result, which comes from loadFromDisk: the cached PNG, or a newly built thumbnail that
 * is also written to disk. onResult passes that object to deliver, which wakes the callbacks that
 * requestBitmap queued for the contact.
 */
package net.bravidor.util;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.ArrayList;

class BitmapLoadTask extends ResultTask {
	final ImageCache owner;
	final Contact key;

	BitmapLoadTask(ImageCache c, int taskId, boolean select, Contact k) {
		super(taskId, select);
		owner = c;
		key = k;
	}

	protected Bitmap decode() {
		return owner.loadFromDisk(key);
	}

	protected void deliver(Bitmap result) {
		// A null here means the contact has no photo data or nothing was loaded; the pending entry
		// and its callbacks stay as they were.
		Bitmap stored = owner.storeBitmap(key, result);
		if (stored == null) {
			return;
		}
		Pair<Bitmap, ArrayList<Pair<ImageCallback, Object>>> p = owner.memoryCache.get(key);
		// The entry is replaced before any callback runs, so a callback that calls requestBitmap
		// gets the bitmap back directly.
		owner.memoryCache.put(key, Pair.create(result, (ArrayList<Pair<ImageCallback, Object>>) null));
		owner.lruOrder.add(key);
		if (p != null && p.second != null) {
			for (Pair<ImageCallback, Object> cb : p.second) {
				if (cb.first != null) {
					cb.first.onBitmapReady(cb.second);
				}
			}
		}
		owner.evictOverflow();
	}

	@Override
	protected void onResult(Object o) {
		deliver((Bitmap) o);
	}

	@Override
	protected Object doInBackground() {
		return decode();
	}
}
