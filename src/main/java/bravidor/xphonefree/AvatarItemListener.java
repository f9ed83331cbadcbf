package bravidor.xphonefree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.MainController;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ImageCache;

/**
 * Photo items of the contact shown: camera (request 3) and gallery (request 4), whose pictures
 * belong to the full version, then remove and update. The dialog without a camera shifts them up.
 */
class AvatarItemListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	AvatarItemListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case 0:
				// The camera writes to a temporary file, as the gallery's crop does.
				if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					AppHelper.showToast(AppHelper.getString(R.string.sdcard_not_available), true);
					break;
				}
				activity.pendingImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"tmp_img_" + System.currentTimeMillis() + ".JPEG"));
				AppHelper.startActivityForResultSafe(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, activity.pendingImageUri), 3);
				break;
			case 1:
				MainActivity.pickImage(activity, 4, ContactRepository.getAvatarSize(), ContactRepository.getAvatarSize());
				break;
			case 2:
				ImageCache.decodeAndStore(MainController.getDetailsPanel().getContact(), null, null);
				break;
			case 3:
				// Drops the favorites' cached photos, so that they are read again from the contacts.
				MainController.getGroupManager().refreshFaces();
				break;
		}
	}
}
