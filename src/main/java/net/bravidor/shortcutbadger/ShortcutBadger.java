package net.bravidor.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import net.bravidor.shortcutbadger.impl.XiaomiHomeBadger;

import java.util.Collections;
import java.util.List;

/**
 * Shows a count on the app's launcher icon, in the way the current home launcher takes it.
 */
public abstract class ShortcutBadger {
    private static final String TAG = "ShortcutBadger";
    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    protected final Context mContext;

    protected ShortcutBadger(Context context) {
        mContext = context;
    }

    protected abstract void executeBadge(int badgeCount) throws ShortcutBadgerException;

    /** @return the home launcher packages this badger serves */
    public abstract List<String> getSupportLaunchers();

    /** Sets the count; 0 removes the badge. */
    public void count(int badgeCount) {
        try {
            executeBadge(badgeCount);
        } catch (Exception e) {
            Log.e(TAG, "Unable to execute badge: " + e.getMessage());
        }
    }

    protected String getContextPackageName() {
        return mContext.getPackageName();
    }

    protected String getEntryActivityName() {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(getContextPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        return component == null ? "" : component.getClassName();
    }

    /** @return the badger for the current home launcher */
    public static ShortcutBadger with(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolve = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        String launcher = resolve == null || resolve.activityInfo == null ? "" : resolve.activityInfo.packageName;
        ShortcutBadger xiaomi = new XiaomiHomeBadger(context);
        if (xiaomi.getSupportLaunchers().contains(launcher))
            return xiaomi;
        return new ShortcutBadger(context) {
            @Override
            protected void executeBadge(int badgeCount) {
                Intent intent = new Intent(BADGE_ACTION);
                intent.putExtra("badge_count", badgeCount);
                intent.putExtra("badge_count_package_name", getContextPackageName());
                intent.putExtra("badge_count_class_name", getEntryActivityName());
                mContext.sendBroadcast(intent);
            }

            @Override
            public List<String> getSupportLaunchers() {
                return Collections.emptyList();
            }
        };
    }
}
