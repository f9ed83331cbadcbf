/*
 * Calls one reflectively resolved method on a DataHelper$TelephonySubscription's shared binder and
 * has three entry points. invokeRaw returns the raw result or null. callOrDefault substitutes a
 * boxed-primitive default for a null result. invokeVoid reports whether the call ran without
 * throwing.
 */
package net.bravidor.data;

import android.os.DeadObjectException;

import java.lang.reflect.InvocationTargetException;

import net.bravidor.engine.reflection.MethodHolder;
import net.bravidor.engine.reflection.ReflectionHelper;

public final class DataHelper$TelephonySubscriptionInvoker {
	
	
	private DataHelper$TelephonySubscription subscription;
	
	private MethodHolder method;
	

	DataHelper$TelephonySubscriptionInvoker(DataHelper$TelephonySubscription subscription, String name, Class... types) {
		this.subscription = subscription;
		this.method = ReflectionHelper.findMethod(subscription.serviceClass, name, types);
	}
	
	
	// Drops the method on a security failure; rebinds the service when its binder has died.
	private boolean handleException(Exception e) {
		Throwable cause = e.getCause();
		if (e instanceof SecurityException || cause instanceof SecurityException) {
			// After a security failure this invoker stays disabled for as long as the cached
			// instance lives.
			method = null;
		} else if (e instanceof DeadObjectException || (e instanceof InvocationTargetException && cause instanceof DeadObjectException)) {
			subscription.binder = null;
			// The shared binder is cleared first so other invokers on the same subscription also
			// reconnect.
			return subscription.reconnect();
		}
		return false;
	}
	

	// On a null result the default is returned only if it is a boxed primitive; otherwise null.
	public final Object callOrDefault(Object defvalue, Object... args) {
		Object ret = invokeRaw(args);
		// For example, callOrDefault(0) after a failed call returns Integer 0, while
		// callOrDefault(null) returns null.
		if (defvalue != null && ret == null) {
			try {
				if (defvalue instanceof Number || defvalue instanceof Boolean || defvalue instanceof Character)
					return defvalue;
			} catch (ClassCastException e) {
				handleException(e);
			} catch (NullPointerException e) {
			}
			
			return ret;
		}
		return ret;
	}
	
	
	public final boolean invokeVoid(Object... args) {
		try {
			// Returns true only when the method ran without throwing; a missing method or a failed
			// reconnect gives false.
			if (method != null && (subscription.binder != null || subscription.reconnect())) {
				method.invoke(subscription.binder, args);
				return true;
			}
		} catch (Exception e) {
			handleException(e);
		}
		return false;
	}
	
	
	public final Object invokeRaw(Object... args) {
		Object result = null;
		try {
			if (method != null && (subscription.binder != null || subscription.reconnect()))
				result = method.invoke(subscription.binder, args);
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}
	
}
