/*
 * Wraps a remote system service that is reached through reflection. create() fetches its binder
 * through the static serviceMethod, and bind() turns that binder into an interface object through
 * the stub method found in the constructor. findInvoker caches one
 * DataHelper$TelephonyServiceInvoker per method name. All invokers share this object's binder
 * field: when the remote side dies, one of them clears the field and calls reconnect(), so every
 * invoker then uses the rebound object.
 */
package net.bravidor.data;

import android.os.IBinder;

import java.util.HashMap;
import java.util.List;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.reflection.MethodHolder;
import net.bravidor.engine.reflection.ReflectionHelper;

public final class DataHelper$TelephonyService {
	
	
	/**
	 * Interface object produced by bind(); null until it is bound, and null again after an invoker
	 * clears it.
	 */
	Object binder;
	
	final Class serviceClass;
	
	final Class stubClass;
	
	final MethodHolder asInterfaceMethod;
	
	/**
	 * Keyed by method name only, so a later lookup with different parameter types returns the
	 * invoker created first.
	 */
	final HashMap<String, DataHelper$TelephonyServiceInvoker> invokers = new HashMap();
	
	
	static MethodHolder serviceMethod = ReflectionHelper.findMethod(ReflectionHelper.classForName(AppHelper.decode("dqgurlg1rv1VhuylfhPdqdjhu", false)), AppHelper.decode("jhwVhuylfh", false), String.class);
	static {
		// A failed lookup is stored as null so the wrapper can test for null instead of checking
		// availability.
		if (!serviceMethod.available)
			serviceMethod = null;
	}
	
	
	/**
	 * Resolves the interface class and the stub class whose name is the interface name plus a
	 * suffix; no remote call happens here.
	 */
	private DataHelper$TelephonyService() {
		String serviceName = AppHelper.decode("frp1dqgurlg1lqwhuqdo1whohfrp1LWhohfrpVhuylfh", false);
		serviceClass = ReflectionHelper.classForName(serviceName);
		stubClass = ReflectionHelper.classForName(serviceName + AppHelper.decode("'Vwxe", false));
		asInterfaceMethod = ReflectionHelper.findMethod(stubClass, AppHelper.decode("dvLqwhuidfh", false), IBinder.class);
	}
	
	
	public static DataHelper$TelephonyService create() {
		DataHelper$TelephonyService service = new DataHelper$TelephonyService();
		String serviceName = service.serviceName();
		// The static lookup is invoked with a null receiver; a null binder makes create() return
		// null.
		Object binder = serviceMethod.invoke(null, serviceName);
		if (binder != null) {
			service.bind(binder);
			return service;
		}
		
		return null;
	}
	
	
	public final String serviceName() {
		return AppHelper.decode("whohfrp", false);
	}
	
	
	/**
	 * Returns true only when the stub conversion produced a non-null object; with no conversion
	 * method the binder field is left unchanged.
	 */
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
		// With a threshold of 19, i runs from 0 to 18, so at most 19 lookups are made before
		// returning false.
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
	
	
	protected final DataHelper$TelephonyServiceInvoker findInvoker(String name, Class... paramTypes) {
		// First read is unlocked; the second check under the lock means concurrent callers create
		// at most one invoker per name.
		DataHelper$TelephonyServiceInvoker invoker = invokers.get(name);
		if (invoker == null) {
			synchronized (invokers) {
				if ((invoker = invokers.get(name)) == null)
					invokers.put(name, invoker = new DataHelper$TelephonyServiceInvoker(this, name, paramTypes));
			}
		}
		return invoker;
	}
	
	
	//
	//	方法集合
	//
	public List getPhoneAccounts() {
		// Yields null when the invoker cannot reach the service or the call throws.
		return (List)findInvoker(AppHelper.decode("jhwFdooFdsdeohSkrqhDffrxqwv", false)).call();
	}
	
}
