/*
 * Loads a result through a background task, fans it out to UriObservers, and reloads when the
 * content URI reports a change. ready has three states: null before startLoading, false while the
 * first load runs, true after the first dispatch. A listener that joins after that has the URI
 * replayed through a posted DeliverRunnable.
 */
package net.bravidor.calllog;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import net.bravidor.util.ResultTask;

public abstract class ObservedLoader {
	
	private final static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	final Uri uri;
	final ResultTask<ChangeResult> loader;
	Boolean ready;
	private final ArrayList<UriObserver> listeners = new ArrayList<UriObserver>(4);
	
	ObservedLoader(ContentResolver cr, Uri uri, int loaderId) {
		this.uri = uri;
		loader = new ReloadTask(this, loaderId, true);
		cr.registerContentObserver(uri, false, new UriChangeObserver(this, mainHandler));
	}
	
	public static int newLoaderId() {
		return ResultTask.newTaskId();
	}
	
	/**
	 * transform runs only for results with changes and may return null, which still marks the
	 * loader ready but notifies nobody; listeners are copied first so delivery may add or remove
	 * listeners.
	 */
	protected final void dispatch(ChangeResult changes) {
		if (changes == null) {
			return;
		}
		if (changes.hasChanges()) {
			changes = transform(changes);
		}
		ready = true;
		if (changes != null) {
			final Object[] list = listeners.toArray();
			for (Object listener : list) {
				((UriObserver) listener).dispatch(uri, changes);
			}
		}
	}
	
	public Uri getUri() {
		return uri;
	}
	
	protected abstract ChangeResult load();
	
	protected abstract ChangeResult transform(ChangeResult changes);
	
	public void startLoading() {
		if (ready == null) {
			ready = false;
			loader.start();
		}
	}
	
	public boolean isReady() {
		return ready != null && ready;
	}
	
	public void addListener(UriObserver observer) {
		if (!listeners.contains(observer)) {
			listeners.add(observer);
			if (isReady()) {
				mainHandler.post(new DeliverRunnable(this, observer));
			}
		}
	}

	public void removeListener(UriObserver observer) {
		listeners.remove(observer);
	}
}
