/*
 * Builds one process-wide snapshot of device identifiers, SIM country codes and SIM readiness for
 * two slots, calling per-slot TelephonyManager methods by reflection. getInstance fills every
 * field on its first call and caches the object, so later calls ignore their context and never
 * refresh the values. invokeTelephony and invokeTelephonyBoolean turn any reflection or invocation
 * failure into MethodNotFoundException, and getInstance uses that to fall back from the dual-SIM
 * method names to the plain ones. getSimCountry combines a slot's country with its readiness.
 */
package net.bravidor.callrecorder;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import net.bravidor.analytics.LevelLogger;

public class TelephonyInfo {

    private static TelephonyInfo telephonyInfo;
    private String imei1;
    private String imei2;
    private String simCountry1;
    private String simCountry2;
    /**
     * Defaults of true are overwritten by getInstance before the object is returned.
     */
    private boolean simReady1 = true;
    private boolean simReady2 = true;

    private TelephonyInfo() {
    }

    /**
     * Looks up a public method with the given name and a single int parameter, calls it with
     * slotID and returns its string form, or null for a null result. Any exception, including one
     * thrown inside the called method, is reported as MethodNotFoundException carrying the method
     * name.
     */
    private static String invokeTelephony(Context context, String method,
            int slotID) throws MethodNotFoundException {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Uses the runtime class of the TelephonyManager, which can be a subclass with extra
            // per-slot methods.
            Class<?> telephonyClass = Class.forName(telephony.getClass()
                    .getName());
            Method slotMethod = telephonyClass.getMethod(method, int.class);
            Object result = slotMethod.invoke(telephony, slotID);
            return result != null ? result.toString() : null;
        } catch (Exception e) {
            throw new MethodNotFoundException(method);

        }
    }

    /**
     * Not synchronized: the first call builds the snapshot, and later calls return it unchanged
     * whatever context they pass.
     */
    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Baseline values kept if every reflective lookup below fails.
            telephonyInfo.imei1 = telephonyManager.getDeviceId();
            telephonyInfo.imei2 = null;
            // All four lookups share one try, so the first failure skips the rest. If the slot 1
            // country lookup fails, simCountry1 is already set, simCountry2 stays null, and the
            // fallback rewrites only the two device ids.
            try {
                telephonyInfo.simCountry1 = invokeTelephony(context,
                        "getSimCountryIsoForPhone", 0);
                telephonyInfo.simCountry2 = invokeTelephony(context,
                        "getSimCountryIsoForPhone", 1);
                telephonyInfo.imei1 = invokeTelephony(context,
                        "getDeviceIdGemini", 0);
                telephonyInfo.imei2 = invokeTelephony(context,
                        "getDeviceIdGemini", 1);
            } catch (MethodNotFoundException e1) {
                LevelLogger.debug("TelephonyInfo",
                        "no getDeviceIdGemini or  getSimCountryIsoForPhone not found exception");
                try {
                    telephonyInfo.imei1 = invokeTelephony(context,
                            "getDeviceId", 0);
                    telephonyInfo.imei2 = invokeTelephony(context,
                            "getDeviceId", 1);
                } catch (MethodNotFoundException e2) {
                    LevelLogger.debug("TelephonyInfo",
                            "no getDeviceId not found exception");
                }
            }
            // Slot 2 is assumed ready until a reflective check says otherwise.
            telephonyInfo.simReady1 = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            // Same pattern as above: any successful reflective call replaces the getSimState
            // baseline for slot 1, and a failure partway through leaves earlier values in place.
            telephonyInfo.simReady2 = true;
            try {
                telephonyInfo.simReady1 = invokeTelephonyBoolean(context,
                        "getSimStateGemini", 0);
                telephonyInfo.simReady2 = invokeTelephonyBoolean(context,
                        "getSimStateGemini", 1);
            } catch (MethodNotFoundException e1) {
                LevelLogger.debug("TelephonyInfo",
                        "no getSimStateGemini not found exception");
                try {
                    telephonyInfo.simReady1 = invokeTelephonyBoolean(context,
                            "getSimState", 0);
                    telephonyInfo.simReady2 = invokeTelephonyBoolean(context,
                            "getSimState", 1);
                } catch (MethodNotFoundException e2) {
                    LevelLogger.debug("TelephonyInfo",
                            "no getSimState not found exception");
                }
            }
        }
        return telephonyInfo;
    }

    /**
     * Returns true only when the result parses to SIM_STATE_READY, and false for a null result. A
     * result that is not an integer throws NumberFormatException, which is reported as
     * MethodNotFoundException and triggers the caller's fallback.
     */
    private static boolean invokeTelephonyBoolean(Context context,
            String method, int slotID) throws MethodNotFoundException {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass()
                    .getName());
            Method slotMethod = telephonyClass.getMethod(method, int.class);
            Object result = slotMethod.invoke(telephony, slotID);
            return result != null
                    && Integer.parseInt(result.toString()) == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            throw new MethodNotFoundException(method);

        }
    }

    public String getSimCountry1() {
        return simCountry1;
    }

    /**
     * Returns a country only for slot 0 or 1 when that slot is ready, and "" for any other id or
     * an unready slot. A ready slot whose lookup failed yields null.
     */
    public String getSimCountry(int simId) {
        if (simId == 0 && simReady1) {
            return getSimCountry1();
        } else if (simId == 1 && simReady2) {
            return getSimCountry2();
        } else {
            return "";
        }
    }

    public String getSimCountry2() {
        return simCountry2;
    }

    public boolean isSim1Ready() {
        return simReady1;
    }

    public boolean isSim2Ready() {
        return simReady2;
    }
}
