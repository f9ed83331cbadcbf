package net.bravidor;

import android.content.DialogInterface;
import android.os.Build;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.calllog.ContactRepository;

import bravidor.xphonefree.R;

/**
 * Handles the change-photo chooser. Item 0 takes a photo, 1 picks from the gallery and 2 calls
 * removeSelectedPhotos; any other index does nothing.
 */
class PhotoChoiceListener implements DialogInterface.OnClickListener
{
  final XPhoneActivity activity;

  PhotoChoiceListener(XPhoneActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
    default:
      break;
    case 0:
      // Lower-casing lets "Samsung" and "SAMSUNG" both match, so either selects request code 12.
      String manufacturer = Build.MANUFACTURER.toLowerCase();
      boolean isSamsung = manufacturer.contains("samsung");
      boolean isSony = manufacturer.contains("sony");
      // Samsung and Sony devices get their own camera request code
      if ((isSamsung) || (isSony))
        this.activity.safelyLaunchCamera(12);
      else
        this.activity.safelyLaunchCamera(6);
      AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-change photo-take photo");
      break;
    case 1:
      AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-change photo-gallery");
      // Width and height are both getAvatarSize(), so the crop is always square.
      this.activity.pickCroppedImage(5, R.string.dialog_avatar, ContactRepository.getAvatarSize(), ContactRepository.getAvatarSize());
      break;
    case 2:
      this.activity.removeSelectedPhotos();
      break;
    }
  }
}
