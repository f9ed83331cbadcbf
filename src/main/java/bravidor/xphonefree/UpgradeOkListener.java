package bravidor.xphonefree;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import net.bravidor.util.AppHelper;

/**
 * Opens the store page of the full version.
 */
class UpgradeOkListener implements DialogInterface.OnClickListener {
	final Activity activity;

	UpgradeOkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.startActivitySafe(activity, new Intent(Intent.ACTION_VIEW, AppHelper.getAppUri("net.bravidor")));
	}
}
