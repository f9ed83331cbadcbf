/*
 * Logs under tag "sb", then sets the launcher badge count to 0 for the stored context.
 */
package net.bravidor.util;

import android.content.Context;
import android.util.Log;

import net.bravidor.shortcutbadger.ShortcutBadger;

final class ClearBadgeRunnable implements Runnable {
	final Context context;

	ClearBadgeRunnable(Context context){
		this.context = context;
	}

	@Override
	public void run(){
		Log.e("sb", "清除");
		ShortcutBadger.with(context).count(0);
	}
}
