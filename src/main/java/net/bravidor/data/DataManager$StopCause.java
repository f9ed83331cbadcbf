/*
 * Records why the activity stopped; handleStop reads, then resets it.
 */
package net.bravidor.data;

public enum DataManager$StopCause {
  UNKNOWN,
  BACK_PRESSED,
  MAKE_CALL,
  SEND_SMS_EMAIL_ETC,
  SAVE_PHONE,
}
