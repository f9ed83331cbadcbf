/*
 * Runnable that ends the current call through CallUtils when run; MyPhoneStateListener posts it
 * with a delay when it blocks a ringing call.
 */
package net.bravidor;

import net.bravidor.engine.AppHelper;
import net.bravidor.utils.CallUtils;

class MyPhoneStateListener$1
  implements Runnable
{
  final MyPhoneStateListener listener;

  MyPhoneStateListener$1(MyPhoneStateListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    CallUtils.getInstance(AppHelper.getContext()).hangUp(AppHelper.getContext());
  }
}
