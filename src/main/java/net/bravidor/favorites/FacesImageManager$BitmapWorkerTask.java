/*
 * Loads a face's avatar bitmap off the UI thread, first from the disk cache and otherwise by
 * creating it and writing it back to disk. It then caches the bitmap in memory and redraws the
 * grid item that asked for it. The task holds the item view weakly and compares itself with the
 * view's current task. A recycled view that has since been given a newer task is therefore neither
 * cleared nor invalidated.
 */
package net.bravidor.favorites;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import net.bravidor.data.DataFavorites$GroupFaces$Face;
import net.bravidor.engine.AsyncTask;

public class FacesImageManager$BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
    
    DataFavorites$GroupFaces$Face face;
    private final WeakReference<FavoritesGridView$ItemViewFace> viewRef;
    
    /**
     * With offlineApproach true, only the disk cache is read. Otherwise a miss builds the avatar
     * and stores it on disk before returning it; the result is null if building fails.
     */
    static public Bitmap fetchBitmap(DataFavorites$GroupFaces$Face face, boolean offlineApproach) {
        Bitmap bmp = FacesImageManager.readFromDisk(face.getAvatarFileName());
        if(bmp == null && offlineApproach == false){
            bmp = face.createAvatarBitmap();
            if(bmp != null) {
                FacesImageManager.storeOnDisk(face.getAvatarFileName(), bmp);
            }
        }
        return bmp;
    }
    
    
    public FacesImageManager$BitmapWorkerTask(FavoritesGridView$ItemViewFace view, DataFavorites$GroupFaces$Face face) {
        this.face = face;
        viewRef = new WeakReference<FavoritesGridView$ItemViewFace>(view);
    }

    protected Bitmap decodeInBackground(Void... args) {
        return fetchBitmap(face, false);
    }

    /**
     * A cancelled task discards its result, so nothing is cached. The view's task slot is cleared
     * only if it still holds this task, and it is invalidated only when there is a bitmap. A
     * non-null bitmap goes into the memory cache whether or not the view still matches.
     */
    protected void deliverBitmap(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }
        if (viewRef != null) {
            final FavoritesGridView$ItemViewFace imageView = viewRef.get();
            if (imageView != null) {
                final FacesImageManager$BitmapWorkerTask bitmapWorkerTask = imageView.getTask();
                if (this == bitmapWorkerTask) {
                    imageView.setTask(null);
                    if(bitmap != null) {
                        imageView.invalidate();
                    }
                }
            }
        }
        if(bitmap != null) {
            FacesImageManager.cacheBitmap(face, bitmap);
        }
    }

    /**
     * On cancellation only the task slot is released, and only when the view still points at this
     * task, so a replacement task keeps its slot.
     */
    protected void releaseTask(Bitmap bitmap) {
        if (viewRef != null) {
            final FavoritesGridView$ItemViewFace imageView = viewRef.get();
            if (imageView != null) {
                final FacesImageManager$BitmapWorkerTask bitmapWorkerTask = imageView.getTask();
                if (this == bitmapWorkerTask) {
                    imageView.setTask(null);
                }
            }
        }
    }
    
    @Override
    protected void onCancelled(Bitmap bitmap) {
        releaseTask(bitmap);
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeInBackground(params);
    }

}
