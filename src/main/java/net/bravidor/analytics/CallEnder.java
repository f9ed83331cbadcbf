/*
 * Hangs up the current phone call through hidden telephony interfaces reached by reflection,
 * trying the default SIM, then a second SIM, then a multi-SIM service. A static block resolves
 * ServiceManager.getService once, and the constructor uses it to fetch three binders that back up
 * the TelephonyManager route for each stage. endCall(Context) runs the stages in order and moves
 * on only when a stage throws. Every failure is swallowed, so callers get no sign of whether a
 * call ended.
 */
package net.bravidor.analytics;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.ITelephonyMSim;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallEnder {
    private static CallEnder INSTANCE = null;

    private ITelephony telephony;
    private ITelephony telephony2;
    private ITelephonyMSim telephonyMSim;

    private final String phoneSlot = "phone";
    private final String phone2Slot = "phone2";
    private final String msimSlot = "phone_msim";

    /**
     * Stays null if the static lookup fails; getService then catches the resulting exception and
     * returns null.
     */
    public static Method getServiceMethod;
    // 通过反射获取隐藏的 ServiceManager.getService
    static {
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binders are fetched once and kept for the life of the singleton; a service name with no
     * binder leaves that field null, which the fallback checks before use.
     */
    private CallEnder(Context context) {
        telephony = ITelephony.Stub.asInterface(getService(phoneSlot));
        telephony2 = ITelephony.Stub.asInterface(getService(phone2Slot));
        telephonyMSim = ITelephonyMSim.Stub.asInterface(getService(msimSlot));
    }

    /**
     * Any reflection failure, including an unregistered service name, yields null instead of an
     * exception.
     */
    private IBinder getService(String slot) {
        IBinder service = null;
        try {
            service = (IBinder) getServiceMethod.invoke(null, slot);
        } catch (Exception e) {
        }

        return service;
    }

    /**
     * Treats the slot as a system service name; a failed lookup or cast yields null, which callers
     * read as skipping the TelephonyManager route.
     */
    private TelephonyManager getTelephonyManager(Context context, String slot) {
        TelephonyManager manager = null;
        try {
            manager = (TelephonyManager) context.getSystemService(slot);
        } catch (Exception e) {
        }

        return manager;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; only the first caller's
     * context reaches the constructor.
     */
    public static synchronized CallEnder getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CallEnder(context);
        }
        return INSTANCE;
    }

    /**
     * 依次尝试各sim卡挂断电话，出错时换下一种方式
     */
    private void endCallWithFallback(Context context, boolean switch2Home) {
        // Each stage tries the TelephonyManager route first and uses the cached binder only if
        // that route returned false; a false from the binder ends everything without trying later
        // stages.
        try {
            if (!endCallDefault(context)) {
                if (telephony != null) {
                    endCall(telephony);
                }
            }
        } catch (Exception e) {
            // Reached only when the default-SIM stage threw, for example NoSuchMethodException
            // from the reflective endCall lookup.
            try {
                if (!endCallSecondSim(context)) {
                    if (telephony2 != null) {
                        endCall(telephony2);
                    }
                }
            } catch (Exception err) {
                // Last stage; any error here is dropped.
                try {
                    if (!endCallMSim(context)) {
                        if (telephonyMSim != null) {
                            // Passes 1 as the argument, the same value endCallMSim uses.
                            telephonyMSim.endCall(1);
                        }
                    }
                } catch (Exception err2) {
                }
            }
        }
    }

    /**
     * 默认sim卡挂断电话
     */
    private boolean endCallDefault(Context context) throws RemoteException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        TelephonyManager tm = getTelephonyManager(context, Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // getITelephony is not public, so setAccessible must come before invoke or invoke
            // throws IllegalAccessException.
            Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony",
                    (Class[]) null);
            getITelephonyMethod.setAccessible(true);
            ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(tm, (Object[]) null);
            return endCall(iTelephony);
        }

        return false;
    }

    /**
     * 第二张sim卡挂断电话
     */
    private boolean endCallSecondSim(Context context) throws RemoteException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        boolean success = false;
        // Same steps as endCallDefault, but against the "phone2" service name.
        TelephonyManager tm = getTelephonyManager(context, "phone2");
        if (tm != null) {
            Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod(
                    "getITelephony", (Class[]) null);
            getITelephonyMethod.setAccessible(true);
            ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(tm, (Object[]) null);
            success = endCall(iTelephony);
        }

        return success;
    }

    private boolean endCallMSim(Context context) throws RemoteException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        boolean success = false;
        TelephonyManager tm = getTelephonyManager(context, "phone_msim");

        if (tm != null)

        {
            // Searches tm's runtime class rather than TelephonyManager, because getDeclaredMethod
            // looks only at the class it is called on and not at its superclasses.
            Method mSimMethod = tm.getClass().getDeclaredMethod("getITelephonyMSim");
            mSimMethod.setAccessible(true);
            ITelephonyMSim iTelephonyMsim = (ITelephonyMSim) mSimMethod.invoke(tm,
                    (Object[]) null);
            success = iTelephonyMsim.endCall(1);
        }

        return success;
    }

    /**
     * ITelephony.endCall() stands only in the telephony of Android 9 and older, so it is looked up
     * at run time; where it is missing, NoSuchMethodException moves the fallback on.
     */
    private static boolean endCall(ITelephony iTelephony) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // A RemoteException from the binder arrives wrapped in InvocationTargetException, which
        // the fallback catches like any other failure.
        return (Boolean) ITelephony.class.getMethod("endCall").invoke(iTelephony);
    }

    public void endCall(Context context) {
        boolean switch2Home = false;

        endCallWithFallback(context, switch2Home);
    }
}
