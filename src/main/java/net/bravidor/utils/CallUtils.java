/*
 * Ends the current phone call through hidden telephony interfaces reached by reflection. The
 * static block looks up ServiceManager.getService once, and the singleton constructor uses it to
 * fetch and wrap binders for three service names. hangUp tries each service in turn: first through
 * a TelephonyManager's hidden interface, then through the cached binder proxy. It moves on to the
 * next service only when the previous attempt throws.
 */
package net.bravidor.utils;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.ITelephonyMSim;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallUtils {

    /**
     * Reflected ServiceManager.getService(String). It stays null if the lookup fails, and then
     * every getService call below throws inside its try and returns null.
     */
    public static Method serviceMethod;

    private final String phoneServiceName = "phone";
    private final String phone2ServiceName = "phone2";
    private final String msimServiceName = "phone_msim";

    private ITelephony telephony;
    private ITelephony telephony2;
    private ITelephonyMSim telephonyMSim;

    private static CallUtils instance = null;

    // 初始化反射方法
    static {
        try {
            serviceMethod = Class.forName("android.os.ServiceManager").getMethod(
                    "getService",
                    String.class
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is not used. Binders are fetched once, at first use. asInterface returns null
     * for a null binder, and the end-call code checks for that.
     */
    private CallUtils(Context context) {
        IBinder binder = getService(phoneServiceName);
        telephony = ITelephony.Stub.asInterface(binder);

        binder = getService(phone2ServiceName);
        telephony2 = ITelephony.Stub.asInterface(binder);

        binder = getService(msimServiceName);
        telephonyMSim = ITelephonyMSim.Stub.asInterface(binder);
    }

    /**
     * 获取系统服务的引用
     */
    private IBinder getService(String name) {
        IBinder service = null;
        try {
            service = (IBinder)serviceMethod.invoke(null, name);
        } catch (Exception ignored) {
        }
        return service;
    }

    /**
     * 获取电话管理器
     */
    private TelephonyManager getTelephonyManager(Context context, String name) {
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager)context.getSystemService(name);
        } catch (Exception ignored) {
        }
        return tm;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls return it
     * whatever context they pass.
     */
    public static synchronized CallUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CallUtils(context);
        }
        return instance;
    }

    public void hangUp(Context context) {
        endCall2(context, false);
    }

    /**
     * endOnAllSIMs is not read. Each nested level runs only if the level above threw, so a false
     * return without an exception stops the chain. Example: if endCallPhone1 returns false and
     * telephony.endCall() completes, phone2 and msim are never tried.
     */
    private void endCall2(Context context, boolean endOnAllSIMs) {
        try {
            // When the manager path reports no call ended, the binder proxy obtained at
            // construction is tried directly.
            if (!endCallPhone1(context) && telephony != null) {
                telephony.endCall();
            }
        } catch (Exception ignored) {
            try {
                if (!endCallPhone2(context) && telephony2 != null) {
                    telephony2.endCall();
                }
            } catch (Exception ignored2) {
                try {
                    if (!endCallMSim(context) && telephonyMSim != null) {
                        telephonyMSim.endCall(1);
                    }
                } catch (Exception ignored3) {
                }
            }
        }
    }

    /**
     * Calls the hidden getITelephony on the default TelephonyManager, whose endCall result says
     * whether a call was ended. Reflection failures propagate to endCall2, which treats them as a
     * reason to try the next service.
     */
    private boolean endCallPhone1(Context context) throws RemoteException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TelephonyManager manager = getTelephonyManager(context, Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return false;
        }

        Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
        getITelephony.setAccessible(true);
        ITelephony phone = (ITelephony)getITelephony.invoke(manager);
        return phone.endCall();
    }

    /**
     * Same steps as endCallPhone1, but the manager comes from the second phone service name. It
     * returns false when getSystemService yields nothing for that name.
     */
    private boolean endCallPhone2(Context context) throws RemoteException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TelephonyManager manager = getTelephonyManager(context, phone2ServiceName);
        if (manager == null) {
            return false;
        }

        Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
        getITelephony.setAccessible(true);
        ITelephony phone = (ITelephony)getITelephony.invoke(manager);
        return phone.endCall();
    }

    private boolean endCallMSim(Context context) throws RemoteException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TelephonyManager manager = getTelephonyManager(context, msimServiceName);
        if (manager == null) {
            return false;
        }

        // The method is looked up on the manager's runtime class rather than on TelephonyManager,
        // so a subclass returned for this service name can supply it.
        Method getITelephonyMSim = manager.getClass().getDeclaredMethod("getITelephonyMSim");
        getITelephonyMSim.setAccessible(true);
        ITelephonyMSim phone = (ITelephonyMSim)getITelephonyMSim.invoke(manager);
        return phone.endCall(1);
    }

}
