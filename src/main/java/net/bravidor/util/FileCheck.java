/*
 * Checks a path in an Android Context, with a checkPerms flag passed along.
 */
package net.bravidor.util;

import android.content.Context;

public interface FileCheck {
	public boolean check(Context context, String path, boolean checkPerms);
}
