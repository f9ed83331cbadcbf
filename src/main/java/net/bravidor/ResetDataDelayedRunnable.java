/*
 * Posted by ResetDataListener; calls checkLicense(true) on that listener's activity unless the
 * activity is already finishing.
 */
package net.bravidor;

class ResetDataDelayedRunnable implements Runnable {
  final ResetDataListener parent;

  ResetDataDelayedRunnable(ResetDataListener resetDataListener) {
    this.parent = resetDataListener;
  }

  public void run() {
    if (!this.parent.activity.isFinishing())
      this.parent.activity.checkLicense(true);
  }
}
