/*
 * Per-listener dispatch: the first call for a URI invokes onChanged and discards any data; later
 * calls invoke onChangedWithData only when the result has changes.
 */
package net.bravidor.calllog;

import android.net.Uri;

import java.util.HashSet;

public abstract class UriObserver {
	private final HashSet<Uri> seenUris = new HashSet<Uri>();
	
	final void dispatch(Uri uri, ChangeResult changes) {
		if (seenUris.add(uri)) {
			onChanged(uri);
		} else if (changes != null && changes.hasChanges()) {
			onChangedWithData(uri, changes);
		}
	}
	
	protected abstract void onChanged(Uri uri);
	
	protected abstract void onChangedWithData(Uri uri, ChangeResult changes);
}
