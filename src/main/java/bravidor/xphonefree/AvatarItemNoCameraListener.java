package bravidor.xphonefree;

import android.content.DialogInterface;

/**
 * Photo items without a camera: the same items as AvatarItemListener's, one place up.
 */
class AvatarItemNoCameraListener extends AvatarItemListener {

	AvatarItemNoCameraListener(MainActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which + 1);
	}
}
