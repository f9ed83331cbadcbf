/*
 * Phone state callback that ends an incoming call while it rings if the blacklist holds the
 * caller's number; other call states are ignored.
 */
package net.bravidor.blacklist;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import net.bravidor.analytics.CallEnder;
import net.bravidor.contact.MainController;

class BlackListPhoneListener extends PhoneStateListener {

    final BlackListService service;

    BlackListPhoneListener(final BlackListService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: {
                final BlackList blackList = MainController.getBlacklist();
                // A null or empty incoming number is never blocked, so such calls ring through.
                if (blackList.isBlocked(incomingNumber)) {
                    CallEnder.getInstance(service).endCall(service);
                }
            } break;
            default:
                break;
        }
    }


}
