/*
 * Mirrors DataHelper$TelephonyService for a second system service and adds typed calls for slot
 * index, active subscription count and ids, default voice id, and a voice prompt flag. Ids are
 * sent as int or long depending on AppHelper.isLegacySdk(), which matches the intOrLongClass
 * parameter type used when resolving each id method. The static initializers run in order:
 * serviceMethod must be resolved before the later block sets supported, and the wrapper checks
 * supported before calling create().
 */
package net.bravidor.data;

import android.os.IBinder;

import java.lang.reflect.Array;
import java.util.HashMap;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.reflection.MethodHolder;
import net.bravidor.engine.reflection.ReflectionHelper;

public final class DataHelper$TelephonySubscription {
	
	
	Object binder;
	
	final Class serviceClass;
	
	final Class stubClass;
	
	final MethodHolder asInterfaceMethod;
	
	static MethodHolder serviceMethod;
	static {
		// A failed lookup is stored as null so the supported check below can test it.
		serviceMethod = ReflectionHelper.findMethod(ReflectionHelper.classForName(AppHelper.decode("dqgurlg1rv1VhuylfhPdqdjhu", false)), AppHelper.decode("jhwVhuylfh", false), String.class);
		if (!serviceMethod.available) 
			serviceMethod = null;
	}
	
	/**
	 * Stays false unless the service lookup exists, AppHelper.hasSubscriptionApi() holds and one
	 * further class resolves.
	 */
	static boolean supported = false;
	
	final HashMap<String, DataHelper$TelephonySubscriptionInvoker> invokers = new HashMap();
	
	
	/**
	 * Parameter type used when resolving id-taking methods; it must agree with the boxing in
	 * toNumber, or the arguments would not match the resolved method.
	 */
	final static Class intOrLongClass = AppHelper.isLegacySdk() ? int.class : long.class;
	static {
		if (serviceMethod != null && AppHelper.hasSubscriptionApi())
			supported = ReflectionHelper.classForName(AppHelper.decode("dqgurlg1whohskrq|1VxevfulswlrqPdqdjhu", false)) != null;
	}
	
	// Boxes the id as the type the remote methods expect.
	private static Number toNumber(long value) {
		// On a legacy SDK, 5L becomes Integer 5, and values outside the int range wrap under the
		// cast: 4294967297L becomes 1.
		return AppHelper.isLegacySdk() ? (Number)(Integer)(int)value : (Long)value;
	}
	
	
	private DataHelper$TelephonySubscription() {
		String serviceName = AppHelper.decode("frp1dqgurlg1lqwhuqdo1whohskrq|1LVxe", false);
		serviceClass = ReflectionHelper.classForName(serviceName);
		stubClass = ReflectionHelper.classForName(serviceName + AppHelper.decode("'Vwxe", false));
		asInterfaceMethod = ReflectionHelper.findMethod(stubClass, AppHelper.decode("dvLqwhuidfh", false), IBinder.class);
	}
	
	
	public static DataHelper$TelephonySubscription create() {
		DataHelper$TelephonySubscription service = new DataHelper$TelephonySubscription();
		// A null binder gives null, so the wrapper reports the service as unavailable.
		Object binder = serviceMethod.invoke(null, service.serviceName());
		if (binder != null) {
			service.bind(binder);
			return service;
		}
		
		return null;
	}
	
	
	public final String serviceName() {
		return AppHelper.decode("lvxe", false);
	}
	
	
	final boolean bind(Object binder) {
		if (asInterfaceMethod != null) {
			this.binder = asInterfaceMethod.invoke(null, binder);
			return this.binder != null;
		}
		return false;
	}
	
	
	private static final int SERVICE_FAIL_THRESHOLD = 19;
	
	// Fetches and binds the service again, up to SERVICE_FAIL_THRESHOLD attempts.
	boolean reconnect() {
		int i = 0;
		do  {
			Object binder = serviceMethod.invoke(null, serviceName());
			if (binder != null) {
				if (bind(binder))
					return true;
			}
		} while (++i < SERVICE_FAIL_THRESHOLD);
		
		return false;
	}
	
	
	protected final DataHelper$TelephonySubscriptionInvoker findInvoker(String name, Class... paramTypes) {
		// The unlocked read is followed by a locked recheck, so each name gets a single cached
		// invoker.
		DataHelper$TelephonySubscriptionInvoker invoker = invokers.get(name);
		if (invoker == null) {
			synchronized (invokers) {
				if ((invoker = invokers.get(name)) == null)
					invokers.put(name, invoker = new DataHelper$TelephonySubscriptionInvoker(this, name, paramTypes));
			}
		}
		return invoker;
	}
	
	
	//
	//	方法集合
	//
	public final int getSlotIndex(long subId) {
		// A missing service or a failed call yields the default 0, which is then unboxed.
		return (Integer)findInvoker(AppHelper.decode("jhwVorwLg", false), intOrLongClass).callOrDefault(0, toNumber(subId));
	}
	
	/**
	 * Shared zero-length result returned to every caller on any failure.
	 */
	static final long[] EMPTY_IDS = new long[0];
	public final int getActiveSubscriptionCount() {
		return (Integer)findInvoker(AppHelper.decode("jhwDfwlyhVxeLqirFrxqw", false)).callOrDefault(0);
	}
	
	// Accepts any primitive array and widens its elements to long.
	public final long[] getActiveSubscriptionIds() {
		// A null default means a failed call yields null here, which the checks below handle.
		Object result = findInvoker(AppHelper.decode("jhwDfwlyhVxeLgOlvw", false)).callOrDefault(null);
		if (result == null) 
			return EMPTY_IDS;
		
		Class cls = result.getClass();
		if (!cls.isArray()) 
			return EMPTY_IDS;
		
		Class comp = cls.getComponentType();
		if (!comp.isPrimitive()) 
			return EMPTY_IDS;
		
		// A long[] result is returned as it is, without copying.
		if (comp == long.class) 
			return (long[])result;
		
		int i, n = Array.getLength(result);
		long[] ids = new long[n];
		// For example, int[]{1, 3} becomes long[]{1L, 3L}; Array.get boxes each element and
		// longValue widens it.
		for (i = 0; i < ids.length; i++)
			ids[i] = ((Number)Array.get(result,i)).longValue();
		
		return ids;
	}
	
	public final long getDefaultVoiceSubId() {
		// The -1 default is boxed the same way as ids, so on a legacy SDK Integer -1 comes back
		// and longValue() gives -1L.
		return ((Number)findInvoker(AppHelper.decode("jhwGhidxowYrlfhVxeLg", false)).callOrDefault(toNumber(-1))).longValue();
	}
	
	public final void setVoiceSubId(long subId) {
		// Whether invokeVoid actually ran the call is discarded.
		findInvoker(AppHelper.decode("vhwGhidxowYrlfhVxeLg", false), intOrLongClass).invokeVoid(toNumber(subId));
	}
	
	public final boolean isVoicePromptEnabled(){
		// Defaults to false when the call fails or returns null.
		return (Boolean)findInvoker(AppHelper.decode("lvYrlfhSurpswHqdeohg", false)).callOrDefault(false);
	}
	
	public final void setVoicePromptEnabled(boolean enabled) {
		findInvoker(AppHelper.decode("vhwYrlfhSurpswHqdeohg", false), boolean.class).invokeVoid(enabled);
	}

}
