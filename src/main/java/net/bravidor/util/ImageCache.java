/*
 * Keeps contact photo thumbnails in a size-bounded memory cache, with PNG copies on disk whose
 * names encode contact id, photo data id and sort index. The constructor registers a
 * MediaChangeListener and starts DiskIndexLoader to read the file index. requestBitmap serves
 * memory hits, loads from disk inline once the index is loaded and enabled, or else queues the
 * caller's callback and starts a BitmapLoadTask. On contact changes, StaleEntryCleanup deletes
 * outdated files and drops their memory entries. Static helpers decode stream or file images to
 * square thumbnails and compute scaled sizes.
 */
package net.bravidor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;

import net.bravidor.calllog.ContactRepository;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class ImageCache {
	/**
	 * Null when the constructor got an empty subDir.
	 */
	String cacheDir;
	/**
	 * Contact id mapped to the (photo data id, sort index) of the PNG file on disk.
	 */
	HashMap<Long, Pair<Long, Integer>> entries = new HashMap<Long, Pair<Long, Integer>>();
	/**
	 * diskLoaded is set by DiskIndexLoader.applyIndex and enabled by StaleEntryCleanup.evict;
	 * isEnabled needs both.
	 */
	boolean diskLoaded, enabled; 
	/**
	 * Contacts whose bitmap is in memory, oldest at the head; evictOverflow removes from the head.
	 */
	LinkedList<Contact> lruOrder = new LinkedList<Contact>();
	/**
	 * For each contact the bitmap, or null while loading, plus the callbacks waiting for it.
	 */
	HashMap<Contact, Pair<Bitmap, ArrayList<Pair<ImageCallback, Object>>>> memoryCache = new HashMap<Contact, Pair<Bitmap, ArrayList<Pair<ImageCallback, Object>>>>();
	private int capacity;
	/**
	 * One task id shared by every task this cache starts.
	 */
	private int taskPriority = ResultTask.newTaskId();
	/**
	 * Zero means thumbnails get no mask; maxDimension is the height ResourceCache gives for this
	 * style.
	 */
	private int cornerStyle;
	private int maxDimension;
	
	public ImageCache(int maxContacts, int cornerStyle, String subDir) {
		this.cornerStyle = cornerStyle;
		this.maxDimension = ResourceCache.getHeight(cornerStyle);
		this.capacity = maxContacts;
		if (TextUtils.isEmpty(subDir)) {
			this.cacheDir = null;
		} else {
			File fileDir = AppHelper.getContext().getDir(subDir, 0);
			fileDir.mkdir();
			this.cacheDir = fileDir.getAbsolutePath();
		}
		// The listener is registered before the index load starts, so change notifications reach
		// refreshStale once the index is there.
		ContactRepository.getObservedLoader().addListener(new MediaChangeListener(this));
		loadIndex();
	}

	/**
	 * File name and validity depend on the contact's current photo ids, so a changed photo misses
	 * the old file.
	 */
	Bitmap loadFromDisk(Contact contact) {
		DataItem item = contact.getPhotoData();
		if (item == null) {
			return null;
		}
		Bitmap bmp = null;
		String name = diskFileName(contact.getId(), item.getDataId(), item.getSortIndex());
		File file = new File(cacheDir, name);
		if (file.exists()) {
			bmp = BitmapUtils.decodeFile(file.getPath());
		}
		// A missing or undecodable file falls back to building the thumbnail from the contact's
		// photo. The PNG written here is lossless, so the quality value 100 has no effect. A write
		// failure is ignored, and the bitmap is still returned.
		if (bmp == null) {
			bmp = createThumbnail(contact, maxDimension);
			if (bmp != null) {
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(new File(cacheDir, name));
					bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				} catch (IOException e) {
				} finally {
					if (null != outputStream) {
						try {
							outputStream.close();
						} catch (IOException ex) {
						}
					}
				}
			}
		}
		return bmp;
	}

	/**
	 * Returns null for a null contact, a non-positive request, no photo or a non-positive computed
	 * size. Because zero requests are rejected here, computeTargetSize's zero-substitution never
	 * applies on this path.
	 */
	public static Bitmap scaleBitmap(Contact contact, int reqWidth, int reqHeight, ResizeType resizeType) {
		if (contact == null) {
			return null;
		}
		if (reqWidth <= 0 || reqHeight <= 0) {
			return null;
		}
		Bitmap orig = contact.getPhotoBitmap();
		Bitmap bmp = null;
		if (orig == null) {
			return null;
		}

		Point size = computeTargetSize(reqWidth, reqHeight, resizeType, orig.getWidth(), orig.getHeight());
		if (size.x <= 0 || size.y <= 0) {
			bmp = null;
		} else {
			bmp = BitmapUtils.scaleBitmap(orig, size.x, size.y, true);
		}

		// The source is recycled unless the scaler returned that same object.
		if (bmp != orig) {
			BitmapUtils.recycle(orig);
		}
		return bmp;
	}

	/**
	 * Records the contact's current photo ids in entries and returns value. When there is no photo
	 * data or no bitmap, the value is recycled and null returned. A previous record with other ids
	 * has its file deleted, since that name will no longer be looked up.
	 */
	Bitmap storeBitmap(Contact contact, Bitmap value) {
		DataItem item = contact.getPhotoData();
		if (item == null || value == null) {
			BitmapUtils.recycle(value);
			value = null;
		} else {
			Pair<Long, Integer> old = entries.put(contact.getId(), Pair.create(item.getDataId(), item.getSortIndex()));
			if (old != null && ((old.first != item.getDataId()) || (old.second != item.getSortIndex()))) {
				FileNameUtils.deleteFile(cacheDir, diskFileName(contact.getId(), old.first, old.second));
			}
		}
		return value;
	}

	/**
	 * A zero side takes the other side's value. FIXED returns the request and NONE the image size.
	 * Example with image 400x200 and request 100x100: deltaX 4 and deltaY 2, so PROP_INNER keeps
	 * width and sets height to min(100, 200/4) = 50, giving 100x50. PROP_OUTER sets width to
	 * 400/2, giving 200x100. PROP_INNER_IF_GREATER with request 500x500 returns 400x200 unchanged.
	 */
	public static Point computeTargetSize(int reqWidth, int reqHeight, ResizeType resizeType, int width, int height) {
		// compute the actual size of the target to use for resizing
		if (reqWidth == 0) {
			reqWidth = reqHeight;
		} else if (reqHeight == 0) {
			reqHeight = reqWidth;
		}
		if (resizeType == ResizeType.RESIZE_TYPE_FIXED || resizeType == ResizeType.RESIZE_TYPE_NONE) {
			if (resizeType == ResizeType.RESIZE_TYPE_NONE) {
				reqWidth = width;
				reqHeight = height;
			}
		} else {
			float deltaX = (float) width / reqWidth;
			float deltaY = (float) height / reqHeight;
			if (resizeType == ResizeType.RESIZE_TYPE_PROP_INNER_IF_GREATER && reqWidth >= width && reqHeight >= height) {
				// resize type is prop_inner_if_greater and the target size dimensions are
				// greater than the image dimensions, so no need to resize
				reqWidth = width;
				reqHeight = height;
			} else if (resizeType == ResizeType.RESIZE_TYPE_PROP_INNER || resizeType == ResizeType.RESIZE_TYPE_PROP_INNER_IF_GREATER) {
				// resize type is prop_inner or prop_inner_if_greater, actually need to resize
				// the image dimensions
				if (deltaX > deltaY) {
					reqHeight = Math.min(reqHeight, Math.round(height / deltaX));
				} else {
					reqWidth = Math.min(reqWidth, Math.round(width / deltaY));
				}
			} else if (resizeType == ResizeType.RESIZE_TYPE_PROP_OUTER) {
				if (deltaX > deltaY) {
					reqWidth = Math.round(width / deltaY);
				} else {
					reqHeight = Math.round(height / deltaX);
				}
			}
		}
		return new Point(reqWidth, reqHeight);
	}

	/**
	 * Does nothing before the disk index is loaded. The clone gives the cleanup task a fixed
	 * snapshot to compare against while entries may still change.
	 */
	void invalidateEntries(HashSet<Contact> changed) {
		if (diskLoaded) {
			HashMap<Long, Pair<Long, Integer>> oldInfo =(HashMap<Long, Pair<Long, Integer>>) entries.clone();
			new StaleEntryCleanup(this, taskPriority, false, changed, oldInfo).start();
		}
	}

	/**
	 * Both sources null clears the stored bitmap of a contact that has photo data. Otherwise the
	 * image is measured with a bounds-only pass, decoded at a sample size, center-cropped to a
	 * square if needed and handed to ContactRepository.
	 */
	public static void decodeAndStore(Contact contact, String filename, InputStream is) {
		if (null == filename && null == is) {
			if (contact.hasPhotoData()){
				ContactRepository.storeContactBitmap(contact, null);
			}
			return;
		}
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		if (null != is) {
			// The bounds pass reads the stream, so it is buffered, marked and rewound for the decode.
			is = new BufferedInputStream(is);
			is.mark(Integer.MAX_VALUE);
			BitmapUtils.decodeStreamWithOptions(is, o);
			try {
				is.reset();
			} catch (IOException e) {
				return;
			}
		} else {
			BitmapUtils.decodeFileWithOptions(filename, o);
		}

		if ((o.outWidth <= 0) || (o.outHeight <= 0)) {
			return;
		}
		int reqWidth = o.outWidth;
		int reqHeight = o.outHeight;
		int scaleFactor = ContactRepository.getThumbnailSize();
		int scaleFactorH = ContactRepository.getThumbnailSize();
		// Decode bitmap with inSampleSize set
		BitmapFactory.Options oo = new BitmapFactory.Options();
		// The sample size is the smaller of the two side-to-thumbnail ratios, at least 1. For
		// 800x600 with thumbnail size 96 it is min(8, 6) = 6, which BitmapFactory may round down
		// to a power of two, 4, decoding about 200x150.
		int minSampleSize = Math.min(reqWidth / scaleFactor, reqHeight / scaleFactorH);
		oo.inSampleSize = Math.max(1, minSampleSize);
		Bitmap bmp = null;
		if (null == is) {
			bmp = BitmapUtils.decodeFileWithOptions(filename, oo);
		} else {
			bmp = BitmapUtils.decodeStreamWithOptions(is, oo);
		}
		if (bmp != null) {
			int maxRequiredDim = ContactRepository.getThumbnailSize();
			// Only non-square bitmaps whose shorter side exceeds the thumbnail size are cropped;
			// others are stored as decoded.
			if ((bmp.getWidth() != bmp.getHeight()) && (Math.min(bmp.getWidth(), bmp.getHeight()) > maxRequiredDim)) {
				// downscale to approximately the maximum required dimension and crop the center square with dimension = maximum required dimension
				int smallerDimension = Math.min(bmp.getWidth(), bmp.getHeight());

				// For 200x150 with size 96: smallerDimension 150, widthRatio 128, heightRatio 96,
				// so both scale factors are 0.64. halfDifferenceWidth is 25, so the center 150x150
				// starting at x 25 is scaled to about 96x96.
				float widthRatio = (float) bmp.getWidth() * maxRequiredDim / smallerDimension;
				float heightRatio = (float) maxRequiredDim * bmp.getHeight() / smallerDimension;

				Matrix transformationMatrix = new Matrix();
				transformationMatrix.setScale(widthRatio / (float) bmp.getWidth(), heightRatio / (float) bmp.getHeight());

				int halfDifferenceWidth = Math.max(0, bmp.getWidth() - smallerDimension) >> 1;
				int halfDifferenceHeight = Math.max(0, bmp.getHeight() - smallerDimension) >> 1;


				Bitmap transformedBmp = BitmapUtils.cropBitmap(bmp, halfDifferenceWidth, halfDifferenceHeight, smallerDimension, smallerDimension, transformationMatrix, true);
				if (transformedBmp != bmp) {
					BitmapUtils.recycle(bmp);
				}
				bmp = transformedBmp;
			}
			ContactRepository.storeContactBitmap(contact, bmp);
			BitmapUtils.recycle(bmp);
		}
	}

	/**
	 * Disk reads in requestBitmap need both the file index and a finished first stale check.
	 */
	private boolean isEnabled() {
		return diskLoaded && enabled;
	}

	/**
	 * Example: ids 12, 34 and sort 0 give "12_34_0.png", the form DiskIndexLoader parses.
	 */
	static String diskFileName(long cId, long dId, int sort) {
		return cId + "_" + dId + "_" + sort + ".png";
	}

	private void loadIndex() {
		new DiskIndexLoader(this, this.taskPriority, false).start();
	}

	/**
	 * Removes the oldest contacts until the list fits capacity, recycling their bitmaps.
	 */
	final void evictOverflow() {
		while (lruOrder.size() > capacity) {
			Contact k = lruOrder.remove();
			Pair<Bitmap, ArrayList<Pair<ImageCallback, Object>>> p = memoryCache.remove(k);
			if (p != null) {
				BitmapUtils.recycle(p.first);
			}
		}
	}

	/**
	 * Rechecks every contact the repository holds against the disk index.
	 */
	final void refreshStale() {
		invalidateEntries(ContactRepository.getContacts());
	}

	/**
	 * Scales the shorter side to targetSize, keeping the aspect ratio: 300x200 at 96 becomes
	 * 144x96. The contact's photo is recycled unless the scaler returned it.
	 */
	public Bitmap createThumbnail(Contact contact, int targetSize) {
		if (null == contact) {
			return null;
		}
		if (0 >= targetSize)
			return null;
		Bitmap bitmap = contact.getPhotoBitmap();
		if (bitmap == null) {
			return null;
		}
		Bitmap thumbnail;
		int thumbWidth = bitmap.getWidth();
		int thumbHeight = bitmap.getHeight();
		int defaultWidth = thumbWidth <= thumbHeight ? targetSize : thumbWidth * targetSize / thumbHeight;
		int defaultHeight = thumbHeight <= thumbWidth ? targetSize : thumbHeight * targetSize / thumbWidth;
		if (defaultWidth > 0 && defaultHeight > 0) {
			thumbnail = BitmapUtils.scaleBitmap(bitmap, defaultWidth, defaultHeight, true);
		} else {
			thumbnail = null;
		}
		
		if (thumbnail != bitmap) {
			BitmapUtils.recycle(bitmap);
		}
		
		// With a corner style, the thumbnail is drawn through the style's mask onto a new
		// targetSize square. If that square cannot be allocated, the result is null.
		if (0 != cornerStyle) {
			if (null != thumbnail) {
				Bitmap tempBitmap = BitmapUtils.createBitmapSafe(targetSize, targetSize, Bitmap.Config.ARGB_8888);
				if (null == tempBitmap) {
					BitmapUtils.recycle(thumbnail);
					thumbnail = null;
				} else {
					Canvas canvas = new Canvas(tempBitmap);
					CanvasHelper.drawMaskedBitmap(canvas, thumbnail, ResourceCache.getBitmap(cornerStyle), 12, tempBitmap.getWidth() >> 1, tempBitmap.getWidth() >> 1);
					BitmapUtils.recycle(thumbnail);
					thumbnail = tempBitmap;
				}
			}
		}
		return thumbnail;
	}

	/**
	 * Returns the bitmap now when it is in memory or readable from disk. Otherwise it returns
	 * null, and callback fires with callbackArg after a BitmapLoadTask finishes. Contacts without
	 * photo data return null and register nothing.
	 */
	public Bitmap requestBitmap(Contact contact, ImageCallback callback, Object callbackArg, boolean fromDisk) {
		if (null == contact) {
			return null;
		}
		if (!contact.hasPhotoData()) {
			return null;
		}
		Pair<Bitmap, ArrayList<Pair<ImageCallback, Object>>> entry;

		// A disk read is honoured only when the cache is enabled and the index lists this contact.
		fromDisk = isEnabled() && fromDisk && entries.containsKey(contact.getId());
		entry = memoryCache.get(contact);
		if (entry == null) {
			if (fromDisk) {
				entry = Pair.create(loadFromDisk(contact), null);
				storeBitmap(contact, entry.first);
			}
			// No bitmap yet: a pending entry holding this callback is stored, and the load task is
			// started below.
			if (entry == null || entry.first == null) {
				entry = Pair.create(null, new ArrayList<Pair<ImageCallback, Object>>());
				entry.second.add(Pair.create(callback, callbackArg));
			}
			memoryCache.put(contact, entry);
		} else if (entry.first == null) {
			Pair<ImageCallback, Object> cb = Pair.create(callback, callbackArg);
			if (!entry.second.contains(cb)) {
				entry.second.add(Pair.create(callback, callbackArg));
			}
			return null;
		}
		Bitmap result = null;
		// A hit moves the contact to the tail of lruOrder so it is evicted last.
		if (entry.first != null) {
			lruOrder.remove(contact);
			lruOrder.add(contact);
			evictOverflow();
			result = entry.first;
		} else {
			new BitmapLoadTask(this, this.taskPriority, false, contact).start();
		}
		return result;
	}

	/**
	 * A forced call, or a style or height change, discards the disk files, the index and every
	 * cached bitmap, since all thumbnails were built for the old style. memoryCache.clear also
	 * drops pending entries.
	 */
	public void reconfigure(int newStyle, boolean force) {
		int newHeight = ResourceCache.getHeight(newStyle);
		if (force || this.cornerStyle != newStyle || newHeight != this.maxDimension) {
			this.cornerStyle = newStyle;
			this.maxDimension = newHeight;
			entries.clear();
			FileNameUtils.clearDirectory(cacheDir);
			while (!lruOrder.isEmpty()) {
				Contact item = lruOrder.removeFirst();
				Pair<Bitmap, ArrayList<Pair<ImageCallback, Object>>> entry = memoryCache.get(item);
				if (null != entry) {
					BitmapUtils.recycle(entry.first);
				}
			}
			memoryCache.clear();
		}
	}
}
