package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.calllog.ContactRepository;

import bravidor.xphonefree.R;

/**
 * This is the change-photo chooser without the camera entry. Item 0 picks a cropped gallery image,
 * 1 calls removeSelectedPhotos, and other indexes do nothing.
 */
class PhotoPickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    PhotoPickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            default:
                break;
            case 0:
                this.activity.pickCroppedImage(5, R.string.dialog_avatar, ContactRepository.getAvatarSize(), ContactRepository.getAvatarSize());
                break;
            case 1:
                this.activity.removeSelectedPhotos();
                break;
        }
    }
}
