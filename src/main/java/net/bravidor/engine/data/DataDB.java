package net.bravidor.engine.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import net.bravidor.engine.AsyncJob;

/**
 * Base for a dataset behind one content URI. Changes load off the main thread, are applied, then
 * go out to every observer.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public abstract class DataDB {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final Uri uri;
    final AsyncJob<DataDB$DBChangesAbstract> loader;
    // Three states: null means load() was never called, false means a load was requested, true
    // means the first non-null change set has been handled.
    Boolean loaded;

    private final ArrayList<DataDB$DBObserverAbstract> observers = new ArrayList<>(4);

    public static int getDefaultPriority() {
        return AsyncJob.nextId();
    }

    DataDB(ContentResolver cr, Uri uri, int priority) {
        this.uri = uri;
        //noinspection ConstantConditions
        loader = new ChangesLoader(this, priority, true);
        // The handler is on the main looper, so onChange and the reload it triggers start from the
        // main thread.
        cr.registerContentObserver(uri, false, new ChangeObserver(this, mainHandler));
    }

    protected abstract DataDB$DBChangesAbstract queryChanges();

    //Return changes that match notifying criteria, otherwise return null
    protected abstract DataDB$DBChangesAbstract applyChanges(DataDB$DBChangesAbstract changes);

    public void addObserver(DataDB$DBObserverAbstract observer){
        // Adding the same observer twice does nothing. If data is already loaded, the new observer
        // gets a posted null dispatch instead of waiting for the next change.
        if (!observers.contains(observer)) {
            observers.add(observer);
            if (isLoaded()) {
                mainHandler.post(new InitialNotifier(this, observer));
            }
        }
    }

    protected final void notifyObservers(DataDB$DBChangesAbstract changes) {
        if (changes != null) {
            // applyChanges may return null to hold back the notification. The dataset still counts
            // as loaded.
            if (changes.hasChanges()) changes = applyChanges(changes);
            loaded = true;
            // Dispatch walks a snapshot, so an observer can add observers during dispatch without
            // breaking the iteration.
            if (changes != null) for (Object obj : observers.toArray())
                ((DataDB$DBObserverAbstract) obj).dispatch(uri, changes);
        }
    }

    public Uri getUri(){
        return uri;
    }

    public void load() {
        // Only the first call starts the loader; later calls do nothing.
        if (loaded == null) {
            loaded = false;
            loader.start();
        }
    }

    public boolean isLoaded() {
        return (loaded != null) && loaded;
    }
}
