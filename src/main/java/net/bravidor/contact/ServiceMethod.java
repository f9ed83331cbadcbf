package net.bravidor.contact;

import android.os.DeadObjectException;

import net.bravidor.util.reflect.Reflection;
import net.bravidor.util.reflect.ReflectMethod;

import java.lang.reflect.InvocationTargetException;

public final class ServiceMethod {

	private ReflectMethod method;
	private ServiceProxy s;

	ServiceMethod(final ServiceProxy proxy, final String name, final Class ... params){
		this.s = proxy;
		this.method = Reflection.findMethod(proxy.service, name, params);
	}

	/**
	 * A security failure disables this method permanently. A dead binder clears the shared
	 * serviceObject and rebinds. invoke ignores the outcome, so the failing call still returns
	 * null.
	 */
	private boolean  handleError(final Exception e){
		final Throwable cause = e.getCause();
		if(e instanceof SecurityException || cause instanceof SecurityException){
            method = null;
		}else if(e instanceof DeadObjectException || (e instanceof InvocationTargetException && cause instanceof DeadObjectException)){
			s.serviceObject = null;
			return this.s.tryBind();
		}
		return false;
	}

	/**
	 * Returns null when the method is missing, binding fails or the call throws.
	 */
	public final Object invoke(final Object ... parameters){
		Object result = null;
		try{
			if(method != null){
				if(s.serviceObject != null || s.tryBind()){
					result = method.invoke(s.serviceObject, parameters);
				}
			}
		}catch(Exception e){
			handleError(e);
		}
		return result;
	}
}
