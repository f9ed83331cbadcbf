package net.bravidor.contact;

/***
 * Possible pending actions
 */
public enum ExitReason {
    /**
     * UNKNOWN means no pending action; every main resume sets it.
     */
    UNKNOWN, BACK_PRESSED, MAKE_CALL, SEND_SMS_EMAIL_ETC, SAVE_PHONE
}
