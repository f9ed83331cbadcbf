/*
 * When run, either starts a DelayTask with the activity as its listener and keeps it in
 * currentTask, or re-shows dialog 37 if XPhoneActivity.isPackageInstalled() is true.
 */
package net.bravidor;

import net.bravidor.util.TrialManager;

class DeferredLoaderRunnable implements Runnable {
  final XPhoneActivity activity;
  final boolean loadOnStart;

  DeferredLoaderRunnable(XPhoneActivity activity, boolean loadOnStart) {
    this.activity = activity;
    this.loadOnStart = loadOnStart;
  }

  public void run() {
    // The DelayTask path needs both loadOnStart and TrialManager state 6; otherwise control goes
    // to the dialog branch.
    if ((this.loadOnStart) && (TrialManager.getState() == 6)) {
      DelayTask delayTask = new DelayTask();
      delayTask.setListener(this.activity);
      this.activity.currentTask = delayTask.start();
    } else {
      if (TrialManager.getState() == 6) {
      }
      if (XPhoneActivity.isPackageInstalled()) {
        // Removing before showing makes showDialog build the dialog afresh instead of reusing the
        // managed one.
        this.activity.removeDialog(37);
        this.activity.showDialog(37);
      }
    }
  }
}
