package net.bravidor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import net.bravidor.module.setting.SettingActivity;
import net.bravidor.util.AppHelper;

import bravidor.xphonefree.R;

/**
 * Intents that the later design's settings send.
 */
public class IntentUtils {

    /**
     * Puts a shortcut to the phone, the contacts or the favorites on the home screen, under the
     * name, with the icon (a package, empty or null for this app, and a drawable of it) or, without
     * one, with the bitmap, as the main version's shortcuts screen does. False when neither is
     * given or the launcher cannot be told.
     */
    public static boolean saveImage(Context context, Pair<String, Integer> icon, String name, Bitmap bitmap,
                                    SettingActivity.AppType type) {
        String action = type == SettingActivity.AppType.PHONE ? ".LaunchPhone"
                : type == SettingActivity.AppType.CONTACTS ? ".LaunchContacts" : ".LaunchFavorites";
        Intent launch = new Intent(AppHelper.getPackageName2() + action).setPackage(AppHelper.getPackageName2())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch).putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        try {
            if (icon != null) {
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                        TextUtils.isEmpty(icon.first) ? AppHelper.getContext() : context.createPackageContext(icon.first, 0),
                        icon.second));
            } else if (bitmap != null) {
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            } else {
                return false;
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            return false;
        }
        AppHelper.showToast((CharSequence) context.getString(R.string.shortcut_create_ok), false);
        return true;
    }
}
