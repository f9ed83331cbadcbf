package bravidor.xphonefree;

import android.app.Activity;
import android.content.DialogInterface;

import net.bravidor.util.AppHelper;

/**
 * Starts the installed full version.
 */
class RunProOkListener implements DialogInterface.OnClickListener {
	final Activity activity;

	RunProOkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.startActivitySafe(activity, activity.getPackageManager().getLaunchIntentForPackage("net.bravidor"));
	}
}
