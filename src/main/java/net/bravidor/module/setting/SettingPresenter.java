package net.bravidor.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Pair;

import java.util.ArrayList;

import net.bravidor.BackupTask;
import net.bravidor.base.BaseActivity;
import net.bravidor.base.BasePresenter;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.ListenableTask;
import net.bravidor.util.TaskListener;

import bravidor.xphonefree.R;

/**
 * Presenter of a settings screen: hands the screen the rows of its setting type, runs the backup
 * and the restore, and gathers the icons that a home screen shortcut can take.
 */
public class SettingPresenter extends BasePresenter<SettingView> {
    private final int settingType;

    public SettingPresenter(SettingActivity activity, SettingView view, int settingType) {
        super(activity, view);
        this.settingType = settingType;
    }

    public void loadSettings() {
        iView.onListUpdated(SettingHelper.getItems(settingType));
    }

    /** Backs up (or restores) the settings under a progress, as the main version's backup screen does. */
    public void runTask(int taskId, final boolean isBackup, Activity activity) {
        final BaseActivity<?> screen = (BaseActivity<?>) activity;
        BackupTask task = new BackupTask(isBackup);
        task.setListener(new TaskListener() {
            @Override
            public void onTaskStarted(ListenableTask<?, ?, ?> task) {
                screen.showProgress(mContext.getString(R.string.message_please_wait));
            }

            @Override
            public void onTaskFinished(ListenableTask<?, ?, ?> task) {
                screen.dismissProgress();
                if (!isBackup) {
                    // The restored files are read back before the change is told, or the save
                    // that it schedules would write the old settings over them.
                    ChangeNotifier.notifyDataChanged();
                    AppSettings.notifyChanged(Category.OTHER);
                }
            }
        });
        task.execute();
    }

    /**
     * The icons of a shortcut of the type: the app's own, then those of the apps that dial, or show
     * contacts, or both for the favorites; each is a package (null: this app) and a drawable.
     */
    public ArrayList<Pair<String, Integer>> getShortcutIcons(SettingActivity.AppType type) {
        ArrayList<Pair<String, Integer>> icons = new ArrayList<>();
        int[] own = {R.drawable.icon_shortcut_phone_0, R.drawable.icon_shortcut_contacts_0, R.drawable.icon_shortcut_favorites_0,
                R.drawable.icon_shortcut_phone_1, R.drawable.icon_shortcut_contacts_1, R.drawable.icon_shortcut_favorites_1,
                R.drawable.icon_shortcut_phone_2, R.drawable.icon_shortcut_contacts_2, R.drawable.icon_shortcut_favorites_2};
        for (int icon : own) {
            icons.add(Pair.<String, Integer>create(null, icon));
        }
        ArrayList<Intent> intents = new ArrayList<>();
        if (type != SettingActivity.AppType.CONTACTS) {
            intents.add(new Intent(Intent.ACTION_DIAL));
        }
        if (type != SettingActivity.AppType.PHONE) {
            intents.add(new Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.dir/contact"));
        }
        for (Intent intent : intents) {
            for (ResolveInfo app : mContext.getPackageManager().queryIntentActivities(intent, 0)) {
                if (app.activityInfo.icon > 0) {
                    icons.add(Pair.create(app.activityInfo.packageName, app.activityInfo.icon));
                }
            }
        }
        return icons;
    }
}
