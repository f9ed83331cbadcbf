// Stand-in for the multi-SIM telephony binder of some older devices, which Android's own builds lack: no such service here.
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.RemoteException;

public interface ITelephonyMSim {

    boolean endCall(int subscription) throws RemoteException;

    abstract class Stub {
        /** No device here serves the multi-SIM telephony binder, so there is no interface to it. */
        public static ITelephonyMSim asInterface(IBinder binder) {
            return null;
        }
    }
}
