/*
 * Binds one named method of the service's interface class and calls it on the shared binder,
 * reconnecting first when no binder is held. Failures are absorbed: call() returns null, and
 * handleException either disables this invoker or triggers a rebind.
 */
package net.bravidor.data;

import android.os.DeadObjectException;

import java.lang.reflect.InvocationTargetException;

import net.bravidor.engine.reflection.MethodHolder;
import net.bravidor.engine.reflection.ReflectionHelper;

public final class DataHelper$TelephonyServiceInvoker {
	
	
	private DataHelper$TelephonyService service;
	
	private MethodHolder method;
	

	DataHelper$TelephonyServiceInvoker(DataHelper$TelephonyService service, String name, Class... types) {
		this.service = service;
		this.method = ReflectionHelper.findMethod(service.serviceClass, name, types);
	}
	
	
	// Drops the method on a security failure; rebinds the service when its binder has died.
	private boolean handleException(Exception e) {
		Throwable cause = e.getCause();
		if (e instanceof SecurityException || cause instanceof SecurityException) {
			// Once this is null, every later call() returns null without touching the service.
			method = null;
		} else if (e instanceof DeadObjectException || (e instanceof InvocationTargetException && cause instanceof DeadObjectException)) {
			// The shared binder is cleared before reconnecting, so if the rebind fails the other
			// invokers also try to reconnect.
			service.binder = null;
			return service.reconnect();
		}
		return false;
	}
	
	
	public final Object call(Object... args) {
		Object result = null;
		try {
			if (method != null && (service.binder != null || service.reconnect()))
				result = method.invoke(service.binder, args);
		} catch (Exception e) {
			// The reconnect result is ignored; the failed call still returns null.
			handleException(e);
		}
		return result;
	}
	
}
