package net.bravidor;

import android.content.DialogInterface;

class StartLoaderClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    StartLoaderClickListener(XPhoneActivity xphoneactivity) {
        activity = xphoneactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        LoaderTask loadertask = new LoaderTask(19, false);
        loadertask.setActivity(activity);
        // ClearTaskDismissListener checks currentTask before clearing group ids.
        activity.currentTask = loadertask.runTask(new Void[0]);
    }
}
