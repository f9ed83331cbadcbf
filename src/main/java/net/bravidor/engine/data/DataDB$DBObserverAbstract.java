package net.bravidor.engine.data;

import android.net.Uri;

import java.util.HashSet;

public abstract class DataDB$DBObserverAbstract {

    private final HashSet<Uri> seenUris = new HashSet<>();

    /**
     * The first dispatch for each URI always goes to onUriAdded, whatever changes holds. Later
     * dispatches reach onUriChanged only with a non-empty change set.
     */
    final void dispatch(Uri uri, DataDB$DBChangesAbstract changes) {
        if (seenUris.add(uri)) {
            onUriAdded(uri);
        } else {
            if (changes != null && changes.hasChanges()) {
                onUriChanged(uri, changes);
            }
        }
    }

    protected abstract void onUriAdded(Uri uri);

    protected abstract void onUriChanged(Uri uri, DataDB$DBChangesAbstract changes);
}
