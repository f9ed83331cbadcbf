/*
 * Handler for the sale check's timeout message 1: it cancels any running check task and clears the
 * reference; other message codes are ignored.
 */
package net.bravidor;

import android.os.Handler;
import android.os.Message;

final class ProVersionSale$1 extends Handler
{
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 1:
    }
    if (ProVersionSale.checkTask != null)
    {
      ProVersionSale.checkTask.cancel(true);
      ProVersionSale.checkTask = null;
    }
  }
}
