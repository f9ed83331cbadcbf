/*
 * Finishes the ChooseSIMDialogActivity whenever its dialog is dismissed, by whatever route the
 * dismissal comes.
 */
package net.bravidor;

import android.content.DialogInterface;

class SimDialogDismissListener implements DialogInterface.OnDismissListener
{
  final ChooseSIMDialogActivity activity;

  SimDialogDismissListener(ChooseSIMDialogActivity activity) {
    this.activity = activity;
  }

  public void onDismiss(DialogInterface dialog) {
    this.activity.finish();
  }
}
