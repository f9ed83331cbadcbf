package net.bravidor.module.assistant.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInstallChecker {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
